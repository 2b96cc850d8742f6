/*
 * Carries one bill's header, customer and feast details as strings, plus three lists: bought
 * products, donated products and Cemotion entries of sku id, name, amount and num. Product and
 * Cemotion carry an int num beside the string amount, while ProductDonate has only name and
 * amount. Nothing here fills or checks the lists, so each stays null until set.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 家宴借货单详情 (reply of /inter/borrowBillInter/getFamilyBorrowBillDetails).
 */
public class FeastBorrowGoodsOrderDetails {
    private String billCode;
    private String billTime;
    /**
     * billStatus holds a code and billStatusName its display text; both arrive separately and the
     * class does not map one to the other.
     */
    private String billStatus;
    private String billStatusName;
    private String customerName;
    /**
     * The mobile stays a string, so leading zeros or a plus sign survive.
     */
    private String customerMobile;
    private String customerAddress;
    /**
     * feastTime and billTime are strings as delivered; any date comparison needs parsing.
     */
    private String feastTime;
    private String feastIntro;
    /**
     * realPayMoney is a string, so arithmetic on it needs parsing first.
     */
    private String realPayMoney;
    /**
     * Lists stay null until set; callers should check before iterating.
     */
    private List<Product> productList;
    private List<ProductDonate> productDonateList;
    /**
     * cemotionList is independent of productList; nothing here merges or cross-checks entries
     * sharing a sku id.
     */
    private List<Cemotion> cemotionList;

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getBillTime() {
        return billTime;
    }

    public void setBillTime(String billTime) {
        this.billTime = billTime;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public String getBillStatusName() {
        return billStatusName;
    }

    public void setBillStatusName(String billStatusName) {
        this.billStatusName = billStatusName;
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
     * Bought lines of the bill: sku id, name, image, price and string amount, plus an int num.
     */
    public static class Product {
        private String skuId;
        private String productName;
        private String skuImg;
        /**
         * productPrice is a string; line totals must be computed by the caller after parsing.
         */
        private String productPrice;
        private String productAmount;
        /**
         * num is a primitive int, so an absent value reads as 0, and it is separate from
         * productAmount, which the class never syncs with it.
         */
        private int num;

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getSkuImg() {
            return skuImg;
        }

        public void setSkuImg(String skuImg) {
            this.skuImg = skuImg;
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

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }

    /**
     * Donated lines carry only a name and an amount string, with no sku id, image or count.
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
     * Cemotion entries carry a sku id, name, amount string and int num, like Product but without
     * image or price.
     */
    public static class Cemotion {
        private String skuId;
        private String productName;
        private String productAmount;
        /**
         * As in Product, num defaults to 0 and is not derived from productAmount.
         */
        private int num;

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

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

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
