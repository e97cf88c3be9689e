/*
 * Builds one greenDAO session over a shared database. The constructor copies the config for each
 * of the four DAOs from the given map and gives each copy an identity scope of the requested type.
 * It then creates the four entity DAOs bound to this session and registers them by entity class.
 * The getters return these same DAO instances for the whole session, and clear() empties every
 * scope so later loads go back to the database.
 */
package com.talnerix.miduoduo.common.greendao;

import com.talnerix.miduoduo.common.bean.HistoryBean;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.bean.VenuesBean;
import com.talnerix.miduoduo.common.bean.VenuesCommonlyBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Private copies of the master configs; their identity scopes hold the entities this session
     * has already loaded.
     */
    private final DaoConfig historyBeanDaoConfig;
    private final DaoConfig userBeanDaoConfig;
    private final DaoConfig venuesBeanDaoConfig;
    private final DaoConfig venuesCommonlyBeanDaoConfig;

    private final HistoryBeanDao historyBeanDao;
    private final UserBeanDao userBeanDao;
    private final VenuesBeanDao venuesBeanDao;
    private final VenuesCommonlyBeanDao venuesCommonlyBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope and leaves the map's entries alone, so
        // sessions built from the same map do not share cached entities.
        historyBeanDaoConfig = daoConfigMap.get(HistoryBeanDao.class).clone();
        historyBeanDaoConfig.initIdentityScope(type);

        userBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        userBeanDaoConfig.initIdentityScope(type);

        venuesBeanDaoConfig = daoConfigMap.get(VenuesBeanDao.class).clone();
        venuesBeanDaoConfig.initIdentityScope(type);

        venuesCommonlyBeanDaoConfig = daoConfigMap.get(VenuesCommonlyBeanDao.class).clone();
        venuesCommonlyBeanDaoConfig.initIdentityScope(type);

        // Configs are set up before the DAOs are built, because each DAO picks up its config's
        // identity scope when it is constructed.
        historyBeanDao = new HistoryBeanDao(historyBeanDaoConfig, this);
        userBeanDao = new UserBeanDao(userBeanDaoConfig, this);
        venuesBeanDao = new VenuesBeanDao(venuesBeanDaoConfig, this);
        venuesCommonlyBeanDao = new VenuesCommonlyBeanDao(venuesCommonlyBeanDaoConfig, this);

        // Registration lets the base session route generic calls such as insert or load for an
        // entity class to the matching DAO.
        registerDao(HistoryBean.class, historyBeanDao);
        registerDao(UserBean.class, userBeanDao);
        registerDao(VenuesBean.class, venuesBeanDao);
        registerDao(VenuesCommonlyBean.class, venuesCommonlyBeanDao);
    }
    
    public void clear() {
        historyBeanDaoConfig.clearIdentityScope();
        userBeanDaoConfig.clearIdentityScope();
        venuesBeanDaoConfig.clearIdentityScope();
        venuesCommonlyBeanDaoConfig.clearIdentityScope();
    }

    public HistoryBeanDao getHistoryBeanDao() {
        return historyBeanDao;
    }

    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

    public VenuesBeanDao getVenuesBeanDao() {
        return venuesBeanDao;
    }

    public VenuesCommonlyBeanDao getVenuesCommonlyBeanDao() {
        return venuesCommonlyBeanDao;
    }

}
