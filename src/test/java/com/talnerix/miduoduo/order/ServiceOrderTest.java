/*
 * Drives the app's service-order screens under Robolectric against the stub server. Before each
 * test the seeded member is signed in and MainActivity is launched. Each test opens an orders tab,
 * taps rows or the detail screen, and then checks the toasts shown and the order records the
 * server now holds. The test that adds many orders restores the server's order list afterwards.
 * The private helpers read a record back by its serial and imitate the intent WeChat sends once a
 * payment ends.
 */
package com.talnerix.miduoduo.order;

import static com.talnerix.miduoduo.order.OrderApp.args;
import static com.talnerix.miduoduo.order.OrderApp.awaitToast;
import static com.talnerix.miduoduo.order.OrderApp.confirm;
import static com.talnerix.miduoduo.order.OrderApp.open;
import static com.talnerix.miduoduo.order.OrderApp.ordersTab;
import static com.talnerix.miduoduo.order.OrderApp.row;
import static com.talnerix.miduoduo.order.OrderApp.rows;
import static com.talnerix.miduoduo.order.OrderApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.order.delegates.ServiceOrderDetailDelegate;
import com.talnerix.miduoduo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Accounts;
import stubserver.Orders;
import stubserver.StubServer;

/** Service orders of the seeded member: the lists and their actions, the detail, paying with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderTest {

    /**
     * Server from TestServer.get(); the tests change its order, address and cart lists directly to
     * set up each case.
     */
    private StubServer stub;
    private Accounts.Member member;
    private MainActivity activity;

    /**
     * Runs before every test, so each test starts signed in with MainActivity already on screen.
     */
    @Before
    public void setUp() throws Exception {
        stub = TestServer.get();
        member = OrderApp.member();
        activity = OrderApp.signInAndLaunch();
    }

    @Test
    public void theListRatesAndCancels() throws Exception {
        // The indices 0, 0 pick the tab that lists both seeded orders used below; the list is kept
        // and searched again after each action.
        RecyclerView all = rows(ordersTab(activity, 0, 0));
        View done = row(all, "H20240530180500002");
        assertTrue(TestApp.texts(done).containsAll(Arrays.asList("订单号：H20240530180500002", "钟点保洁", "￥70.0", "评价")));
        // The rate button opens a PopupWindow rather than a new screen, so the popup is found as
        // the application shadow's latest one.
        tap(done, R.id.tv_comment);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView stars = popup.getContentView().findViewById(R.id.rv_star);
        // The stars are bound after layout, so the view holder is polled; adapter position 3 is
        // the fourth star, which is why the stored level below is 4.
        TestServer.await("the stars", () -> stars.findViewHolderForAdapterPosition(3) != null);
        stars.findViewHolderForAdapterPosition(3).itemView.performClick();
        ((EditText) popup.getContentView().findViewById(R.id.et_content)).setText("阿姨很细心");
        tap(popup.getContentView(), R.id.tv_submit);
        awaitToast("评价成功");
        Orders.ServiceOrder rated = service("H20240530180500002");
        assertEquals(4, rated.commentLevel);
        assertEquals("阿姨很细心", rated.commentContent);
        // The row is looked up again because the list may have rebound it. A second rating of the
        // same order must be refused now that the server holds one.
        tap(row(all, "H20240530180500002"), R.id.tv_comment);
        awaitToast("您已经评价过了");

        // Cancelling asks for confirmation first, and confirm() accepts that dialog.
        tap(row(all, "H20240605090000002"), R.id.tv_cancel);
        confirm();
        awaitToast("订单已取消");
        // The row text changes only after the server answers, so it is polled before the record's
        // status is checked.
        TestServer.await("cancelled row", () -> TestApp.texts(row(all, "H20240605090000002")).contains("已取消"));
        assertEquals("canceled", service("H20240605090000002").status);
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        // A copy of the server's service orders, restored in finally whether or not the test
        // passes.
        List<Orders.ServiceOrder> before = new ArrayList<>(stub.orders.service);
        try {
            // Adds orders until the member owns at least fifteen, so the list needs more than one
            // page; if the member already has that many, nothing is added.
            while (stub.orders.service.stream().filter(o -> o.member == member).count() < 15) {
                stub.orders.createService(member, "钟点保洁", 101, "hourly", 3, 1, new BigDecimal("105"),
                        stub.addresses.findDefault(member), "2099-01-02 09:00:00", "");
            }
            // The member's order count is taken after the top-up and passed with the list.
            OrderApp.retryFailedPage(rows(ordersTab(activity, 0, 0)),
                    stub.orders.service.stream().filter(o -> o.member == member).count());
        } finally {
            // the other tests find the seeded orders on the first page
            stub.orders.service.retainAll(before);
        }
    }

    @Test
    public void aWeChatAnswerReachesTheDetail() throws Exception {
        String sn = stub.orders.createService(member, "家电清洗", 102, "pay", 1, 1, new BigDecimal("150"),
                stub.addresses.findDefault(member), "2099-01-01 09:00:00", "");
        // Tab indices 0, 1 list the order just made; its pay button opens the detail screen rather
        // than paying straight away.
        tap(row(rows(ordersTab(activity, 0, 1)), sn), R.id.tv_pay);
        ServiceOrderDetailDelegate detail = TestApp.awaitTop(activity, ServiceOrderDetailDelegate.class);
        View weChat = detail.getView().findViewById(R.id.ll_weChat);
        // The payment methods appear only once the detail has loaded, so the WeChat option's
        // visibility is polled.
        TestServer.await("the payment methods", () -> weChat.getVisibility() == View.VISIBLE);
        assertTrue(TestApp.texts(detail.getView()).containsAll(Arrays.asList("支付剩余时间", "家电清洗", "2099-01-01 09:00", "￥150.0", "张三")));
        tap(detail.getView(), R.id.ll_weChat);
        tap(detail.getView(), R.id.tv_pay);

        // Error code -2 must give the failure toast. A code of 0 then replaces the detail with a
        // new instance that carries payType 1 and the same serial.
        weChatAnswers(-2);
        awaitToast("支付失败");
        weChatAnswers(0);
        // Comparing against the old detail proves the screen was reopened and is not just still
        // showing.
        TestServer.await("the reloaded detail", () -> TestApp.top(activity) instanceof ServiceOrderDetailDelegate
                && TestApp.top(activity) != detail);
        assertEquals(1, TestApp.top(activity).getArguments().getInt("payType"));
        assertEquals(sn, TestApp.top(activity).getArguments().getString("sn"));
    }

    @Test
    public void refusalsShowTheStandInsMessage() throws Exception {
        String sn = stub.orders.createService(member, "钟点保洁", 101, "hourly", 3, 1, new BigDecimal("105"),
                stub.addresses.findDefault(member), "2099-01-02 09:00:00", "");
        RecyclerView pending = rows(ordersTab(activity, 0, 1));
        View row = row(pending, sn);
        // paid on another device meanwhile
        service(sn).status = "waitvisit";
        // The row was captured before the status change, so the app still offers cancel and the
        // refusal must come from the server's answer.
        tap(row, R.id.tv_cancel);
        confirm();
        awaitToast("该订单不能取消");

        // Opens the mall order screen with this product id string and type 1.
        Bundle make = args("productId", "1261,");
        make.putInt("type", 1);
        // The member's cart is emptied so the order screen finds nothing selected.
        stub.carts.cartFor(member, null).clear();
        open(activity, "/order/mallMake", make, com.talnerix.miduoduo.order.delegates.MakeOrderDelegate.class);
        awaitToast("购物车中没有选中的商品");
    }

    /** WeChat hands its answer to the app's entry activity (the intent the WeChat app sends). */
    private static void weChatAnswers(int errCode) {
        // Writes a PayResp with the given code into a bundle, which MMessageActV2 sends to the
        // entry activity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // Empties the queue of started activities so that the next one read is the intent that
        // send starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts (the dialer, WeChat) are not this one
        }
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // Only create() runs on the entry activity, with the captured intent and the added extra.
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).create();
    }

    /**
     * Returns the first order with this serial, or null if there is none. The object is the
     * server's own record, so setting its fields changes what the server answers.
     */
    private Orders.ServiceOrder service(String sn) {
        return stub.orders.service.stream().filter(o -> o.sn.equals(sn)).findFirst().orElse(null);
    }
}
