/*
 * Two-level category reply in which each date entry is a parent with its children under its own
 * data key.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import java.util.List;

/** 两级分类 (ServiceMenuApi) */
public class ServiceMenuEntity extends BaseEntity {
    private List<ParentMenuEntity> date;

    public List<ParentMenuEntity> getDate() {
        return date;
    }
}
