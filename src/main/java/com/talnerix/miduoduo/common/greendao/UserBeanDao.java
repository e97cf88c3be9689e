/*
 * Maps UserBean objects to rows of one SQLite table for greenDAO's AbstractDao, which calls these
 * methods as it inserts, updates and loads. Writing goes through bindValues, which fills a
 * prepared statement in column order. Reading goes through readEntity, which copies a cursor row
 * back into a bean. After an insert, updateKeyAfterInsert stores the new row id in the bean.
 * Properties, createTable, both bindValues overloads and readEntity share one column order, so a
 * column added or moved must change in all of them together.
 */
package com.talnerix.miduoduo.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnerix.miduoduo.common.bean.UserBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Table "USER_BEAN" of UserBean: autoincrement key "_id" and the stored user fields.
 */
public class UserBeanDao extends AbstractDao<UserBean, Long> {

    public static final String TABLENAME = "USER_BEAN";

    /**
     * Columns in table order; greenDAO reads them by reflection, queries use them in conditions.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal: it is the cursor offset in readEntity and one less
         * than the bind index. For example, Gender has ordinal 4, is bound at 5 and is read at
         * offset + 4. The fourth argument marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Gender = new Property(4, int.class, "gender", false, "GENDER");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property AvatarLocal = new Property(6, String.class, "avatarLocal", false, "AVATAR_LOCAL");
        public final static Property Point = new Property(7, int.class, "point", false, "POINT");
    }

    public UserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement does nothing when the table already exists; with false
     * it fails in that case.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TOKEN\" TEXT ," + // 1: token
                "\"USERNAME\" TEXT ," + // 2: username
                "\"NICKNAME\" TEXT ," + // 3: nickname
                "\"GENDER\" INTEGER NOT NULL ," + // 4: gender
                "\"AVATAR\" TEXT ," + // 5: avatar
                "\"AVATAR_LOCAL\" TEXT ," + // 6: avatarLocal
                "\"POINT\" INTEGER NOT NULL);"); // 7: point
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBean entity) {
        // Statements are reused, so old values are cleared first. A field skipped below as null
        // then stays NULL, and an unbound _id lets SQLite assign the next autoincrement key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        // gender and point are int properties with NOT NULL columns, so they are bound without a
        // null check.
        stmt.bindLong(5, entity.getGender());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String avatarLocal = entity.getAvatarLocal();
        if (avatarLocal != null) {
            stmt.bindString(7, avatarLocal);
        }

        stmt.bindLong(8, entity.getPoint());
    }

    /**
     * Same bindings for greenDAO's path over Android's SQLiteStatement; both overloads must keep
     * identical indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        stmt.bindLong(5, entity.getGender());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String avatarLocal = entity.getAvatarLocal();
        if (avatarLocal != null) {
            stmt.bindString(7, avatarLocal);
        }

        stmt.bindLong(8, entity.getPoint());
    }

    /**
     * offset shifts every column read when the entity's columns do not start at cursor column 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        UserBean entity = new UserBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        // Nullable columns are checked with isNull so that null comes back as null; the NOT NULL
        // int columns are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatarLocal(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPoint(cursor.getInt(offset + 7));
    }

    /**
     * Receives the rowid of the insert; since _id is INTEGER PRIMARY KEY, that rowid is the key,
     * so the bean gets its id.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives null here, while hasKey calls getId directly and so expects a non-null
     * entity.
     */
    @Override
    public Long getKey(UserBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * AbstractDao.save relies on this: a bean with an id is updated, a bean without one is
     * inserted.
     */
    @Override
    public boolean hasKey(UserBean entity) {
        return entity.getId() != null;
    }

    /**
     * True because this DAO writes into existing beans: updateKeyAfterInsert sets the id, and
     * readEntity(cursor, entity, offset) overwrites every field.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
