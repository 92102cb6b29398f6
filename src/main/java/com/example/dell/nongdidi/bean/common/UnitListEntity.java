/*
 * Carries a list of UnitEntity under the field named date, read through getDate and never set
 * here.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import java.util.List;

/** 单位列表 (UnitListApi) */
public class UnitListEntity extends BaseEntity {
    private List<UnitEntity> date;

    public List<UnitEntity> getDate() {
        return date;
    }
}
