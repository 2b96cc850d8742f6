/*
 * Groups an order header with two product lists, regular lines and give lines, into one bean. The
 * getters return the stored references, and all fields stay null until set, so callers should
 * check for null before iterating either list.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 车销借货单详情
 */

public class CarSalesBorrowGoodsOrderDetail {
    private CarSalesBorrowBillOrder order;
    private List<CarSalesBorrowBillProduct> productList;
    private List<BorrowGoodsGiveProduct> giveProductList;

    public CarSalesBorrowBillOrder getOrder() {
        return order;
    }

    public void setOrder(CarSalesBorrowBillOrder order) {
        this.order = order;
    }

    public List<CarSalesBorrowBillProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<CarSalesBorrowBillProduct> productList) {
        this.productList = productList;
    }

    public List<BorrowGoodsGiveProduct> getGiveProductList() {
        return giveProductList;
    }

    public void setGiveProductList(List<BorrowGoodsGiveProduct> giveProductList) {
        this.giveProductList = giveProductList;
    }
}
