/*
 * Starts OrderPayDelegate as the root fragment inside the core proxy activity, and reports true so
 * that root is added to the back stack.
 */
package com.talnerix.miduoduo.service;

import com.talnerix.miduoduo.service.delegates.OrderPayDelegate;
import com.garrato.core.base.activities.ProxyActivity;

import me.yokeyword.fragmentation.ISupportFragment;

public class DebugActivity extends ProxyActivity {
    @Override
    public ISupportFragment setRootDelegate() {
        return new OrderPayDelegate();
    }

    @Override
    public boolean isAddToBackStack() {
        return true;
    }
}
