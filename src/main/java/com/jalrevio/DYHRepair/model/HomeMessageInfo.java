package com.jalrevio.DYHRepair.model;

/**
 * 首页消息: one message type of the home message page, with its unread count and its latest
 * message (title and send time).
 */
public class HomeMessageInfo {
    private String msgType;
    /**
     * msgNum is the unread count as a String, for example "3". Parse it before any numeric test
     * such as hiding a zero badge.
     */
    private String msgNum;
    private String msgTitle;
    private String msgSendTime;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(String msgNum) {
        this.msgNum = msgNum;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgSendTime() {
        return msgSendTime;
    }

    public void setMsgSendTime(String msgSendTime) {
        this.msgSendTime = msgSendTime;
    }
}
