package com.jalrevio.DYHRepair.model;

/**
 * 客户信息选项: one code/name pair (client type, area group, store title, grade...).
 */
public class ClientMessage {
    /**
     * messgaeId is the option's code and messgaeName the text shown for it. Both stay null until
     * set.
     */
    private String messgaeId;
    private String messgaeName;

    public String getMessgaeId() {
        return messgaeId;
    }

    public void setMessgaeId(String messgaeId) {
        this.messgaeId = messgaeId;
    }

    public String getMessgaeName() {
        return messgaeName;
    }

    public void setMessgaeName(String messgaeName) {
        this.messgaeName = messgaeName;
    }
}
