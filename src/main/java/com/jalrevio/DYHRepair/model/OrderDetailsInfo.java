/*
 * Holds the full details of one order: header strings for status, parties, delivery, payment type,
 * timestamps and note, a set of money amounts, and four lists. The lists use nested types, with
 * Product lines, two Donate lists and OrderLog steps. Every value is a String and nothing is
 * computed here, so totals such as realPayMoney are taken as supplied, not derived from the other
 * amounts or from the product lines. Lists stay null until set, and each getter returns the stored
 * reference, so changing a returned list changes this object.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 订单详情: JsonUtil.parseOrderDetailsInfo (the reply of /inter/credit/getCreditDetail).
 */
public class OrderDetailsInfo {
    private String orderCode;
    private String orderStatus;
    /**
     * orderStatusName is display text set separately from orderStatus, so branch on the code and
     * show the name.
     */
    private String orderStatusName;
    private String orderTime;
    private String storeName;
    /**
     * The deliver* fields and the dealer* fields describe two different parties. Each getter
     * matches its field name exactly, so deliveryAddress is spelled differently from deliverName
     * and deliverMobile.
     */
    private String deliverName;
    private String deliverMobile;
    private String deliveryAddress;
    private String dealerName;
    private String dealerMobile;
    /**
     * isDealer and isCancelOrder are strings, not booleans, so compare their text and expect null
     * when they are unset.
     */
    private String isDealer;
    private String isCancelOrder;
    private String payType;
    private String sendTime;
    private String completeTime;
    private String intro;
    /**
     * None of these amounts is derived from another. With totalMoney "100.00" and couponMoney
     * "10.00", realPayMoney is whatever was set, not 90.00 worked out by this class.
     */
    private String totalMoney;
    private String couponMoney;
    private String cemotionMoney;
    private String discountApplyMoney;
    private String commissionMoney;
    private String realPayMoney;
    /**
     * This is its own field, not realPayMoney minus cemotionMoney computed here, so the three
     * values are only consistent if whoever sets them makes them so.
     */
    private String realPaySubCemotionMoney;
    private List<Product> productList;
    /**
     * productDonateList and cemotionList share the Donate type, so only the list an item sits in
     * tells which kind of gift it is.
     */
    private List<Donate> productDonateList;
    private List<Donate> cemotionList;
    /**
     * OrderLog entries keep the order they were given in. Nothing here sorts them by operateDate.
     */
    private List<OrderLog> orderLogList;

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

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getDeliverName() {
        return deliverName;
    }

    public void setDeliverName(String deliverName) {
        this.deliverName = deliverName;
    }

    public String getDeliverMobile() {
        return deliverMobile;
    }

    public void setDeliverMobile(String deliverMobile) {
        this.deliverMobile = deliverMobile;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getDealerMobile() {
        return dealerMobile;
    }

    public void setDealerMobile(String dealerMobile) {
        this.dealerMobile = dealerMobile;
    }

    public String getIsDealer() {
        return isDealer;
    }

    public void setIsDealer(String isDealer) {
        this.isDealer = isDealer;
    }

    public String getIsCancelOrder() {
        return isCancelOrder;
    }

    public void setIsCancelOrder(String isCancelOrder) {
        this.isCancelOrder = isCancelOrder;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getCemotionMoney() {
        return cemotionMoney;
    }

    public void setCemotionMoney(String cemotionMoney) {
        this.cemotionMoney = cemotionMoney;
    }

    public String getDiscountApplyMoney() {
        return discountApplyMoney;
    }

    public void setDiscountApplyMoney(String discountApplyMoney) {
        this.discountApplyMoney = discountApplyMoney;
    }

    public String getCommissionMoney() {
        return commissionMoney;
    }

    public void setCommissionMoney(String commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(String realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getRealPaySubCemotionMoney() {
        return realPaySubCemotionMoney;
    }

    public void setRealPaySubCemotionMoney(String realPaySubCemotionMoney) {
        this.realPaySubCemotionMoney = realPaySubCemotionMoney;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Product> getProductList() {
        return productList;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    public List<Donate> getProductDonateList() {
        return productDonateList;
    }

    public void setProductDonateList(List<Donate> productDonateList) {
        this.productDonateList = productDonateList;
    }

    public List<Donate> getCemotionList() {
        return cemotionList;
    }

    public void setCemotionList(List<Donate> cemotionList) {
        this.cemotionList = cemotionList;
    }

    public List<OrderLog> getOrderLogList() {
        return orderLogList;
    }

    public void setOrderLogList(List<OrderLog> orderLogList) {
        this.orderLogList = orderLogList;
    }

    /**
     * One product of the order.
     */
    public static class Product {
        /**
         * Has the same fields as FeastOrderDetailsInfo.Product but is a separate type, so values
         * must be copied field by field to move between the two.
         */
        private String productName;
        private String skuImg;
        private String productPrice;
        /**
         * productAmount and productPrice are both strings, so a line total needs both parsed: "2"
         * times "15.50" gives 31.00.
         */
        private String productAmount;
        private String unitName;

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

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }
    }

    /**
     * One gift of the order (donated product or cemotion item).
     */
    public static class Donate {
        /**
         * Holds only a name and a count, and the count stays a string such as "2".
         */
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
     * One step of the order process.
     */
    public static class OrderLog {
        /**
         * All five step fields are strings. operateDate is not parsed, so ordering steps by time
         * means parsing its text, whose format this class does not define.
         */
        private String operateState;
        private String operateType;
        private String operateUser;
        private String operateDate;
        /**
         * May be null for steps that carry no message.
         */
        private String operateMsg;

        public String getOperateState() {
            return operateState;
        }

        public void setOperateState(String operateState) {
            this.operateState = operateState;
        }

        public String getOperateType() {
            return operateType;
        }

        public void setOperateType(String operateType) {
            this.operateType = operateType;
        }

        public String getOperateUser() {
            return operateUser;
        }

        public void setOperateUser(String operateUser) {
            this.operateUser = operateUser;
        }

        public String getOperateDate() {
            return operateDate;
        }

        public void setOperateDate(String operateDate) {
            this.operateDate = operateDate;
        }

        public String getOperateMsg() {
            return operateMsg;
        }

        public void setOperateMsg(String operateMsg) {
            this.operateMsg = operateMsg;
        }
    }
}
