/*
 * Hosts the fragment stack with MainDelegate as its root, kept off the back stack, and on a fresh
 * start pushes StartDelegate over it from a task posted to the window's decor view. For the
 * activity's whole life it listens on the RxBus and answers each CODE_SHARE event with a system
 * share chooser carrying the invite text. The subscription opened in onCreate is disposed in
 * onDestroy.
 */
package com.talnerix.miduoduo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garrato.core.base.activities.ProxyActivity;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.main.delegates.MainDelegate;
import com.talnerix.miduoduo.main.delegates.StartDelegate;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import me.yokeyword.fragmentation.ISupportFragment;

/**
 * 启动入口：根为主页，启动页盖在其上（启动页和引导页通过CODE_INTENT_TO_MAIN回到主页）；处理邀请分享
 */
public class MainActivity extends ProxyActivity {

    /**
     * Set in setRootDelegate; the posted task starts StartDelegate on top of it.
     */
    private MainDelegate mMainDelegate;
    private Disposable mShare;

    @Override
    public ISupportFragment setRootDelegate() {
        mMainDelegate = new MainDelegate();
        return mMainDelegate;
    }

    @Override
    public boolean isAddToBackStack() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation savedInstanceState is non-null, so StartDelegate is not pushed a second
        // time.
        if (savedInstanceState == null) {
            // Runs after the first resume, when MainDelegate's presenter has subscribed to CODE_INTENT_TO_MAIN.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    mMainDelegate.start(new StartDelegate());
                }
            });
        }
        mShare = RxBus.getInstance().toFlowable(RxCodeBean.class).subscribe(new Consumer<RxCodeBean>() {
            @Override
            public void accept(RxCodeBean rxCodeBean) throws Exception {
                // Other codes on the shared bus are ignored here.
                if (rxCodeBean.getCode() == RxCode.CODE_SHARE) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_invite));
                    startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so no later share event reaches this activity.
        mShare.dispose();
        super.onDestroy();
    }
}
