package com.galriren.hs.pay.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 乘机人（姓名、证件号、手机号）。
 * Parcelable：经 "selectlist" extra 传递。
 */
public class PassengerBean implements Parcelable {
    private String name;
    private String idNo;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public PassengerBean() {
    }

    protected PassengerBean(Parcel in) {
        name = in.readString();
        idNo = in.readString();
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(idNo);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PassengerBean> CREATOR = new Creator<PassengerBean>() {
        @Override
        public PassengerBean createFromParcel(Parcel in) {
            return new PassengerBean(in);
        }

        @Override
        public PassengerBean[] newArray(int size) {
            return new PassengerBean[size];
        }
    };
}
