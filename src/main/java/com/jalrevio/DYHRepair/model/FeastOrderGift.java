/*
 * A greenDAO entity for one chosen gift SKU. FeastOrderGiftDao persists it one row at a time,
 * mapping id to the autoincrement key and every other field to a TEXT column, so price and
 * quantity are stored as strings too.
 */
package com.jalrevio.DYHRepair.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * 家宴借货礼品: a gift picked for a family feast borrow order, kept in FEAST_ORDER_GIFT.
 */
@Entity
public class FeastOrderGift {
    /**
     * A null id means the row is not stored yet. After an insert, the DAO writes the new row id
     * back into this field.
     */
    @Id(autoincrement = true)
    private Long id;

    private String skuId;
    private String skuName;
    private String skuImage;
    private String productPrice;
    private String promotionType;
    /**
     * The quantity is text, for example "2", so parse it before doing any arithmetic.
     */
    private String skuNum;


    @Keep
    public FeastOrderGift(Long id, String skuId, String skuName, String skuImage, String productPrice, String promotionType, String skuNum) {
        this.id = id;
        this.skuId = skuId;
        this.skuName = skuName;
        this.skuImage = skuImage;
        this.productPrice = productPrice;
        this.promotionType = promotionType;
        this.skuNum = skuNum;
    }

    /**
     * A no-argument constructor for code that fills the entity through its setters instead.
     */
    @Keep
    public FeastOrderGift() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSkuId() {
        return this.skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return this.skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuImage() {
        return this.skuImage;
    }

    public void setSkuImage(String skuImage) {
        this.skuImage = skuImage;
    }

    public String getProductPrice() {
        return this.productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getPromotionType() {
        return this.promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getSkuNum() {
        return this.skuNum;
    }

    public void setSkuNum(String skuNum) {
        this.skuNum = skuNum;
    }
}
