/*
 * Keeps one store entry of the client list as three strings, each with a getter and a setter.
 * Every field is null until its setter runs.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 客户(门店)列表项
 */
public class Client {
    private String id;//门店id
    private String storeName;//门店名称
    private String storeAddress;//门店地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
}
