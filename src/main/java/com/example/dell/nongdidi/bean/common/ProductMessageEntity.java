/*
 * Row model in which Gson sets only the keys present, so any missing key leaves its string field
 * null and goodtype 0.
 */
package com.example.dell.nongdidi.bean.common;

/** 买卖信息 / 服务列表的一行 */
public class ProductMessageEntity {
    private String id;
    private String orderid;
    /**
     * goodtype is the only int field. The others, including price, counts and time, are strings
     * and need parsing for arithmetic or sorting.
     */
    private int goodtype;
    private String title;
    private String name;
    /**
     * price, prices and univalent are three separate keys, each read under its exact name.
     */
    private String price;
    private String prices;
    private String univalent;
    private String counts;
    private String unit;
    private String time;
    private String site;
    private String username;
    /**
     * img and imgsrc are also distinct keys, mapped independently.
     */
    private String img;
    private String imgsrc;

    public String getId() {
        return id;
    }

    public String getOrderid() {
        return orderid;
    }

    public int getGoodtype() {
        return goodtype;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPrices() {
        return prices;
    }

    public String getUnivalent() {
        return univalent;
    }

    public String getCounts() {
        return counts;
    }

    public String getUnit() {
        return unit;
    }

    public String getTime() {
        return time;
    }

    public String getSite() {
        return site;
    }

    public String getUsername() {
        return username;
    }

    public String getImg() {
        return img;
    }

    public String getImgsrc() {
        return imgsrc;
    }
}
