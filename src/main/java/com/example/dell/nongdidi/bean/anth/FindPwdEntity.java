package com.example.dell.nongdidi.bean.anth;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 找回密码返回 (FindPwdApi) */
public class FindPwdEntity extends BaseEntity {
}
