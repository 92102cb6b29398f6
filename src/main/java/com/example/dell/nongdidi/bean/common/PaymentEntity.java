/*
 * Payout account that is both a Gson target and Parcelable, so it can travel in an Intent or
 * Bundle between screens. The Parcel constructor must read the five strings in the exact order
 * writeToParcel writes them: id, type, content, name, identity.
 */
package com.example.dell.nongdidi.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

/** 收款账户 (PaymentApi) */
public class PaymentEntity implements Parcelable {
    private String id;
    private String type;
    private String content;
    private String name;
    private String identity;

    public PaymentEntity() {
    }

    /**
     * A new field must be added to both this constructor and writeToParcel at the same position,
     * or every later read gets the wrong value.
     */
    protected PaymentEntity(Parcel in) {
        id = in.readString();
        type = in.readString();
        content = in.readString();
        name = in.readString();
        identity = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(name);
        dest.writeString(identity);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    public static final Creator<PaymentEntity> CREATOR = new Creator<PaymentEntity>() {
        @Override
        public PaymentEntity createFromParcel(Parcel in) {
            return new PaymentEntity(in);
        }

        @Override
        public PaymentEntity[] newArray(int size) {
            return new PaymentEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * Only id, name and identity have setters, so a screen can fill them in before sending. type
     * and content come only from JSON or a parcel.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
