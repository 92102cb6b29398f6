/*
 * Holds a list of CaseEntity under date, read through getDate. The list stays null if the field is
 * never filled.
 */
package com.example.dell.nongdidi.bean.service;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.common.bean.farmer.CaseEntity;
import java.util.List;

/** 案例列表 (CaseListApi) */
public class CaseListEntity extends BaseEntity {
    private List<CaseEntity> date;

    public List<CaseEntity> getDate() {
        return date;
    }
}
