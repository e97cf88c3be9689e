/*
 * Runs the message screen on its own: the proxy activity's root delegate is a MessageDelegate, and
 * isAddToBackStack reports true.
 */
package com.talnerix.miduoduo.message;

import com.talnerix.miduoduo.message.delegates.MessageDelegate;
import com.garrato.core.base.activities.ProxyActivity;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * 消息管理
 */
public class DebugActivity extends ProxyActivity {

    @Override
    public ISupportFragment setRootDelegate() {
        return new MessageDelegate();
    }

    @Override
    public boolean isAddToBackStack() {
        return true;
    }
}
