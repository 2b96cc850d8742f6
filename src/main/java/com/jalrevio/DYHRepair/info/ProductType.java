/*
 * Holds one product category with its id, image and name, a list of sub-categories of the nested
 * Type, and a check flag. The check flag is a primitive boolean, so it is false on a new object
 * and changes only through setCheck; unlike the string fields it can never be null.
 */
package com.jalrevio.DYHRepair.info;

import java.util.List;

/**
 * 商品类别: one category of JsonUtil.parseProductType with its sub-categories.
 */
public class ProductType {
    private String categoryId;
    private String categoryImage;
    private String categoryName;
    /**
     * The sub-category list is stored and returned by reference and stays null until setList is
     * called, so callers must test for null before iterating.
     */
    private List<Type> list;
    private boolean check;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<Type> getList() {
        return list;
    }

    public void setList(List<Type> list) {
        this.list = list;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * A sub-category.
     */
    public static class Type {
        private String categoryId;
        private String categoryImage;
        private String categoryName;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryImage(String categoryImage) {
            this.categoryImage = categoryImage;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }
}
