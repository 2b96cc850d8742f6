/*
 * Wraps one SelectArea in a public field, which stays null until assigned.
 */
package com.jalrevio.DYHRepair.event;

import com.jalrevio.DYHRepair.model.SelectArea;

/**
 * 选择地区角色后
 */

public class SelectAreaEvent {
    public SelectArea selectArea;
}
