/*
 * Reply listing service demands fetched by id, where date holds ServiceDetailDataEntity items or
 * null if the key is absent.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.service.ServiceDetailDataEntity;
import java.util.List;

/** 按 id 获取的服务需求 (GetOrderInfoByIds) */
public class QuestionListEntity extends BaseEntity {
    private List<ServiceDetailDataEntity> date;

    public List<ServiceDetailDataEntity> getDate() {
        return date;
    }
}
