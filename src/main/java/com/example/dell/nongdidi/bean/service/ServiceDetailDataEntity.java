/*
 * Flat record of one service request: title, price, images, poster, quantity, spec, address and
 * the serve flag, all strings with getters only. It is the date payload of ServiceDetailEntity and
 * the item type that ServiceOrderAdapter binds to its cards.
 */
package com.example.dell.nongdidi.bean.service;

/** 服务需求详情 (QuestionDetailApi, GetOrderInfoByIds) */
public class ServiceDetailDataEntity {
    private String id;
    private String title;
    /**
     * May be empty; ServiceOrderAdapter then shows 不限 when TextUtils.isNull reports it.
     */
    private String prices;
    private String imgsrc;
    private String time;
    private String username;
    private String user_id;
    private String img;
    private String cartdata;
    private String count;
    private String spec;
    private String site;
    /**
     * ServiceOrderAdapter treats only the string "1" as on-site service; any other value, null
     * included, reads as no.
     */
    private String serve;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrices() {
        return prices;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public String getTime() {
        return time;
    }

    public String getUsername() {
        return username;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getImg() {
        return img;
    }

    public String getCartdata() {
        return cartdata;
    }

    public String getCount() {
        return count;
    }

    public String getSpec() {
        return spec;
    }

    public String getSite() {
        return site;
    }

    public String getServe() {
        return serve;
    }
}
