/*
 * Launches MainActivity through TestApp and follows the fragments that come on top. On a first
 * launch StartDelegate comes first, then GuideDelegate, whose skip view leads to MainDelegate with
 * its three-entry bottom menu. After launchToMain has marked the guide as seen, the launch reaches
 * the main screen with an empty back stack. Launching again then checks that the splash image
 * becomes a Glide bitmap.
 */
package com.talnerix.miduoduo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.main.delegates.GuideDelegate;
import com.talnerix.miduoduo.main.delegates.MainDelegate;
import com.talnerix.miduoduo.main.delegates.StartDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its launcher: splash, the guide on first launch, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void firstLaunchShowsGuideThenMain() throws Exception {
        MainActivity activity = TestApp.launch();
        // The splash must be seen on top before the guide, which checks that the splash comes
        // first.
        TestApp.awaitTop(activity, StartDelegate.class);
        GuideDelegate guide = TestApp.awaitTop(activity, GuideDelegate.class);
        guide.getView().findViewById(R.id.iv_skip).performClick();
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        RecyclerView menu = main.getView().findViewById(R.id.rv_menu);
        assertEquals(3, menu.getAdapter().getItemCount());
        assertTrue(TestApp.texts(main.getView()).containsAll(java.util.Arrays.asList("家政", "电商", "订单")));
    }

    @Test
    public void laterLaunchGoesStraightToMain() throws Exception {
        MainActivity activity = TestApp.launchToMain();
        // Zero back stack entries means reaching the main screen left nothing for the back button
        // to return to.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // That launch kept the start ad the server named; the next splash loads it over its placeholder.
        activity = TestApp.launch();
        ImageView ad = TestApp.awaitTop(activity, StartDelegate.class).getView().findViewById(R.id.iv_img);
        // Glide may set the bitmap directly or as layer 1 of a TransitionDrawable fading from the
        // placeholder, so both forms count.
        TestServer.await("the start ad", () -> ad.getDrawable() instanceof GlideBitmapDrawable
                || ad.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) ad.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
    }
}
