/*
 * Hosts a LoginDelegate as the root fragment through ProxyActivity's setRootDelegate hook, and
 * answers false to its isAddToBackStack hook.
 */
package com.talnerix.miduoduo.login;

import com.talnerix.miduoduo.login.delegates.LoginDelegate;
import com.garrato.core.base.activities.ProxyActivity;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Debug用的Activity，以LoginDelegate作为根Delegate
 */

public class DebugActivity extends ProxyActivity{

    @Override
    public ISupportFragment setRootDelegate() {
        return new LoginDelegate();
    }

    @Override
    public boolean isAddToBackStack() {
        return false;
    }

}
