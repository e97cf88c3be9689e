/*
 * Robolectric tests that sign a member in, give them a points history on the stub server, then
 * open the points screen and the wallet from the main screen's drawer and check what they show.
 * The history test copies the server balance into the locally stored user, checks the balance and
 * first page, pages on through one failed load, and opens the rules screen. The wallet test only
 * checks the placeholder text.
 */
package com.talnerix.miduoduo.personal;

import static com.talnerix.miduoduo.personal.PersonalApp.member;
import static com.talnerix.miduoduo.personal.PersonalApp.openFromMain;
import static com.talnerix.miduoduo.TestApp.row;
import static com.talnerix.miduoduo.personal.PersonalApp.signInAndLaunch;
import static com.talnerix.miduoduo.personal.PersonalApp.tap;
import static com.talnerix.miduoduo.personal.PersonalApp.text;
import static com.talnerix.miduoduo.personal.PersonalApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.personal.delegates.PointDelegate;
import com.talnerix.miduoduo.personal.delegates.PointRuleDelegate;
import com.talnerix.miduoduo.personal.delegates.PropertyDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.Accounts;

/** The points (金币) screen and the wallet, from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Test
    public void historyIsPagedUnderTheBalanceAndTheRulesOpen() throws Exception {
        MainActivity activity = signInAndLaunch("13900000301");
        Accounts.Member member = member("13900000301");
        // Eleven paid orders and one spending, as the order side records them.
        for (int i = 1; i <= 11; i++) {
            // Amounts 1 to 11 are credited, each with its own label, so every row can be found by
            // its text.
            TestServer.get().points.addPoints(member, i, "订单 " + i);
        }
        TestServer.get().points.addPoints(member, -6, "兑换礼品");
        UserBean user = MyDaoManager.getInstance().getUser();
        // Copies the server-side balance into the stored user so both agree before the screen
        // opens.
        user.setPoint(member.point);
        MyDaoManager.getInstance().updateUser(user);

        openFromMain(activity, R.id.ll_point, PointDelegate.class);
        // The credits sum to 1+2+…+11 = 66; less the 6 spent, that gives the 60 expected here.
        assertEquals("60", text(activity, R.id.tv_point));
        RecyclerView list = (RecyclerView) view(activity, R.id.rv_recycler);
        // Entries recorded during this test carry today's date, formatted as the row shows it.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(List.of("兑换礼品", today, "-", "6"), TestApp.texts(row(list, "兑换礼品")));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Only the first ten of the twelve entries load at first, with the spending among them.
        // The second page later brings the total to 12.
        assertEquals(10, adapter.getData().size());
        // The second page fails once; the retry row asks for that page again.
        TestApp.nextPageAfterAFailure(list, member, () -> adapter.getData().size() == 12);
        // Positions 0 to 11 hold the entries, so position 12 brings the oldest order and the
        // end-of-list row into view.
        list.scrollToPosition(12);
        assertTrue(TestApp.texts(row(list, "订单 1")).containsAll(List.of("+", "1")));
        // Finding this row shows that the list reports no further page.
        row(list, "没有更多了");

        tap(activity, R.id.tv_rule);
        TestApp.awaitTop(activity, PointRuleDelegate.class);
    }

    @Test
    public void theWalletOpensForASignedInMember() throws Exception {
        MainActivity activity = signInAndLaunch("13900000302");
        PropertyDelegate wallet = openFromMain(activity, R.id.tv_property, PropertyDelegate.class);
        assertTrue(TestApp.texts(wallet.getView()).contains("钱包暂未开通"));
    }
}
