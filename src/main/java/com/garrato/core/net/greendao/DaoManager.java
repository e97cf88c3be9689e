/*
 * Wraps a GreenDao session over the "download-db" SQLite database to insert, look up and delete
 * DownloadInfoBean rows, matched by URL or by entity. The single instance opens the database when
 * it is first used, so RestRetrofit's application context must be available by then. Each method
 * fetches the DownloadInfoBeanDao from the one shared session.
 */
package com.garrato.core.net.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.garrato.core.net.bean.DownloadInfoBean;
import com.garrato.core.net.config.RestRetrofit;

/**
 * Description:GreenDao数据库操作
 */
public class DaoManager {

    private static class SingletonHolder {
        private static final DaoManager INSTANCE = new DaoManager();
    }

    public static DaoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private final DaoSession daoSession;

    public DaoManager() {
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(RestRetrofit.getApplicationContext(),
                "download-db",null);
        // Opening a writable database here makes the first getInstance call do disk work on the
        // calling thread.
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * 插入下载信息
     */
    public void insertDownLoadInfo(DownloadInfoBean downloadInfoBean) {
        DownloadInfoBeanDao dao = daoSession.getDownloadInfoBeanDao();
        dao.insert(downloadInfoBean);
    }

    public void deleteDownLoadInfo(String url){
        DownloadInfoBeanDao dao = daoSession.getDownloadInfoBeanDao();
        // The delete runs straight in SQL and leaves cached entities attached, so copies already
        // loaded in the identity scope stay in memory.
        dao.queryBuilder().where(DownloadInfoBeanDao.Properties.Url.eq(url))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteDownLoadInfo(DownloadInfoBean downloadInfoBean){
        DownloadInfoBeanDao dao = daoSession.getDownloadInfoBeanDao();
        dao.delete(downloadInfoBean);
    }

    /**
     * 根据下载路径查询下载信息
     */
    public DownloadInfoBean getDownLoadInfoByUrl(String url){
        DownloadInfoBeanDao dao = daoSession.getDownloadInfoBeanDao();
        // Returns null when no row has this URL and throws if more than one does.
        return dao.queryBuilder().where(DownloadInfoBeanDao.Properties.Url.eq(url)).unique();
    }
}
