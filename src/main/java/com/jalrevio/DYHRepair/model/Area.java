package com.jalrevio.DYHRepair.model;

/**
 * 地区: one province, city, district or street of the area list (path_rank 1 to 4).
 * Two areas are equal when their area_code is, so the selected sets keep one copy of each.
 */
public class Area {
    private String area_code;
    private String area_name;
    private String parent_area_code;
    private int path_rank;

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getParent_area_code() {
        return parent_area_code;
    }

    public void setParent_area_code(String parent_area_code) {
        this.parent_area_code = parent_area_code;
    }

    public int getPath_rank() {
        return path_rank;
    }

    public void setPath_rank(int path_rank) {
        this.path_rank = path_rank;
    }

    /**
     * Only area_code counts. Two areas with the same code but different names, parents or ranks
     * are equal, and so are two areas with null codes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Area)) return false;
        String code = ((Area) o).area_code;
        return area_code != null ? area_code.equals(code) : code == null;
    }

    /**
     * This hashes the same field that equals compares. Changing area_code while an area sits in a
     * hash set strands it under its old hash.
     */
    @Override
    public int hashCode() {
        return area_code != null ? area_code.hashCode() : 0;
    }
}
