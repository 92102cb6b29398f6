/*
 * Measurement unit that holds only a name. It is Parcelable so units can be passed between
 * screens, and its parcel format is just that one string.
 */
package com.example.dell.nongdidi.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

/** 单位 (UnitListApi) */
public class UnitEntity implements Parcelable {
    private String name;

    public UnitEntity() {
    }

    /**
     * Reads the single string that writeToParcel writes. Any new field must be read here and
     * written there in the same order.
     */
    protected UnitEntity(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UnitEntity> CREATOR = new Creator<UnitEntity>() {
        @Override
        public UnitEntity createFromParcel(Parcel in) {
            return new UnitEntity(in);
        }

        @Override
        public UnitEntity[] newArray(int size) {
            return new UnitEntity[size];
        }
    };

    public String getName() {
        return name;
    }
}
