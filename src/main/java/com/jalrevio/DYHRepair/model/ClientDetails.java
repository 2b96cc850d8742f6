/*
 * Keeps a store's detail view: storeName, bossName, bossMobile, address, balance and image list.
 * It also has a list of StoreDateEvent entries, each pairing one date with that day's Event and
 * Comment lists. Getters return the stored list objects themselves, so a change made through them
 * changes this object. Any of these values is null until its setter runs.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 客户详情：门店信息和按日期分组的拜访事件
 */
public class ClientDetails {
    private String storeName;
    private List<String> storeImageList;//门店图片
    private String bossName;
    private String bossMobile;
    private String storeAddress;
    /**
     * Held as text, not a number, so the reader shows it as is or parses it first.
     */
    private String accountBlance;//账户余额
    private List<StoreDateEvent> storeDateEvents;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public List<String> getStoreImageList() {
        return storeImageList;
    }

    public void setStoreImageList(List<String> storeImageList) {
        this.storeImageList = storeImageList;
    }

    public String getBossName() {
        return bossName;
    }

    public void setBossName(String bossName) {
        this.bossName = bossName;
    }

    public String getBossMobile() {
        return bossMobile;
    }

    public void setBossMobile(String bossMobile) {
        this.bossMobile = bossMobile;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getAccountBlance() {
        return accountBlance;
    }

    public void setAccountBlance(String accountBlance) {
        this.accountBlance = accountBlance;
    }

    public List<StoreDateEvent> getStoreDateEvents() {
        return storeDateEvents;
    }

    public void setStoreDateEvents(List<StoreDateEvent> storeDateEvents) {
        this.storeDateEvents = storeDateEvents;
    }

    /**
     * 某一天的拜访事件和评论
     */
    public static class StoreDateEvent {
        /**
         * A string key; nothing here keeps the entries of storeDateEvents sorted or unique by
         * date.
         */
        private String eventDate;
        /**
         * The event and comment lists are independent; either may be null or empty while the other
         * has items.
         */
        private List<Event> eventArray;
        private List<Comment> commentArray;

        public String getEventDate() {
            return eventDate;
        }

        public void setEventDate(String eventDate) {
            this.eventDate = eventDate;
        }

        public List<Event> getEventArray() {
            return eventArray;
        }

        public void setEventArray(List<Event> eventArray) {
            this.eventArray = eventArray;
        }

        public List<Comment> getCommentArray() {
            return commentArray;
        }

        public void setCommentArray(List<Comment> commentArray) {
            this.commentArray = commentArray;
        }
    }
}
