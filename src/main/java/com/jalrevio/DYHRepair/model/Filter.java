/*
 * One selectable option with an id, a display name and a selected flag. The flag starts false and
 * is the only value that changes when a user picks the option, while the id identifies which
 * choice it is.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 筛选条件: one option of a filter group (client, order or product filter).
 */
public class Filter {
    private String filterId;
    private String filterName;
    private boolean select;

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
