package com.talnerix.miduoduo.mall;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.common.adapter.FragmentAdapter;
import com.talnerix.miduoduo.main.contract.MainContract;
import com.talnerix.miduoduo.main.delegates.MainDelegate;
import com.talnerix.miduoduo.mall.delegates.MallDelegate;
import com.talnerix.miduoduo.mall.delegates.ProductListDelegate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;
import stubserver.StubServer;

/** What a user does and sees in the mall, for the mall's tests. */
final class MallUi {

    private MallUi() {
    }

    /** Launches to the main screen, opens its 电商 tab and waits for the hot goods. */
    static MallDelegate openMall(MainActivity activity) {
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        ISupportFragment[] tabs = ((MainContract.Presenter) main.getPresenter()).getFragments();
        TestApp.tab(main, 1);
        MallDelegate mall = (MallDelegate) tabs[1];
        TestServer.await("hot goods", () -> mall.getView() != null && count(mall.getView(), R.id.rv_product) > 0);
        return mall;
    }

    static void tap(View view) {
        view.performClick();
        TestServer.await("the looper", () -> true);
    }

    static void tap(Fragment screen, int id) {
        tap(screen.getView().findViewById(id));
    }

    static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /** The row at position of the list, laid out on screen. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestServer.await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(Fragment screen, int listId, int position) {
        return row((RecyclerView) screen.getView().findViewById(listId), position);
    }

    /** The items of the list (its adapter's data). */
    @SuppressWarnings("unchecked")
    static <T> List<T> items(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list.getAdapter() == null ? java.util.Collections.emptyList()
                : ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    static int count(View root, int listId) {
        return items(root, listId).size();
    }

    /** Shows every row of the list, so that it asks for its next page. */
    static void scrollToEnd(Fragment screen, int listId) {
        RecyclerView list = screen.getView().findViewById(listId);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestServer.await("the looper", () -> true);
    }

    /** The popup window showing now. */
    static View popup() {
        TestServer.await("a popup", () -> latestPopup() != null && latestPopup().isShowing());
        return latestPopup().getContentView();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The view in the tree showing that text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the field and presses Enter. */
    static void enter(Fragment screen, int fieldId, String text) {
        EditText field = screen.getView().findViewById(fieldId);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestServer.await("the looper", () -> true);
    }

    /** From the mall home, the goods list of the category at position of the strip (0 supply, 1 merchants). */
    static ProductListDelegate openCategory(MainActivity activity, MallDelegate mall, int strip, int position) {
        if (strip == 1) {
            tap(mall, R.id.fl_merchants);
        }
        ViewPager pager = mall.getView().findViewById(R.id.vp_viewpager);
        Fragment types = ((FragmentAdapter) pager.getAdapter()).getItem(strip);
        TestServer.await("categories", () -> types.getView() != null && count(types.getView(), R.id.rv_recycler) > 0);
        tap(row(types, R.id.rv_recycler, position));
        ProductListDelegate list = TestApp.awaitTop(activity, ProductListDelegate.class);
        TestServer.await("goods", () -> count(list.getView(), R.id.rv_recycler) > 0);
        return list;
    }

    static void awaitToast(String text) {
        TestServer.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The screen's goods list asks for its next page while the stand-in fails path (HTTP 500), then again from the
     * failed row, until it holds that many goods; answers what the list was told of, which must add up.
     */
    static TestApp.NotifiedCount nextPageAfterAFailure(Fragment screen, String path, int goods) throws Exception {
        RecyclerView rows = screen.getView().findViewById(R.id.rv_recycler);
        TestApp.NotifiedCount notified = new TestApp.NotifiedCount(rows.getAdapter());
        StubServer.Handler handler = TestServer.swap(path, request -> {
            throw new StubServer.Fail(0, 500, "服务器错误");
        });
        try {
            scrollToEnd(screen, R.id.rv_recycler);
            TestApp.row(rows, "加载失败，点击重试");
        } finally {
            TestServer.swap(path, handler);
        }
        tap(TestApp.row(rows, "加载失败，点击重试"));
        TestServer.await("the next page", () -> count(screen.getView(), R.id.rv_recycler) == goods);
        notified.check();
        return notified;
    }
}
