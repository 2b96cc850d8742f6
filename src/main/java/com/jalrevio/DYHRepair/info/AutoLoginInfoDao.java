/*
 * Maps AutoLoginInfo to the AUTO_LOGIN_INFO table for greenDAO. createTable and dropTable manage
 * the schema, bindValues writes an entity into an insert or update statement, and readKey and
 * readEntity rebuild it from a cursor. Column ordinals are fixed by Properties: 0 id, 1 username,
 * 2 password, 3 remember_pwd. Statement parameters are 1-based, so each property binds at its
 * ordinal plus one, while cursor reads add the ordinal to offset. A null field is left unbound, so
 * after clearBindings that column is written as NULL.
 */
package com.jalrevio.DYHRepair.info;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUTO_LOGIN_INFO".
 */
public class AutoLoginInfoDao extends AbstractDao<AutoLoginInfo, Long> {

    public static final String TABLENAME = "AUTO_LOGIN_INFO";

    /**
     * Properties of entity AutoLoginInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id, the name Android's cursor adapters expect for row ids.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Remember_pwd = new Property(3, String.class, "remember_pwd", false, "REMEMBER_PWD");
    }


    public AutoLoginInfoDao(DaoConfig config) {
        super(config);
    }

    public AutoLoginInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the call does nothing when the table already exists; with false, a
        // second call fails because the table is there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUTO_LOGIN_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"PASSWORD\" TEXT," + // 2: password
                "\"REMEMBER_PWD\" TEXT);"); // 3: remember_pwd
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTO_LOGIN_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AutoLoginInfo entity) {
        // Statements are reused, so bindings are cleared first. Without that, a null field would
        // keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so on insert the AUTOINCREMENT key takes the next row
        // id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        String remember_pwd = entity.getRemember_pwd();
        if (remember_pwd != null) {
            stmt.bindString(4, remember_pwd);
        }
    }

    /**
     * This binds exactly as the DatabaseStatement overload above, for the platform
     * SQLiteStatement; the two must change together when a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AutoLoginInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        String remember_pwd = entity.getRemember_pwd();
        if (remember_pwd != null) {
            stmt.bindString(4, remember_pwd);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. For example, with offset
        // 4 the id is read from column 4 and remember_pwd from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AutoLoginInfo readEntity(Cursor cursor, int offset) {
        AutoLoginInfo entity = new AutoLoginInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // remember_pwd
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place instead of creating a new one, using the same column
     * order as the constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, AutoLoginInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemember_pwd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AutoLoginInfo entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so hasKey becomes true and later
        // updates or deletes find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AutoLoginInfo entity) {
        // A null entity gives a null key here, whereas hasKey would throw on null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AutoLoginInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the DAO update existing rows by key instead of only inserting.
        return true;
    }
    
}
