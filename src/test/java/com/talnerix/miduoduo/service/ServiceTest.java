/*
 * Robolectric tests of the home-service flow: the service tab on the main screen with its map and
 * menu, a category's services and team pages, and the order forms reached from a category. Each
 * test signs in a fresh member with signIn, builds the main screen with launch, then moves on with
 * the category, form, pickDate and submit helpers. The helpers wait through the local await, which
 * advances the main looper's clock by 20 ms before each check, so frames, animations and posted
 * work make progress. The fields carry the member and activity to later helpers, so signIn must
 * come before addAddress or submit, and launch before any helper using activity.
 */
package com.talnerix.miduoduo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;
import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.IntentDelegateBean;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.main.delegates.MainDelegate;
import com.talnerix.miduoduo.message.delegates.MessageDelegate;
import com.talnerix.miduoduo.order.delegates.ServiceOrderDetailDelegate;
import com.talnerix.miduoduo.personal.delegates.AddressSelectDelegate;
import com.talnerix.miduoduo.service.contract.ServiceContract;
import com.talnerix.miduoduo.service.delegates.OrderAppointDelegate;
import com.talnerix.miduoduo.service.delegates.OrderHourlyDelegate;
import com.talnerix.miduoduo.service.delegates.OrderNeedVisitDelegate;
import com.talnerix.miduoduo.service.delegates.OrderPayDelegate;
import com.talnerix.miduoduo.service.delegates.ServiceMainDelegate;
import com.talnerix.miduoduo.service.delegates.ServiceMenuDelegate;
import com.talnerix.miduoduo.service.delegates.TeamDetailDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.Accounts;
import stubserver.Notices;
import stubserver.Orders;
import stubserver.StubServer;

