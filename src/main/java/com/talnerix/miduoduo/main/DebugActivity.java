/*
 * Hosts MainDelegate as the root fragment of this activity and reports true to the base class's
 * back-stack check.
 */
package com.talnerix.miduoduo.main;

import com.talnerix.miduoduo.main.delegates.MainDelegate;
import com.garrato.core.base.activities.ProxyActivity;

import me.yokeyword.fragmentation.ISupportFragment;

public class DebugActivity extends ProxyActivity {

    @Override
    public ISupportFragment setRootDelegate() {
        return new MainDelegate();
    }

    /**
     * @return Whether Fragment is added to the back stack
     */
    @Override
    public boolean isAddToBackStack() {
        return true;
    }
}
