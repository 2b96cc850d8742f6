/*
 * Holds two lists of Filter options, one for client type and one for client level. Both are
 * returned by reference and remain null until set.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 客户筛选
 */

public class ClientFilter {
    private List<Filter> clientTypeArray;//客户类型
    private List<Filter> clientLevelArray;//客户等级

    public List<Filter> getClientTypeArray() {
        return clientTypeArray;
    }

    public void setClientTypeArray(List<Filter> clientTypeArray) {
        this.clientTypeArray = clientTypeArray;
    }

    public List<Filter> getClientLevelArray() {
        return clientLevelArray;
    }

    public void setClientLevelArray(List<Filter> clientLevelArray) {
        this.clientLevelArray = clientLevelArray;
    }
}
