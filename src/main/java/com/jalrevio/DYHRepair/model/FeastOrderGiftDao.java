/*
 * Maps FeastOrderGift objects to the FEAST_ORDER_GIFT table through the hooks that greenDAO's
 * AbstractDao calls. createTable and dropTable manage the schema, and bindValues copies fields
 * into insert or update statements. readKey and readEntity turn cursor rows back into keys and
 * objects, and updateKeyAfterInsert stores the new row id. Every mapping depends on one column
 * order, id first and then skuId through skuNum, which must match in Properties, the CREATE TABLE
 * text, the bind indexes and the cursor offsets.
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
 * DAO for table "FEAST_ORDER_GIFT".
 */
public class FeastOrderGiftDao extends AbstractDao<FeastOrderGift, Long> {

    public static final String TABLENAME = "FEAST_ORDER_GIFT";

    /**
     * Properties of entity FeastOrderGift.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key, and its column is "_id" rather than the
         * upper-case style the other columns use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SkuId = new Property(1, String.class, "skuId", false, "SKU_ID");
        public final static Property SkuName = new Property(2, String.class, "skuName", false, "SKU_NAME");
        public final static Property SkuImage = new Property(3, String.class, "skuImage", false, "SKU_IMAGE");
        public final static Property ProductPrice = new Property(4, String.class, "productPrice", false, "PRODUCT_PRICE");
        public final static Property PromotionType = new Property(5, String.class, "promotionType", false, "PROMOTION_TYPE");
        public final static Property SkuNum = new Property(6, String.class, "skuNum", false, "SKU_NUM");
    }


    /**
     * Both constructors pass straight to AbstractDao. The second one also links the DAO to a
     * DaoSession.
     */
    public FeastOrderGiftDao(DaoConfig config) {
        super(config);
    }

    public FeastOrderGiftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so calling this on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every value column is TEXT with no NOT NULL, matching the String fields, so columns left
        // unbound are stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FEAST_ORDER_GIFT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SKU_ID\" TEXT," + // 1: skuId
                "\"SKU_NAME\" TEXT," + // 2: skuName
                "\"SKU_IMAGE\" TEXT," + // 3: skuImage
                "\"PRODUCT_PRICE\" TEXT," + // 4: productPrice
                "\"PROMOTION_TYPE\" TEXT," + // 5: promotionType
                "\"SKU_NUM\" TEXT);"); // 6: skuNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEAST_ORDER_GIFT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FeastOrderGift entity) {
        // The bindings are cleared first because null fields are skipped below and a compiled
        // statement can be reused. Without this, a null field would keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();

        // Bind indexes start at 1, one above the Properties ordinal, so id binds at 1 and skuNum
        // at 7.
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next autoincrement key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String skuId = entity.getSkuId();
        if (skuId != null) {
            stmt.bindString(2, skuId);
        }

        String skuName = entity.getSkuName();
        if (skuName != null) {
            stmt.bindString(3, skuName);
        }

        String skuImage = entity.getSkuImage();
        if (skuImage != null) {
            stmt.bindString(4, skuImage);
        }

        String productPrice = entity.getProductPrice();
        if (productPrice != null) {
            stmt.bindString(5, productPrice);
        }

        String promotionType = entity.getPromotionType();
        if (promotionType != null) {
            stmt.bindString(6, promotionType);
        }

        String skuNum = entity.getSkuNum();
        if (skuNum != null) {
            stmt.bindString(7, skuNum);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FeastOrderGift entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String skuId = entity.getSkuId();
        if (skuId != null) {
            stmt.bindString(2, skuId);
        }

        String skuName = entity.getSkuName();
        if (skuName != null) {
            stmt.bindString(3, skuName);
        }

        String skuImage = entity.getSkuImage();
        if (skuImage != null) {
            stmt.bindString(4, skuImage);
        }

        String productPrice = entity.getProductPrice();
        if (productPrice != null) {
            stmt.bindString(5, productPrice);
        }

        String promotionType = entity.getPromotionType();
        if (promotionType != null) {
            stmt.bindString(6, promotionType);
        }

        String skuNum = entity.getSkuNum();
        if (skuNum != null) {
            stmt.bindString(7, skuNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index where this entity's columns start in the cursor row, so column k is
        // read at offset + k.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FeastOrderGift readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong and getString cannot signal
        // NULL themselves. Without the check, a missing id would come back as a number instead of
        // null.
        FeastOrderGift entity = new FeastOrderGift( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // skuId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // skuName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // skuImage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productPrice
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // promotionType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // skuNum
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FeastOrderGift entity, int offset) {
        // Refreshes an existing object in place instead of creating a new one. Every field is
        // written, including nulls, so no value from before the read survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSkuId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSkuName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSkuImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProductPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPromotionType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSkuNum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FeastOrderGift entity, long rowId) {
        // The id column is INTEGER PRIMARY KEY, so in SQLite the row id and _id are the same
        // value. Storing it here lets later updates and deletes through this object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FeastOrderGift entity) {
        // A null entity returns a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FeastOrderGift entity) {
        // The entity must not be null here. The result is true only once an id is set, either by
        // the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update stored rows from entities, not only insert
        // them.
        return true;
    }
    
}
