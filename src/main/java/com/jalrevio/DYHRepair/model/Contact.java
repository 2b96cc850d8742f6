/*
 * Keeps a store contact's name, mobile, phone, gender code and birthday as nullable strings and
 * renders itself as JSON.
 */
package com.jalrevio.DYHRepair.model;

import com.google.gson.Gson;

/**
 * 门店联系人(老板联系方式和个人信息)
 */
public class Contact {
    private String bossName;
    private String bossMobile;
    private String bossPhone;
    private String bossGender;//1男 2女
    private String bossBirthday;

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

    public String getBossPhone() {
        return bossPhone;
    }

    public void setBossPhone(String bossPhone) {
        this.bossPhone = bossPhone;
    }

    public String getBossGender() {
        return bossGender;
    }

    public void setBossGender(String bossGender) {
        this.bossGender = bossGender;
    }

    public String getBossBirthday() {
        return bossBirthday;
    }

    public void setBossBirthday(String bossBirthday) {
        this.bossBirthday = bossBirthday;
    }

    /**
     * JsonUtil.map2json writes a contact in bossInformationArray through toString.
     */
    @Override
    public String toString() {
        // A new Gson is built on each call; it serializes the private fields by name, and by
        // default Gson skips null fields, so unset values are absent from the output rather than
        // written as null.
        return new Gson().toJson(this);
    }
}
