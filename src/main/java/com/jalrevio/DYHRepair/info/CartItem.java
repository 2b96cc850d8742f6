/*
 * Holds one cart line as text: the line's own itemId, the productId it refers to, the name, image,
 * price and buyNum, plus an optional Promotion and a list of Gift entries. Promotion and Gift are
 * static nested classes, so they are built on their own and then attached with setPromotion and
 * setGiftList. No arithmetic happens here, so a total needs productPrice and buyNum parsed first.
 */
package com.jalrevio.DYHRepair.info;

import java.util.ArrayList;

/**
 * 购物车中商品: one item of JsonUtil.parseCartItemList.
 */
public class CartItem {
    /**
     * itemId and productId are different values: one names this cart line, the other the product
     * it holds.
     */
    private String itemId;
    private String productId;
    private String productName;
    /**
     * Price and quantity are Strings, so they keep the exact text that was set; parse them before
     * any calculation.
     */
    private String productPrice;
    private String buyNum;
    private String productImage;
    private Promotion promotion;
    /**
     * setGiftList stores the caller's list itself, so later changes the caller makes to it show up
     * in this item.
     */
    private ArrayList<Gift> giftList;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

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

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public void setGiftList(ArrayList<Gift> giftList) {
        this.giftList = giftList;
    }

    /**
     * The item's promotion.
     */
    public static class Promotion {
        private String promotionId;
        private String promotionType;
        private String promotionIntro;

        public void setPromotionId(String promotionId) {
            this.promotionId = promotionId;
        }

        public String getPromotionType() {
            return promotionType;
        }

        public void setPromotionType(String promotionType) {
            this.promotionType = promotionType;
        }

        public void setPromotionIntro(String promotionIntro) {
            this.promotionIntro = promotionIntro;
        }
    }

    /**
     * A gift of the item.
     */
    public static class Gift {
        /**
         * A Gift carries its own productId, name and buyNum, separate from the CartItem's product
         * and quantity.
         */
        private String productId;
        private String productName;
        private String buyNum;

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

        public String getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(String buyNum) {
            this.buyNum = buyNum;
        }
    }
}
