package com.jalrevio.DYHRepair.model;

/**
 * 车销借货单商品: one product of CarSalesBorrowGoodsOrderDetail (no caller reads its members).
 */
public class CarSalesBorrowBillProduct {
}
