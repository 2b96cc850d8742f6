/*
 * Keeps a maintainer's profile values and order tallies as plain strings, one private field per
 * value, each with a setter and all but maintainerId with a getter. Nothing is computed or checked
 * here. Each getter returns exactly what its setter last stored, or null if that setter was never
 * called.
 */
package com.jalrevio.DYHRepair.info;

/**
 * UserMy状态信息: JsonUtil.parseUserMy.
 */
public class UserMy {
    private String headImage;
    private String maintainerId;
    private String maintainerName;
    private String maintainerLevelName;
    /**
     * points and the four tallies below are strings, so a caller must parse them before comparing
     * or adding. Nothing here keeps allNum equal to the sum of the other three tallies.
     */
    private String points;
    private String toSendNum;
    private String canceledNum;
    private String finishedNum;
    private String allNum;
    private String servicePhoneNumber;
    private String gender;

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    /**
     * Stored only: this class has no getter for maintainerId, so the value cannot be read back
     * through it.
     */
    public void setMaintainerId(String maintainerId) {
        this.maintainerId = maintainerId;
    }

    public String getMaintainerName() {
        return maintainerName;
    }

    public void setMaintainerName(String maintainerName) {
        this.maintainerName = maintainerName;
    }

    public String getMaintainerLevelName() {
        return maintainerLevelName;
    }

    public void setMaintainerLevelName(String maintainerLevelName) {
        this.maintainerLevelName = maintainerLevelName;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getToSendNum() {
        return toSendNum;
    }

    public void setToSendNum(String toSendNum) {
        this.toSendNum = toSendNum;
    }

    public String getCanceledNum() {
        return canceledNum;
    }

    public void setCanceledNum(String canceledNum) {
        this.canceledNum = canceledNum;
    }

    public String getFinishedNum() {
        return finishedNum;
    }

    public void setFinishedNum(String finishedNum) {
        this.finishedNum = finishedNum;
    }

    public String getAllNum() {
        return allNum;
    }

    public void setAllNum(String allNum) {
        this.allNum = allNum;
    }

    public String getServicePhoneNumber() {
        return servicePhoneNumber;
    }

    public void setServicePhoneNumber(String servicePhoneNumber) {
        this.servicePhoneNumber = servicePhoneNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
