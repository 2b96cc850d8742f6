/*
 * Holds the full detail of one goods order: receiver, order identity and status, a set of money
 * fields, payment type and status, order and payment times, a free-text intro and the ordered
 * products. It is a plain container of getters and setters; every field starts null, and nothing
 * here parses, validates or computes anything. The products list is an ArrayList of the nested
 * Product class, which is a different type from MyOrder.Product and from the top-level Product
 * even though their fields overlap.
 */
package com.jalrevio.DYHRepair.info;

import java.util.ArrayList;

/**
 * 商品订单详情: JsonUtil.parseMyOrderDetail.
 */
public class MyOrderDetail {
    /**
     * Receiver name, phone and address are held exactly as given, with no format check on the
     * phone number.
     */
    private String receiverName;
    private String receiverPhone;
    private String address;
    private String orderId;
    private String orderCode;
    private String orderStatus;
    /**
     * productMoney, couponMoney, discountMoney, deliveryFeeMoney and realPayMoney are stored
     * independently and no one of them is computed from the others here, so a caller that needs
     * them to add up must parse each (a null or non-numeric string fails to parse) and check the
     * sum itself.
     */
    private String productMoney;
    private String couponMoney;
    private String discountMoney;
    private String deliveryFeeMoney;
    private String realPayMoney;
    /**
     * payType and payStatus are opaque strings whose allowed values are not defined in this class,
     * so comparisons must use the exact text the data supplies.
     */
    private String payType;
    private String orderTime;
    /**
     * payTime can be null while orderTime is set, since each is filled only by its own setter.
     */
    private String payTime;
    private String intro;
    private String payStatus;
    /**
     * setProducts keeps the given ArrayList itself and getProducts returns that same object, so
     * changes through either reference are seen by the other; a null list stays null rather than
     * becoming empty.
     */
    private ArrayList<Product> products;

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getProductMoney() {
        return productMoney;
    }

    public void setProductMoney(String productMoney) {
        this.productMoney = productMoney;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getDeliveryFeeMoney() {
        return deliveryFeeMoney;
    }

    public void setDeliveryFeeMoney(String deliveryFeeMoney) {
        this.deliveryFeeMoney = deliveryFeeMoney;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(String realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    /**
     * One product of the order.
     */
    public static class Product {
        /**
         * The members are the same six strings as in MyOrder.Product, only in a different order;
         * the enclosing type alone separates them, so code handling both needs two paths or a copy
         * between them.
         */
        private String productId;
        private String productName;
        private String productSpec;
        private String productImage;
        private String productPrice;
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

        public String getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public String getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(String buyNum) {
            this.buyNum = buyNum;
        }
    }
}
