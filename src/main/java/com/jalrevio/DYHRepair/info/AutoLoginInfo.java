/*
 * greenDAO entity for the saved login. AutoLoginInfoDao builds it through the four-argument
 * constructor in column order. id is a boxed Long, so null means the entity is not yet inserted.
 */
package com.jalrevio.DYHRepair.info;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * 自动登录信息: the last login (user name, password if remembered), kept in AUTO_LOGIN_INFO.
 */
@Entity
public class AutoLoginInfo {
    /**
     * autoincrement makes SQLite assign each new row an id that is not reused after a delete.
     */
    @Id(autoincrement = true)
    private Long id;

    private String username;
    private String password;
    /**
     * remember_pwd is stored as text, matching its TEXT column, not as a boolean.
     */
    private String remember_pwd;


    @Keep
    public AutoLoginInfo(Long id, String username, String password, String remember_pwd) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.remember_pwd = remember_pwd;
    }

    @Keep
    public AutoLoginInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemember_pwd() {
        return this.remember_pwd;
    }

    public void setRemember_pwd(String remember_pwd) {
        this.remember_pwd = remember_pwd;
    }
}
