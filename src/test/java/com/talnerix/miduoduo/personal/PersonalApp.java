package com.talnerix.miduoduo.personal;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.main.delegates.MainDelegate;
import com.talnerix.miduoduo.personal.delegates.AreaDelegate;
import com.talnerix.miduoduo.personal.delegates.CreateAddressDelegate;

import stubserver.Accounts;

/** A signed-in member on the app's main screen, and the taps the personal tests make. */
final class PersonalApp {

    private static long nextId = 6000;

    private PersonalApp() {
    }

    /** A new member on the stand-in, stored as the app's user (as a login leaves it), with the app on its main screen. */
    static MainActivity signInAndLaunch(String phone) throws Exception {
        signIn(phone);
        return TestApp.launchToMain();
    }

    static UserBean signIn(String phone) throws Exception {
        Accounts.Member member = new Accounts.Member();
        member.id = nextId++;
        member.username = phone;
        member.token = "token-" + phone;
        TestServer.get().accounts.byPhone.put(phone, member);
        MyDaoManager.getInstance().deleteUser();
        UserBean user = new UserBean();
        user.setToken(member.token);
        user.setUsername(phone);
        MyDaoManager.getInstance().insertUser(user);
        return user;
    }

    static Accounts.Member member(String phone) throws Exception {
        return TestServer.get().accounts.byPhone.get(phone);
    }

    static View view(MainActivity activity, int id) {
        View view = TestApp.top(activity).getView().findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    /** Taps a view of the screen on top and lets the app react. */
    static void tap(MainActivity activity, int id) {
        view(activity, id).performClick();
        TestServer.await("the looper", () -> true);
    }

    static void type(MainActivity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Taps a drawer entry of the main screen and waits for the screen it opens. */
    static <T extends Fragment> T openFromMain(MainActivity activity, int id, Class<T> screen) {
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        TestApp.drawer(main).findViewById(id).performClick();
        return TestApp.awaitTop(activity, screen);
    }


    /** Fills the address form on top, picking the area level by level, and saves it. */
    static void fillAddress(MainActivity activity, String name, String phone, String[] area, String address) {
        TestApp.awaitTop(activity, CreateAddressDelegate.class);
        type(activity, R.id.et_name, name);
        type(activity, R.id.et_phone, phone);
        tap(activity, R.id.fl_area);
        for (String level : area) {
            TestApp.awaitTop(activity, AreaDelegate.class);
            TestApp.row((RecyclerView) view(activity, R.id.rv_recycler), level).performClick();
            TestServer.await("the looper", () -> true);
        }
        TestApp.awaitTop(activity, CreateAddressDelegate.class);
        type(activity, R.id.et_address, address);
        tap(activity, R.id.tv_save);
    }

    /** Adds an address (天河区) to the member's address book through the stand-in's API, as the address form does. */
    static void saveAddress(String phone, String consignee) throws Exception {
        okhttp3.RequestBody form = new okhttp3.FormBody.Builder().add("token", member(phone).token)
                .add("receiver.consignee", consignee).add("receiver.phone", phone).add("receiver.area_id", "440106")
                .add("receiver.address", "体育西路").build();
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(TestServer.get().host() + "/api/receiver/save.jhtml").post(form).build()).execute().close();
    }
}
