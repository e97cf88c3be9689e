/*
 * Robolectric tests that drive the settings screen opened from the main screen's drawer: a
 * confirmed logout, the feedback form, the contact page with its question and FAQ links, and the
 * about page. Each test signs a member in and opens the screens through the PersonalApp helpers.
 * It then checks both the views and the state left in the local user store or on the stub server.
 * Pages shown in web views are checked by assertPage, which waits for a load, fetches the loaded
 * URL itself and looks for the expected title in the HTML.
 */
package com.talnerix.miduoduo.personal;

import static com.talnerix.miduoduo.personal.PersonalApp.member;
import static com.talnerix.miduoduo.personal.PersonalApp.openFromMain;
import static com.talnerix.miduoduo.TestApp.row;
import static com.talnerix.miduoduo.personal.PersonalApp.signInAndLaunch;
import static com.talnerix.miduoduo.personal.PersonalApp.tap;
import static com.talnerix.miduoduo.personal.PersonalApp.text;
import static com.talnerix.miduoduo.personal.PersonalApp.type;
import static com.talnerix.miduoduo.personal.PersonalApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.main.delegates.MainDelegate;
import com.talnerix.miduoduo.personal.delegates.AboutDelegate;
import com.talnerix.miduoduo.personal.delegates.ContactUsDelegate;
import com.talnerix.miduoduo.personal.delegates.FeedbackDelegate;
import com.talnerix.miduoduo.personal.delegates.QuestionDelegate;
import com.talnerix.miduoduo.personal.delegates.SystemSetDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The system settings from the main screen's drawer: logout, feedback, contact us with its articles, about us. */
@RunWith(RobolectricTestRunner.class)
public class SystemSetTest {

    @Test
    public void logoutDeletesTheUserAndTheMainScreenShowsNoOne() throws Exception {
        // Signs in without launching, so the nickname is stored before the main screen first shows
        // the user.
        UserBean user = PersonalApp.signIn("13900000401");
        user.setNickname("小多");
        MyDaoManager.getInstance().updateUser(user);
        MainActivity activity = TestApp.launchToMain();
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        assertEquals("小多", ((TextView) main.getView().findViewById(R.id.tv_nickname)).getText().toString());
        openFromMain(activity, R.id.tv_set, SystemSetDelegate.class);
        tap(activity, R.id.tv_logout);
        // Logout goes through a confirmation dialog, taken as the latest dialog shown and
        // confirmed with its positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.awaitTop(activity, MainDelegate.class);
        // After logout the store holds no user, and the same main view falls back to the
        // placeholder nickname 昵称.
        assertNull(MyDaoManager.getInstance().getUser());
        assertEquals("昵称", ((TextView) main.getView().findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void feedbackIsSentOnlyWithText() throws Exception {
        MainActivity activity = signInAndLaunch("13900000402");
        openFromMain(activity, R.id.tv_set, SystemSetDelegate.class);
        tap(activity, R.id.ll_feedback);
        TestApp.awaitTop(activity, FeedbackDelegate.class);
        // An empty submission must leave the form on top and record nothing on the server for this
        // member.
        tap(activity, R.id.tv_submit);
        assertTrue(TestApp.top(activity) instanceof FeedbackDelegate);
        assertNull(TestServer.get().feedback.get(member("13900000402").id));
        // With text typed, the submit succeeds. The app returns to settings with a thank-you
        // toast, and the server holds exactly that one entry.
        type(activity, R.id.et_advice, "希望增加夜间配送");
        tap(activity, R.id.tv_submit);
        TestApp.awaitTop(activity, SystemSetDelegate.class);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("希望增加夜间配送"), TestServer.get().feedback.get(member("13900000402").id));
    }

    @Test
    public void contactUsShowsDetailsAndOpensQuestionsAndAboutUsPages() throws Exception {
        MainActivity activity = signInAndLaunch("13900000403");
        openFromMain(activity, R.id.tv_set, SystemSetDelegate.class);
        tap(activity, R.id.ll_contact);
        TestApp.awaitTop(activity, ContactUsDelegate.class);
        // The contact details arrive asynchronously, so the test waits until the phone label has
        // text before comparing.
        TestServer.await("the contact details", () -> text(activity, R.id.tv_work_phone).length() > 0);
        assertEquals("联系电话：400-800-6688", text(activity, R.id.tv_work_phone));
        assertEquals("工作时间：周一至周日 9:00-18:00", text(activity, R.id.tv_work_time));

        // A common problem, then a question of an FAQ category.
        row((RecyclerView) view(activity, R.id.rv_recycler), "金币如何获得？").performClick();
        // The common-problem row opens a question page whose web view must load an article titled
        // with the question.
        assertPage(TestApp.awaitTop(activity, QuestionDelegate.class), "金币如何获得？");
        tap(activity, R.id.iv_back);
        TestApp.awaitTop(activity, ContactUsDelegate.class);
        RecyclerView categories = (RecyclerView) view(activity, R.id.rv_recycler_faq);
        // Looking up the first category row only checks that it is listed. The second category's
        // questions are a nested list found inside its own row view.
        row(categories, "账户与金币");
        row((RecyclerView) row(categories, "订单与配送").findViewById(R.id.rv_recycler), "如何修改收货地址？").performClick();
        assertPage(TestApp.awaitTop(activity, QuestionDelegate.class), "如何修改收货地址？");
        tap(activity, R.id.iv_back);
        TestApp.awaitTop(activity, ContactUsDelegate.class);
        // These two backs return from the question to the contact page, and from there to
        // settings.
        tap(activity, R.id.iv_back);

        TestApp.awaitTop(activity, SystemSetDelegate.class);
        tap(activity, R.id.ll_about);
        assertPage(TestApp.awaitTop(activity, AboutDelegate.class), "关于我们");
    }

    /** The screen's web view loads a page of the stand-in that has the title. */
    private static void assertPage(android.support.v4.app.Fragment screen, String title) throws Exception {
        WebView web = screen.getView().findViewById(R.id.web);
        // The last loaded URL stays null until the web view starts a load, so the helper waits for
        // it.
        TestServer.await("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL itself is the failure message when it is not an article on the stub server's
        // host.
        assertTrue(url, url.startsWith(TestServer.get().host() + "/article/"));
        // Fetches the page over HTTP and requires an h3 heading holding the title; the stream is
        // closed when done.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>" + title + "</h3>"));
        }
    }
}
