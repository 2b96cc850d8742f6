/*
 * Wraps one page of product results together with the cart count, and the nested Product holds the
 * fields of each item. Both levels are plain getter/setter holders. products is stored by
 * reference, so later changes to the list passed to setProducts show through getProducts.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 商品列表 (getCommonProductList / product search): the cart count and one page of products.
 */
public class ProductList {
    /**
     * cartNumber is text, not an int, so a counter that shows it must parse it and handle null.
     */
    private String cartNumber;//购物车数量
    private List<Product> products;

    public String getCartNumber() {
        return cartNumber;
    }

    public void setCartNumber(String cartNumber) {
        this.cartNumber = cartNumber;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * Each Product is one listed item that carries both SKU fields and dealer fields. Nothing here
     * prevents the same skuId from appearing twice in a list with different dealer values.
     */
    public static class Product {
        private String skuId;
        private String skuName;
        private String skuImage;
        private String dealerId;
        private String dealerName;
        private String dealerProductId;
        /**
         * productPrice and commission are strings, so compare or add them only after parsing. As
         * text "10" sorts before "9", which is the reverse of numeric order.
         */
        private String productPrice;
        private String commission;
        private String sellUnitName;
        private String promotionType;

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getSkuImage() {
            return skuImage;
        }

        public void setSkuImage(String skuImage) {
            this.skuImage = skuImage;
        }

        public String getDealerId() {
            return dealerId;
        }

        public void setDealerId(String dealerId) {
            this.dealerId = dealerId;
        }

        public String getDealerName() {
            return dealerName;
        }

        public void setDealerName(String dealerName) {
            this.dealerName = dealerName;
        }

        public String getDealerProductId() {
            return dealerProductId;
        }

        public void setDealerProductId(String dealerProductId) {
            this.dealerProductId = dealerProductId;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public String getSellUnitName() {
            return sellUnitName;
        }

        public void setSellUnitName(String sellUnitName) {
            this.sellUnitName = sellUnitName;
        }

        public String getPromotionType() {
            return promotionType;
        }

        public void setPromotionType(String promotionType) {
            this.promotionType = promotionType;
        }
    }
}
