/*
 * Robolectric tests of the seeded member's mall orders: placing them from the cart or by buying
 * now, the state lists with their cancel, delete and confirm-receipt actions, the detail and
 * shipping screens, and payment. The OrderApp helpers drive the app: tap, confirm the dialog,
 * await a toast, and find a list or a row by sn. Each test checks both the screen text collected
 * by texts() and the server's orders, carts, notices and member points. The server lives across
 * tests, so tearDown resets the payment switch and the member's points, and the paging test
 * removes the orders it added.
 */
package com.talnerix.miduoduo.order;

import static com.talnerix.miduoduo.order.OrderApp.args;
import static com.talnerix.miduoduo.order.OrderApp.awaitToast;
import static com.talnerix.miduoduo.order.OrderApp.confirm;
import static com.talnerix.miduoduo.order.OrderApp.open;
import static com.talnerix.miduoduo.order.OrderApp.ordersTab;
import static com.talnerix.miduoduo.order.OrderApp.position;
import static com.talnerix.miduoduo.order.OrderApp.row;
import static com.talnerix.miduoduo.order.OrderApp.rows;
import static com.talnerix.miduoduo.order.OrderApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.AlipaySwitch;
import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.login.delegates.LoginDelegate;
import com.talnerix.miduoduo.main.delegates.MainDelegate;
import com.talnerix.miduoduo.mall.delegates.ShoppingCartDelegate;
import com.talnerix.miduoduo.order.delegates.MakeOrderDelegate;
import com.talnerix.miduoduo.order.delegates.MallListDelegate;
import com.talnerix.miduoduo.order.delegates.MallOrderDetailDelegate;
import com.talnerix.miduoduo.order.delegates.ShippingDelegate;
import com.talnerix.miduoduo.personal.delegates.AddressSelectDelegate;
import com.talnerix.miduoduo.personal.delegates.SystemSetDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Accounts;
import stubserver.Carts;
import stubserver.Notices;
import stubserver.Orders;
import stubserver.StubServer;

