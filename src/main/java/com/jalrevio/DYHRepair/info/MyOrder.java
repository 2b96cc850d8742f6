/*
 * Holds one order from the user's order list as plain strings plus a list of its products, with
 * getters and setters and no other logic. Every field starts null and stays null until its setter
 * runs, so readers must allow for null. Money, counts and times are kept as text exactly as given;
 * nothing here parses, checks or totals them. The nested Product type is a separate type from the
 * top-level Product class and from the product types nested in the other order classes, so values
 * do not convert between them even where the field names match.
 */
package com.jalrevio.DYHRepair.info;

import java.util.List;

/**
 * 我的订单: one item of JsonUtil.parseMyOrderList.
 */
public class MyOrder {
    /**
     * Order id and order code are two separate strings; nothing here links one to the other or
     * checks that either is present.
     */
    private String orderId;
    private String orderCode;
    private String orderType;
    private String orderStatus;
    private String payStatus;
    private String serviceTime;
    private String serviceAddress;
    private String orderTime;
    /**
     * The four money fields are independent strings and none is computed from another here, so any
     * caller doing arithmetic must parse each one first, for example with new BigDecimal(...),
     * which throws on a null or non-numeric value.
     */
    private String realPayMoney;
    private String payedMoney;
    private String notpayMoney;
    private String deliveryFeeMoney;
    /**
     * totalProductNum is set on its own and is not derived from the products list or its buyNum
     * values, so it can differ from a count taken over the list.
     */
    private String totalProductNum;
    /**
     * The list is held by reference: setProducts keeps the caller's list and getProducts hands
     * back that same list, so adding to or clearing the returned list changes this order, and a
     * null list stays null rather than becoming empty.
     */
    private List<Product> products;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(String realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getPayedMoney() {
        return payedMoney;
    }

    public void setPayedMoney(String payedMoney) {
        this.payedMoney = payedMoney;
    }

    public String getNotpayMoney() {
        return notpayMoney;
    }

    public void setNotpayMoney(String notpayMoney) {
        this.notpayMoney = notpayMoney;
    }

    public String getDeliveryFeeMoney() {
        return deliveryFeeMoney;
    }

    public void setDeliveryFeeMoney(String deliveryFeeMoney) {
        this.deliveryFeeMoney = deliveryFeeMoney;
    }

    public String getTotalProductNum() {
        return totalProductNum;
    }

    public void setTotalProductNum(String totalProductNum) {
        this.totalProductNum = totalProductNum;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * One product of the order.
     */
    public static class Product {
        /**
         * Price and buyNum stay strings too, so a line total such as price 12.50 times buyNum 2
         * giving 25.00 has to be parsed and computed outside this class.
         */
        private String productId;
        private String productName;
        private String productPrice;
        private String productSpec;
        private String productImage;
        private String buyNum;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public String getProductSpec() {
            return productSpec;
        }

        public void setProductSpec(String productSpec) {
            this.productSpec = productSpec;
        }

        public String getProductImage() {
            return productImage;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public String getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(String buyNum) {
            this.buyNum = buyNum;
        }
    }
}
