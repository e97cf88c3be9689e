/*
 * Covers the product page and the shopping cart against the stub server. Tests make the user a
 * guest, seed cart lines straight into the stub's Carts under a cart key stored in preferences,
 * then open the screens through MallUi or the main drawer and check rows, totals, toasts and the
 * quantities the stub stores. Changes made in the app are read back from the same Carts lists the
 * test seeded, and a change the test makes to those lists reaches the app once an RxBus code makes
 * the cart reload. The helpers at the end read the cart's total bar and rows and the fragments of
 * a ViewPager.
 */
package com.talnerix.miduoduo.mall;

import static com.talnerix.miduoduo.mall.MallUi.awaitToast;
import static com.talnerix.miduoduo.mall.MallUi.count;
import static com.talnerix.miduoduo.mall.MallUi.items;
import static com.talnerix.miduoduo.mall.MallUi.openCategory;
import static com.talnerix.miduoduo.mall.MallUi.openMall;
import static com.talnerix.miduoduo.mall.MallUi.popup;
import static com.talnerix.miduoduo.mall.MallUi.row;
import static com.talnerix.miduoduo.mall.MallUi.tap;
import static com.talnerix.miduoduo.mall.MallUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;
import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.adapter.FragmentAdapter;
import com.talnerix.miduoduo.common.adapter.FragmentTabAdapter;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.login.delegates.LoginDelegate;
import com.talnerix.miduoduo.main.delegates.MainDelegate;
import com.talnerix.miduoduo.mall.bean.CartItemBean;
import com.talnerix.miduoduo.mall.delegates.ProductDelegate;
import com.talnerix.miduoduo.mall.delegates.ProductListDelegate;
import com.talnerix.miduoduo.mall.delegates.ShoppingCartDelegate;
import com.talnerix.miduoduo.order.delegates.MakeOrderDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Accounts;
import stubserver.Carts;
import stubserver.StubServer;

