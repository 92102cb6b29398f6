/*
 * Read-only notice record: an id string and a picture address string, exposed through getters.
 */
package com.example.dell.nongdidi.common.bean.farmer;

/** 公告 (NoticeListApi) */
public class NoticeListEntity {
    private String id;
    private String picurl;

    public String getId() {
        return id;
    }

    public String getPicurl() {
        return picurl;
    }
}
