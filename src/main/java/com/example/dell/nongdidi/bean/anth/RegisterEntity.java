package com.example.dell.nongdidi.bean.anth;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 注册返回 (RegisterApi) */
public class RegisterEntity extends BaseEntity {
}
