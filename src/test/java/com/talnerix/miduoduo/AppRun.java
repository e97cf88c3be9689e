package com.talnerix.miduoduo;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test suite): the backend stand-in on loopback and the app's launcher
 * under Robolectric, pointed at it; prints what each screen shows as the splash gives way to the guide and the main
 * screen. -Dmiduoduo.run.path=/route opens that ARouter path on the main screen afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        System.out.println("[run] backend stand-in at " + TestServer.get().host());
        MainActivity activity = TestApp.launch();
        Fragment shown = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            TestServer.await("the looper", () -> true);
            Fragment top = TestApp.top(activity);
            if (top != shown && top != null && top.getView() != null) {
                shown = top;
                System.out.println("[screen] " + top.getClass().getSimpleName() + ": " + TestApp.texts(top.getView()));
                if (top instanceof com.talnerix.miduoduo.main.delegates.GuideDelegate) {
                    System.out.println("[tap] 跳过");
                    top.getView().findViewById(com.talnerix.miduoduo.main.R.id.iv_skip).performClick();
                }
            }
            Thread.sleep(200);
        }
        String path = System.getProperty("miduoduo.run.path");
        if (path != null) {
            ((me.yokeyword.fragmentation.SupportFragment) shown).start((me.yokeyword.fragmentation.ISupportFragment)
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build(path).navigation());
            Thread.sleep(2000);
            TestServer.await("the looper", () -> true);
            Fragment top = TestApp.top(activity);
            System.out.println("[screen] " + top.getClass().getSimpleName() + ": " + TestApp.texts(top.getView()));
        }
    }
}
