/*
 * GreenDao session that holds the one DAO for DownloadInfoBean. The constructor copies that DAO's
 * config from the shared map, gives it an identity scope of the requested type, builds the DAO and
 * registers it for the entity class. clear() empties that scope.
 */
package com.garrato.core.net.greendao;

import com.garrato.core.net.bean.DownloadInfoBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DownloadInfoBeanDao downloadInfoBeanDao;
    private final DaoConfig downloadInfoBeanDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?,?>>,DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own cache, apart from other sessions built from the same
        // config map.
        downloadInfoBeanDaoConfig = daoConfigMap.get(DownloadInfoBeanDao.class).clone();
        downloadInfoBeanDaoConfig.initIdentityScope(type);
        downloadInfoBeanDao = new DownloadInfoBeanDao(downloadInfoBeanDaoConfig,this);

        registerDao(DownloadInfoBean.class,downloadInfoBeanDao);
    }

    public void clear() {
        downloadInfoBeanDaoConfig.clearIdentityScope();
    }

    public DownloadInfoBeanDao getDownloadInfoBeanDao() {
        return downloadInfoBeanDao;
    }
}
