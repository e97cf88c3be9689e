/*
 * Acts as the app's single entry point to the local greenDAO database file. The constructor opens
 * the file writable once; each method then opens a fresh session, takes the DAO for one entity
 * type and performs a single insert, delete, update or query. Four tables are covered: the
 * signed-in user, search history entries, venues and commonly used venues. The user row is also
 * kept in memory, so user writes go through insertUser, updateUser and deleteUser to keep that
 * copy in step with the table.
 */
package com.talnerix.miduoduo.common.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.talnerix.miduoduo.common.bean.HistoryBean;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.bean.VenuesBean;
import com.talnerix.miduoduo.common.bean.VenuesCommonlyBean;
import com.garrato.core.net.config.RestRetrofit;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class MyDaoManager {

    /**
     * The holder class is loaded, and the instance built, only on the first call; class
     * initialisation makes that creation happen once even across threads.
     */
    public static MyDaoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final MyDaoManager INSTANCE = new MyDaoManager();
    }

    private final DaoMaster daoMaster;
    /**
     * In-memory copy of the user row; null means it is not yet loaded or has been deleted, and
     * getUser then reads the table again.
     */
    private UserBean mUserBean;

    public MyDaoManager() {
        // On a schema upgrade the stored tables stay and only missing ones are created.
        final DaoMaster.OpenHelper helper =
                new DaoMaster.OpenHelper(RestRetrofit.getApplicationContext(), "miduoduo-db", null) {
                    @Override
                    public void onUpgrade(Database db, int oldVersion, int newVersion) {
                        DaoMaster.createAllTables(db, true);
                    }
                };
        // Opening the writable database here creates or upgrades the schema up front, on whatever
        // thread first touches the manager.
        final SQLiteDatabase db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
    }

    public void insertUser(UserBean bean) {
        // A new session per call means each call starts with an empty identity scope, so entities
        // are not cached between calls.
        final UserBeanDao dao = daoMaster.newSession().getUserBeanDao();
        dao.insert(bean);
        this.mUserBean = bean;
    }

    public void deleteUser() {
        final UserBeanDao dao = daoMaster.newSession().getUserBeanDao();
        // Every user row is removed, not only the cached one.
        dao.deleteAll();
        this.mUserBean = null;
    }

    public void updateUser(UserBean bean) {
        final UserBeanDao dao = daoMaster.newSession().getUserBeanDao();
        dao.update(bean);
        this.mUserBean = bean;
    }

    public UserBean getUser() {
        if (mUserBean == null) {
            final UserBeanDao dao = daoMaster.newSession().getUserBeanDao();
            final QueryBuilder<UserBean> qb = dao.queryBuilder();
            final List<UserBean> list = qb.list();
            // Only the first row is used; an empty table leaves the cache null, so the next call
            // queries again.
            if (list != null && list.size() > 0) {
                mUserBean = list.get(0);
            }
        }
        return mUserBean;
    }

    public void insertSearchHistory(HistoryBean historyBean) {
        final HistoryBeanDao dao = daoMaster.newSession().getHistoryBeanDao();
        dao.insert(historyBean);
    }

    public void deleteSearchHistoryAll() {
        final HistoryBeanDao dao = daoMaster.newSession().getHistoryBeanDao();
        dao.deleteAll();
    }

    public void deleteHistory(HistoryBean bean) {
        final HistoryBeanDao dao = daoMaster.newSession().getHistoryBeanDao();
        dao.delete(bean);
    }

    public List<HistoryBean> getSearchHistory() {
        final HistoryBeanDao dao = daoMaster.newSession().getHistoryBeanDao();
        final QueryBuilder<HistoryBean> qb = dao.queryBuilder();
        final List<HistoryBean> list = qb.list();
        return list;
    }

    public HistoryBean getHistoryByValue(String value) {
        final HistoryBeanDao dao = daoMaster.newSession().getHistoryBeanDao();
        // unique() returns null when no row matches and throws if more than one does.
        final HistoryBean historyBean = dao.queryBuilder()
                .where(HistoryBeanDao.Properties.Value.eq(value))
                .unique();
        return historyBean;
    }

    public void insertVenues(ArrayList<VenuesBean> venuesBeans) {
        final VenuesBeanDao dao = daoMaster.newSession().getVenuesBeanDao();
        // insertInTx writes the whole list in one transaction, so a failure part-way inserts none
        // of it.
        dao.insertInTx(venuesBeans);
    }

    public void deleteVenuesAll() {
        final VenuesBeanDao dao = daoMaster.newSession().getVenuesBeanDao();
        dao.deleteAll();
    }

    public VenuesBean getVenuesById(int venuesId) {
        final VenuesBeanDao dao = daoMaster.newSession().getVenuesBeanDao();
        final VenuesBean venuesBean = dao.queryBuilder()
                .where(VenuesBeanDao.Properties.Id.eq(venuesId))
                .unique();
        return venuesBean;
    }

    public ArrayList<VenuesBean> getVenuesByLike(String value) {
        final VenuesBeanDao dao = daoMaster.newSession().getVenuesBeanDao();
        // The value is wrapped in % on both sides, so "pool" becomes "%pool%" and matches any name
        // containing it; SQLite LIKE ignores ASCII case by default.
        final ArrayList<VenuesBean> list = (ArrayList) dao.queryBuilder()
                .where(VenuesBeanDao.Properties.Name.like('%' + value + '%'))
                .list();
        return list;
    }

    public ArrayList<VenuesBean> getVenuesAll() {
        final VenuesBeanDao dao = daoMaster.newSession().getVenuesBeanDao();
        final QueryBuilder<VenuesBean> qb = dao.queryBuilder();
        final ArrayList<VenuesBean> list = (ArrayList) qb.list();
        return list;
    }

    public void insertCommonlyVenues(VenuesCommonlyBean venuesCommonlyBean) {
        final VenuesCommonlyBeanDao dao = daoMaster.newSession().getVenuesCommonlyBeanDao();
        dao.insert(venuesCommonlyBean);
    }

    public void deleteCommonlyVenues(VenuesCommonlyBean venuesCommonlyBean) {
        final VenuesCommonlyBeanDao dao = daoMaster.newSession().getVenuesCommonlyBeanDao();
        dao.delete(venuesCommonlyBean);
    }

    public VenuesCommonlyBean getCommonlyVenuesById(int venuesId) {
        final VenuesCommonlyBeanDao dao = daoMaster.newSession().getVenuesCommonlyBeanDao();
        // Looks the row up by its Id property; null means the venue is not stored among the
        // commonly used ones.
        final VenuesCommonlyBean venuesCommonlyBean = dao.queryBuilder()
                .where(VenuesCommonlyBeanDao.Properties.Id.eq(venuesId))
                .unique();
        return venuesCommonlyBean;
    }

    public ArrayList<VenuesCommonlyBean> getCommonlyVenuesAll() {
        final VenuesCommonlyBeanDao dao = daoMaster.newSession().getVenuesCommonlyBeanDao();
        final QueryBuilder<VenuesCommonlyBean> qb = dao.queryBuilder();
        final ArrayList<VenuesCommonlyBean> list = (ArrayList) qb.list();
        return list;
    }
}
