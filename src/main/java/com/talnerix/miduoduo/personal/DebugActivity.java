/*
 * Hosts PersonalSetDelegate as the root fragment of a ProxyActivity and answers true when asked
 * whether to add to the back stack.
 */
package com.talnerix.miduoduo.personal;

import com.talnerix.miduoduo.personal.delegates.PersonalSetDelegate;
import com.garrato.core.base.activities.ProxyActivity;

import me.yokeyword.fragmentation.ISupportFragment;

public class DebugActivity extends ProxyActivity {


    @Override
    public ISupportFragment setRootDelegate() {
        return new PersonalSetDelegate();
    }

    @Override
    public boolean isAddToBackStack() {
        return true;
    }


}
