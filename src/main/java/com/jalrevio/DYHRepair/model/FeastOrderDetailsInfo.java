/*
 * Holds the details of one feast order as plain string fields plus three lists of nested item
 * types: Product lines with price, amount, unit and image, and two lists of name-and-amount pairs
 * typed ProductDonate and Cemotion. Every value, including money and counts, is kept as a String,
 * so a caller that needs arithmetic or comparison must parse it first. Nothing here computes or
 * checks anything, so each getter returns null until its setter has run.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 家宴订单详情 (reply of /inter/dealerOrde/getFeastOrderDetail).
 */
public class FeastOrderDetailsInfo {
    private String orderCode;
    private String orderTime;
    /**
     * The status code and its display text are separate fields. Nothing ties verifyStatusName to
     * verifyStatus, so set both together or they can disagree.
     */
    private String verifyStatus;
    private String verifyStatusName;
    private String customerName;
    private String customerMobile;
    private String customerAddress;
    private String feastTime;
    private String feastIntro;
    /**
     * Both amounts keep the text they were given, for example "12.50". Parse them before adding or
     * comparing, because as text "9.00" sorts after "10.00".
     */
    private String realPayMoney;
    private String donateAmount;
    /**
     * The three lists are null, not empty, until a setter runs, so check them before iterating.
     */
    private List<Product> productList;
    private List<ProductDonate> productDonateList;
    private List<Cemotion> cemotionList;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getVerifyStatusName() {
        return verifyStatusName;
    }

    public void setVerifyStatusName(String verifyStatusName) {
        this.verifyStatusName = verifyStatusName;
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

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getFeastTime() {
        return feastTime;
    }

    public void setFeastTime(String feastTime) {
        this.feastTime = feastTime;
    }

    public String getFeastIntro() {
        return feastIntro;
    }

    public void setFeastIntro(String feastIntro) {
        this.feastIntro = feastIntro;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(String realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getDonateAmount() {
        return donateAmount;
    }

    public void setDonateAmount(String donateAmount) {
        this.donateAmount = donateAmount;
    }

    /**
     * Returns the stored list itself, so any change the caller makes to it changes this object's
     * data.
     */
    public List<Product> getProductList() {
        return productList;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    public List<ProductDonate> getProductDonateList() {
        return productDonateList;
    }

    public void setProductDonateList(List<ProductDonate> productDonateList) {
        this.productDonateList = productDonateList;
    }

    public List<Cemotion> getCemotionList() {
        return cemotionList;
    }

    public void setCemotionList(List<Cemotion> cemotionList) {
        this.cemotionList = cemotionList;
    }

    /**
     * One ordered item. productPrice and productAmount are separate strings, so a line total means
     * parsing both: "3.00" and "4" give 12.00.
     */
    public static class Product {
        private String productName;
        private String productPrice;
        private String productAmount;
        private String unitName;
        private String skuImg;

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

        public String getProductAmount() {
            return productAmount;
        }

        public void setProductAmount(String productAmount) {
            this.productAmount = productAmount;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getSkuImg() {
            return skuImg;
        }

        public void setSkuImg(String skuImg) {
            this.skuImg = skuImg;
        }
    }

    /**
     * Has the same two fields as Cemotion but is a separate type, so productDonateList and
     * cemotionList cannot take each other's elements without copying them.
     */
    public static class ProductDonate {
        private String productName;
        private String productAmount;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductAmount() {
            return productAmount;
        }

        public void setProductAmount(String productAmount) {
            this.productAmount = productAmount;
        }
    }

    /**
     * Has the same shape as ProductDonate, which keeps the element type of each of the two lists
     * distinct.
     */
    public static class Cemotion {
        private String productName;
        private String productAmount;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductAmount() {
            return productAmount;
        }

        public void setProductAmount(String productAmount) {
            this.productAmount = productAmount;
        }
    }
}
