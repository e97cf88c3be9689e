/*
 * A ProxyActivity that supplies no root delegate (null) and answers true when asked whether to add
 * to the back stack.
 */
package com.talnerix.miduoduo.order;

import com.garrato.core.base.activities.ProxyActivity;

import me.yokeyword.fragmentation.ISupportFragment;

public class DebugActivity extends ProxyActivity {

    @Override
    public ISupportFragment setRootDelegate() {
        return null;
    }

    @Override
    public boolean isAddToBackStack() {
        return true;
    }

}
