/*
 * Keeps a feast customer's name, phone, region codes from province to street, address, intro and
 * party time, and maps them to a greenDAO table. The id is the primary key; it is null until the
 * row is inserted, when FeastClientDao writes the new row id back. FeastClientDao rebuilds rows
 * through the all-args constructor, whose argument order must match the column indexes.
 */
package com.jalrevio.DYHRepair.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * 家宴客户: the client of a family feast borrow order, kept in FEAST_CLIENT.
 */
@Entity
public class FeastClient {
    /**
     * autoincrement makes SQLite assign ids that are not reused after deletes; the boxed Long lets
     * null mean not yet inserted.
     */
    @Id(autoincrement = true)
    private Long id;

    private String customerName;
    private String phone;
    /**
     * Each region level is a separate string column, apart from the free-text address.
     */
    private String province_code;
    private String city_code;
    private String area_code;
    private String street_code;
    private String address;
    private String intro;
    private String partyTime;


    @Keep
    public FeastClient(Long id, String customerName, String phone, String province_code, String city_code, String area_code, String street_code, String address, String intro, String partyTime) {
        this.id = id;
        this.customerName = customerName;
        this.phone = phone;
        this.province_code = province_code;
        this.city_code = city_code;
        this.area_code = area_code;
        this.street_code = street_code;
        this.address = address;
        this.intro = intro;
        this.partyTime = partyTime;
    }

    /**
     * The no-arg constructor, also kept, is for filling a client through setters before inserting
     * it.
     */
    @Keep
    public FeastClient() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince_code() {
        return this.province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getCity_code() {
        return this.city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getArea_code() {
        return this.area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getStreet_code() {
        return this.street_code;
    }

    public void setStreet_code(String street_code) {
        this.street_code = street_code;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntro() {
        return this.intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPartyTime() {
        return this.partyTime;
    }

    public void setPartyTime(String partyTime) {
        this.partyTime = partyTime;
    }
}
