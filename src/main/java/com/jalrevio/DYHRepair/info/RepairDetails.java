/*
 * Holds the details of one repair order: order id and code, customer name, phone and address,
 * arrival and leave times, the task type with its intro, a location address, the trouble intro,
 * the handling result and its intro, and a list of trouble image strings. It is a plain container
 * of getters and setters; nothing is parsed, ordered or validated, and every field is null until
 * its setter runs.
 */
package com.jalrevio.DYHRepair.info;

import java.util.List;

/**
 * 维修详情: JsonUtil.parseRepairDetails.
 */
public class RepairDetails {
    private String orderId;
    private String orderCode;
    private String customerName;
    private String customerPhone;
    /**
     * customerAddress and locationAddress are two independent fields; neither is filled from the
     * other.
     */
    private String customerAddress;
    /**
     * arrivalTime and leaveTime are separate strings; nothing checks that leaving comes after
     * arriving, and working out a duration means parsing both into times first.
     */
    private String arrivalTime;
    private String leaveTime;
    private String taskType;
    private String taskTypeIntro;
    private String locationAddress;
    private String troubleIntro;
    private String handleResult;
    private String handleIntro;
    /**
     * troubleImages is the caller's list itself, so the getter returns that same list and a null
     * list stays null rather than empty.
     */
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

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTaskTypeIntro() {
        return taskTypeIntro;
    }

    public void setTaskTypeIntro(String taskTypeIntro) {
        this.taskTypeIntro = taskTypeIntro;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getTroubleIntro() {
        return troubleIntro;
    }

    public void setTroubleIntro(String troubleIntro) {
        this.troubleIntro = troubleIntro;
    }

    public String getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(String handleResult) {
        this.handleResult = handleResult;
    }

    public String getHandleIntro() {
        return handleIntro;
    }

    public void setHandleIntro(String handleIntro) {
        this.handleIntro = handleIntro;
    }

    public List<String> getTroubleImages() {
        return troubleImages;
    }

    public void setTroubleImages(List<String> troubleImages) {
        this.troubleImages = troubleImages;
    }
}
