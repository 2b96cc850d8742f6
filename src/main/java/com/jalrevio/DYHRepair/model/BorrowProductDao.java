/*
 * Maps BorrowProduct objects to rows of the BORROW_PRODUCT SQLite table for greenDAO's
 * AbstractDao, which calls these hooks to insert, load and update entities. Column position is the
 * shared contract: the Properties ordinals, the CREATE TABLE column order, the 1-based bind
 * indexes and the cursor offsets all follow the same sequence, from id at 0 to skuNum at 7. The
 * table must exist before any dao call touches it. createTable and dropTable are static, so schema
 * setup can run without a dao instance.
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
 * DAO for table "BORROW_PRODUCT".
 */
public class BorrowProductDao extends AbstractDao<BorrowProduct, Long> {

    public static final String TABLENAME = "BORROW_PRODUCT";

    /**
     * Properties of entity BorrowProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records its ordinal, Java type, field name, primary-key flag and column
         * name. Only Id is marked as the key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SkuId = new Property(1, String.class, "skuId", false, "SKU_ID");
        public final static Property SkuName = new Property(2, String.class, "skuName", false, "SKU_NAME");
        public final static Property SkuImage = new Property(3, String.class, "skuImage", false, "SKU_IMAGE");
        public final static Property ProductPrice = new Property(4, String.class, "productPrice", false, "PRODUCT_PRICE");
        public final static Property IsStick = new Property(5, String.class, "isStick", false, "IS_STICK");
        public final static Property PromotionType = new Property(6, String.class, "promotionType", false, "PROMOTION_TYPE");
        public final static Property SkuNum = new Property(7, String.class, "skuNum", false, "SKU_NUM");
    }


    /**
     * Both constructors only forward to AbstractDao. The second also passes the DaoSession the dao
     * is created under.
     */
    public BorrowProductDao(DaoConfig config) {
        super(config);
    }

    public BorrowProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema succeeds without change instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BORROW_PRODUCT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SKU_ID\" TEXT," + // 1: skuId
                "\"SKU_NAME\" TEXT," + // 2: skuName
                "\"SKU_IMAGE\" TEXT," + // 3: skuImage
                "\"PRODUCT_PRICE\" TEXT," + // 4: productPrice
                "\"IS_STICK\" TEXT," + // 5: isStick
                "\"PROMOTION_TYPE\" TEXT," + // 6: promotionType
                "\"SKU_NUM\" TEXT);"); // 7: skuNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "BORROW_PRODUCT", so dropping a
        // missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BORROW_PRODUCT\"";
        db.execSQL(sql);
    }

    /**
     * Bind indexes are the ordinal plus one; for example, skuName at ordinal 2 binds to index 3.
     * clearBindings runs first so values from the previous entity do not linger, which means every
     * null field is written as SQL NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BorrowProduct entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so AUTOINCREMENT picks the key on insert.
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

        String isStick = entity.getIsStick();
        if (isStick != null) {
            stmt.bindString(6, isStick);
        }

        String promotionType = entity.getPromotionType();
        if (promotionType != null) {
            stmt.bindString(7, promotionType);
        }

        String skuNum = entity.getSkuNum();
        if (skuNum != null) {
            stmt.bindString(8, skuNum);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the raw Android SQLiteStatement
     * path. A column change must be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BorrowProduct entity) {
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

        String isStick = entity.getIsStick();
        if (isStick != null) {
            stmt.bindString(6, isStick);
        }

        String promotionType = entity.getPromotionType();
        if (promotionType != null) {
            stmt.bindString(7, promotionType);
        }

        String skuNum = entity.getSkuNum();
        if (skuNum != null) {
            stmt.bindString(8, skuNum);
        }
    }

    /**
     * offset is the cursor index of this entity's first column, so a query that puts other columns
     * first passes a non-zero offset. The key is at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BorrowProduct readEntity(Cursor cursor, int offset) {
        // Arguments follow the @Keep constructor order. Each column is checked with isNull, so a
        // NULL _id becomes null rather than the 0 that getLong would return.
        BorrowProduct entity = new BorrowProduct( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // skuId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // skuName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // skuImage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productPrice
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // isStick
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // promotionType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // skuNum
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance in place, using the same offsets as the constructing
     * overload. For example, with offset 2, skuImage is read from cursor column 5.
     */
    @Override
    public void readEntity(Cursor cursor, BorrowProduct entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSkuId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSkuName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSkuImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProductPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsStick(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPromotionType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSkuNum(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BorrowProduct entity, long rowId) {
        // Copies SQLite's new row id into the entity so that later update or delete calls find the
        // row. The same value is returned as the key greenDAO associates with the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key here rather than an exception.
     */
    @Override
    public Long getKey(BorrowProduct entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity, so it needs a non-null argument. An unsaved
     * product, whose id is null, reports false.
     */
    @Override
    public boolean hasKey(BorrowProduct entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao it may write values such as the new key back into
     * BorrowProduct instances.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
