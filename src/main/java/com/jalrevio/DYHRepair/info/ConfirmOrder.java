/*
 * Groups the figures and lists for confirming an order: money amounts, a delivery address, the
 * products being bought, and the selectable pay and invoice types. Every value, amounts and counts
 * included, is kept as a string, so any arithmetic or formatting happens in callers. The outer
 * class and its address and type entries are plain holders. Product also implements Parcelable, so
 * a single product can be handed between Android components. The setters store lists by reference
 * and the getters return them as they are, so a change made through either side shows up in the
 * other.
 */
package com.jalrevio.DYHRepair.info;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * 确认订单信息: JsonUtil.parseConfirmOrder.
 */
public class ConfirmOrder {
    /**
     * The amounts below are strings exactly as set. Nothing here parses them or checks that
     * realPayMoney agrees with the product, coupon, discount and delivery amounts.
     */
    private String productMoney;
    private String couponMoney;
    private String discountMoney;
    private String deliveryFeeMoney;
    private String realPayMoney;
    /**
     * Kept as a string like the amounts; no code here reads or interprets it.
     */
    private String bookingMoneyScale;
    private AddressEntity address;
    private String totalProductNum;
    /**
     * Stays null until setProducts runs, and getProducts then returns null rather than an empty
     * list.
     */
    private ArrayList<Product> products;
    /**
     * payTypes and invoiceTypes share the TypeEntity shape, an id string paired with a name
     * string.
     */
    private ArrayList<TypeEntity> payTypes;
    private ArrayList<TypeEntity> invoiceTypes;

    public String getProductMoney() {
        return productMoney;
    }

    public void setProductMoney(String productMoney) {
        this.productMoney = productMoney;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getDeliveryFeeMoney() {
        return deliveryFeeMoney;
    }

    public void setDeliveryFeeMoney(String deliveryFeeMoney) {
        this.deliveryFeeMoney = deliveryFeeMoney;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(String realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getBookingMoneyScale() {
        return bookingMoneyScale;
    }

    public void setBookingMoneyScale(String bookingMoneyScale) {
        this.bookingMoneyScale = bookingMoneyScale;
    }

    public AddressEntity getAddress() {
        return address;
    }

    public void setAddress(AddressEntity address) {
        this.address = address;
    }

    public String getTotalProductNum() {
        return totalProductNum;
    }

    public void setTotalProductNum(String totalProductNum) {
        this.totalProductNum = totalProductNum;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        // Keeps the caller's list itself, not a copy, so later edits to that list are visible
        // through getProducts.
        this.products = products;
    }

    public ArrayList<TypeEntity> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(ArrayList<TypeEntity> payTypes) {
        this.payTypes = payTypes;
    }

    public void setInvoiceTypes(ArrayList<TypeEntity> invoiceTypes) {
        this.invoiceTypes = invoiceTypes;
    }

    /**
     * The delivery address.
     */
    public static class AddressEntity {
        private String addressId;
        private String receiverName;
        private String receiverPhone;
        private String address;
        /**
         * isDefault is a string, not a boolean, and nothing in this class checks its value.
         */
        private String isDefault;

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getReceiverPhone() {
            return receiverPhone;
        }

        public void setReceiverPhone(String receiverPhone) {
            this.receiverPhone = receiverPhone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }
    }

    /**
     * One product of the order.
     */
    public static class Product implements Parcelable {
        /**
         * Price and quantity are strings like the outer amounts, so productPrice and buyNum are
         * never multiplied or summed here.
         */
        private String productId;
        private String productName;
        private String productSpec;
        private String productImage;
        private String productPrice;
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

        public String getProductSpec() {
            return productSpec;
        }

        public void setProductSpec(String productSpec) {
            this.productSpec = productSpec;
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

        public String getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(String buyNum) {
            this.buyNum = buyNum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Six strings are written in field order, and the Parcel constructor reads the same
            // six in the same order. Adding a field means changing both places together, or every
            // later field shifts by one.
            dest.writeString(this.productId);
            dest.writeString(this.productName);
            dest.writeString(this.productSpec);
            dest.writeString(this.productImage);
            dest.writeString(this.productPrice);
            dest.writeString(this.buyNum);
        }

        public Product() {
        }

        protected Product(Parcel in) {
            // A null string written by writeToParcel comes back as null here, so an unset field
            // stays unset after the round trip.
            this.productId = in.readString();
            this.productName = in.readString();
            this.productSpec = in.readString();
            this.productImage = in.readString();
            this.productPrice = in.readString();
            this.buyNum = in.readString();
        }

        /**
         * Android uses this static CREATOR to rebuild Product instances and arrays when a Parcel
         * is unmarshalled. It must stay public static final under this exact name.
         */
        public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel source) {
                return new Product(source);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };
    }

    /**
     * A pay type or an invoice type.
     */
    public static class TypeEntity {
        /**
         * Each entry pairs an id string with a name string. Nothing here checks that ids are
         * unique within a list.
         */
        private String typeId;
        private String typeName;

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
