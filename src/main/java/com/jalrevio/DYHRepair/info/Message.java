/*
 * Holds one message as nine strings, each with a plain getter and setter. The fields cover its
 * type, title, related bill code and time, creation time, content and a read flag.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 消息: one item of JsonUtil.parseMessageList.
 */
public class Message {
    private String msgId;
    private String msgType;
    private String msgTitle;
    private String billCode;
    /**
     * billTime and createTime are unparsed strings, so ordering or formatting them is left to
     * callers.
     */
    private String billTime;
    private String createTime;
    private String messageDocId;
    private String msgContent;
    /**
     * isRead is text rather than a boolean, so callers compare its string value to decide whether
     * a message has been read.
     */
    private String isRead;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getBillTime() {
        return billTime;
    }

    public void setBillTime(String billTime) {
        this.billTime = billTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMessageDocId() {
        return messageDocId;
    }

    public void setMessageDocId(String messageDocId) {
        this.messageDocId = messageDocId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
