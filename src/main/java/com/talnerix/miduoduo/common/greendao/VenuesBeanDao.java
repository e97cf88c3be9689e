/*
 * Stores VenuesBean rows for greenDAO's AbstractDao. bindValues turns a bean into statement
 * parameters for insert and update, readEntity turns a cursor row back into a bean, and
 * updateKeyAfterInsert puts the new row id into the bean. The primary key is the separate nullable
 * field key. The int id is therefore ordinary data: the table has no unique constraint on it, it
 * may repeat across rows, and it plays no part in loading or saving by key. Properties,
 * createTable, both bindValues overloads and readEntity share one column order.
 */
package com.talnerix.miduoduo.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnerix.miduoduo.common.bean.VenuesBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Table "VENUES_BEAN" of VenuesBean. The key is its own autoincrement column "_id"; the venue
 * id is the plain column "ID", which is 0 in every province header row.
 */
public class VenuesBeanDao extends AbstractDao<VenuesBean, Long> {

    public static final String TABLENAME = "VENUES_BEAN";

    /**
     * Columns in table order; greenDAO reads them by reflection, queries use them in conditions.
     */
    public static class Properties {
        /**
         * Ordinals are the cursor offsets in readEntity and one less than the bind indexes; for
         * example, IsSelected has ordinal 7, is bound at 8 and is read at offset + 7.
         */
        public final static Property Key = new Property(0, Long.class, "key", true, "_id");
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property Area_id = new Property(2, int.class, "area_id", false, "AREA_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property ProvinceName = new Property(4, String.class, "provinceName", false, "PROVINCE_NAME");
        public final static Property ProvinceValue = new Property(5, String.class, "provinceValue", false, "PROVINCE_VALUE");
        public final static Property ItemType = new Property(6, int.class, "itemType", false, "ITEM_TYPE");
        public final static Property IsSelected = new Property(7, boolean.class, "isSelected", false, "IS_SELECTED");
    }

    public VenuesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement does nothing when the table already exists; with false
     * it fails in that case.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VENUES_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"AREA_ID\" INTEGER NOT NULL ," + // 2: area_id
                "\"NAME\" TEXT ," + // 3: name
                "\"PROVINCE_NAME\" TEXT ," + // 4: provinceName
                "\"PROVINCE_VALUE\" TEXT ," + // 5: provinceValue
                "\"ITEM_TYPE\" INTEGER NOT NULL ," + // 6: itemType
                "\"IS_SELECTED\" INTEGER NOT NULL);"); // 7: isSelected
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VenuesBean entity) {
        // Clearing first leaves every skipped null field NULL. A null key leaves _id unbound, so
        // SQLite assigns the next key.
        stmt.clearBindings();

        Long key = entity.getKey();
        if (key != null) {
            stmt.bindLong(1, key);
        }

        stmt.bindLong(2, entity.getId());

        stmt.bindLong(3, entity.getArea_id());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(5, provinceName);
        }

        String provinceValue = entity.getProvinceValue();
        if (provinceValue != null) {
            stmt.bindString(6, provinceValue);
        }

        stmt.bindLong(7, entity.getItemType());

        // SQLite has no boolean type, so isSelected is stored as 1 or 0 in an INTEGER column.
        stmt.bindLong(8, entity.getIsSelected() ? 1L : 0L);
    }

    /**
     * Same bindings for greenDAO's path over Android's SQLiteStatement; keep both overloads in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VenuesBean entity) {
        stmt.clearBindings();

        Long key = entity.getKey();
        if (key != null) {
            stmt.bindLong(1, key);
        }

        stmt.bindLong(2, entity.getId());

        stmt.bindLong(3, entity.getArea_id());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(5, provinceName);
        }

        String provinceValue = entity.getProvinceValue();
        if (provinceValue != null) {
            stmt.bindString(6, provinceValue);
        }

        stmt.bindLong(7, entity.getItemType());

        stmt.bindLong(8, entity.getIsSelected() ? 1L : 0L);
    }

    /**
     * Reads _id, which sits at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VenuesBean readEntity(Cursor cursor, int offset) {
        VenuesBean entity = new VenuesBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VenuesBean entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setArea_id(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProvinceName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProvinceValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setItemType(cursor.getInt(offset + 6));
        // Any non-zero stored value reads as true; bindValues only ever writes 1 or 0.
        entity.setIsSelected(cursor.getShort(offset + 7) != 0);
    }

    /**
     * key, not id, receives the rowid; id keeps the value the bean already had.
     */
    @Override
    protected final Long updateKeyAfterInsert(VenuesBean entity, long rowId) {
        entity.setKey(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VenuesBean entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /**
     * A bean whose key is null counts as new even when its id is set, so save inserts it as a new
     * row.
     */
    @Override
    public boolean hasKey(VenuesBean entity) {
        return entity.getKey() != null;
    }

    /**
     * True because updateKeyAfterInsert and readEntity(cursor, entity, offset) both write into an
     * existing bean.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
