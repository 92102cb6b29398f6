/*
 * Product detail payload nested in GoodsDetailEntity.date. Every field is a string read by Gson
 * under the same key name, and none has a setter.
 */
package com.example.dell.nongdidi.bean.common;

/** 产品信息详情 (GoodsDetailApi) */
public class GoodsDetail {
    private String uid;
    private String username;
    /**
     * counts, price and univalent are strings, so any arithmetic on them needs parsing first. A
     * key the reply leaves out comes back null.
     */
    private String counts;
    private String price;
    private String time;
    private String content;
    private String univalent;
    private String name;
    private String img;
    private String imgsrc;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getCounts() {
        return counts;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getUnivalent() {
        return univalent;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getImgsrc() {
        return imgsrc;
    }
}
