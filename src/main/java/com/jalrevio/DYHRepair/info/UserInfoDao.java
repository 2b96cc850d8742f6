/*
 * Maps UserInfo objects to rows of USER_INFO through hooks that greenDAO's AbstractDao calls while
 * it runs the queries. Column order ties everything together: the Properties ordinals, the CREATE
 * TABLE column list, the bind indexes (ordinal + 1, since SQL parameters count from 1) and the
 * cursor positions (offset + ordinal) must all agree. Writes go from the entity through bindValues
 * into a statement, and reads go from a cursor through readEntity into an entity. After an insert,
 * the new row id comes back through updateKeyAfterInsert.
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
 * DAO for table "USER_INFO".
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * Matches the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * id lives in "_id", the column name Android cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cookie = new Property(1, String.class, "cookie", false, "COOKIE");
        public final static Property UserImage = new Property(2, String.class, "userImage", false, "USER_IMAGE");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property MonthOrderNum = new Property(4, String.class, "monthOrderNum", false, "MONTH_ORDER_NUM");
        public final static Property MonthCommision = new Property(5, String.class, "monthCommision", false, "MONTH_COMMISION");
        public final static Property AccountBalance = new Property(6, String.class, "accountBalance", false, "ACCOUNT_BALANCE");
        public final static Property EnablePayPassword = new Property(7, String.class, "enablePayPassword", false, "ENABLE_PAY_PASSWORD");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running createTable on an existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row, so a stale id can't
        // point at a newer user.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COOKIE\" TEXT," + // 1: cookie
                "\"USER_IMAGE\" TEXT," + // 2: userImage
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"MONTH_ORDER_NUM\" TEXT," + // 4: monthOrderNum
                "\"MONTH_COMMISION\" TEXT," + // 5: monthCommision
                "\"ACCOUNT_BALANCE\" TEXT," + // 6: accountBalance
                "\"ENABLE_PAY_PASSWORD\" TEXT);"); // 7: enablePayPassword
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; with true it is a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // The statement may be reused, so bindings are cleared first. A field that is null now
        // then goes in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null nothing is bound, so SQLite assigns the next id on insert.
            stmt.bindLong(1, id);
        }

        String cookie = entity.getCookie();
        if (cookie != null) {
            // Example: cookie has Properties ordinal 1 and is bound at parameter index 2; each
            // later field follows the same ordinal + 1 rule up to enablePayPassword at 8.
            stmt.bindString(2, cookie);
        }

        String userImage = entity.getUserImage();
        if (userImage != null) {
            stmt.bindString(3, userImage);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String monthOrderNum = entity.getMonthOrderNum();
        if (monthOrderNum != null) {
            stmt.bindString(5, monthOrderNum);
        }

        String monthCommision = entity.getMonthCommision();
        if (monthCommision != null) {
            stmt.bindString(6, monthCommision);
        }

        String accountBalance = entity.getAccountBalance();
        if (accountBalance != null) {
            stmt.bindString(7, accountBalance);
        }

        String enablePayPassword = entity.getEnablePayPassword();
        if (enablePayPassword != null) {
            stmt.bindString(8, enablePayPassword);
        }
    }

    /**
     * The same binding for Android's SQLiteStatement. Either overload may be used, so their
     * indexes must change together whenever a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cookie = entity.getCookie();
        if (cookie != null) {
            stmt.bindString(2, cookie);
        }

        String userImage = entity.getUserImage();
        if (userImage != null) {
            stmt.bindString(3, userImage);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String monthOrderNum = entity.getMonthOrderNum();
        if (monthOrderNum != null) {
            stmt.bindString(5, monthOrderNum);
        }

        String monthCommision = entity.getMonthCommision();
        if (monthCommision != null) {
            stmt.bindString(6, monthCommision);
        }

        String accountBalance = entity.getAccountBalance();
        if (accountBalance != null) {
            stmt.bindString(7, accountBalance);
        }

        String enablePayPassword = entity.getEnablePayPassword();
        if (enablePayPassword != null) {
            stmt.bindString(8, enablePayPassword);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, so joined queries can
        // place it after other columns. Example: with offset 3, id is read from column 3 and
        // cookie from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Cursor columns are passed in the constructor's parameter order, and a NULL column
        // becomes a null field.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cookie
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userImage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // monthOrderNum
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // monthCommision
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // accountBalance
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // enablePayPassword
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Overwrites every field of an existing object in place, so a column that is NULL in the
        // row clears any value the object held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCookie(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMonthOrderNum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMonthCommision(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAccountBalance(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEnablePayPassword(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Stores the new row id on the inserted object, so hasKey becomes true and later updates
        // or deletes target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // Expects a non-null entity; a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to write changes to existing rows by key.
        return true;
    }
    
}
