/*
 * Keeps the workbench figures monthOrderNum, monthCommision and accountBalance as strings, plus an
 * ArrayList of UserModel entries.
 */
package com.jalrevio.DYHRepair.info;

import java.util.ArrayList;

/**
 * 工作台首页用户信息: JsonUtil.parseUserInfoFromHome.
 */
public class WorkbenchInfo {
    private String monthOrderNum;
    private String monthCommision;
    private String accountBalance;
    private ArrayList<UserModel> list;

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

    /**
     * Returns the stored list itself, not a copy, so changes made through it show here. It is null
     * until setList is called.
     */
    public ArrayList<UserModel> getList() {
        return list;
    }

    public void setList(ArrayList<UserModel> list) {
        this.list = list;
    }
}
