/*
 * Exercises the address screens, each test signing in a new member under its own phone number so
 * their records stay apart. The screens covered are the manager reached from the personal
 * settings, the creation form with its three-level area picker, and the picker an order screen
 * opens for a result. Tests act through PersonalApp's taps and form filler, then check the rows
 * shown, the latest toast and the records in the server's address book. Caller is a bare fragment
 * pushed onto the stack so the picker has a screen to hand its result back to.
 */
package com.talnerix.miduoduo.personal;

import static com.talnerix.miduoduo.personal.PersonalApp.fillAddress;
import static com.talnerix.miduoduo.personal.PersonalApp.member;
import static com.talnerix.miduoduo.personal.PersonalApp.openFromMain;
import static com.talnerix.miduoduo.TestApp.row;
import static com.talnerix.miduoduo.personal.PersonalApp.signInAndLaunch;
import static com.talnerix.miduoduo.personal.PersonalApp.tap;
import static com.talnerix.miduoduo.personal.PersonalApp.text;
import static com.talnerix.miduoduo.personal.PersonalApp.type;
import static com.talnerix.miduoduo.personal.PersonalApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.common.bean.AddressBean;
import com.talnerix.miduoduo.personal.delegates.AddressManagerDelegate;
import com.talnerix.miduoduo.personal.delegates.AddressSelectDelegate;
import com.talnerix.miduoduo.personal.delegates.AreaDelegate;
import com.talnerix.miduoduo.personal.delegates.CreateAddressDelegate;
import com.talnerix.miduoduo.personal.delegates.PersonalSetDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;
import stubserver.Addresses;
import stubserver.Accounts;

