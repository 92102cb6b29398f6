/*
 * List reply whose date holds ProductMessageEntity rows, or null when the key is absent.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import java.util.List;

/** 买卖信息 / 服务列表 (ProductListApi, ServiceListApi) */
public class ProductListEntity extends BaseEntity {
    private List<ProductMessageEntity> date;

    public List<ProductMessageEntity> getDate() {
        return date;
    }
}
