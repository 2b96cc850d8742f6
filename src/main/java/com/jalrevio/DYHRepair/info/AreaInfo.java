/*
 * Holds one region's code and display name as Strings; getName returns the name as set.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 地区: one item of JsonUtil.parseArea.
 */
public class AreaInfo {
    private String code;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
