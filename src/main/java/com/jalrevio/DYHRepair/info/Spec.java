/*
 * Describes a product and the ways it can be configured as a tree of plain beans: the product
 * holds a list of specs, each spec holds a list of its values with a price each, and a separate
 * list holds combinations with an online status. The two lists are not linked by object
 * references; a combination carries only its combinationIds text and onlineStatus. Matching a
 * selection to a combination is therefore left to callers. All prices are strings, and lists are
 * stored and returned as the same references.
 */
package com.jalrevio.DYHRepair.info;

import java.util.List;

/**
 * 产品规格: JsonUtil.parseProductSpec.
 */
public class Spec {
    private String productId;
    private String productName;
    private String productImage;
    /**
     * productPrice and productBasePrice are separate texts. Nothing here derives either one from
     * the other or from the spec value prices.
     */
    private String productPrice;
    private String productBasePrice;
    /**
     * Both lists stay null until set, and each setter keeps the caller's list rather than copying
     * it.
     */
    private List<ProductSpecEntity> productSpec;
    private List<SpecCombinationsEntity> specCombinations;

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

    public String getProductBasePrice() {
        return productBasePrice;
    }

    public void setProductBasePrice(String productBasePrice) {
        this.productBasePrice = productBasePrice;
    }

    public List<ProductSpecEntity> getProductSpec() {
        return productSpec;
    }

    public void setProductSpec(List<ProductSpecEntity> productSpec) {
        this.productSpec = productSpec;
    }

    public List<SpecCombinationsEntity> getSpecCombinations() {
        return specCombinations;
    }

    public void setSpecCombinations(List<SpecCombinationsEntity> specCombinations) {
        this.specCombinations = specCombinations;
    }

    /**
     * One combination of spec values.
     */
    public static class SpecCombinationsEntity {
        /**
         * Kept as one string: no splitting or checking happens here, so its format is entirely the
         * caller's concern.
         */
        private String combinationIds;
        private String onlineStatus;

        public String getCombinationIds() {
            return combinationIds;
        }

        public void setCombinationIds(String combinationIds) {
            this.combinationIds = combinationIds;
        }

        public String getOnlineStatus() {
            return onlineStatus;
        }

        public void setOnlineStatus(String onlineStatus) {
            this.onlineStatus = onlineStatus;
        }
    }

    /**
     * One spec with its values.
     */
    public static class ProductSpecEntity {
        private String specId;
        private String specName;
        /**
         * Values keep the order of the given list. No uniqueness of specValueId is enforced, so
         * duplicates pass through unchanged.
         */
        private List<SpecValuesEntity> specValues;

        public String getSpecId() {
            return specId;
        }

        public void setSpecId(String specId) {
            this.specId = specId;
        }

        public String getSpecName() {
            return specName;
        }

        public void setSpecName(String specName) {
            this.specName = specName;
        }

        public List<SpecValuesEntity> getSpecValues() {
            return specValues;
        }

        public void setSpecValues(List<SpecValuesEntity> specValues) {
            this.specValues = specValues;
        }

        /**
         * One value of a spec.
         */
        public static class SpecValuesEntity {
            private String specValueId;
            private String specValueName;
            /**
             * Text like the other prices; nothing here adds it to the product price.
             */
            private String specValuePrice;

            public String getSpecValueId() {
                return specValueId;
            }

            public void setSpecValueId(String specValueId) {
                this.specValueId = specValueId;
            }

            public String getSpecValueName() {
                return specValueName;
            }

            public void setSpecValueName(String specValueName) {
                this.specValueName = specValueName;
            }

            public String getSpecValuePrice() {
                return specValuePrice;
            }

            public void setSpecValuePrice(String specValuePrice) {
                this.specValuePrice = specValuePrice;
            }
        }
    }
}
