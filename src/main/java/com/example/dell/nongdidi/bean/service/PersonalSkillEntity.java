/*
 * Holds a list of HomeTitle items under date, read through getDate. HomeTitle is the same type
 * that the category adapters render.
 */
package com.example.dell.nongdidi.bean.service;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.common.HomeTitle;
import java.util.List;

/** 技能列表 (PersonalSkillApi) */
public class PersonalSkillEntity extends BaseEntity {
    private List<HomeTitle> date;

    public List<HomeTitle> getDate() {
        return date;
    }
}