/** Mall orders of the seeded member: placing them, the lists and their actions, the detail, paying. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest {

    private StubServer stub;
    private Accounts.Member member;
    private MainActivity activity;
    /**
     * The member's points as they were at setUp. They are restored in tearDown and serve as the
     * base for the receipt reward.
     */
    private int points;

    @Before
    public void setUp() throws Exception {
        stub = TestServer.get();
        member = OrderApp.member();
        // Read before any test can change the balance.
        points = member.point;
        activity = OrderApp.signInAndLaunch();
    }

    @After
    public void tearDown() {
        // Resets the switch so only alipayReportsUnpaidUntilTheTestSwitchPays, which turns it on,
        // sees a payment reported as paid.
        AlipaySwitch.paid(false);
        // other tests read the seeded member's balance
        member.point = points;
    }

    @Test
    public void placingFromTheCartOrdersTheSelectedLinesAndOpensTheOrder() throws Exception {
        // The member's server-side cart, emptied and refilled so the test starts from exactly
        // three known lines.
        List<Carts.Item> cart = stub.carts.cartFor(member, null);
        cart.clear();
        stub.carts.add(cart, 1171, 2);
        stub.carts.add(cart, 1261, 1);
        stub.carts.add(cart, 1051, 1);
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        // Opens the cart from the main screen's drawer.
        tap(TestApp.drawer(main), com.talnerix.miduoduo.main.R.id.tv_cart);
        ShoppingCartDelegate cartScreen = TestApp.awaitTop(activity, ShoppingCartDelegate.class);
        RecyclerView lines = cartScreen.getView().findViewById(R.id.rv_recycler);
        // The cart's rows appear only after its data loads, so the test waits for the first one.
        TestServer.await("the cart", () -> lines.findViewHolderForAdapterPosition(0) != null);
        // the first shop's header selects its two lines
        tap(lines.findViewHolderForAdapterPosition(0).itemView, R.id.iv_sel_title);
        tap(cartScreen.getView(), R.id.tv_submit);

        MakeOrderDelegate make = TestApp.awaitTop(activity, MakeOrderDelegate.class);
        // The expected total covers only the two selected lines. Waiting for it also confirms the
        // preview has loaded.
        TestServer.await("the preview", () -> texts(make).contains("实付款：￥173.00"));
        assertTrue(texts(make).containsAll(Arrays.asList("张三", "138****8000", "广东省广州市 天河路100号",
                "速干运动T恤", "规格：黑色 L", "150g x 2", "运动水壶")));
        ((EditText) make.getView().findViewById(R.id.et_note)).setText("工作日送货");
        tap(make.getView(), R.id.tv_submit);

        MallOrderDetailDelegate detail = TestApp.awaitTop(activity, MallOrderDetailDelegate.class);
        // The new order is taken as the last one in the server's list.
        Orders.MallOrder order = stub.orders.mall.get(stub.orders.mall.size() - 1);
        TestServer.await("the new order", () -> texts(detail).contains("下单编号：" + order.sn));
        assertEquals(new BigDecimal("173.00"), order.total());
        assertEquals("工作日送货", order.memo);
        // Only the unselected line is left in the cart after ordering.
        assertEquals(1, cart.size());
        assertEquals(1051, cart.get(0).productId);
        tap(detail.getView(), R.id.iv_back);
        TestApp.awaitTop(activity, ShoppingCartDelegate.class);
        // Going back must reload the cart, waiting for its adapter to show two items.
        TestServer.await("the reloaded cart", () -> lines.getAdapter().getItemCount() == 2);
    }

    @Test
    public void buyingNowGoesToTheAddressPicked() throws Exception {
        // The address is added through the API first, so it can be picked from the list.
        OrderApp.saveAddress("李四", "13912345678", "体育西路1号");
        // Opens the order screen directly by route, with type 0 and a single product id.
        MakeOrderDelegate make = open(activity, "/order/mallMake", make(0, "1021"), MakeOrderDelegate.class);
        TestServer.await("the preview", () -> texts(make).contains("实付款：￥239.00"));
        tap(make.getView(), R.id.rl_address);
        AddressSelectDelegate picker = TestApp.awaitTop(activity, AddressSelectDelegate.class);
        // The picker row is found by its consignee-and-phone text and tapped.
        OrderApp.tapRow(picker.getView().findViewById(R.id.rv_recycler), "李四 13912345678");
        TestApp.awaitTop(activity, MakeOrderDelegate.class);
        // The preview must switch to the picked consignee before the order is submitted.
        TestServer.await("the picked address", () -> texts(make).contains("李四"));
        tap(make.getView(), R.id.tv_submit);

        TestApp.awaitTop(activity, MallOrderDetailDelegate.class);
        Orders.MallOrder order = stub.orders.mall.get(stub.orders.mall.size() - 1);
        assertEquals("李四", order.receiver.consignee);
        assertEquals(new BigDecimal("239.00"), order.total());
    }

    @Test
    public void theListCancelsDeletesAndConfirmsReceipt() throws Exception {
        // Page 1 of the orders tab, state tab 0, which lists the member's mall orders of every
        // state.
        RecyclerView all = rows(ordersTab(activity, 1, 0));
        View unpaid = row(all, "20240605090000001");
        assertTrue(TestApp.texts(unpaid).containsAll(Arrays.asList("待付款", "共2件商品", "需付款：￥258.00", "去付款")));
        tap(unpaid, R.id.tv_cancel);
        // Cancel asks first, and confirm() answers the latest dialog positively.
        confirm();
        awaitToast("订单已取消");
        TestServer.await("cancelled row", () -> TestApp.texts(row(all, "20240605090000001")).contains("已取消"));
        // The server's order must also be cancelled, not just relabelled on screen.
        assertEquals(Orders.CANCELLED, mall("20240605090000001").status);

        tap(row(all, "20240502100000001"), R.id.iv_delete);
        confirm();
        awaitToast("订单已删除");
        // Deleting removes the row; position returns -1 once it is gone.
        TestServer.await("row gone", () -> position(all, "20240502100000001") < 0);

        // State tab 3 lists the shipped orders.
        RecyclerView shipped = rows(ordersTab(activity, 1, 3));
        tap(row(shipped, "20240521141200001"), R.id.tv_sure);
        confirm();
        awaitToast("已确认收货");
        // After receipt is confirmed, the order leaves the shipped list and becomes completed on
        // the server.
        TestServer.await("row gone", () -> position(shipped, "20240521141200001") < 0);
        assertEquals(Orders.COMPLETED, mall("20240521141200001").status);
        // Completion credits the member's points, and the server appends a completion notice.
        assertEquals(points + 399, member.point);
        assertEquals("订单已完成", stub.notices.all.get(stub.notices.all.size() - 1).title);
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        // Snapshot of the server's orders, restored in finally whether or not the test passes.
        List<Orders.MallOrder> before = new ArrayList<>(stub.orders.mall);
        try {
            // Buys until the member has at least 15 orders, so the list needs a second page after
            // its first 10 rows.
            while (stub.orders.mall.stream().filter(o -> o.member == member).count() < 15) {
                OrderApp.buyNow("1021");
            }
            OrderApp.retryFailedPage(rows(ordersTab(activity, 1, 0)),
                    stub.orders.mall.stream().filter(o -> o.member == member).count());
        } finally {
            // the other tests find the seeded orders on the first page
            stub.orders.mall.retainAll(before);
        }
    }

    @Test
    public void theListsFollowLogoutAndLogin() throws Exception {
        // The list fragment is kept so its adapter can be checked after logout, when the screen
        // shows no orders.
        MallListDelegate list = ordersTab(activity, 1, 0);
        RecyclerView all = rows(list);
        TestServer.await("the orders", () -> all.getAdapter().getItemCount() > 0);
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        tap(TestApp.drawer(main), com.talnerix.miduoduo.main.R.id.tv_set);
        tap(TestApp.awaitTop(activity, SystemSetDelegate.class).getView(), R.id.tv_logout);
        confirm();
        // Logging out must empty the list's data.
        TestServer.await("the cleared list", () -> list.getAdapter().getData().isEmpty());

        // The account icon asks about signing in, and the confirm opens the login screen.
        tap(TestApp.drawer(TestApp.awaitTop(activity, MainDelegate.class)), com.talnerix.miduoduo.main.R.id.iv_account);
        confirm();
        LoginDelegate login = TestApp.awaitTop(activity, LoginDelegate.class);
        // Waits until the login screen's single child page is resumed before typing into its
        // fields.
        TestServer.await("the login page", () -> login.getChildFragmentManager().getFragments().size() == 1
                && login.getChildFragmentManager().getFragments().get(0).isResumed());
        View page = login.getChildFragmentManager().getFragments().get(0).getView();
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) page.findViewById(R.id.et_password)).setText("123456");
        tap(page, R.id.tv_login);
        TestApp.awaitTop(activity, MainDelegate.class);
        // Signing back in must reload the list with the member's orders.
        TestServer.await("the reloaded list", () -> position(all, "20240605091500001") >= 0);
    }

    @Test
    public void theDetailShowsTheOrderItsShippingAndDeletes() throws Exception {
        RecyclerView all = rows(ordersTab(activity, 1, 0));
        // Tapping the row's root opens the order detail.
        tap(row(all, "20240510110000001"), R.id.root);
        MallOrderDetailDelegate detail = TestApp.awaitTop(activity, MallOrderDetailDelegate.class);
        TestServer.await("the order", () -> texts(detail).contains("下单编号：20240510110000001"));
        // the self-operated shop's mark takes a character of its own in front of the goods name
        assertTrue(texts(detail).containsAll(Arrays.asList("完成", "已签收，感谢使用", "张三", "广东省广州市 天河区天河路100号",
                "米多多自营", " 加厚瑜伽垫", "规格：粉色", "1200g x 1", "￥79.00", "下单时间：2024-05-10 11:00",
                "支付方式：支付宝支付")));

        tap(detail.getView(), R.id.tv_shipping);
        ShippingDelegate shipping = TestApp.awaitTop(activity, ShippingDelegate.class);
        // The shipping screen's texts, in order: title bar, sn, carrier and number, then each
        // tracking step with its time, newest first.
        assertEquals(Arrays.asList("返回", "物流信息", "20240510110000001", "顺丰速运 SF1000000000", "已签收，感谢使用",
                "2024-05-12 10:05", "【深圳市】商家已发货", "2024-05-11 09:00"), texts(shipping));
        tap(shipping.getView(), R.id.iv_back);

        TestApp.awaitTop(activity, MallOrderDetailDelegate.class);
        // Deleting from the detail also returns to the main screen, and the order is gone from the
        // server.
        tap(detail.getView(), R.id.tv_delete);
        confirm();
        awaitToast("订单已删除");
        TestApp.awaitTop(activity, MainDelegate.class);
        assertNull(mall("20240510110000001"));
    }

    @Test
    public void alipayReportsUnpaidUntilTheTestSwitchPays() throws Exception {
        String sn = "20240605091500001";
        // State tab 1 lists unpaid orders; the row's pay button opens the detail in payment mode.
        tap(row(rows(ordersTab(activity, 1, 1)), sn), R.id.tv_pay);
        MallOrderDetailDelegate detail = TestApp.awaitTop(activity, MallOrderDetailDelegate.class);
        View pay = detail.getView().findViewById(R.id.ll_zhiFu);
        // The payment method appears only once the detail has loaded.
        TestServer.await("the payment methods", () -> pay.getVisibility() == View.VISIBLE);
        assertTrue(texts(detail).containsAll(Arrays.asList("等待付款", "需付款：￥45.00")));
        // The remaining-time countdown must start in its 23rd hour.
        assertTrue(((TextView) detail.getView().findViewById(R.id.tv_remaining)).getText().toString().startsWith("剩余：23小时"));
        // Paying without choosing a method only shows a toast.
        tap(detail.getView(), R.id.tv_appointment);
        awaitToast("请选择支付方式");

        // Tapping the method selects it for the next pay tap.
        tap(detail.getView(), R.id.ll_zhiFu);
        tap(detail.getView(), R.id.tv_appointment);
        // With the switch off, payment reports failure and the order stays unpaid.
        awaitToast("支付失败");
        assertEquals(Orders.UNPAID, mall(sn).status);

        AlipaySwitch.paid(true);
        tap(detail.getView(), R.id.tv_appointment);
        awaitToast("支付成功");
        // A successful payment replaces the detail with a fresh screen. The wait ends when a
        // different top screen has a view showing the new status.
        TestServer.await("the reloaded detail", () -> TestApp.top(activity) != detail
                && TestApp.top(activity).getView() != null && texts(TestApp.top(activity)).contains("待发货"));
        assertTrue(texts(TestApp.top(activity)).contains("支付方式：支付宝支付"));
        assertEquals(Orders.PAID, mall(sn).status);
        // Payment appends a notice for this order's sn to the server.
        Notices.Notice notice = stub.notices.all.get(stub.notices.all.size() - 1);
        assertEquals(sn, notice.sn);
        assertEquals("订单已支付", notice.title);
    }

    private Orders.MallOrder mall(String sn) {
        // Null when the server has no order with that sn, which the delete test relies on.
        return stub.orders.mall.stream().filter(o -> o.sn.equals(sn)).findFirst().orElse(null);
    }

    private static Bundle make(int type, String productId) {
        // Builds the route arguments: productId as a string and type as an int.
        Bundle args = args("productId", productId);
        args.putInt("type", type);
        return args;
    }

    private static List<String> texts(Fragment screen) {
        return TestApp.texts(screen.getView());
    }
}
