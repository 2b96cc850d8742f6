/*
 * Persists the logged-in user as one greenDAO entity row in USER_INFO, which UserInfoDao reads and
 * writes. The fields map one-to-one to columns in declaration order, and all of them except id are
 * text. id is null on a new object; after an insert the DAO writes the new row id back into it,
 * and later updates and deletes locate the row by that id.
 */
package com.jalrevio.DYHRepair.info;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * 登录用户信息: the logged-in user as LoginActivity saves it, kept in USER_INFO.
 */
@Entity
public class UserInfo {
    /**
     * A Long rather than a long, so that null can mean "not yet inserted"; UserInfoDao.hasKey
     * tests exactly that.
     */
    @Id(autoincrement = true)
    private Long id;

    private String cookie;
    private String userImage;
    private String userName;
    private String monthOrderNum;
    private String monthCommision;
    private String accountBalance;
    private String enablePayPassword;


    /**
     * UserInfoDao.readEntity calls this constructor with the columns in this parameter order.
     * Reordering the parameters without changing readEntity would put values into the wrong
     * fields.
     */
    @Keep
    public UserInfo(Long id, String cookie, String userImage, String userName, String monthOrderNum, String monthCommision, String accountBalance, String enablePayPassword) {
        this.id = id;
        this.cookie = cookie;
        this.userImage = userImage;
        this.userName = userName;
        this.monthOrderNum = monthOrderNum;
        this.monthCommision = monthCommision;
        this.accountBalance = accountBalance;
        this.enablePayPassword = enablePayPassword;
    }

    /**
     * Leaves every field null, id included, so an insert gets a new row id.
     */
    @Keep
    public UserInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCookie() {
        return this.cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUserImage() {
        return this.userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMonthOrderNum() {
        return this.monthOrderNum;
    }

    public void setMonthOrderNum(String monthOrderNum) {
        this.monthOrderNum = monthOrderNum;
    }

    public String getMonthCommision() {
        return this.monthCommision;
    }

    public void setMonthCommision(String monthCommision) {
        this.monthCommision = monthCommision;
    }

    public String getAccountBalance() {
        return this.accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getEnablePayPassword() {
        return this.enablePayPassword;
    }

    public void setEnablePayPassword(String enablePayPassword) {
        this.enablePayPassword = enablePayPassword;
    }
}
