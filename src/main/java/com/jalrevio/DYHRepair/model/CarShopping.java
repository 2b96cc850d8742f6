/*
 * Keeps one cart row as three strings, skuName, billCode and productNum, each set and read
 * independently.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 车销购物车商品 (one row of /inter/carShopping/listCarShopping): a sku added from a borrow bill.
 */
public class CarShopping {
    private String skuName;
    private String billCode;
    /**
     * A count stored as text; a caller parses it before changing the quantity.
     */
    private String productNum;

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }
}
