/*
 * Maps FeastClient objects to rows of a SQLite table for greenDAO: Properties names each column
 * with its index, createTable and dropTable manage the schema, bindValues writes an entity into an
 * insert or update statement, and readEntity rebuilds one from a cursor. All of these use the same
 * column order with id first, so a new field must go at the same position in each. After an
 * insert, updateKeyAfterInsert stores the generated row id on the entity, which is how hasKey
 * later tells saved from unsaved clients.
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
 * DAO for table "FEAST_CLIENT".
 */
public class FeastClientDao extends AbstractDao<FeastClient, Long> {

    /**
     * greenDAO uses this for table references; it must match the name in the createTable and
     * dropTable SQL.
     */
    public static final String TABLENAME = "FEAST_CLIENT";

    /**
     * Properties of entity FeastClient.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * only Id is the primary key, mapped to the column _id, the name Android cursor adapters
         * expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CustomerName = new Property(1, String.class, "customerName", false, "CUSTOMER_NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Province_code = new Property(3, String.class, "province_code", false, "PROVINCE_CODE");
        public final static Property City_code = new Property(4, String.class, "city_code", false, "CITY_CODE");
        public final static Property Area_code = new Property(5, String.class, "area_code", false, "AREA_CODE");
        public final static Property Street_code = new Property(6, String.class, "street_code", false, "STREET_CODE");
        public final static Property Address = new Property(7, String.class, "address", false, "ADDRESS");
        public final static Property Intro = new Property(8, String.class, "intro", false, "INTRO");
        public final static Property PartyTime = new Property(9, String.class, "partyTime", false, "PARTY_TIME");
    }


    /**
     * The one-argument constructor leaves the DAO without a session; the second ties it to a
     * DaoSession.
     */
    public FeastClientDao(DaoConfig config) {
        super(config);
    }

    public FeastClientDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing schema is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, so any field may be stored as NULL; the id column autoincrements.
        db.execSQL("CREATE TABLE " + constraint + "\"FEAST_CLIENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CUSTOMER_NAME\" TEXT," + // 1: customerName
                "\"PHONE\" TEXT," + // 2: phone
                "\"PROVINCE_CODE\" TEXT," + // 3: province_code
                "\"CITY_CODE\" TEXT," + // 4: city_code
                "\"AREA_CODE\" TEXT," + // 5: area_code
                "\"STREET_CODE\" TEXT," + // 6: street_code
                "\"ADDRESS\" TEXT," + // 7: address
                "\"INTRO\" TEXT," + // 8: intro
                "\"PARTY_TIME\" TEXT);"); // 9: partyTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEAST_CLIENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FeastClient entity) {
        // Clearing first matters because the statement is reused: a null field is skipped below,
        // and without the clear it would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, so column index 0 (id) binds at 1; a null id is left
            // unbound, so the insert stores NULL and SQLite assigns a new row id.
            stmt.bindLong(1, id);
        }

        String customerName = entity.getCustomerName();
        if (customerName != null) {
            stmt.bindString(2, customerName);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }

        String province_code = entity.getProvince_code();
        if (province_code != null) {
            stmt.bindString(4, province_code);
        }

        String city_code = entity.getCity_code();
        if (city_code != null) {
            stmt.bindString(5, city_code);
        }

        String area_code = entity.getArea_code();
        if (area_code != null) {
            stmt.bindString(6, area_code);
        }

        String street_code = entity.getStreet_code();
        if (street_code != null) {
            stmt.bindString(7, street_code);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }

        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(9, intro);
        }

        String partyTime = entity.getPartyTime();
        if (partyTime != null) {
            stmt.bindString(10, partyTime);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; the two
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FeastClient entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String customerName = entity.getCustomerName();
        if (customerName != null) {
            stmt.bindString(2, customerName);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }

        String province_code = entity.getProvince_code();
        if (province_code != null) {
            stmt.bindString(4, province_code);
        }

        String city_code = entity.getCity_code();
        if (city_code != null) {
            stmt.bindString(5, city_code);
        }

        String area_code = entity.getArea_code();
        if (area_code != null) {
            stmt.bindString(6, area_code);
        }

        String street_code = entity.getStreet_code();
        if (street_code != null) {
            stmt.bindString(7, street_code);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }

        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(9, intro);
        }

        String partyTime = entity.getPartyTime();
        if (partyTime != null) {
            stmt.bindString(10, partyTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so with offset 0 the key
        // is column 0; a NULL key reads as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FeastClient readEntity(Cursor cursor, int offset) {
        // isNull is checked for each column because getLong does not yield null for a NULL column,
        // which could pass off a missing id as a real one.
        FeastClient entity = new FeastClient( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // customerName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // province_code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // city_code
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // area_code
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // street_code
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // address
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // intro
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // partyTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FeastClient entity, int offset) {
        // Refreshes an existing object in place, overwriting every field, including those read as
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustomerName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProvince_code(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity_code(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArea_code(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStreet_code(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIntro(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPartyTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FeastClient entity, long rowId) {
        // The generated row id is written back to the entity so later updates and deletes find its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FeastClient entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FeastClient entity) {
        // Unlike getKey this has no null guard, so a null entity throws NullPointerException; a
        // null id means not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to refresh existing FeastClient objects through the
        // in-place readEntity.
        return true;
    }
    
}
