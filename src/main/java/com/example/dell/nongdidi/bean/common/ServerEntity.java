/*
 * One quoting provider, with id, the quoted totalprice as a string, username and img, all filled
 * by Gson and exposed through getters only.
 */
package com.example.dell.nongdidi.bean.common;

/** 报价的服务者 (ServiceOrderDetailApi) */
public class ServerEntity {
    private String id;
    private String totalprice;
    private String username;
    private String img;

    public String getId() {
        return id;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getUsername() {
        return username;
    }

    public String getImg() {
        return img;
    }
}
