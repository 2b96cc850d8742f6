/*
 * Holds one brand as an id, a name and an image string, each null until its setter runs; there is
 * no other logic and no check on the format of the image string.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 品牌: one item of JsonUtil.parseProductBrand.
 */
public class ProductBrand {
    private String brandId;
    private String brandName;
    private String brandImage;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandImage() {
        return brandImage;
    }

    public void setBrandImage(String brandImage) {
        this.brandImage = brandImage;
    }
}
