/*
 * Wraps one ServiceDetailDataEntity under the field date; callers reach the request fields through
 * getDate().
 */
package com.example.dell.nongdidi.bean.service;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 服务需求详情返回 (QuestionDetailApi) */
public class ServiceDetailEntity extends BaseEntity {
    private ServiceDetailDataEntity date;

    public ServiceDetailDataEntity getDate() {
        return date;
    }
}
