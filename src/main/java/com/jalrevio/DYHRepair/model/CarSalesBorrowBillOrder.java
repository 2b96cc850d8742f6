package com.jalrevio.DYHRepair.model;

/**
 * 车销借货单: the order part of CarSalesBorrowGoodsOrderDetail (no caller reads its members).
 */
public class CarSalesBorrowBillOrder {
}
