/*
 * User profile reply that wraps one ServiceIntoDataEntity in date, next to code and msg.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 用户信息返回 (ServiceInfoApi) */
public class ServiceInfoEntity extends BaseEntity {
    private ServiceIntoDataEntity date;

    public ServiceIntoDataEntity getDate() {
        return date;
    }
}
