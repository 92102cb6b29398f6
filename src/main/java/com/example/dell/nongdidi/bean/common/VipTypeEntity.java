/*
 * Wraps one UserInfoEntity under the field date, so callers reach the status fields via getDate().
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 会员/认证状态返回 (VipTypeApi) */
public class VipTypeEntity extends BaseEntity {
    private UserInfoEntity date;

    public UserInfoEntity getDate() {
        return date;
    }
}
