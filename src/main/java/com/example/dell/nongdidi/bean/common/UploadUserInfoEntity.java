/*
 * Wraps one string value under the field named date, exposed through a getter with no setter.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 上传返回, date = 头像地址 (UpdateUserInfoApi, RealRecognizeApi) */
public class UploadUserInfoEntity extends BaseEntity {
    private String date;

    public String getDate() {
        return date;
    }
}
