package com.talnerix.miduoduo.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alipay.sdk.app.AlipaySwitch;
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
import com.talnerix.miduoduo.order.delegates.MallOrderDetailDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    static void show(MainActivity a) {
        Fragment top = TestApp.top(a);
        System.out.println("[screen] " + top.getClass().getSimpleName() + ": " + TestApp.texts(top.getView()));
    }

    @Test
    public void scratch() throws Exception {
        final java.io.PrintStream orig = System.out;
        System.setOut(new java.io.PrintStream(orig) {
            int n;
            @Override public void println(String x) { if (x != null && x.contains("Invalid ID") && n++ < 2) new Throwable().printStackTrace(orig); super.println(x); }
            @Override public java.io.PrintStream printf(String f, Object... a) { if (f.contains("Invalid ID") && n++ < 2) new Throwable().printStackTrace(orig); return super.printf(f, a); }
            @Override public void print(String x) { if (x != null && x.contains("Invalid ID") && n++ < 2) new Throwable().printStackTrace(orig); super.print(x); }
        });
        StubServer stub = TestServer.get();
        Accounts.Member m = new Accounts.Member();
        m.id = 1; m.username = "13800138000"; m.token = "tok1";
        stub.accounts.byPhone.put(m.username, m);
        MainActivity activity = TestApp.launchToMain();
        UserBean u = new UserBean(); u.setToken("tok1"); u.setUsername("13800138000");
        MyDaoManager.getInstance().insertUser(u);
        IntentDelegateBean bean = new IntentDelegateBean("/order/mallMake");
        Bundle args = new Bundle(); args.putInt("type", 0); args.putString("productId", "2");
        bean.setBundle(args);
        RxCodeBean<IntentDelegateBean> code = new RxCodeBean<>(RxCode.CODE_INTENT_TO_DELEGATE);
        code.setT(bean);
        RxBus.getInstance().post(code);
        Thread.sleep(1500);
        TestServer.await("x", () -> true);
        show(activity);
        TestApp.top(activity).getView().findViewById(R.id.tv_submit).performClick();
        MallOrderDetailDelegate d = TestApp.awaitTop(activity, MallOrderDetailDelegate.class);
        Thread.sleep(1500);
        TestServer.await("x", () -> true);
        show(activity);
        d.getView().findViewById(R.id.ll_zhiFu).performClick();
        d.getView().findViewById(R.id.tv_appointment).performClick();
        TestServer.await("toast", () -> ShadowToast.getLatestToast() != null);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        AlipaySwitch.paid(true);
        d.getView().findViewById(R.id.tv_appointment).performClick();
        TestServer.await("toast", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(1500);
        TestServer.await("x", () -> true);
        show(activity);
        d = (MallOrderDetailDelegate) TestApp.top(activity);
        d.getView().findViewById(R.id.iv_back).performClick();
        Thread.sleep(500);
        TestServer.await("x", () -> true);
        show(activity);
    }
}
