/*
 * Keeps a WeChat signing reply as six strings, each with a getter and a setter and no logic
 * between them.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 微信签名: JsonUtil.parseWXSign.
 */
public class WXSign {
    private String appId;
    private String partnerId;
    private String prepayId;
    /**
     * Kept exactly as received; nothing here derives it from the other five fields or checks it
     * against them.
     */
    private String sign;
    private String nonceStr;
    /**
     * A string rather than a number, so it is passed on unchanged with no unit conversion.
     */
    private String timestamp;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
