package com.talnerix.miduoduo;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.talnerix.miduoduo.main.R;
import com.talnerix.miduoduo.main.delegates.MainDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.ISupportFragment;
import stubserver.Accounts;

/** Starts the app from its launcher against the backend stand-in, and reads what the screen shows. */
public final class TestApp {

    private TestApp() {
    }

    /** The app launched last; destroyed at the next launch, so that its screens stop listening to the bus. */
    private static ActivityController<MainActivity> running;

    /** Launches MainActivity as the system would; the splash runs on top of the main screen. */
    public static MainActivity launch() throws Exception {
        TestServer.get();
        if (running != null) {
            ActivityController<MainActivity> previous = running;
            running = null;
            previous.pause().stop().destroy();
        }
        running = Robolectric.buildActivity(MainActivity.class).setup();
        return running.get();
    }

    /** Launches as a later launch (the guide was seen) and waits until the splash has given way to the main screen. */
    public static MainActivity launchToMain() throws Exception {
        TestServer.get();
        com.talnerix.miduoduo.common.utils.PreferencesUtil.putFirst();
        MainActivity activity = launch();
        awaitTop(activity, MainDelegate.class);
        return activity;
    }

    /** The main screen's drawer with the account entries (the tabs hold views with the same ids). */
    public static View drawer(MainDelegate main) {
        return ((ViewGroup) main.getView()).getChildAt(1);
    }

    /** Taps an entry of the main screen's bottom menu: 0 家政, 1 电商, 2 订单. */
    public static void tab(MainDelegate main, int position) {
        RecyclerView menu = main.getView().findViewById(R.id.ll_menu).findViewById(R.id.rv_menu);
        TestServer.await("the menu", () -> menu.findViewHolderForAdapterPosition(position) != null);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestServer.await("the looper", () -> true);
    }

    /** The screen on top: the last added top-level screen that is not hidden. */
    public static Fragment top(MainActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    public static <T extends Fragment> T awaitTop(MainActivity activity, Class<T> screen) {
        TestServer.await(screen.getSimpleName() + " on top", () -> screen.isInstance(top(activity)));
        return screen.cast(top(activity));
    }

    /** The row of a list that shows the text, once the list shows it. */
    public static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        TestServer.await("a row with " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The texts a user sees in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The list's next page fails once (the server refuses the member's session) and comes when the retry row is
     * tapped; the rows the list was told of must add up.
     */
    public static void nextPageAfterAFailure(RecyclerView list, Accounts.Member member, BooleanSupplier arrived) {
        NotifiedCount rows = new NotifiedCount(list.getAdapter());
        String token = member.token;
        member.token = "another-device";
        list.scrollToPosition(10);
        row(list, "加载失败，点击重试");
        member.token = token;
        row(list, "加载失败，点击重试").performClick();
        TestServer.await("the next page", arrived);
        rows.check();
    }

    /** Follows a list adapter's notifications: the item count they add up to must be the adapter's own. */
    public static final class NotifiedCount extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter<?> adapter;
        private int count;

        public NotifiedCount(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            count = adapter.getItemCount();
            adapter.registerAdapterDataObserver(this);
        }

        @Override
        public void onChanged() {
            count = adapter.getItemCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            count += itemCount;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            count -= itemCount;
        }

        public void check() {
            assertEquals("rows the list was told of", adapter.getItemCount(), count);
        }
    }
}
