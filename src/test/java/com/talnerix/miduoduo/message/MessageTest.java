/*
 * Robolectric tests of the message centre for the seeded member. setUp gives that member a fresh
 * token, stores a matching user and launches to the main screen; each test then opens the centre
 * by routing from MainDelegate. Notices are added straight into the server's shared notice list,
 * and expected row counts are computed from that list instead of being fixed. To inject a failure
 * or an empty page, a test swaps the handler of the list endpoint through TestServer.swap and then
 * puts the previous handler back. Rows are reached through the ViewPager's adapter, and every wait
 * goes through TestServer.await.
 */
package com.talnerix.miduoduo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.main.delegates.MainDelegate;
import com.talnerix.miduoduo.message.bean.MessageListBean;
import com.talnerix.miduoduo.message.delegates.MessageDelegate;
import com.talnerix.miduoduo.message.delegates.MessageDetailDelegate;
import com.talnerix.miduoduo.message.delegates.MessageListDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import me.yokeyword.fragmentation.ISupportFragment;
import stubserver.Accounts;
import stubserver.Notices;
import stubserver.StubServer;

/** The message centre opened from the main screen by the member of the seeded phone. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Key for TestServer.swap. The same path is used both to replace the list handler and to
     * restore the one that swap returned.
     */
    private static final String LIST = "api/notice/getListByType.jhtml";

    /**
     * Shared across tests and never reset here. Notices added by one test stay on the server,
     * which is why the expected counts come from count() and not from constants.
     */
    private StubServer stub;
    private Accounts.Member member;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = TestServer.get();
        // member 1, whose notices message.json seeds
        member = stub.accounts.byPhone.get("13800138000");
        // The stored user gets this same token, so the app's requests match the member.
        // expiredSessionKeepsRowsAndSaysWhy breaks that match by changing member.token afterwards.
        member.token = "message-test";
        UserBean user = new UserBean();
        user.setUsername(member.username);
        user.setToken(member.token);
        // Clears any user an earlier test stored, so exactly one user, with this token, is present
        // when the app starts.
        MyDaoManager.getInstance().deleteUser();
        MyDaoManager.getInstance().insertUser(user);
        // Launches only after the user is stored, so the app opens on its main screen already
        // signed in.
        activity = TestApp.launchToMain();
    }

    @Test
    public void centreShowsOneTabPerCategory() {
        MessageDelegate centre = openCentre();
        TabLayout tab = centre.getView().findViewById(R.id.tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tab.getTabCount(); i++) {
            titles.add(tab.getTabAt(i).getText().toString());
        }
        // The tab titles and their order come from the categories the server returns. Index 1 is
        // the mall-order tab and index 2 the service-order tab, which the later tests open.
        assertEquals(Arrays.asList("系统通知", "商城订单", "服务订单"), titles);
        // Back from the centre must land on MainDelegate again.
        centre.getView().findViewById(R.id.iv_back).performClick();
        TestApp.awaitTop(activity, MainDelegate.class);
    }

    @Test
    public void listPagesDeletesSelectedAndMarksOrderNoticeRead() throws Exception {
        List<Notices.Notice> added = new ArrayList<>();
        // Eleven notices, all sharing one date. notice() makes each later one sort first, so the
        // row order is the reverse of the insertion order.
        for (int i = 0; i < 11; i++) {
            added.add(notice("测试通知" + i));
        }
        // Creates a mall-order notice. last() picks it as the final notice of that type in the
        // server's list.
        stub.notices.orderChanged(member, "M20990101", Notices.MALL_ORDER, "已发货");
        Notices.Notice order = last(Notices.MALL_ORDER);
        // Every type-1 notice of the member, seeded or just added. The paging loop below ends only
        // when the adapter holds exactly this many.
        int total = count(1);
        MessageDelegate centre = openCentre();

        // The first page holds 10 rows, and its top row is the last notice added.
        RecyclerView rows = awaitRows(centre, 0, 10);
        assertEquals("测试通知10", title(rows, 0));
        TestApp.NotifiedCount notified = new TestApp.NotifiedCount(rows.getAdapter());
        // The second page fails once; tapping the load-more row asks for that same page again
        StubServer.Handler list = TestServer.swap(LIST, request -> {
            throw new StubServer.Fail("服务器繁忙");
        });
        // Scrolling to the last row makes the list ask for its next page, which the swapped
        // handler then fails.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        TestServer.await("the failure", () -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // The real handler goes back before the retry tap, so the retried page succeeds.
        TestServer.swap(LIST, list);
        TestApp.row(rows, "加载失败，点击重试").performClick();
        TestServer.await("all pages", () -> {
            // The scroll is repeated on every poll because each page that arrives adds rows, and
            // those must be passed before the next page is asked for.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return ((BaseQuickAdapter) rows.getAdapter()).getData().size() == total;
        });
        notified.check();

        TextView edit = centre.getView().findViewById(R.id.tv_edit);
        // The first tap switches the list into selection mode and relabels the button to the
        // delete text checked below.
        edit.performClick();
        assertEquals("删除", edit.getText().toString());
        // Rows 0 and 1 hold added.get(10) and added.get(9), because the newest notice comes first.
        click(rows, 0, R.id.fl_sel);
        click(rows, 1, R.id.fl_sel);
        // The second tap sends the delete for the selected rows. The test then waits for the
        // server to drop both notices.
        edit.performClick();
        TestServer.await("delete", () -> !stub.notices.all.contains(added.get(10)));
        assertFalse(stub.notices.all.contains(added.get(9)));
        // Two rows fewer, so the newest remaining notice is number 8.
        awaitRows(centre, 0, total - 2);
        assertEquals("测试通知8", title(rows, 0));
        notified.check();
        // A refresh whose page comes without a list empties the tab
        TestServer.swap(LIST, request -> new HashMap<>());
        refresh(centre, 0);
        // Zero rows: the tab's old rows must be dropped, not kept.
        awaitRows(centre, 0, 0);
        TestServer.swap(LIST, list);

        ((ViewPager) centre.getView().findViewById(R.id.vp_message)).setCurrentItem(1);
        // The mall-order tab is expected to load all of the member's mall-order notices at once.
        RecyclerView orders = awaitRows(centre, 1, count(Notices.MALL_ORDER));
        // The notice from orderChanged is the newest, so it comes first and carries the order's
        // sn.
        assertEquals("M20990101", ((MessageListBean) adapterItem(orders, 0)).getSn());
        click(orders, 0, R.id.ll_main);
        // Tapping the row marks that notice read on the server.
        TestServer.await("read mark", () -> order.read);
    }

    @Test
    public void noticeOpensItsPageOnTheConfiguredHost() throws Exception {
        Notices.Notice notice = notice("停水通知");
        MessageDelegate centre = openCentre();
        // The first page shows at most 10 rows, so the wait uses the smaller of 10 and the
        // member's system-notice count.
        RecyclerView rows = awaitRows(centre, 0, Math.min(10, count(1)));
        assertEquals("停水通知", title(rows, 0));
        // The new notice is still unread at this point, and its point marker is visible.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_point).getVisibility());
        click(rows, 0, R.id.ll_main);
        MessageDetailDelegate detail = TestApp.awaitTop(activity, MessageDetailDelegate.class);
        TestServer.await("read mark", () -> notice.read);
        // The detail's WebView must have loaded the server's host, the view path and the notice
        // id.
        String url = shadowOf((WebView) detail.getView().findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals(stub.host() + "/notice/view.jhtml?id=" + notice.id, url);
        // The WebView must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) detail.getView().findViewById(R.id.web)).getSettings().getMixedContentMode());
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream, so the served page is checked
            // to contain the notice title.
            assertTrue(page.useDelimiter("\\A").next().contains("停水通知"));
        }
    }

    @Test
    public void expiredSessionKeepsRowsAndSaysWhy() {
        Notices.Notice notice = notice("过期测试");
        MessageDelegate centre = openCentre();
        RecyclerView rows = awaitRows(centre, 0, Math.min(10, count(1)));
        int shown = rows.getAdapter().getItemCount();
        // The app still sends its stored token, which no longer matches the member's, so the
        // server refuses each request that follows.
        member.token = "another-device";
        TextView edit = centre.getView().findViewById(R.id.tv_edit);
        edit.performClick();
        click(rows, 0, R.id.fl_sel);
        edit.performClick();
        // The refused delete must produce exactly one toast, and both the server's notice and the
        // shown rows must stay unchanged.
        TestServer.await("delete refused", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertTrue(stub.notices.all.contains(notice));
        assertEquals(shown, rows.getAdapter().getItemCount());

        ViewPager pager = centre.getView().findViewById(R.id.vp_message);
        // The service-order tab first loads now, with the stale token, and its refusal is the
        // second toast.
        pager.setCurrentItem(2);
        TestServer.await("list refused", () -> ShadowToast.shownToastCount() == 2);
        MessageListDelegate services = (MessageListDelegate) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        // That list never received a page, so its adapter stays null and its refresh spinner is
        // stopped rather than left running.
        assertNull(services.getAdapter());
        assertFalse(services.getSwipeRefreshLayout().isRefreshing());
    }

    /** Pulls the tab's list down, as a user does to refresh it. */
    private static void refresh(MessageDelegate centre, int tab) {
        ViewPager pager = centre.getView().findViewById(R.id.vp_message);
        MessageListDelegate list = (MessageListDelegate) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        try {
            // SwipeRefreshLayout keeps its listener in a private field. Reading it by reflection
            // and calling onRefresh directly triggers a refresh without simulating a drag gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getSwipeRefreshLayout())).onRefresh();
        } catch (ReflectiveOperationException e) {
            // If the field is missing or inaccessible, the test fails instead of silently skipping
            // the refresh.
            throw new AssertionError(e);
        }
    }

    private MessageDelegate openCentre() {
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        // The centre is pushed from MainDelegate by its route, so going back returns to the main
        // screen.
        main.start((ISupportFragment) ARouter.getInstance().build("/message/message").navigation());
        MessageDelegate centre = TestApp.awaitTop(activity, MessageDelegate.class);
        TabLayout tab = centre.getView().findViewById(R.id.tab);
        // The tabs are built from the categories the server returns, so this method returns only
        // once they have arrived.
        TestServer.await("categories", () -> tab.getTabCount() > 0);
        return centre;
    }

    /** The rows of the tab once its list holds that many notices. */
    private RecyclerView awaitRows(MessageDelegate centre, int tab, int notices) {
        ViewPager pager = centre.getView().findViewById(R.id.vp_message);
        MessageListDelegate list = (MessageListDelegate) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // The adapter is null until the list's first page arrives. The size must match exactly, so
        // a list that overshoots also times out.
        TestServer.await(notices + " rows", () -> list.getAdapter() != null && list.getAdapter().getData().size() == notices);
        return list.getView().findViewById(R.id.rv_recycler);
    }

    /** A system notice newer than all before it (same date: the later id first). */
    private Notices.Notice notice(String title) {
        Notices.Notice notice = new Notices.Notice();
        notice.memberId = member.id;
        // Type 1 is the system-notice category: the first tab, and what count(1) counts.
        notice.type = 1;
        notice.date = "2099-01-01 00:00:00";
        notice.title = title;
        notice.content = title + "的内容";
        // Returns the value from stub.notices.add, whose id and read flag the tests read later.
        return stub.notices.add(notice);
    }

    private int count(int type) {
        int count = 0;
        // Counts every matching notice on the server, not only those on one page of the list.
        for (Notices.Notice notice : stub.notices.all) {
            if (notice.memberId == member.id && notice.type == type) {
                count++;
            }
        }
        return count;
    }

    private Notices.Notice last(int type) {
        Notices.Notice last = null;
        // The last match in list order, or null if the member has no notice of that type.
        for (Notices.Notice notice : stub.notices.all) {
            if (notice.memberId == member.id && notice.type == type) {
                last = notice;
            }
        }
        return last;
    }

    private static Object adapterItem(RecyclerView rows, int position) {
        return ((BaseQuickAdapter) rows.getAdapter()).getItem(position);
    }

    private static String title(RecyclerView rows, int position) {
        // A position that is off screen has no view holder, so the method scrolls there and waits
        // for layout before reading the title.
        rows.scrollToPosition(position);
        TestServer.await("row " + position, () -> rows.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    private static void click(RecyclerView rows, int position, int id) {
        rows.scrollToPosition(position);
        // Same scroll-and-wait as title(), so the click reaches a laid-out row.
        TestServer.await("row " + position, () -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }
}
