/*
 * Holds the user data of a login reply as a mutable bean, with counts and money as text plus the
 * list of modules. Apart from the modules, the same fields appear in UserInfo, the stored form.
 * Neither class converts to the other, so callers copy the values field by field.
 */
package com.jalrevio.DYHRepair.info;

import java.util.ArrayList;

/**
 * 用户信息: the login reply as JsonUtil.parseUserInfo reads it.
 */
public class User {
    /**
     * Kept as a single opaque string; nothing here parses or splits it.
     */
    private String cookie;
    private String userImage;
    private String userName;
    private String enablePayPassword;
    private String monthOrderNum;
    private String monthCommision;
    private String accountBalance;
    /**
     * Typed as ArrayList, so the setter accepts only that class, and the reference is kept without
     * a copy. Because UserModel equality uses only moduleKey, contains and indexOf on this list
     * match modules by key alone.
     */
    private ArrayList<UserModel> userModuleArray;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEnablePayPassword() {
        return enablePayPassword;
    }

    public void setEnablePayPassword(String enablePayPassword) {
        this.enablePayPassword = enablePayPassword;
    }

    public String getMonthOrderNum() {
        return monthOrderNum;
    }

    public void setMonthOrderNum(String monthOrderNum) {
        this.monthOrderNum = monthOrderNum;
    }

    public String getMonthCommision() {
        return monthCommision;
    }

    public void setMonthCommision(String monthCommision) {
        this.monthCommision = monthCommision;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public ArrayList<UserModel> getUserModuleArray() {
        return userModuleArray;
    }

    public void setUserModuleArray(ArrayList<UserModel> userModuleArray) {
        this.userModuleArray = userModuleArray;
    }
}