/** Delivery addresses: the manager in the personal settings, the form with its area picker, the picker for orders. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Province, city and district rows, tapped in this order in the area picker; the form shows
     * them joined by spaces and the list shows them run together.
     */
    private static final String[] TIANHE = {"广东省", "广州市", "天河区"};
    private static final String[] XIHU = {"浙江省", "杭州市", "西湖区"};

    /**
     * Signs in a new member and walks from the main screen to the settings and on to the address
     * manager, returning once the manager is on top.
     */
    private static MainActivity openManager(String phone) throws Exception {
        MainActivity activity = signInAndLaunch(phone);
        openFromMain(activity, R.id.iv_account, PersonalSetDelegate.class);
        tap(activity, R.id.tv_address);
        TestApp.awaitTop(activity, AddressManagerDelegate.class);
        return activity;
    }

    @Test
    public void addressesAreCreatedEditedMadeDefaultAndDeleted() throws Exception {
        MainActivity activity = openManager("13900000201");
        Accounts.Member member = member("13900000201");
        tap(activity, R.id.tv_add);
        fillAddress(activity, "张三", "13912345678", TIANHE, "体育西路 1 号");
        TestApp.awaitTop(activity, AddressManagerDelegate.class);
        RecyclerView list = (RecyclerView) view(activity, R.id.rv_recycler);
        // The lookup confirms that the first address is listed before notifications start being
        // counted.
        row(list, "张三 13912345678");
        // Counting of the adapter's notifications starts here, before the second address is added,
        // and check() runs once both rows are seen.
        TestApp.NotifiedCount rows = new TestApp.NotifiedCount(list.getAdapter());
        tap(activity, R.id.tv_add);
        fillAddress(activity, "李四", "13987654321", XIHU, "文三路 2 号");
        TestApp.awaitTop(activity, AddressManagerDelegate.class);

        View first = row(list, "张三 13912345678");
        // The first address made is the default, and its row shows area names and street run
        // together with no spaces.
        assertTrue(TestApp.texts(first).containsAll(List.of("广东省广州市天河区体育西路 1 号", "默认地址")));
        View second = row(list, "李四 13987654321");
        assertTrue(TestApp.texts(second).contains("设为默认"));
        rows.check();

        second.findViewById(R.id.tv_change).performClick();
        TestApp.awaitTop(activity, CreateAddressDelegate.class);
        // Editing reuses the create form under the update title, with the stored area already
        // filled in.
        assertEquals("更新收货地址", text(activity, R.id.tv_title));
        assertEquals("浙江省 杭州市 西湖区", text(activity, R.id.tv_area));
        type(activity, R.id.et_address, "文三路 8 号");
        tap(activity, R.id.tv_save);
        TestApp.awaitTop(activity, AddressManagerDelegate.class);
        row(list, "浙江省杭州市西湖区文三路 8 号");

        // Making the second address the default must turn the first back to offering the
        // set-default action.
        row(list, "李四 13987654321").findViewById(R.id.tv_default).performClick();
        TestServer.await("the new default", () -> TestApp.texts(row(list, "李四 13987654321")).contains("默认地址"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.texts(row(list, "张三 13912345678")).contains("设为默认"));

        row(list, "张三 13912345678").findViewById(R.id.tv_delete).performClick();
        // The adapter's data size is polled because the row is removed only after the server
        // answers.
        TestServer.await("the row removed", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server keeps one record: the edited street, now the default.
        List<Addresses.AddressRecord> left = TestServer.get().addresses.of(member);
        assertEquals(1, left.size());
        assertEquals("文三路 8 号", left.get(0).address);
        assertTrue(left.get(0).is_default);
    }

    /** Stands where an order screen opens the picker: it starts the picker for a result and keeps what comes back. */
    public static class Caller extends SupportFragment {
        /**
         * Holds the picker's bundle after RESULT_OK; otherwise it is null, as it also is until an
         * answer comes.
         */
        Bundle result;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            // Any result other than OK clears the field, so a cancelled pick reads as null.
            result = resultCode == RESULT_OK ? data : null;
        }

        void openPicker(MainActivity activity) {
            // Cleared before each opening so that a result from an earlier pick is not read as
            // this one's.
            result = null;
            // The picker is looked up by its ARouter path; request code 1 is not checked in
            // onFragmentResult.
            startForResult((ISupportFragment) ARouter.getInstance().build("/personal/address_sel").navigation(), 1);
            TestApp.awaitTop(activity, AddressSelectDelegate.class);
        }
    }

    @Test
    public void thePickerHandsBackTheNewDefaultOrTheTappedAddress() throws Exception {
        MainActivity activity = signInAndLaunch("13900000202");
        Caller caller = new Caller();
        ((SupportFragment) TestApp.top(activity)).start(caller);
        // The caller has to be on top because startForResult is called on it.
        TestApp.awaitTop(activity, Caller.class);

        // No address yet: the first one made from the picker is the default, handed back on leaving.
        caller.openPicker(activity);
        tap(activity, R.id.tv_add);
        fillAddress(activity, "王五", "13811112222", TIANHE, "天河路 3 号");
        TestApp.awaitTop(activity, AddressSelectDelegate.class);
        row((RecyclerView) view(activity, R.id.rv_recycler), "王五 13811112222");
        // Leaving with the back button must still hand back the new default, as the assertions
        // below check.
        tap(activity, R.id.iv_back);
        TestApp.awaitTop(activity, Caller.class);
        AddressBean chosen = (AddressBean) caller.result.getSerializable("bean");
        assertEquals("王五", chosen.getConsignee());
        assertTrue(chosen.isIs_default());

        // A second one, then a tap on its row hands that row back.
        caller.openPicker(activity);
        tap(activity, R.id.tv_add);
        fillAddress(activity, "赵六", "13833334444", XIHU, "西溪路 4 号");
        TestApp.awaitTop(activity, AddressSelectDelegate.class);
        // The tap goes to the row's root view, which is what hands the address back.
        row((RecyclerView) view(activity, R.id.rv_recycler), "赵六 13833334444").findViewById(R.id.root).performClick();
        TestApp.awaitTop(activity, Caller.class);
        chosen = (AddressBean) caller.result.getSerializable("bean");
        assertEquals("赵六", chosen.getConsignee());
        assertEquals("西湖区", chosen.getArea_name());
        // The id must match the member's second record on the server, the one just added.
        assertEquals(TestServer.get().addresses.of(member("13900000202")).get(1).id, chosen.getId());
    }

    @Test
    public void aFailedFurtherPageComesOnRetryInTheManagerAndThePicker() throws Exception {
        MainActivity activity = signInAndLaunch("13900000204");
        // Saves eleven addresses through the server API, one more than a full first page, so the
        // list needs a second page.
        for (int i = 1; i <= 11; i++) {
            PersonalApp.saveAddress("13900000204", "收货人" + i);
        }
        openFromMain(activity, R.id.iv_account, PersonalSetDelegate.class);
        tap(activity, R.id.tv_address);
        TestApp.awaitTop(activity, AddressManagerDelegate.class);
        // The same check runs in the manager and then in the picker opened from a Caller, since
        // both page through addresses.
        nextPageAfterAFailure(activity, member("13900000204"));

        Caller caller = new Caller();
        ((SupportFragment) TestApp.top(activity)).start(caller);
        TestApp.awaitTop(activity, Caller.class);
        caller.openPicker(activity);
        nextPageAfterAFailure(activity, member("13900000204"));
    }

    /** The list on top shows ten of the eleven addresses; its second page fails once and comes with the retry row. */
    private static void nextPageAfterAFailure(MainActivity activity, Accounts.Member member) {
        RecyclerView list = (RecyclerView) view(activity, R.id.rv_recycler);
        // The first saved address must already be on the first page.
        row(list, "收货人1 13900000204");
        // The list counts as complete when the adapter holds all eleven records.
        TestApp.nextPageAfterAFailure(list, member, () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 11);
        // The last saved address shows only after the retried page has arrived.
        row(list, "收货人11 13900000204");
    }

    @Test
    public void theFormRefusesMissingOrMalformedFields() throws Exception {
        MainActivity activity = openManager("13900000203");
        tap(activity, R.id.tv_add);
        TestApp.awaitTop(activity, CreateAddressDelegate.class);
        // The empty form is refused field by field, in this order: name, phone, phone format,
        // area, street.
        saveRefused(activity, "请输入联系人名称");
        type(activity, R.id.et_name, "孙七");
        saveRefused(activity, "请输入联系人手机号码");
        // A seven-digit number passes the empty check but fails the format check.
        type(activity, R.id.et_phone, "1234567");
        saveRefused(activity, "手机号格式不正确");
        type(activity, R.id.et_phone, "13855556666");
        saveRefused(activity, "请选择联系人所在的地区");
        tap(activity, R.id.fl_area);
        TestApp.awaitTop(activity, AreaDelegate.class);
        RecyclerView areas = (RecyclerView) view(activity, R.id.rv_recycler);
        // Waits for the province row before counting starts.
        row(areas, TIANHE[0]);
        // Each level tells the list of all its rows (three provinces, two cities, three districts).
        TestApp.NotifiedCount rows = new TestApp.NotifiedCount(areas.getAdapter());
        // Each tap moves the same list down a level, so the row is looked up again and the count
        // checked before every tap.
        for (String level : TIANHE) {
            View area = row(areas, level);
            rows.check();
            area.performClick();
        }
        TestApp.awaitTop(activity, CreateAddressDelegate.class);
        saveRefused(activity, "请输入联系人的详细地址");
        // No refused save reached the server.
        assertEquals(0, TestServer.get().addresses.of(member("13900000203")).size());
    }

    /**
     * A refusal shows the given toast while the form stays on top.
     */
    private static void saveRefused(MainActivity activity, String message) {
        tap(activity, R.id.tv_save);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.top(activity) instanceof CreateAddressDelegate);
    }
}
