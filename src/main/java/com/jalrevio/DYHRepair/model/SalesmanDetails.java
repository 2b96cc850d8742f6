/*
 * Holds a salesman's profile as a flat set of fields: personal data, group and grade, a home
 * location as four region codes plus two text fields, payment account fields and identity fields.
 * It stores only what it is given. No method validates, joins or derives a value, so a display
 * address, for instance, must be assembled by the caller from the parts.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 业务员个人信息
 */
public class SalesmanDetails {
    private String salesManName;
    private String gender;
    private String emergencyMobile;
    /**
     * Despite the single-code name, this holds a list of ServiceArea objects, each with province,
     * city and area codes and names. The setter keeps the reference it receives.
     */
    private List<ServiceArea> serviceAreaCode;
    private String empNo;
    /**
     * groupId/groupName and grade/gradeName are separate pairs. Changing an id or code without its
     * name leaves the pair out of step, since nothing here links them.
     */
    private String groupId;
    private String groupName;
    private String grade;
    private String gradeName;
    /**
     * The home location is split into province, city, area and street codes, from broadest to
     * narrowest. Nothing here clears the lower codes when a higher one changes.
     */
    private String homeProvinceCode;
    private String homeCityCode;
    private String homeAreaCode;
    private String homeStreetCode;
    /**
     * homeAreaAddress and homeAddress are free text beside the codes, and nothing checks that they
     * agree with them.
     */
    private String homeAreaAddress;
    private String homeAddress;
    /**
     * openBank, openAcount and alipayId are independent strings, and any of them is null when
     * never set.
     */
    private String openBank;
    private String openAcount;
    private String alipayId;
    private String idCode;
    /**
     * idImages is a list of strings kept by reference, so later edits to the list passed in are
     * visible through getIdImages.
     */
    private List<String> idImages;

    public String getSalesManName() {
        return salesManName;
    }

    public void setSalesManName(String salesManName) {
        this.salesManName = salesManName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmergencyMobile() {
        return emergencyMobile;
    }

    public void setEmergencyMobile(String emergencyMobile) {
        this.emergencyMobile = emergencyMobile;
    }

    public List<ServiceArea> getServiceAreaCode() {
        return serviceAreaCode;
    }

    public void setServiceAreaCode(List<ServiceArea> serviceAreaCode) {
        this.serviceAreaCode = serviceAreaCode;
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getHomeProvinceCode() {
        return homeProvinceCode;
    }

    public void setHomeProvinceCode(String homeProvinceCode) {
        this.homeProvinceCode = homeProvinceCode;
    }

    public String getHomeCityCode() {
        return homeCityCode;
    }

    public void setHomeCityCode(String homeCityCode) {
        this.homeCityCode = homeCityCode;
    }

    public String getHomeAreaCode() {
        return homeAreaCode;
    }

    public void setHomeAreaCode(String homeAreaCode) {
        this.homeAreaCode = homeAreaCode;
    }

    public String getHomeStreetCode() {
        return homeStreetCode;
    }

    public void setHomeStreetCode(String homeStreetCode) {
        this.homeStreetCode = homeStreetCode;
    }

    public String getHomeAreaAddress() {
        return homeAreaAddress;
    }

    public void setHomeAreaAddress(String homeAreaAddress) {
        this.homeAreaAddress = homeAreaAddress;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getOpenBank() {
        return openBank;
    }

    public void setOpenBank(String openBank) {
        this.openBank = openBank;
    }

    public String getOpenAcount() {
        return openAcount;
    }

    public void setOpenAcount(String openAcount) {
        this.openAcount = openAcount;
    }

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public List<String> getIdImages() {
        return idImages;
    }

    public void setIdImages(List<String> idImages) {
        this.idImages = idImages;
    }
}
