/*
 * Holds the detail of one product: id, name, two prices, an intro, a collected flag, a list of
 * image strings and a list of name/value properties. The outer class is a plain container, while
 * each PropertiesEntity can also be written to and rebuilt from an Android Parcel, so a property
 * can be passed wherever Android takes a Parcelable. ProductDetail itself does not implement
 * Parcelable, so only the property entries, not the whole detail, can travel that way.
 */
package com.jalrevio.DYHRepair.info;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息: JsonUtil.parseProductDetails.
 */
public class ProductDetail {
    private String productId;
    private String productName;
    /**
     * productPrice and productBasePrice are two separate strings; nothing here works out a
     * difference between them.
     */
    private String productPrice;
    private String productBasePrice;
    private String productIntro;
    /**
     * isCollected is text rather than a boolean, so callers must compare its exact value instead
     * of testing it as true or false.
     */
    private String isCollected;
    private ArrayList<String> productImages;
    private List<PropertiesEntity> properties;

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

    public String getProductBasePrice() {
        return productBasePrice;
    }

    public void setProductBasePrice(String productBasePrice) {
        this.productBasePrice = productBasePrice;
    }

    public String getProductIntro() {
        return productIntro;
    }

    public void setProductIntro(String productIntro) {
        this.productIntro = productIntro;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    public ArrayList<String> getProductImages() {
        return productImages;
    }

    public void setProductImages(ArrayList<String> productImages) {
        this.productImages = productImages;
    }

    public List<PropertiesEntity> getProperties() {
        return properties;
    }

    public void setProperties(List<PropertiesEntity> properties) {
        this.properties = properties;
    }

    /**
     * One property of the product.
     */
    public static class PropertiesEntity implements Parcelable {
        private String propertyName;
        private String propertyValue;

        public String getPropertyName() {
            return propertyName;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyValue() {
            return propertyValue;
        }

        public void setPropertyValue(String propertyValue) {
            this.propertyValue = propertyValue;
        }

        /**
         * Returning 0 tells Android the parcel content holds no special objects such as file
         * descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.propertyName);
            dest.writeString(this.propertyValue);
        }

        /**
         * The no-argument constructor is needed to build an entry through setters, because
         * declaring the Parcel constructor removes the default one.
         */
        public PropertiesEntity() {
        }

        /**
         * Reads the two strings in the order writeToParcel wrote them; Parcel.readString returns
         * null for a null that was written, so unset fields survive the round trip.
         */
        protected PropertiesEntity(Parcel in) {
            this.propertyName = in.readString();
            this.propertyValue = in.readString();
        }

        /**
         * Android looks up this public static field named CREATOR to rebuild entries and arrays of
         * entries from a Parcel, so renaming or removing it breaks unparcelling.
         */
        public static final Parcelable.Creator<PropertiesEntity> CREATOR = new Parcelable.Creator<PropertiesEntity>() {
            @Override
            public PropertiesEntity createFromParcel(Parcel source) {
                return new PropertiesEntity(source);
            }

            @Override
            public PropertiesEntity[] newArray(int size) {
                return new PropertiesEntity[size];
            }
        };
    }
}
