package com.example.dell.nongdidi.bean.service;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 个人介绍 (EditPersonalIntroApi.getIntro); savecontent 在顶层, 没有 date */
public class IntroEntity extends BaseEntity {
    private String savecontent;

    public String getSavecontent() {
        return savecontent;
    }
}
