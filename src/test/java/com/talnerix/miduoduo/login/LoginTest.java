/*
 * Walks the login module's screens inside a launched MainActivity by typing into fields and
 * clicking views. It checks both what the screens show and what the stub's accounts hold
 * afterwards. Each test starts with no stored user and a fresh launch to the main screen.
 * openLogin reaches LoginDelegate from the drawer, and page waits until the login screen's child
 * fragment manager holds exactly one resumed page of the wanted class. Server-side results are
 * awaited through the stub's SMS codes or the latest toast, while field errors are read right
 * after a click.
 */
package com.talnerix.miduoduo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;
import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.login.delegates.ChangePasswordDelegate;
import com.talnerix.miduoduo.login.delegates.DoForgetDelegate;
import com.talnerix.miduoduo.login.delegates.DoLoginDelegate;
import com.talnerix.miduoduo.login.delegates.DoRegisterDelegate;
import com.talnerix.miduoduo.login.utils.Code;
import com.talnerix.miduoduo.login.delegates.LoginDelegate;
import com.talnerix.miduoduo.main.delegates.MainDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;
import stubserver.Accounts;
import stubserver.StubServer;

/** Log in, register, reset a forgotten password and change the password, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer stub;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = TestServer.get();
        // Deleted before the launch, so the account entry in the drawer leads to the log-in dialog
        // that openLogin confirms.
        MyDaoManager.getInstance().deleteUser();
        activity = TestApp.launchToMain();
    }

    @Test
    public void logInFromTheDrawer() {
        DoLoginDelegate page = page(openLogin(), DoLoginDelegate.class);
        type(page, R.id.et_phone, "13800138000");
        type(page, R.id.et_password, "123456");
        // The login goes to the server asynchronously; awaitTop below pumps the looper until the
        // login screen has given way to the main screen.
        click(page, R.id.tv_login);
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The stored token must be exactly the one the stub holds for this phone, which shows the
        // login answer was saved locally.
        assertEquals(stub.accounts.byPhone.get("13800138000").token, MyDaoManager.getInstance().getUser().getToken());
        View drawer = main.getView();
        // These values are read from the main screen's whole view tree once the logged-in account
        // is shown.
        assertEquals("米多多", text(drawer, com.talnerix.miduoduo.main.R.id.tv_nickname));
        assertEquals("120", text(drawer, com.talnerix.miduoduo.main.R.id.tv_point));
        assertEquals(View.VISIBLE, drawer.findViewById(com.talnerix.miduoduo.main.R.id.iv_gender).getVisibility());
    }

    @Test
    public void register() {
        LoginDelegate login = openLogin();
        click(page(login, DoLoginDelegate.class), R.id.ll_register);
        DoRegisterDelegate page = page(login, DoRegisterDelegate.class);
        // The picture must already be drawn before any input, since its code is what the send and
        // register clicks are checked against.
        assertNotNull(((ImageView) page.getView().findViewById(R.id.iv_image_content)).getDrawable());
        type(page, R.id.et_phone, "13700137001");
        // A wrong picture code is rejected on the page itself: the field error is set and the send
        // button stays enabled.
        type(page, R.id.et_image_content, "0000");
        click(page, R.id.tv_send);
        assertEquals("图形验证码不正确", error(page, R.id.etl_image_content));
        assertTrue(page.getView().findViewById(R.id.tv_send).isEnabled());
        // A lower-cased copy of the picture code is typed here, and the SMS request then goes
        // through.
        type(page, R.id.et_image_content, captcha(page).toLowerCase());
        click(page, R.id.tv_send);
        TestServer.await("sms code", () -> stub.accounts.smsCode("13700137001") != null);
        // While the countdown runs, the button text ends in "s后重发" and the button is disabled.
        assertTrue(text(page.getView(), R.id.tv_send).endsWith("s后重发"));
        assertFalse(page.getView().findViewById(R.id.tv_send).isEnabled());
        type(page, R.id.et_code, stub.accounts.smsCode("13700137001"));
        type(page, R.id.et_password, "abc123");
        // Clicking the picture area draws a new code, so the code typed earlier no longer matches
        // and the register click is refused.
        click(page, R.id.ll_image_content);
        click(page, R.id.tv_register);
        assertEquals("图形验证码不正确", error(page, R.id.etl_image_content));
        type(page, R.id.et_image_content, captcha(page));
        click(page, R.id.tv_register);
        // Waiting for the login page means registration finished and the login screen switched
        // back to it.
        page(login, DoLoginDelegate.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The stub now holds the new account with the password typed.
        assertEquals("abc123", stub.accounts.byPhone.get("13700137001").password);
    }

    @Test
    public void resetForgottenPassword() {
        // The member is put straight into the stub's accounts, so the reset needs no registration
        // first.
        Accounts.Member member = member("13700137002", "111111");
        LoginDelegate login = openLogin();
        click(page(login, DoLoginDelegate.class), R.id.tv_forget);
        DoForgetDelegate page = page(login, DoForgetDelegate.class);
        type(page, R.id.et_phone, member.username);
        click(page, R.id.tv_send);
        TestServer.await("sms code", () -> stub.accounts.smsCode(member.username) != null);
        type(page, R.id.et_code, stub.accounts.smsCode(member.username));
        type(page, R.id.et_password, "222222");
        click(page, R.id.tv_submit);
        page(login, DoLoginDelegate.class);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The stub changes this same Member object, so the new password is read from the reference
        // kept here.
        assertEquals("222222", member.password);
    }

    @Test
    public void changePasswordFromPersonalSettings() {
        Accounts.Member member = member("13700137003", "333333");
        // The token is set on the member and stored locally with the same username, so the app
        // counts as logged in as this member.
        member.token = "token-13700137003";
        UserBean user = new UserBean();
        user.setUsername(member.username);
        user.setToken(member.token);
        MyDaoManager.getInstance().insertUser(user);
        // As the personal settings screen's "change password" entry opens it
        Fragment settings = (Fragment) ARouter.getInstance().build("/login/login").navigation();
        Bundle bundle = new Bundle();
        // With this argument the login screen opens on ChangePasswordDelegate instead of the login
        // page, which page() below waits for.
        bundle.putInt("rootPosition", 3);
        settings.setArguments(bundle);
        // Started from the main screen, so it is pushed on top as a screen opened from inside the
        // app.
        TestApp.awaitTop(activity, MainDelegate.class).start((ISupportFragment) settings);
        ChangePasswordDelegate page = page((LoginDelegate) settings, ChangePasswordDelegate.class);
        // No phone is typed; the code awaited next is the one for the stored user's username.
        click(page, R.id.tv_send);
        TestServer.await("sms code", () -> stub.accounts.smsCode(member.username) != null);
        type(page, R.id.et_code, stub.accounts.smsCode(member.username));
        type(page, R.id.et_password_old, "333333");
        type(page, R.id.et_password_new, "444444");
        click(page, R.id.tv_submit);
        // Changed: logged out and asked to log in again
        TestServer.await("login again", () -> TestApp.top(activity) instanceof LoginDelegate && TestApp.top(activity) != settings);
        page((LoginDelegate) TestApp.top(activity), DoLoginDelegate.class);
        // Being logged out means the local user row is gone.
        assertNull(MyDaoManager.getInstance().getUser());
        assertEquals("444444", member.password);
    }

    @Test
    public void checkedErrors() {
        LoginDelegate login = openLogin();
        DoLoginDelegate page = page(login, DoLoginDelegate.class);
        // Field errors appear on the same click with no wait, so they are checked on the page
        // itself.
        click(page, R.id.tv_login);
        assertEquals("不能为空", error(page, R.id.etl_phone));
        // Ten digits, one short of the eleven used elsewhere, so the format error replaces the
        // empty-field error.
        type(page, R.id.et_phone, "1380013800");
        click(page, R.id.tv_login);
        assertEquals("手机号格式不正确", error(page, R.id.etl_phone));
        type(page, R.id.et_phone, "13800138000");
        click(page, R.id.tv_login);
        assertEquals("不能为空", error(page, R.id.etl_password));
        type(page, R.id.et_password, "654321");
        click(page, R.id.tv_login);
        // The wrong password reaches the stub and comes back as a toast, so this must wait for it;
        // afterwards no user is stored.
        awaitToast("手机号或密码错误");
        assertNull(MyDaoManager.getInstance().getUser());

        click(page, R.id.tv_forget);
        DoForgetDelegate forget = page(login, DoForgetDelegate.class);
        type(forget, R.id.et_phone, "13800138000");
        type(forget, R.id.et_code, "000000");
        // Five characters fail the six-character minimum on the page before any request is made.
        type(forget, R.id.et_password, "12345");
        click(forget, R.id.tv_submit);
        assertEquals("密码长度不能少于6位", error(forget, R.id.etl_password));
        type(forget, R.id.et_password, "123457");
        click(forget, R.id.tv_submit);
        // With a valid length the request reaches the stub, which refuses the code 000000, so the
        // stored password stays 123456.
        awaitToast("验证码错误");
        assertEquals("123456", stub.accounts.byPhone.get("13800138000").password);
    }

    /** Drawer → account entry → "please log in" dialog → OK. */
    private LoginDelegate openLogin() {
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        // The drawer is opened through the bus event the app listens for, instead of by a swipe.
        RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_OPEN_DRAWER));
        TestApp.drawer(main).findViewById(com.talnerix.miduoduo.main.R.id.iv_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return TestApp.awaitTop(activity, LoginDelegate.class);
    }

    /** The login screen's page once it shows. */
    private static <T extends Fragment> T page(LoginDelegate login, Class<T> page) {
        TestServer.await(page.getSimpleName(), () -> {
            List<Fragment> pages = login.getChildFragmentManager().getFragments();
            // Requiring one child page, of the wanted class and resumed, keeps a page that is
            // still being replaced from counting.
            return pages.size() == 1 && page.isInstance(pages.get(0)) && pages.get(0).isResumed();
        });
        return page.cast(login.getChildFragmentManager().getFragments().get(0));
    }

    private Accounts.Member member(String phone, String password) {
        Accounts.Member member = new Accounts.Member();
        // Ids follow the current number of accounts; for example, with three accounts already
        // stored the new member gets id 103.
        member.id = 100 + stub.accounts.byPhone.size();
        member.username = phone;
        member.password = password;
        stub.accounts.byPhone.put(phone, member);
        return member;
    }

    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    private static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The code the register page's captcha picture shows. */
    private static String captcha(DoRegisterDelegate page) {
        try {
            // mCode is the page's private Code that drew the picture; its getCode gives the text a
            // user would read from it.
            Field code = DoRegisterDelegate.class.getDeclaredField("mCode");
            code.setAccessible(true);
            return ((Code) code.get(page)).getCode();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String error(Fragment page, int id) {
        // String.valueOf turns a missing error into "null" instead of throwing, so assertions
        // compare plain strings.
        return String.valueOf(((TextInputLayout) page.getView().findViewById(id)).getError());
    }

    private static void awaitToast(String text) {
        // A toast raised by a server answer appears only after the looper has run its callback,
        // hence the wait.
        TestServer.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
