/*
 * Maps VisitClient objects to rows of the VISIT_CLIENT table for greenDAO's AbstractDao, which
 * calls these overrides during insert, load and update. Column order is fixed: index 0 is the _id
 * key, and 1 to 5 are storeId, storeName, bossName, mobile and storeAddr. Properties, createTable,
 * bindValues and readEntity must all agree on this order. Statement binding is 1-based while
 * cursor reading is offset-based from 0, so column n is bound at n+1 and read at offset+n.
 */
package com.jalrevio.DYHRepair.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalrevio.DYHRepair.info.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VISIT_CLIENT".
 */
public class VisitClientDao extends AbstractDao<VisitClient, Long> {

    /**
     * The table name is also spelled out literally in createTable and dropTable, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "VISIT_CLIENT";

    /**
     * Properties of entity VisitClient.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index that readEntity relies on. true marks the primary
         * key, and the last argument is the SQL column name, so id maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StoreId = new Property(1, String.class, "storeId", false, "STORE_ID");
        public final static Property StoreName = new Property(2, String.class, "storeName", false, "STORE_NAME");
        public final static Property BossName = new Property(3, String.class, "bossName", false, "BOSS_NAME");
        public final static Property Mobile = new Property(4, String.class, "mobile", false, "MOBILE");
        public final static Property StoreAddr = new Property(5, String.class, "storeAddr", false, "STORE_ADDR");
    }


    public VisitClientDao(DaoConfig config) {
        super(config);
    }

    public VisitClientDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "VISIT_CLIENT" (...),
        // so calling it when the table exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns increasing ids that are not
        // reused after deletes. The other five columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"VISIT_CLIENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STORE_ID\" TEXT," + // 1: storeId
                "\"STORE_NAME\" TEXT," + // 2: storeName
                "\"BOSS_NAME\" TEXT," + // 3: bossName
                "\"MOBILE\" TEXT," + // 4: mobile
                "\"STORE_ADDR\" TEXT);"); // 5: storeAddr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; true turns
        // that into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VISIT_CLIENT\"";
        db.execSQL(sql);
    }

    /**
     * Binds entity fields to statement positions 1 to 6 in column order, skipping null values so
     * that they stay SQL NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VisitClient entity) {
        // The statement is reused across entities and null fields are skipped below. Without
        // clearing, a null field would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 unbound, which is NULL, so on insert SQLite picks the next
        // AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String storeId = entity.getStoreId();
        if (storeId != null) {
            stmt.bindString(2, storeId);
        }

        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(3, storeName);
        }

        String bossName = entity.getBossName();
        if (bossName != null) {
            stmt.bindString(4, bossName);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }

        String storeAddr = entity.getStoreAddr();
        if (storeAddr != null) {
            stmt.bindString(6, storeAddr);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement version but on a raw Android SQLiteStatement.
     * The two methods must stay identical in positions and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VisitClient entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String storeId = entity.getStoreId();
        if (storeId != null) {
            stmt.bindString(2, storeId);
        }

        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(3, storeName);
        }

        String bossName = entity.getBossName();
        if (bossName != null) {
            stmt.bindString(4, bossName);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }

        String storeAddr = entity.getStoreAddr();
        if (storeAddr != null) {
            stmt.bindString(6, storeAddr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset+0. A NULL column reads as null rather than the 0 that getLong
        // would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VisitClient readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns start partway into a cursor row. For example, with
        // offset 3, storeId is read from column 4.
        VisitClient entity = new VisitClient( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // storeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // storeName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bossName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mobile
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // storeAddr
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VisitClient entity, int offset) {
        // Refills an existing entity in place. Each NULL column sets its field to null,
        // overwriting any value the entity held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStoreId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStoreName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBossName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMobile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStoreAddr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VisitClient entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the SQLite row id is the _id, so insert row 7 gives the
        // entity id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VisitClient entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VisitClient entity) {
        // Unlike getKey, this dereferences entity, so passing null throws NullPointerException. A
        // null id means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this entity and write loaded
        // values back into it.
        return true;
    }
    
}
