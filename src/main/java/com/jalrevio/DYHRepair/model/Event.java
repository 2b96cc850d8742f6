/*
 * Carries one event's title, time, content and image list with plain accessors; the time stays a
 * string and the list is null until set.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 拜访事件: one event of a client (title, time, content, images).
 */
public class Event {
    private String eventTitle;
    private String eventTime;
    private String eventContent;
    /**
     * One string per image; the setter keeps the caller's list object, so later changes to that
     * list show through the getter.
     */
    private List<String> eventImageList;

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public List<String> getEventImageList() {
        return eventImageList;
    }

    public void setEventImageList(List<String> eventImageList) {
        this.eventImageList = eventImageList;
    }
}
