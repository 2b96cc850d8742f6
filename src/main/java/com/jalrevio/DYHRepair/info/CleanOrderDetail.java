/*
 * Holds the details of one order as String fields: the order and its receiver, the money amounts,
 * payment and times, the service task and its result, the assigned maintainer, the service phone,
 * and the ordered products. Amounts, counts and times are text, so they keep whatever was set and
 * must be parsed before any arithmetic or comparison. setProducts stores the list by reference and
 * getProducts returns it as is. If no list was ever set, getProducts returns null, not an empty
 * list.
 */
package com.jalrevio.DYHRepair.info;

import java.util.List;

/**
 * 清洁订单详情: JsonUtil.parseCleanOrderDetail.
 */
public class CleanOrderDetail {
    /**
     * orderId and orderCode are set independently; nothing here ties one to the other.
     */
    private String orderId;
    private String orderCode;
    /**
     * orderStatus is kept as text; no status values are checked or mapped here.
     */
    private String orderStatus;
    private String receiverName;
    private String receiverPhone;
    private String address;
    /**
     * productMoney, couponMoney, discountMoney and realPayMoney sit side by side. Nothing here
     * derives realPayMoney from the others, so whatever sets them must keep them consistent.
     */
    private String productMoney;
    private String couponMoney;
    private String discountMoney;
    private String realPayMoney;
    /**
     * payType is stored as text; its codes are not interpreted here.
     */
    private String payType;
    /**
     * orderTime, payTime and the service times have no format enforced here; compare or sort them
     * only after parsing.
     */
    private String orderTime;
    private String payTime;
    private String intro;
    private String predictServiceTime;
    private String arrivalTime;
    /**
     * taskType, locationAddress, handleResult and leaveTime describe the service visit; each stays
     * null until it is set.
     */
    private String taskType;
    private String locationAddress;
    private String handleResult;
    private String leaveTime;
    private String maintainerId;
    private String maintainerName;
    /**
     * The maintainer's head and level images are kept as the strings that were set; nothing here
     * turns them into URLs.
     */
    private String maintainerHeadImage;
    private String maintainerLevelName;
    private String maintainerLevelImage;
    /**
     * maintainerScore and receiveOrderNum are numbers held as text; parse them before comparing or
     * adding.
     */
    private String maintainerScore;
    private String receiveOrderNum;
    private String serviceTel;
    /**
     * The products use the nested Product type, not CartItem; each product keeps its own price and
     * buyNum.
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

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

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

    public String getPredictServiceTime() {
        return predictServiceTime;
    }

    public void setPredictServiceTime(String predictServiceTime) {
        this.predictServiceTime = predictServiceTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(String handleResult) {
        this.handleResult = handleResult;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public void setMaintainerId(String maintainerId) {
        this.maintainerId = maintainerId;
    }

    public String getMaintainerName() {
        return maintainerName;
    }

    public void setMaintainerName(String maintainerName) {
        this.maintainerName = maintainerName;
    }

    public String getMaintainerHeadImage() {
        return maintainerHeadImage;
    }

    public void setMaintainerHeadImage(String maintainerHeadImage) {
        this.maintainerHeadImage = maintainerHeadImage;
    }

    public String getMaintainerLevelName() {
        return maintainerLevelName;
    }

    public void setMaintainerLevelName(String maintainerLevelName) {
        this.maintainerLevelName = maintainerLevelName;
    }

    public String getMaintainerLevelImage() {
        return maintainerLevelImage;
    }

    public void setMaintainerLevelImage(String maintainerLevelImage) {
        this.maintainerLevelImage = maintainerLevelImage;
    }

    public String getMaintainerScore() {
        return maintainerScore;
    }

    public void setMaintainerScore(String maintainerScore) {
        this.maintainerScore = maintainerScore;
    }

    public String getReceiveOrderNum() {
        return receiveOrderNum;
    }

    public void setReceiveOrderNum(String receiveOrderNum) {
        this.receiveOrderNum = receiveOrderNum;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    /**
     * Returns the stored list itself, so changes made to it change this detail as well.
     */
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
         * One ordered product, with price and quantity as Strings. No line total is computed here,
         * so productPrice and buyNum must be parsed before multiplying.
         */
        private String productId;
        private String productName;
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
