/*
 * Exercises MyDaoManager's singleton database under Robolectric. Each test first clears the table
 * it uses, writes beans, then reads them back through the manager's own queries. The user table is
 * checked across insert, update and delete. Search history is checked across insert and
 * delete-by-looked-up-value. The venue cache is checked across bulk insert, lookup by id and
 * lookup by part of a name.
 */
package com.talnerix.miduoduo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talnerix.miduoduo.common.bean.HistoryBean;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.bean.VenuesBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The app's local database: the logged-in user, search history, the venue cache. */
@RunWith(RobolectricTestRunner.class)
public class MyDaoManagerTest {

    @Test
    public void userIsStoredUpdatedAndDeleted() {
        MyDaoManager dao = MyDaoManager.getInstance();
        // Starting from an empty user table means getUser can only return the bean inserted below.
        dao.deleteUser();
        UserBean user = new UserBean();
        user.setToken("t1");
        user.setNickname("小米");
        dao.insertUser(user);
        user.setNickname("大米");
        // The same bean is updated after its insert; the nickname read back shows the update
        // reached the stored row, while the token set before the insert is kept.
        dao.updateUser(user);
        assertEquals("大米", dao.getUser().getNickname());
        assertEquals("t1", dao.getUser().getToken());
        dao.deleteUser();
        assertNull(dao.getUser());
    }

    @Test
    public void searchHistoryAndVenues() {
        MyDaoManager dao = MyDaoManager.getInstance();
        dao.deleteSearchHistoryAll();
        HistoryBean apple = new HistoryBean();
        apple.setValue("苹果");
        dao.insertSearchHistory(apple);
        HistoryBean pear = new HistoryBean();
        pear.setValue("梨");
        dao.insertSearchHistory(pear);
        // getHistoryByValue returns the stored row for a value, and that row is what deleteHistory
        // removes, leaving only the second entry.
        dao.deleteHistory(dao.getHistoryByValue("苹果"));
        assertEquals(1, dao.getSearchHistory().size());
        assertEquals("梨", dao.getSearchHistory().get(0).getValue());

        ArrayList<VenuesBean> venues = new ArrayList<>();
        // The header bean has only a province name, with no id or item type, yet it is stored with
        // the two venues, so the count is three.
        VenuesBean header = new VenuesBean();
        header.setProvinceName("广东省");
        venues.add(header);
        for (int i = 1; i <= 2; i++) {
            VenuesBean venue = new VenuesBean();
            venue.setId(i);
            venue.setName(i == 1 ? "天河体育中心" : "海珠湖运动场");
            venue.setItemType(1);
            venues.add(venue);
        }
        dao.deleteVenuesAll();
        dao.insertVenues(venues);
        assertEquals(3, dao.getVenuesAll().size());
        assertEquals("海珠湖运动场", dao.getVenuesById(2).getName());
        // getVenuesByLike matches part of a name, so "天河" finds the venue with id 1.
        assertEquals(1, dao.getVenuesByLike("天河").get(0).getId());
    }
}
