/*
 * One order row that a multi-type list adapter can render and that can be placed in Intents or
 * Bundles as a Parcelable. Server values are read through getters only. itemType is the one
 * mutable field, and getItemType returns it so the adapter can choose a row layout. writeToParcel
 * and the Parcel constructor move the same 24 values in the same order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.example.dell.nongdidi.common.bean.farmer;

import android.os.Parcel;
import android.os.Parcelable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/** 服务需求 / 产品订单 (订单列表的一行) */
public class Demand implements MultiItemEntity, Parcelable {
    private String id;
    private String orderid;
    private int order_status;
    private int pay_status;
    private int type;
    private int goodtype;
    private String serverid;
    private String otherid;
    private String username;
    private String usersrc;
    private String totalprice;
    private String price;
    private String cartdata;
    private String spec;
    private String serve;
    private String site;
    private String title;
    private String count;
    private String time;
    private String imgsrc;
    private String content;
    private String name;
    private String univalent;
    /**
     * Row layout selector for the multi-item adapter, set locally through setItemType and carried
     * through the Parcel like every other field.
     */
    private int itemType;

    public Demand() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them, because a Parcel stores no field
     * names. Swapping the reads of id and orderid would silently exchange their values, and a
     * readInt where a string was written misaligns every later read.
     */
    protected Demand(Parcel in) {
        id = in.readString();
        orderid = in.readString();
        order_status = in.readInt();
        pay_status = in.readInt();
        type = in.readInt();
        goodtype = in.readInt();
        serverid = in.readString();
        otherid = in.readString();
        username = in.readString();
        usersrc = in.readString();
        totalprice = in.readString();
        price = in.readString();
        cartdata = in.readString();
        spec = in.readString();
        serve = in.readString();
        site = in.readString();
        title = in.readString();
        count = in.readString();
        time = in.readString();
        imgsrc = in.readString();
        content = in.readString();
        name = in.readString();
        univalent = in.readString();
        itemType = in.readInt();
    }

    /**
     * Writes 19 strings and 5 ints; a new field must be added here and in the Parcel constructor
     * at the same position. writeString accepts null, so an unset string comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(orderid);
        dest.writeInt(order_status);
        dest.writeInt(pay_status);
        dest.writeInt(type);
        dest.writeInt(goodtype);
        dest.writeString(serverid);
        dest.writeString(otherid);
        dest.writeString(username);
        dest.writeString(usersrc);
        dest.writeString(totalprice);
        dest.writeString(price);
        dest.writeString(cartdata);
        dest.writeString(spec);
        dest.writeString(serve);
        dest.writeString(site);
        dest.writeString(title);
        dest.writeString(count);
        dest.writeString(time);
        dest.writeString(imgsrc);
        dest.writeString(content);
        dest.writeString(name);
        dest.writeString(univalent);
        dest.writeInt(itemType);
    }

    /**
     * 0 means no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unmarshalling a Demand, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<Demand> CREATOR = new Creator<Demand>() {
        @Override
        public Demand createFromParcel(Parcel in) {
            return new Demand(in);
        }

        @Override
        public Demand[] newArray(int size) {
            return new Demand[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getOrderid() {
        return orderid;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getPay_status() {
        return pay_status;
    }

    public int getType() {
        return type;
    }

    public int getGoodtype() {
        return goodtype;
    }

    public String getServerid() {
        return serverid;
    }

    public String getOtherid() {
        return otherid;
    }

    public String getUsername() {
        return username;
    }

    public String getUsersrc() {
        return usersrc;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getPrice() {
        return price;
    }

    public String getCartdata() {
        return cartdata;
    }

    public String getSpec() {
        return spec;
    }

    public String getServe() {
        return serve;
    }

    public String getSite() {
        return site;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public String getTime() {
        return time;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getUnivalent() {
        return univalent;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Call this before the row reaches the adapter if a layout other than type 0 is wanted, since
     * the field otherwise stays 0.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
