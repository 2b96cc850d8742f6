/*
 * Groups a store's visit events and comments under its id and name. Both lists are stored by
 * reference through plain accessors and are null until set, so code that iterates them needs a
 * null check.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 门店拜访动态：门店、拜访事件及点评
 */
public class StoreEvent {
    private String storeId;
    private String storeName;
    private List<Event> eventArray;//拜访事件
    private List<Comment> commentArray;//点评

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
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
