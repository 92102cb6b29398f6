/*
 * Verification-code reply whose date string Gson fills from the JSON date key, next to code and
 * msg.
 */
package com.example.dell.nongdidi.bean.anth;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 验证码返回, date = 验证码 (VerifyCodeApi) */
public class VerifyCodeEntity extends BaseEntity {
    private String date;

    public String getDate() {
        return date;
    }
}