/** The product page and the shopping cart (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class MallCartTest {

    @Test
    public void productPageShowsInfoAndDetailAndAddsToCart() throws Exception {
        MainActivity activity = TestApp.launchToMain();
        // Deleting the stored user makes the session a guest's, whose cart lives under the
        // preferences cart key.
        MyDaoManager.getInstance().deleteUser();
        ProductListDelegate list = openCategory(activity, openMall(activity), 0, 0);
        tap(row(list, R.id.rv_recycler, 0));
        ProductDelegate product = TestApp.awaitTop(activity, ProductDelegate.class);
        ViewPager tabs = product.getView().findViewById(R.id.vp_viewpager);
        // The product's pager gets its adapter only once the product loads, so both the adapter
        // and the info fragment's view are awaited.
        TestServer.await("the info tab", () -> tabs.getAdapter() != null && page(tabs, 0).getView() != null);
        Fragment info = page(tabs, 0);
        assertEquals("斯伯丁室外篮球", text(info, R.id.tv_name));
        assertEquals("￥129.00", text(info, R.id.tv_price));
        // Four pictures, the first one showing.
        assertEquals("1/4", text(info, R.id.tv_indicator));

        // The first page is the video: its cover and play button; a page turn stops it.
        RecyclerView pictures = info.getView().findViewById(R.id.rv_recycler);
        TextView play = (TextView) MallUi.withText(row(pictures, 0), "播放");
        tap(play);
        // Tapping play switches the video's label to the loading text.
        assertEquals("加载中", play.getText().toString());
        pictures.smoothScrollToPosition(1);
        // Idling the main looper for a second lets the smooth scroll finish; the page change moves
        // the indicator to 2/4 and stops the video, whose label reads play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2/4", text(info, R.id.tv_indicator));
        assertEquals("播放", play.getText().toString());

        // The detail tab holds its own pager of three tabs: the introduction web page, the
        // parameters list and the packaging text.
        tap(product, R.id.fl_detail);
        TestServer.await("the detail tab", () -> page(tabs, 1).getView() != null);
        ViewPager details = page(tabs, 1).getView().findViewById(R.id.vp_viewpager);
        TabLayout titles = page(tabs, 1).getView().findViewById(R.id.tab);
        assertEquals("商品介绍", titles.getTabAt(0).getText().toString());
        TestServer.await("introduction", () -> ((FragmentTabAdapter) details.getAdapter()).getItem(0).getView() != null);
        WebView web = ((FragmentTabAdapter) details.getAdapter()).getItem(0).getView().findViewById(R.id.web);
        // The introduction loads from the stub host with the product id 101 in its path.
        assertEquals(TestServer.get().host() + "/mall/introduction/101.html", shadowOf(web).getLastLoadedUrl());
        details.setCurrentItem(1);
        Fragment parameters = ((FragmentTabAdapter) details.getAdapter()).getItem(1);
        // The parameters load once their tab is selected, six rows in all.
        TestServer.await("parameters", () -> parameters.getView() != null && count(parameters.getView(), R.id.rv_recycler) == 6);
        assertEquals("[商品编号, MDD101]", TestApp.texts(row(parameters, R.id.rv_recycler, 0)).toString());
        // Rows are either key and value pairs, such as row 0, or a single-text group header, such
        // as row 1.
        assertEquals("[主体]", TestApp.texts(row(parameters, R.id.rv_recycler, 1)).toString());
        details.setCurrentItem(2);
        Fragment packaging = ((FragmentTabAdapter) details.getAdapter()).getItem(2);
        TestServer.await("packaging", () -> packaging.getView() != null);
        assertEquals("斯伯丁室外篮球 ×1，说明书 ×1，合格证 ×1", text(packaging, R.id.tv_packaging));
        assertTrue(text(packaging, R.id.tv_service).startsWith("全场满99元包邮"));

        // tv_add opens the option sheet, whose own tv_add adds the default option with quantity 1.
        tap(product, R.id.tv_add);
        tap(popup().findViewById(R.id.tv_add));
        awaitToast("添加成功");
        TestServer.await("badge 1", () -> "1".equals(text(product, R.id.tv_cart_count)));

        tap(product, R.id.tv_call);
        // The call button starts a dial intent with the service number instead of placing the
        // call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-6688", dial.getDataString());

        tap(product, R.id.fl_cart);
        ShoppingCartDelegate cart = TestApp.awaitTop(activity, ShoppingCartDelegate.class);
        // Two rows: the shop header and the one goods just added.
        TestServer.await("the cart", () -> count(cart.getView(), R.id.rv_recycler) == 2);
        tap(cart, R.id.iv_back);
        tap(TestApp.awaitTop(activity, ProductDelegate.class), R.id.tv_return);
        TestApp.awaitTop(activity, MainDelegate.class);
    }

    @Test
    public void cartGroupsByShopTotalsChangesDeletesAndReloads() throws Exception {
        MainActivity activity = TestApp.launchToMain();
        MyDaoManager.getInstance().deleteUser();
        StubServer stub = TestServer.get();
        // A fresh guest cart is seeded straight into the stub and then made the app's by storing
        // its key.
        String key = stub.carts.newKey();
        List<Carts.Item> lines = stub.carts.cartFor(null, key);
        stub.carts.add(lines, 1012, 2);   // 斯伯丁 6号 119.00, 米多多自营
        stub.carts.add(lines, 1101, 1);   // 尤尼克斯 369.00, 飞羽运动
        stub.carts.add(lines, 1031, 1);   // 摩腾 89.00, 米多多自营
        PreferencesUtil.putCartKey(key);
        ShoppingCartDelegate cart = openCart(activity);
        // Rows are grouped by shop, each group headed by its shop's name, with goods inside in the
        // order they were added.
        assertEquals("[米多多自营, 斯伯丁室外篮球 6号, 摩腾训练篮球 7号, 飞羽运动, 尤尼克斯羽毛球拍 蓝色 3U]", rows(cart));

        // Selecting one goods row totals price times quantity: 119.00 × 2 = 238.00.
        tap(row(cart, R.id.rv_recycler, 1).findViewById(R.id.iv_sel));
        assertEquals("￥238.00", total(cart));
        // The shop header selects its whole group: 238.00 + 89.00 = 327.00.
        tap(row(cart, R.id.rv_recycler, 0).findViewById(R.id.iv_sel_title));
        assertEquals("￥327.00", total(cart));
        // Select all adds the other shop's 369.00, giving 696.00.
        tap(cart, R.id.tv_sel_all);
        assertEquals("￥696.00", total(cart));

        // The added piece goes to the stub first; after the success toast the total is 696.00 +
        // 89.00 = 785.00 and the stub's quantity is 2.
        tap(row(cart, R.id.rv_recycler, 2).findViewById(R.id.iv_add));
        awaitToast("修改成功");
        assertEquals("￥785.00", total(cart));
        assertEquals("2", ((TextView) row(cart, R.id.rv_recycler, 2).findViewById(R.id.tv_count)).getText().toString());
        assertEquals(2, stub.carts.item(lines, 1031).quantity);
        // Reducing undoes it; the total is awaited because it changes only after the stub answers.
        tap(row(cart, R.id.rv_recycler, 2).findViewById(R.id.iv_reduction));
        TestServer.await("one again", () -> "￥696.00".equals(total(cart)));
        assertEquals(1, stub.carts.item(lines, 1031).quantity);

        // The last goods of 飞羽运动 goes: its header goes with it, 米多多自营's stays.
        tap(row(cart, R.id.rv_recycler, 4).findViewById(R.id.fl_delete));
        // Row 4 was its shop's only goods, so deleting it removes the header too: three rows,
        // 696.00 − 369.00 = 327.00, and two lines left in the stub.
        awaitToast("删除成功");
        assertEquals("[米多多自营, 斯伯丁室外篮球 6号, 摩腾训练篮球 7号]", rows(cart));
        assertEquals("￥327.00", total(cart));
        assertEquals(2, lines.size());

        // An order takes 斯伯丁 out of the cart; the cart reloads and sums anew.
        lines.remove(stub.carts.item(lines, 1012));
        // CODE_MAKE_ORDER makes the cart reload from the stub, which after the removal holds one
        // line: a header plus one goods row.
        RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_MAKE_ORDER));
        TestServer.await("the reload", () -> count(cart.getView(), R.id.rv_recycler) == 2);
        // The reload clears every selection, so the total is empty until a row is picked; then it
        // is the 89.00 line alone.
        assertEquals("", total(cart));
        tap(row(cart, R.id.rv_recycler, 1).findViewById(R.id.iv_sel));
        assertEquals("￥89.00", total(cart));
    }

    @Test
    public void loggingInFromTheCartChecksOutTheGuestsLineAndCountsTheMembersCart() throws Exception {
        MainActivity activity = TestApp.launchToMain();
        MyDaoManager.getInstance().deleteUser();
        // An empty cart key means the guest has no cart yet; the first add creates one.
        PreferencesUtil.putCartKey("");
        StubServer stub = TestServer.get();
        Accounts.Member member = new Accounts.Member();
        member.id = 7001;
        member.username = "13900000201";
        member.password = "123456";
        // The member is registered in the stub by phone and starts with one line of product 1101
        // in the member's own cart.
        stub.accounts.byPhone.put(member.username, member);
        stub.carts.add(stub.carts.cartFor(member, null), 1101, 1);   // the member's own line
        ProductListDelegate list = openCategory(activity, openMall(activity), 0, 0);
        tap(row(list, R.id.rv_recycler, 0).findViewById(R.id.iv_cart));
        tap(popup().findViewById(R.id.tv_add));   // 斯伯丁室外篮球 7号, 129.00
        TestServer.await("badge 1", () -> "1".equals(text(list, R.id.tv_cart_count)));

        tap(list, R.id.fl_cart);
        ShoppingCartDelegate cart = TestApp.awaitTop(activity, ShoppingCartDelegate.class);
        // Selects the guest's single goods row, row 0 being the shop header, before submitting.
        tap(row(cart, R.id.rv_recycler, 1).findViewById(R.id.iv_sel));
        // Submitting as a guest raises a dialog whose positive button leads to the login screen.
        tap(cart, R.id.tv_submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginDelegate login = TestApp.awaitTop(activity, LoginDelegate.class);
        // The login screen hosts child fragments; the phone form is the first, and it must be
        // resumed before its fields are filled.
        TestServer.await("the login page", () -> !login.getChildFragmentManager().getFragments().isEmpty()
                && login.getChildFragmentManager().getFragments().get(0).isResumed());
        View page = login.getChildFragmentManager().getFragments().get(0).getView();
        ((EditText) page.findViewById(com.talnerix.miduoduo.login.R.id.et_phone)).setText(member.username);
        ((EditText) page.findViewById(com.talnerix.miduoduo.login.R.id.et_password)).setText("123456");
        tap(page.findViewById(com.talnerix.miduoduo.login.R.id.tv_login));

        TestApp.awaitTop(activity, ShoppingCartDelegate.class);
        // After login the badge shows 2: the member's seeded line and the guest's line.
        TestServer.await("the member's count", () -> "2".equals(text(list, R.id.tv_cart_count)));
        // Submitting again, now as the member, opens the order preview with only the
        // still-selected goods, paying 129.00.
        tap(cart, R.id.tv_submit);
        MakeOrderDelegate make = TestApp.awaitTop(activity, MakeOrderDelegate.class);
        TestServer.await("the preview", () -> TestApp.texts(make.getView()).contains("实付款：￥129.00"));
        assertTrue(TestApp.texts(make.getView()).contains("斯伯丁室外篮球"));
    }

    @Test
    public void refusedBeyondStock() throws Exception {
        MainActivity activity = TestApp.launchToMain();
        MyDaoManager.getInstance().deleteUser();
        StubServer stub = TestServer.get();
        String key = stub.carts.newKey();
        stub.carts.add(stub.carts.cartFor(null, key), 1201, 6);   // the whole stock of the adjustable dumbbells
        PreferencesUtil.putCartKey(key);
        ShoppingCartDelegate cart = openCart(activity);
        // Row 1 is the goods row under its shop header; one more piece than the stock is refused
        // and the count stays at 6.
        tap(row(cart, R.id.rv_recycler, 1).findViewById(R.id.iv_add));
        awaitToast("库存不足");
        assertEquals("6", ((TextView) row(cart, R.id.rv_recycler, 1).findViewById(R.id.tv_count)).getText().toString());
    }

    /** The cart, from the main screen's drawer. */
    private static ShoppingCartDelegate openCart(MainActivity activity) {
        // Opens the cart from the drawer's cart entry and waits for at least one row, so it suits
        // only carts seeded non-empty.
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        tap(TestApp.drawer(main).findViewById(com.talnerix.miduoduo.main.R.id.tv_cart));
        ShoppingCartDelegate cart = TestApp.awaitTop(activity, ShoppingCartDelegate.class);
        TestServer.await("the cart", () -> count(cart.getView(), R.id.rv_recycler) > 0);
        return cart;
    }

    /** The running total below the list (rows have a tv_price too). */
    private static String total(ShoppingCartDelegate cart) {
        // Rows have their own tv_price, so the total is found through the submit button's parent
        // bar.
        View bar = (View) cart.getView().findViewById(R.id.tv_submit).getParent();
        return ((TextView) bar.findViewById(R.id.tv_price)).getText().toString();
    }

    /**
     * The pager adapter's fragment at position; its view stays null until that page is created,
     * which callers await.
     */
    private static Fragment page(ViewPager pager, int position) {
        return ((FragmentAdapter) pager.getAdapter()).getItem(position);
    }

    private static String rows(ShoppingCartDelegate cart) {
        List<String> rows = new ArrayList<>();
        for (Object row : items(cart.getView(), R.id.rv_recycler)) {
            CartItemBean item = (CartItemBean) row;
            // Item type 1 is a shop header and shows the shop's name; other rows show the goods
            // name with its option.
            rows.add(item.getItemType() == 1 ? item.getShopName() : item.getName());
        }
        return rows.toString();
    }
}
