package com.talnerix.miduoduo.order;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;
import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.IntentDelegateBean;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.main.contract.MainContract;
import com.talnerix.miduoduo.main.delegates.MainDelegate;
import com.talnerix.miduoduo.order.delegates.OrderDelegate;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.ISupportFragment;
import stubserver.Accounts;

/** The seeded member signed in on the main screen, and the taps the order tests make. */
final class OrderApp {

    private OrderApp() {
    }

    /** Member 1 (whose orders order.json seeds), stored as the app's user as a login leaves it; the app on its main screen. */
    static MainActivity signInAndLaunch() throws Exception {
        Accounts.Member member = member();
        member.token = "order-test";
        MyDaoManager.getInstance().deleteUser();
        UserBean user = new UserBean();
        user.setUsername(member.username);
        user.setToken(member.token);
        MyDaoManager.getInstance().insertUser(user);
        return TestApp.launchToMain();
    }

    static Accounts.Member member() throws Exception {
        return TestServer.get().accounts.byPhone.get("13800138000");
    }

    /** Opens a route the way the app's screens do (CODE_INTENT_TO_DELEGATE to the main screen). */
    static <T extends Fragment> T open(MainActivity activity, String route, Bundle args, Class<T> screen) {
        IntentDelegateBean bean = new IntentDelegateBean(route);
        bean.setBundle(args);
        RxCodeBean<IntentDelegateBean> code = new RxCodeBean<>(RxCode.CODE_INTENT_TO_DELEGATE);
        code.setT(bean);
        RxBus.getInstance().post(code);
        return TestApp.awaitTop(activity, screen);
    }

    static Bundle args(String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        return args;
    }

    /** The orders tab of the main screen, on its 服务 (0) or 电商 (1) page; answers the list of the state tab. */
    static <T extends Fragment> T ordersTab(MainActivity activity, int page, int state) {
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        ISupportFragment[] tabs = ((MainContract.Presenter) main.getPresenter()).getFragments();
        TestApp.tab(main, 2);
        OrderDelegate orders = (OrderDelegate) tabs[2];
        TestServer.await("the orders tab", () -> orders.getView() != null);
        ((TabLayout) orders.getView().findViewById(R.id.tab)).getTabAt(page).select();
        TestServer.await("the page", () -> true);
        Fragment host = ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) orders.getView()
                .findViewById(R.id.vp_order)).getAdapter()).getItem(page);
        ((TabLayout) host.getView().findViewById(R.id.tl_tab)).getTabAt(state).select();
        @SuppressWarnings("unchecked")
        T list = (T) ((android.support.v4.app.FragmentStatePagerAdapter) ((ViewPager) host.getView()
                .findViewById(R.id.vp_viewpager)).getAdapter()).getItem(state);
        return list;
    }

    /** The list's rows once its adapter holds them. */
    static RecyclerView rows(Fragment list) {
        TestServer.await("rows", () -> list.getView() != null
                && ((RecyclerView) list.getView().findViewById(R.id.rv_recycler)).getAdapter() != null);
        return list.getView().findViewById(R.id.rv_recycler);
    }

    /** The adapter position of the order, once the list shows it; -1 when the list has loaded without it. */
    static int position(RecyclerView rows, String sn) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            Object item = adapter.getData().get(i);
            String itemSn = item instanceof com.talnerix.miduoduo.order.bean.MallBean
                    ? ((com.talnerix.miduoduo.order.bean.MallBean) item).getSn()
                    : ((com.talnerix.miduoduo.order.bean.ServiceListBean) item).getSn();
            if (sn.equals(itemSn)) {
                return i;
            }
        }
        return -1;
    }

    /** The row of the order (scrolled into view). */
    static View row(RecyclerView rows, String sn) {
        TestServer.await("row " + sn, () -> position(rows, sn) >= 0);
        int position = position(rows, sn);
        rows.scrollToPosition(position);
        TestServer.await("row " + sn + " shown", () -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Adds an address to the member's address book through the stand-in's API (as the personal screens do). */
    static void saveAddress(String consignee, String phone, String address) throws Exception {
        post("/api/receiver/save.jhtml", new okhttp3.FormBody.Builder().add("token", member().token)
                .add("receiver.consignee", consignee).add("receiver.phone", phone).add("receiver.area_id", "440106")
                .add("receiver.address", address).build());
    }

    /** Buys one of the product now, to the default address, through the stand-in's API (as the order screen does). */
    static void buyNow(String productId) throws Exception {
        post("/api/order/deal.jhtml", new okhttp3.FormBody.Builder().add("token", member().token).add("productId", productId)
                .add("receiverId", String.valueOf(TestServer.get().addresses.findDefault(member()).id)).build());
    }

    private static void post(String path, okhttp3.RequestBody form) throws Exception {
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(TestServer.get().host() + path).post(form).build()).execute().close();
    }

    /**
     * Fails the list's second page (the member signed in elsewhere meanwhile), asks for it again from the load-more
     * row and waits until the list holds all the orders, told of every row it added.
     */
    static void retryFailedPage(RecyclerView rows, long orders) throws Exception {
        TestServer.await("the first page", () -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 10);
        TestApp.nextPageAfterAFailure(rows, member(), () -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == orders);
    }

    /** Taps the row of a list that shows the text (its root), once the list shows it. */
    static void tapRow(RecyclerView list, String text) {
        tap(TestApp.row(list, text), R.id.root);
    }

    static void tap(View view, int id) {
        view.findViewById(id).performClick();
        TestServer.await("the looper", () -> true);
    }

    /** Answers the question the app asks with 确定. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void awaitToast(String text) {
        TestServer.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
