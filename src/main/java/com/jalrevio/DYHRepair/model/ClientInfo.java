/*
 * Keeps the editable profile of one store as strings and lists: location, region codes, contacts,
 * images, type, grade, bound products and business figures. Many values come as a code plus its
 * display name, such as storeType with storeTypeName or provinceCode with provinceName. Each half
 * has its own setter, so nothing keeps the two in step, and code that changes one must set the
 * other too. List getters return the stored lists themselves, not copies.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 门店详情(编辑客户资料)
 */
public class ClientInfo {
    /**
     * Stored exactly as set; no trimming or length check happens here.
     */
    private String storeName;//门店名称
    private String storeAddress;//定位后的地址
    /**
     * Longitude and latitude are strings; convert them to numbers before any distance or map math,
     * since Double.parseDouble throws on non-numeric text.
     */
    private String longitude;
    private String latitude;
    /**
     * The four levels, province, city, area and street, each keep a code and a name. Setting a new
     * province code leaves the city, area and street values as they were, so they can end up
     * describing a different region.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String areaCode;
    private String areaName;
    private String streetCode;
    private String streetName;
    /**
     * Kept apart from storeAddress; setting one never changes the other.
     */
    private String deliveryAddress;//收货地址
    /**
     * Contact entries. Null until setBossInformationArray runs; an empty list is kept as empty.
     */
    private List<Contact> bossInformationArray;//联系人
    /**
     * Image entries as plain strings, kept in the order the list holds them.
     */
    private List<String> storeImageArray;//店面图片
    /**
     * storeType and storeTypeName form one code/name pair. The pairs below follow the same rule:
     * storeGrade, areaGroupCode, collaborationIntention and storeTitle, each with its Name field.
     */
    private String storeType;//门店类型
    private String storeTypeName;
    private String storeGrade;//门店等级
    private String storeGradeName;
    /**
     * ProductMessage entries; the getter hands back this list itself.
     */
    private List<ProductMessage> productMessageList;//已绑定产品
    /**
     * A string, not a boolean, so its exact text decides how a reader treats it; this class does
     * not interpret it.
     */
    private String secondSellFlag;//是否二批
    private String areaGroupCode;//销售团队
    private String areaGroupName;
    private String collaborationIntention;//合作意向
    private String collaborationIntentionName;
    private String storeTitle;//门店抬头
    private String storeTitleName;
    /**
     * putMoney, roomNum and deskNum are numbers kept as text, so parse them before arithmetic:
     * joined as text, "2" and "3" make "23".
     */
    private String putMoney;//投入成本
    private String roomNum;//包厢数量
    private String deskNum;//台桌数量
    private String intr;//备注

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getStreetCode() {
        return streetCode;
    }

    public void setStreetCode(String streetCode) {
        this.streetCode = streetCode;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * Returns the stored list, so adding a contact through it changes this object directly.
     */
    public List<Contact> getBossInformationArray() {
        return bossInformationArray;
    }

    public void setBossInformationArray(List<Contact> bossInformationArray) {
        this.bossInformationArray = bossInformationArray;
    }

    public List<String> getStoreImageArray() {
        return storeImageArray;
    }

    public void setStoreImageArray(List<String> storeImageArray) {
        this.storeImageArray = storeImageArray;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getStoreTypeName() {
        return storeTypeName;
    }

    public void setStoreTypeName(String storeTypeName) {
        this.storeTypeName = storeTypeName;
    }

    public String getStoreGrade() {
        return storeGrade;
    }

    public void setStoreGrade(String storeGrade) {
        this.storeGrade = storeGrade;
    }

    public String getStoreGradeName() {
        return storeGradeName;
    }

    public void setStoreGradeName(String storeGradeName) {
        this.storeGradeName = storeGradeName;
    }

    /**
     * Like the other list getters, it makes no copy.
     */
    public List<ProductMessage> getProductMessageList() {
        return productMessageList;
    }

    public void setProductMessageList(List<ProductMessage> productMessageList) {
        this.productMessageList = productMessageList;
    }

    public String getSecondSellFlag() {
        return secondSellFlag;
    }

    public void setSecondSellFlag(String secondSellFlag) {
        this.secondSellFlag = secondSellFlag;
    }

    public String getAreaGroupCode() {
        return areaGroupCode;
    }

    public void setAreaGroupCode(String areaGroupCode) {
        this.areaGroupCode = areaGroupCode;
    }

    public String getAreaGroupName() {
        return areaGroupName;
    }

    public void setAreaGroupName(String areaGroupName) {
        this.areaGroupName = areaGroupName;
    }

    public String getCollaborationIntention() {
        return collaborationIntention;
    }

    public void setCollaborationIntention(String collaborationIntention) {
        this.collaborationIntention = collaborationIntention;
    }

    public String getCollaborationIntentionName() {
        return collaborationIntentionName;
    }

    public void setCollaborationIntentionName(String collaborationIntentionName) {
        this.collaborationIntentionName = collaborationIntentionName;
    }

    public String getStoreTitle() {
        return storeTitle;
    }

    public void setStoreTitle(String storeTitle) {
        this.storeTitle = storeTitle;
    }

    public String getStoreTitleName() {
        return storeTitleName;
    }

    public void setStoreTitleName(String storeTitleName) {
        this.storeTitleName = storeTitleName;
    }

    public String getPutMoney() {
        return putMoney;
    }

    public void setPutMoney(String putMoney) {
        this.putMoney = putMoney;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getDeskNum() {
        return deskNum;
    }

    public void setDeskNum(String deskNum) {
        this.deskNum = deskNum;
    }

    public String getIntr() {
        return intr;
    }

    /**
     * Free text, stored as set; null if never set.
     */
    public void setIntr(String intr) {
        this.intr = intr;
    }
}
