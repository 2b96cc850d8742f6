/*
 * Records an area chosen down to street level, keeping each level's display name beside its code.
 * Code fields use snake_case names with matching accessors such as getProvince_code. Nothing keeps
 * a name matched to its code or clears lower levels when a higher one changes.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 选择的地区: province, city, district and street with their codes.
 */
public class SelectArea {
    private String province;
    /**
     * Each *_code field pairs with the name field above it, so set both together. For example,
     * setting province without province_code would leave a later lookup by code pointing at the
     * old place.
     */
    private String province_code;
    private String city;
    private String city_code;
    private String district;
    private String district_code;
    private String street;
    private String street_code;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrict_code() {
        return district_code;
    }

    public void setDistrict_code(String district_code) {
        this.district_code = district_code;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet_code() {
        return street_code;
    }

    public void setStreet_code(String street_code) {
        this.street_code = street_code;
    }
}
