/*
 * Maps DownloadInfoBean to the table DOWNLOAD_INFO_BEAN for greenDAO. The column order is fixed in
 * three places that must agree: the Property ordinals 0–5, the CREATE TABLE column list, and the
 * bind and read positions. Statement parameters are 1-based, so property n binds at n + 1, while
 * cursor columns are read at offset + n. Inserts with a null id let SQLite assign the key, which
 * updateKeyAfterInsert writes back into the entity.
 */
package com.garrato.core.net.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garrato.core.net.bean.DownloadInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_INFO_BEAN".
 */
public class DownloadInfoBeanDao extends AbstractDao<DownloadInfoBean, Long> {

    public static final String TABLENAME = "DOWNLOAD_INFO_BEAN";

    /**
     * Properties of entity DownloadInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id property maps to the column _id, a name that Android cursor adapters expect; the
         * other columns use upper-case names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property LastModified = new Property(2, String.class, "lastModified", false, "LAST_MODIFIED");
        public final static Property TargetPath = new Property(3, String.class, "targetPath", false, "TARGET_PATH");
        public final static Property TempPath = new Property(4, String.class, "tempPath", false, "TEMP_PATH");
        public final static Property ContentLength = new Property(5, int.class, "contentLength", false, "CONTENT_LENGTH");
    }


    public DownloadInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public DownloadInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"LAST_MODIFIED\" TEXT," + // 2: lastModified
                "\"TARGET_PATH\" TEXT," + // 3: targetPath
                "\"TEMP_PATH\" TEXT," + // 4: tempPath
                "\"CONTENT_LENGTH\" INTEGER NOT NULL );"); // 5: contentLength
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfoBean entity) {
        // Clears bindings first, so a null field that is skipped below goes in as SQL NULL instead
        // of a value left from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // With no id bound, AUTOINCREMENT picks a new key on insert.
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(3, lastModified);
        }

        String targetPath = entity.getTargetPath();
        if (targetPath != null) {
            stmt.bindString(4, targetPath);
        }

        String tempPath = entity.getTempPath();
        if (tempPath != null) {
            stmt.bindString(5, tempPath);
        }
        // Always bound, since CONTENT_LENGTH is NOT NULL and the field is a primitive that cannot
        // be null.
        stmt.bindLong(6, entity.getContentLength());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfoBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(3, lastModified);
        }

        String targetPath = entity.getTargetPath();
        if (targetPath != null) {
            stmt.bindString(4, targetPath);
        }

        String tempPath = entity.getTempPath();
        if (tempPath != null) {
            stmt.bindString(5, tempPath);
        }
        stmt.bindLong(6, entity.getContentLength());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity, read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadInfoBean readEntity(Cursor cursor, int offset) {
        // offset lets the entity start anywhere in the row, for example after another entity's
        // columns in a joined query; each column is read at offset + n.
        DownloadInfoBean entity = new DownloadInfoBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastModified
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetPath
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tempPath
                cursor.getInt(offset + 5) // contentLength
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadInfoBean entity, int offset) {
        // Refills an existing instance in place, with the same column order as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastModified(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTargetPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTempPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContentLength(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadInfoBean entity, long rowId) {
        // rowId is the id SQLite assigned, because _id is an INTEGER PRIMARY KEY and so takes the
        // row's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadInfoBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadInfoBean entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refresh entities through the in-place readEntity overload.
        return true;
    }

}
