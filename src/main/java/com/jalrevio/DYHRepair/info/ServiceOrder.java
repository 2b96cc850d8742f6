/*
 * Holds one service order as shown in an order list: order identity, customer, status fields,
 * service time and address, a set of money fields, a trouble description with images, a brand
 * image, coordinates, a handling result, a product count and the products. It is a plain container
 * with getters and setters only; every field starts null and nothing is parsed, computed or
 * cross-checked. Its products use the nested ProductsEntity type, which is distinct from the other
 * product classes of this package.
 */
package com.jalrevio.DYHRepair.info;

import java.util.ArrayList;

/**
 * 服务订单: one item of JsonUtil.parseServiceOrderList.
 */
public class ServiceOrder {
    private String orderId;
    private String orderCode;
    private String customerId;
    private String customerName;
    /**
     * customerMobile is kept exactly as given, with no format check.
     */
    private String customerMobile;
    /**
     * orderStatus, orderType and payStatus are opaque strings whose allowed values are not defined
     * here, so callers must compare the exact text.
     */
    private String orderStatus;
    private String orderType;
    private String payStatus;
    private String serviceTime;
    private String serviceAddress;
    /**
     * The money fields are independent strings, so any sum or comparison needs each one parsed
     * first; a null or non-numeric value fails to parse, and none is derived from another in this
     * class.
     */
    private String realPayMoney;
    private String payedMoney;
    private String notpayMoney;
    private String deliveryFeeMoney;
    private String troubleIntro;
    private String brandImage;
    /**
     * latitude and longitude are text, so placing the order on a map needs Double.parseDouble on
     * each; for example "31.23" parses to 31.23, while null throws NullPointerException and
     * non-numeric text throws NumberFormatException.
     */
    private String latitude;
    private String longitude;
    private String handleResult;
    /**
     * totalProductNum is set on its own and is not counted from products or their buyNum values,
     * so the two can differ.
     */
    private String totalProductNum;
    /**
     * products and troubleImages are held by reference: each getter returns the very ArrayList
     * given to its setter, so edits through either are shared, and a null list stays null.
     */
    private ArrayList<ProductsEntity> products;
    private ArrayList<String> troubleImages;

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

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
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

    public String getTroubleIntro() {
        return troubleIntro;
    }

    public void setTroubleIntro(String troubleIntro) {
        this.troubleIntro = troubleIntro;
    }

    public String getBrandImage() {
        return brandImage;
    }

    public void setBrandImage(String brandImage) {
        this.brandImage = brandImage;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(String handleResult) {
        this.handleResult = handleResult;
    }

    public String getTotalProductNum() {
        return totalProductNum;
    }

    public void setTotalProductNum(String totalProductNum) {
        this.totalProductNum = totalProductNum;
    }

    public ArrayList<ProductsEntity> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ProductsEntity> products) {
        this.products = products;
    }

    public ArrayList<String> getTroubleImages() {
        return troubleImages;
    }

    public void setTroubleImages(ArrayList<String> troubleImages) {
        this.troubleImages = troubleImages;
    }

    /**
     * One product of the order.
     */
    public static class ProductsEntity {
        private String productId;
        private String productName;
        /**
         * Price and buyNum are strings, so a line total such as 12.50 times 2 giving 25.00 must be
         * parsed and computed by the caller.
         */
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
