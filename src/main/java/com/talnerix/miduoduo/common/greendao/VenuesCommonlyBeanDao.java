/*
 * Keeps a list of venue ids in a two-column table through greenDAO's AbstractDao. bindValues
 * writes key and id into a statement, readEntity reads them back, and updateKeyAfterInsert stores
 * the rowid SQLite assigns into key. ID has no unique constraint, so inserting the same venue id
 * twice gives two rows with different keys.
 */
package com.talnerix.miduoduo.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnerix.miduoduo.common.bean.VenuesCommonlyBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Table "VENUES_COMMONLY_BEAN" of VenuesCommonlyBean: autoincrement key "_id" and the venue id
 * as the plain column "ID".
 */
public class VenuesCommonlyBeanDao extends AbstractDao<VenuesCommonlyBean, Long> {

    public static final String TABLENAME = "VENUES_COMMONLY_BEAN";

    /**
     * Columns in table order; greenDAO reads them by reflection, queries use them in conditions.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the cursor offsets read in readEntity and one less than the bind
         * indexes.
         */
        public final static Property Key = new Property(0, Long.class, "key", true, "_id");
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
    }

    public VenuesCommonlyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VENUES_COMMONLY_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "\"ID\" INTEGER NOT NULL);"); // 1: id
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VenuesCommonlyBean entity) {
        // Clearing first leaves _id NULL when key is null, so SQLite assigns the next key. id is
        // always bound because its column is NOT NULL.
        stmt.clearBindings();

        Long key = entity.getKey();
        if (key != null) {
            stmt.bindLong(1, key);
        }

        stmt.bindLong(2, entity.getId());
    }

    /**
     * Same bindings for greenDAO's path over Android's SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VenuesCommonlyBean entity) {
        stmt.clearBindings();

        Long key = entity.getKey();
        if (key != null) {
            stmt.bindLong(1, key);
        }

        stmt.bindLong(2, entity.getId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VenuesCommonlyBean readEntity(Cursor cursor, int offset) {
        VenuesCommonlyBean entity = new VenuesCommonlyBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VenuesCommonlyBean entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
    }

    /**
     * Writes the new rowid into key, so hasKey reports the bean as stored afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(VenuesCommonlyBean entity, long rowId) {
        entity.setKey(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VenuesCommonlyBean entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /**
     * Looks only at key, never id; expects a non-null entity.
     */
    @Override
    public boolean hasKey(VenuesCommonlyBean entity) {
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