/** The home services: the service tab of the main screen, a category with its team, and the four order forms. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Counts the members that signIn creates. It is static, so it keeps counting across the new
     * instance JUnit builds for each test, giving every member its own id and phone number.
     */
    private static int members;
    private StubServer stub;
    /**
     * Set by signIn. Used to address the server and to match orders in submit.
     */
    private Accounts.Member member;
    /**
     * Set by launch. The helpers find and await the top screen through it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = TestServer.get();
        // Coarse location is granted before any screen starts, so the service tab can take the
        // simulated fix in the home test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void homeShowsTheMenuAndWhoIsNearMe() throws Exception {
        signIn(false);
        // The notice is recorded before launch, so the home screen's message tag is expected to be
        // visible once it loads.
        stub.notices.orderChanged(member, "H1", Notices.SERVICE_ORDER, "已提交");
        ServiceMenuDelegate home = launch();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        Bundle extras = new Bundle();
        extras.putString("City", "杭州市");
        here.setExtras(extras);
        // A network fix carrying a City extra: the address label must show that city, and the
        // camera must centre on the fix's latitude to within 1e-9.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        AMap map = ((TextureMapView) home.getView().findViewById(R.id.mapView)).getMap();
        // four workers and one station lie within 5 km
        await("markers", () -> map.getMapScreenMarkers().size() == 5);
        assertEquals(30.2741, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals("杭州市", text(home, R.id.tv_address));
        // category() indexes into this menu order: 0 is 家政保洁, 1 is 保姆月嫂.
        assertEquals(Arrays.asList("家政保洁", "保姆月嫂", "上门维修"), TestApp.texts(home.getView().findViewById(R.id.rv_menu)));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.iv_tag).getVisibility());

        tap(home, R.id.iv_message);
        // The message screen is popped at once, and the main screen must be back on top before the
        // account button is tapped.
        TestApp.awaitTop(activity, MessageDelegate.class).pop();
        TestApp.awaitTop(activity, MainDelegate.class);
        tap(home, R.id.iv_account);
        DrawerLayout drawer = TestApp.top(activity).getView().findViewById(R.id.dl_account);
        // the drawer slides open as frames are drawn
        await("drawer", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
    }

    @Test
    public void aCategoryShowsItsServicesAndTeam() throws Exception {
        signIn(false);
        // Position 1 opens 保姆月嫂, whose first services page loads subcategory 201.
        ServiceMainDelegate category = category(launch(), 1);
        assertEquals(Arrays.asList("返回", "服务", "团队", "住家保姆", "月嫂", "立即预约"), TestApp.texts(category.getView()));
        // Child 0 of the category is the services page; child 1 is the team page.
        Fragment page = services(category).getChildFragmentManager().getFragments().get(0);
        assertEquals(stub.host() + "/hskp/page/service.jhtml?subCatId=201",
                shadowOf((WebView) page.getView().findViewById(R.id.web)).getLastLoadedUrl());

        TabLayout tabs = category.getView().findViewById(R.id.tab);
        tabs.getTabAt(1).select();
        Fragment team = category.getChildFragmentManager().getFragments().get(1);
        RecyclerView workers = team.getView().findViewById(R.id.rv_recycler);
        // Three workers are expected for the first subcategory; the first row's texts come in the
        // order name, age, experience, then skills.
        await("team", () -> workers.getChildCount() == 3);
        assertEquals(Arrays.asList("陈阿姨", "48岁", "经验10年", "育婴师", "会做川菜", "照顾老人"),
                TestApp.texts(workers.getChildAt(0)));

        // the team page's view taken down and built again (as a pager does out of its reach), then 月嫂 picked
        TestApp.NotifiedCount notified = new TestApp.NotifiedCount(workers.getAdapter());
        // Rebuilds the team page's view while the fragment and its adapter stay the same.
        category.getChildFragmentManager().beginTransaction().detach(team).commitNow();
        category.getChildFragmentManager().beginTransaction().attach(team).commitNow();
        // Back to services to pick 月嫂, its second subtab, then back to the team tab, which must
        // now list that subcategory's single worker.
        tabs.getTabAt(0).select();
        ((TabLayout) services(category).getView().findViewById(R.id.tab)).getTabAt(1).select();
        tabs.getTabAt(1).select();
        await("月嫂's team", () -> workers.getChildCount() == 1);
        notified.check();
        // The one worker opens a detail page showing 赵阿姨's skill and phone, and loading worker 6's
        // page.
        workers.getChildAt(0).performClick();
        TeamDetailDelegate worker = TestApp.awaitTop(activity, TeamDetailDelegate.class);
        assertTrue(TestApp.texts(worker.getView()).containsAll(Arrays.asList("赵阿姨", "产后护理", "13800000006")));
        assertEquals(stub.host() + "/hskp/page/worker.jhtml?workerId=6",
                shadowOf((WebView) worker.getView().findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void anAppointmentWithTwoWorkers() throws Exception {
        signIn(true);
        OrderAppointDelegate form = form(category(launch(), 1), OrderAppointDelegate.class);
        // Hour -1 keeps the date picker's default hour.
        pickDate(form, R.id.tv_date, -1);
        // The team popup lists workers; rows 0 and 2 are picked, making an order for two.
        tap(form, R.id.tv_add_team);
        PopupWindow popup = popup();
        RecyclerView rows = popup.getContentView().findViewById(R.id.rv_recycler);
        rows.getChildAt(0).performClick();
        rows.getChildAt(2).performClick();
        tap(popup.getContentView(), R.id.tv_sure);
        // The order is read back from the server, so the name, worker count and amount are checked
        // as stored.
        Orders.ServiceOrder order = submit(form);
        assertEquals("住家保姆", order.itemName);
        assertEquals(2, order.workers);
        assertEquals(new BigDecimal("9600.00"), order.amount);
    }

    @Test
    public void hourlyCleaningByArea() throws Exception {
        signIn(true);
        OrderHourlyDelegate form = form(category(launch(), 0), OrderHourlyDelegate.class);
        tap(form, R.id.fl_area);
        RecyclerView areas = popup().getContentView().findViewById(R.id.rv_recycler);
        assertEquals(Arrays.asList("60㎡以下", "60-90㎡", "90-120㎡"), TestApp.texts(areas));
        // Row 1 (60-90㎡) sets the total to ￥105, and the stored order must match it at 105.00.
        areas.getChildAt(1).performClick();
        assertEquals("￥105", text(form, R.id.tv_total));
        pickDate(form, R.id.fl_date, 10);
        Orders.ServiceOrder order = submit(form);
        assertEquals("钟点保洁 60-90㎡", order.itemName);
        assertEquals(new BigDecimal("105.00"), order.amount);
    }

    @Test
    public void aVisitBookedAgainFromTheOrders() throws Exception {
        signIn(true);
        launch();
        // as the order list's and order detail's "book again" do
        IntentDelegateBean again = new IntentDelegateBean("/service/orderVisit");
        // The visit form is reached through the bus event, as the order screens reach it, not
        // through the menu.
        Bundle args = new Bundle();
        args.putInt("subCatId", 301);
        again.setBundle(args);
        RxCodeBean<IntentDelegateBean> event = new RxCodeBean<>(RxCode.CODE_INTENT_TO_DELEGATE);
        event.setT(again);
        // Posting CODE_INTENT_TO_DELEGATE with route /service/orderVisit and subCatId 301 must
        // open the visit form for that subcategory.
        RxBus.getInstance().post(event);
        OrderNeedVisitDelegate form = TestApp.awaitTop(activity, OrderNeedVisitDelegate.class);
        // The fee label is polled, since it is not yet ￥30 when the form first appears.
        await("visit fee", () -> text(form, R.id.tv_price_submit).equals("￥30"));
        pickDate(form, R.id.fl_date, -1);
        assertEquals(new BigDecimal("30.00"), submit(form).amount);
    }

    @Test
    public void optionsPriceTheOrder() throws Exception {
        signIn(true);
        ServiceMainDelegate category = category(launch(), 0);
        ((TabLayout) services(category).getView().findViewById(R.id.tab)).getTabAt(1).select();
        // The form is opened only once this service's detail has loaded, so the appointment button
        // acts on it.
        await("details", () -> ((ServiceContract.View) services(category)).getCurrentServiceDetailBean() != null);
        OrderPayDelegate form = form(category, OrderPayDelegate.class);
        RecyclerView options = form.getView().findViewById(R.id.rv_recycler);
        assertEquals(Arrays.asList("家电类型", "请选择", "数量", "请选择"), TestApp.texts(options));
        // In each of the two option rows, popup row 1 is picked, giving 洗衣机 and 2台 and pricing the
        // form at ￥170.
        for (int option = 0; option < 2; option++) {
            options.getChildAt(option).performClick();
            ((RecyclerView) popup().getContentView().findViewById(R.id.rv_recycler)).getChildAt(1).performClick();
        }
        assertEquals("￥170", text(form, R.id.tv_price));
        pickDate(form, R.id.fl_service_time, -1);
        Orders.ServiceOrder order = submit(form);
        assertEquals("家电清洗 洗衣机 2台", order.itemName);
        assertEquals(new BigDecimal("170.00"), order.amount);
    }

    @Test
    public void theModulesDebugActivityShowsTheOptionPricedForm() {
        // Built directly, outside the main flow; its first fragment must be the option-priced
        // order form.
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // Even a condition that is already true idles the looper for 20 ms once, letting the
        // fragment's posted work run.
        await("the looper", () -> true);
        Fragment root = debug.getSupportFragmentManager().getFragments().get(0);
        assertTrue(root instanceof OrderPayDelegate);
        assertTrue(TestApp.texts(root.getView()).containsAll(Arrays.asList("服务下单", "服务时间", "提交订单")));
    }

    @Test
    public void theFormsCheckTheirInputs() throws Exception {
        // Signed in without an address, so the first refusal is for the missing address.
        signIn(false);
        OrderHourlyDelegate form = form(category(launch(), 0), OrderHourlyDelegate.class);
        // Each refusal submits with one input missing, in the order address, time, then area.
        refused(form, "请选择服务地址");

        // An address is saved only now and picked from the address list, which is polled until the
        // row shows it.
        addAddress();
        tap(form, R.id.ll_address);
        RecyclerView addresses = TestApp.awaitTop(activity, AddressSelectDelegate.class).getView().findViewById(R.id.rv_recycler);
        await("the address", () -> addresses.getChildCount() > 0
                && TestApp.texts(addresses.getChildAt(0)).contains("张三 13812345678"));
        tap(addresses.getChildAt(0), R.id.root);
        // The form comes back with the phone masked: 13812345678 is shown as 138****5678.
        assertEquals("138****5678", text(TestApp.awaitTop(activity, OrderHourlyDelegate.class), R.id.tv_phone));
        refused(form, "请选择服务时间");
        pickDate(form, R.id.fl_date, 10);
        refused(form, "请选择服务面积");

        // other work by the hour needs no area
        tap(form, R.id.fl_category);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_other)).setChecked(true);
        // Id 0 clicks the positive button itself.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE), 0);
        // With 其他 chosen, no area is needed. Tapping iv_add raises the order, and the total must
        // read ￥70.0 and be stored as 70.00.
        tap(form, R.id.iv_add);
        assertEquals("￥70.0", text(form, R.id.tv_total));
        assertEquals(new BigDecimal("70.00"), submit(form).amount);
    }

    /** A new member stored as the app's user (as a login leaves it), with a default address if asked. */
    private void signIn(boolean withAddress) throws Exception {
        member = new Accounts.Member();
        // The first call gives id 7000 and phone 13900007000, the next 7001 and 13900007001.
        member.id = 7000 + members;
        member.username = "1390000" + (7000 + members++);
        member.token = "token-" + member.username;
        // Registered by phone number so the server can find the member.
        stub.accounts.byPhone.put(member.username, member);
        UserBean user = new UserBean();
        user.setUsername(member.username);
        user.setToken(member.token);
        // The stored user is cleared before the insert, so the app reads this member's username
        // and token.
        MyDaoManager.getInstance().deleteUser();
        MyDaoManager.getInstance().insertUser(user);
        if (withAddress) {
            addAddress();
        }
    }

    /** Saves an address through the stand-in's address book (as the personal centre does). */
    private void addAddress() throws Exception {
        // Posts a form with the member's token to the server's address-save endpoint. The
        // consignee and street are URL-encoded as UTF-8.
        HttpURLConnection save = (HttpURLConnection) new URL(stub.host() + "/api/receiver/save.jhtml").openConnection();
        save.setDoOutput(true);
        save.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = save.getOutputStream()) {
            out.write(("token=" + member.token + "&receiver.consignee=" + URLEncoder.encode("张三", "UTF-8")
                    + "&receiver.phone=13812345678&receiver.area_id=330106&receiver.address="
                    + URLEncoder.encode("文三路 1 号", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code completes the request, and a 200 is required before the test
        // goes on.
        assertEquals(200, save.getResponseCode());
    }

    private ServiceMenuDelegate launch() throws Exception {
        activity = TestApp.launchToMain();
        return home();
    }

    /** The service tab of the main screen, once its menu has loaded. */
    private ServiceMenuDelegate home() {
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        // The service tab is the main screen's child 0. Its view may still be null, so that is
        // checked before the three menu rows are counted.
        ServiceMenuDelegate home = (ServiceMenuDelegate) main.getChildFragmentManager().getFragments().get(0);
        await("menu", () -> home.getView() != null
                && ((RecyclerView) home.getView().findViewById(R.id.rv_menu)).getChildCount() == 3);
        return home;
    }

    /** Picks a category of the menu and opens it with the appointment button, its first page loaded. */
    private ServiceMainDelegate category(ServiceMenuDelegate home, int position) {
        // Id 0 taps the menu row itself, selecting the category, and the appointment button then
        // opens it.
        tap(((RecyclerView) home.getView().findViewById(R.id.rv_menu)).getChildAt(position), 0);
        tap(home, R.id.tv_appointment);
        ServiceMainDelegate category = TestApp.awaitTop(activity, ServiceMainDelegate.class);
        // Ready only when both child pages exist and the services page holds its current detail.
        await("details", () -> category.getChildFragmentManager().getFragments().size() == 2
                && ((ServiceContract.View) services(category)).getCurrentServiceDetailBean() != null);
        return category;
    }

    private static Fragment services(ServiceMainDelegate category) {
        return category.getChildFragmentManager().getFragments().get(0);
    }

    /** Opens the current service's order form with the appointment button. */
    private <T extends Fragment> T form(ServiceMainDelegate category, Class<T> form) {
        // The same button opens whichever order form the current service uses; the caller names
        // the class it expects.
        tap(category, R.id.tv_appointment);
        return TestApp.awaitTop(activity, form);
    }

    /** Opens the date picker with the view, sets the hour wheel when asked (hour >= 0) and confirms. */
    private void pickDate(Fragment form, int id, int hour) {
        tap(form, id);
        View picker = popup().getContentView();
        if (hour >= 0) {
            // Measured 1080 wide and at most 1920 high, then laid out, so the wheel has a real
            // height to aim at.
            picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            picker.layout(0, 0, 1080, picker.getMeasuredHeight());
            com.weigan.loopview.LoopView wheel = picker.findViewById(R.id.lv_hour);
            // a tap below the centre row turns the wheel by that many rows
            float y = wheel.getHeight() / 2f + (hour - wheel.getSelectedItem()) * wheel.getHeight() / 5f;
            // For example, a wheel 500 high showing item 8 with hour 10 is tapped at 250 + 2 × 100
            // = 450, two rows below the centre. Down and up share one point and time.
            long now = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
            // Half a second of looper time lets the wheel's scroll settle before its selection is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(hour, wheel.getSelectedItem());
        }
        tap(picker, R.id.tv_sure);
    }

    /** Places the order with the submit button and answers it once its detail is open. */
    private Orders.ServiceOrder submit(Fragment form) {
        tap(form, R.id.tv_submit);
        ServiceOrderDetailDelegate detail = TestApp.awaitTop(activity, ServiceOrderDetailDelegate.class);
        // The order number comes from the detail screen's arguments, and the server's service
        // orders are searched for it.
        String sn = detail.getArguments().getString("sn");
        for (Orders.ServiceOrder order : stub.orders.service) {
            // Matches on reference, so the order must hold the very member object that signIn
            // registered.
            if (order.sn.equals(sn) && order.member == member) {
                return order;
            }
        }
        throw new AssertionError("no order " + sn);
    }

    private void refused(Fragment form, String message) {
        tap(form, R.id.tv_submit);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // The same form instance must still be on top, shown by comparing references.
        assertTrue(TestApp.top(activity) == form);
    }

    /** The popup window on show. */
    private PopupWindow popup() {
        // Waits until the application's latest popup window is showing, then returns it.
        await("a popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits as TestServer.await does, letting the app's clock run meanwhile (frames, animations). */
    private static void await(String what, BooleanSupplier condition) {
        TestServer.await(what, () -> {
            // Each check first advances the main looper by 20 ms, so a condition that waits on
            // animations or delayed posts can come true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private static void tap(Fragment screen, int id) {
        tap(screen.getView(), id);
    }

    private static void tap(View view, int id) {
        (id == 0 ? view : view.findViewById(id)).performClick();
        // The always-true condition idles the looper for 20 ms once, letting the click's immediate
        // effects run.
        await("the app", () -> true);
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }
}
