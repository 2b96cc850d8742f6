/*
 * Keeps a client's storeName, storeAddress and shoppingCartNumber, plus the products of its borrow
 * bills. All of these are set and read through plain setters and getters.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 车销下单: the client and the products of its borrow bills (reply of /inter/carBorrowBillProduct/getCarBorrowBillProductList).
 */
public class BorrowGoodsOrderInfo {
    private String storeName;
    private String storeAddress;
    /**
     * A string, so it must be parsed before use as a number.
     */
    private String shoppingCartNumber;
    private List<BorrowGoodsOrderProduct> productList;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getShoppingCartNumber() {
        return shoppingCartNumber;
    }

    public void setShoppingCartNumber(String shoppingCartNumber) {
        this.shoppingCartNumber = shoppingCartNumber;
    }

    /**
     * Returns the stored list itself; it is null if setProductList was never called.
     */
    public List<BorrowGoodsOrderProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<BorrowGoodsOrderProduct> productList) {
        this.productList = productList;
    }
}
