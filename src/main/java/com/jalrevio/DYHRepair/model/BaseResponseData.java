package com.jalrevio.DYHRepair.model;

/**
 * The part every server reply has: {@code resultCode} ("1" is success) and {@code resultMsg}
 * (the server's message otherwise). {@code responseObject} holds what a screen parsed from the
 * reply.
 */
public class BaseResponseData {
    private String resultCode;
    private String resultMsg;
    /**
     * The field is transient, so serializers that honour the modifier skip it. It gets a value
     * only through setResponseObject.
     */
    private transient Object responseObject;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public Object getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(Object responseObject) {
        this.responseObject = responseObject;
    }
}
