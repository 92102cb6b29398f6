/*
 * Response type that adds a list of Demand rows, under the field name date, to BaseEntity's
 * fields.
 */
package com.example.dell.nongdidi.common.bean.farmer;

import com.example.dell.nongdidi.base.net.BaseEntity;
import java.util.List;

/** 服务/产品订单列表 (ServiceOrderListApi, ProductOrderListApi) */
public class DemandListEntity extends BaseEntity {
    private List<Demand> date;

    public List<Demand> getDate() {
        return date;
    }
}
