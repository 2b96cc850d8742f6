/*
 * Carries the two option lists a product filter offers, categories and brands, both as Filter
 * lists that stay null until set.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 商品筛选条件
 */
public class ProductFilter {
    private List<Filter> categoryArray;//分类
    private List<Filter> brandArray;//品牌

    public List<Filter> getCategoryArray() {
        return categoryArray;
    }

    public void setCategoryArray(List<Filter> categoryArray) {
        this.categoryArray = categoryArray;
    }

    public List<Filter> getBrandArray() {
        return brandArray;
    }

    public void setBrandArray(List<Filter> brandArray) {
        this.brandArray = brandArray;
    }
}
