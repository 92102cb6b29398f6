/*
 * Mutable holder wrapping a single picture path string, picUrl, with a getter and a setter.
 */
package com.example.dell.nongdidi.common.bean.farmer;

/** 待上传的本地图片 */
public class PicData {
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
