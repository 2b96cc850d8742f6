/*
 * Keeps one borrow bill product: bill id and code, group, sku data, price, remaining count and
 * sell unit, each set and read on its own.
 */
package com.jalrevio.DYHRepair.model;

/**
 * One product of a car-sales borrow bill; rows of one bill share groupId and billCode.
 */
public class BorrowGoodsOrderProduct {
    private String billId;
    private String billCode;
    /**
     * A primitive long, unlike the other fields. It starts at 0 instead of null, so a row whose
     * group was never set reads as group 0 and groups with any real group 0.
     */
    private long groupId;
    private String skuId;
    private String skuName;
    private String skuImage;
    /**
     * Price and remaining count are strings, so parse them before arithmetic: joined as text, "3"
     * and "2" give "32", not 5.
     */
    private String productPrice;
    private String productRemainNum;
    private String sellUnitName;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    /**
     * Never null; unset, it returns 0.
     */
    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuImage() {
        return skuImage;
    }

    public void setSkuImage(String skuImage) {
        this.skuImage = skuImage;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductRemainNum() {
        return productRemainNum;
    }

    public void setProductRemainNum(String productRemainNum) {
        this.productRemainNum = productRemainNum;
    }

    public String getSellUnitName() {
        return sellUnitName;
    }

    public void setSellUnitName(String sellUnitName) {
        this.sellUnitName = sellUnitName;
    }
}
