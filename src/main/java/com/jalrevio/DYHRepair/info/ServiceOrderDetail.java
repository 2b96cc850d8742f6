/*
 * Holds one service order's details as a plain mutable bean: every field starts null and changes
 * only through its setter, and each getter returns the stored value unchanged. Amounts, times,
 * coordinates and statuses are all kept as text, so nothing here validates, parses or formats
 * them. A caller that needs a number or a date must convert the text itself and handle null or
 * malformed values.
 */
package com.jalrevio.DYHRepair.info;

import java.util.List;

/**
 * 服务订单详情: JsonUtil.parseServiceOrderDetail.
 */
public class ServiceOrderDetail {
    /**
     * orderId and orderCode are independent strings; nothing here derives one from the other or
     * checks that they belong to the same order.
     */
    private String orderId;
    private String orderCode;
    private String orderStatus;
    /**
     * Times are kept exactly as received. Comparing two of them with String.compareTo orders them
     * by characters, not by time, unless their text format makes the two agree.
     */
    private String orderTime;
    private String serviceTime;
    private String receiverName;
    private String receiverMobile;
    private String receiverAddress;
    private String brandImage;
    private String intro;
    private String troubleIntro;
    /**
     * The three money fields are separate texts with no relation enforced here: realPayMoney is
     * not computed from servicePayMoney and discountMoney. Arithmetic needs each one parsed first,
     * with null handled.
     */
    private String realPayMoney;
    private String discountMoney;
    private String servicePayMoney;
    private String arrivalTime;
    private String taskType;
    private String locationAddress;
    private String handleResult;
    private String leaveTime;
    /**
     * To use these as numbers, Double.parseDouble must be called on each; it throws
     * NumberFormatException on malformed text and NullPointerException on null.
     */
    private String latitude;
    private String longitude;
    private String payStatus;
    private List<String> troubleImages;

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

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getBrandImage() {
        return brandImage;
    }

    public void setBrandImage(String brandImage) {
        this.brandImage = brandImage;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTroubleIntro() {
        return troubleIntro;
    }

    public void setTroubleIntro(String troubleIntro) {
        this.troubleIntro = troubleIntro;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(String realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getServicePayMoney() {
        return servicePayMoney;
    }

    public void setServicePayMoney(String servicePayMoney) {
        this.servicePayMoney = servicePayMoney;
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

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public List<String> getTroubleImages() {
        return troubleImages;
    }

    /**
     * The setter keeps the caller's list reference rather than a copy, and the getter returns that
     * same list, so edits through either side change this object. Null means no list was set,
     * which is different from an empty list.
     */
    public void setTroubleImages(List<String> troubleImages) {
        this.troubleImages = troubleImages;
    }
}
