package com.galriren.hs.pay.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 省/市/区选择列表的一项（id + 名称）。
 * Parcelable：选中项经 "select_address_data" extra 传给下一级页面。
 */
public class AddressBean implements Parcelable {
    private int id;
    private String name;

    public AddressBean() {
    }

    public AddressBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    protected AddressBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel in) {
            return new AddressBean(in);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };
}
