package com.jalrevio.DYHRepair.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 确认订单赠品: one gift of the order being confirmed, handed to its list screen in the intent.
 */
public class ConfirmOrderGiveProduct implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public ConfirmOrderGiveProduct() {
    }

    protected ConfirmOrderGiveProduct(Parcel in) {
    }

    public static final Parcelable.Creator<ConfirmOrderGiveProduct> CREATOR = new Parcelable.Creator<ConfirmOrderGiveProduct>() {
        @Override
        public ConfirmOrderGiveProduct createFromParcel(Parcel source) {
            return new ConfirmOrderGiveProduct(source);
        }

        @Override
        public ConfirmOrderGiveProduct[] newArray(int size) {
            return new ConfirmOrderGiveProduct[size];
        }
    };
}
