/*
 * Hosts the mall screen for standalone runs: ProxyActivity shows a new MallDelegate as its root
 * fragment and adds that root to the back stack.
 */
package com.talnerix.miduoduo.mall;

import com.talnerix.miduoduo.mall.delegates.MallDelegate;
import com.garrato.core.base.activities.ProxyActivity;

import me.yokeyword.fragmentation.ISupportFragment;

public class DebugActivity extends ProxyActivity {

    @Override
    public ISupportFragment setRootDelegate() {
        return new MallDelegate();
    }


    @Override
    public boolean isAddToBackStack() {
        return true;
    }
}
