/*
 * Maps UserModel objects to rows of USER_MODEL through the hooks greenDAO's AbstractDao calls
 * while running queries. Property ordinals, the CREATE TABLE column list, the bind indexes
 * (ordinal + 1) and the cursor positions (offset + ordinal) must stay in the same order. Writes
 * pass through bindValues and reads through readEntity. After an insert, updateKeyAfterInsert puts
 * the new row id on the object.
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
 * DAO for table "USER_MODEL".
 */
public class UserModelDao extends AbstractDao<UserModel, Long> {

    /**
     * Matches the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_MODEL";

    /**
     * Properties of entity UserModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ModuleImage = new Property(1, String.class, "moduleImage", false, "MODULE_IMAGE");
        /**
         * MODULE_KEY has no unique constraint in createTable, so the table can hold several rows
         * with the same key even though UserModel treats them as equal objects.
         */
        public final static Property ModuleKey = new Property(2, String.class, "moduleKey", false, "MODULE_KEY");
        public final static Property ModuleName = new Property(3, String.class, "moduleName", false, "MODULE_NAME");
        public final static Property MessageNum = new Property(4, String.class, "messageNum", false, "MESSAGE_NUM");
    }


    public UserModelDao(DaoConfig config) {
        super(config);
    }

    public UserModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MODULE_IMAGE\" TEXT," + // 1: moduleImage
                "\"MODULE_KEY\" TEXT," + // 2: moduleKey
                "\"MODULE_NAME\" TEXT," + // 3: moduleName
                "\"MESSAGE_NUM\" TEXT);"); // 4: messageNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserModel entity) {
        // Clearing first ensures that a field which is null now is written as NULL rather than
        // keeping a value bound by an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null nothing is bound, so an insert receives a new row id.
            stmt.bindLong(1, id);
        }

        String moduleImage = entity.getModuleImage();
        if (moduleImage != null) {
            stmt.bindString(2, moduleImage);
        }

        String moduleKey = entity.getModuleKey();
        if (moduleKey != null) {
            // Example: moduleKey has ordinal 2 and is bound at index 3; messageNum, at ordinal 4,
            // goes to index 5.
            stmt.bindString(3, moduleKey);
        }

        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(4, moduleName);
        }

        String messageNum = entity.getMessageNum();
        if (messageNum != null) {
            stmt.bindString(5, messageNum);
        }
    }

    /**
     * Same indexes as the DatabaseStatement overload; either may be used, so the two must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String moduleImage = entity.getModuleImage();
        if (moduleImage != null) {
            stmt.bindString(2, moduleImage);
        }

        String moduleKey = entity.getModuleKey();
        if (moduleKey != null) {
            stmt.bindString(3, moduleKey);
        }

        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(4, moduleName);
        }

        String messageNum = entity.getMessageNum();
        if (messageNum != null) {
            stmt.bindString(5, messageNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Example: with offset 2, the id comes from column 2 and moduleKey from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserModel readEntity(Cursor cursor, int offset) {
        // The argument order follows both the column order and the constructor's parameter order;
        // NULL columns become null fields.
        UserModel entity = new UserModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // moduleImage
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // moduleKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // moduleName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // messageNum
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserModel entity, int offset) {
        // Refills an existing object in place, so NULL columns clear any values it held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModuleImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModuleKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModuleName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageNum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserModel entity, long rowId) {
        // Writes the new row id into the object, so hasKey turns true and later updates hit this
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserModel entity) {
        if(entity != null) {
            // A null entity returns a null key rather than throwing.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserModel entity) {
        // Expects a non-null entity; null throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows by key.
        return true;
    }
    
}
