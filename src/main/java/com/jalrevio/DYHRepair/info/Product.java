/*
 * Holds the summary of one product as four strings: id, name, image and price. It is a plain
 * container with getters and setters; the price stays text, so sorting or summing prices needs
 * parsing first, and every field is null until it is set.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 商品: one item of JsonUtil.parseProductList.
 */
public class Product {
    private String productId;
    private String productName;
    private String productImage;
    private String productPrice;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }
}
