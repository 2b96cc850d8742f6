/*
 * Holds one message type entry as four strings, an id, a title, an intro text and a count, each
 * with a plain getter and setter.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 消息类型: one item of JsonUtil.parseMessageInfoList.
 */
public class MessageInfo {
    private String msgTypeId;
    private String msgTypeTitle;
    private String msgTypeIntro;
    /**
     * msgTypeNum is a string, so callers must parse it before treating it as a number; nothing
     * here checks it.
     */
    private String msgTypeNum;

    public String getMsgTypeId() {
        return msgTypeId;
    }

    public void setMsgTypeId(String msgTypeId) {
        this.msgTypeId = msgTypeId;
    }

    public String getMsgTypeTitle() {
        return msgTypeTitle;
    }

    public void setMsgTypeTitle(String msgTypeTitle) {
        this.msgTypeTitle = msgTypeTitle;
    }

    public String getMsgTypeIntro() {
        return msgTypeIntro;
    }

    public void setMsgTypeIntro(String msgTypeIntro) {
        this.msgTypeIntro = msgTypeIntro;
    }

    public String getMsgTypeNum() {
        return msgTypeNum;
    }

    public void setMsgTypeNum(String msgTypeNum) {
        this.msgTypeNum = msgTypeNum;
    }
}
