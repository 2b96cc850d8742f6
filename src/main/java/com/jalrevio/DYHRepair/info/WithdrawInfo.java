/*
 * Keeps the two strings of a withdrawal reply and makes them Parcelable. writeToParcel writes them
 * in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the object can be passed through a Parcel and rebuilt.
 */
package com.jalrevio.DYHRepair.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提现返回信息: JsonUtil.parseWithdrawInfo.
 */
public class WithdrawInfo implements Parcelable {
    private String estimedTime;
    private String withdrawBankName;

    public String getEstimedTime() {
        return estimedTime;
    }

    public void setEstimedTime(String estimedTime) {
        this.estimedTime = estimedTime;
    }

    public String getWithdrawBankName() {
        return withdrawBankName;
    }

    public void setWithdrawBankName(String withdrawBankName) {
        this.withdrawBankName = withdrawBankName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: estimedTime first, then withdrawBankName. Swapping these lines without
        // swapping the reads in the Parcel constructor would exchange the two values.
        dest.writeString(this.estimedTime);
        dest.writeString(this.withdrawBankName);
    }

    public WithdrawInfo() {
    }

    protected WithdrawInfo(Parcel in) {
        this.estimedTime = in.readString();
        this.withdrawBankName = in.readString();
    }

    public static final Parcelable.Creator<WithdrawInfo> CREATOR = new Parcelable.Creator<WithdrawInfo>() {
        @Override
        public WithdrawInfo createFromParcel(Parcel source) {
            return new WithdrawInfo(source);
        }

        @Override
        public WithdrawInfo[] newArray(int size) {
            return new WithdrawInfo[size];
        }
    };
}
