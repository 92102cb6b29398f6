/*
 * Category list reply whose date holds HomeTitle items, each unselected until set.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import java.util.List;

/** 分类列表 (ServiceTypeApi) */
public class HomeTypeEntity extends BaseEntity {
    private List<HomeTitle> date;

    public List<HomeTitle> getDate() {
        return date;
    }
}
