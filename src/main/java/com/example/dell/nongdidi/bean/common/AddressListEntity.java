/*
 * Address list reply whose date array Gson parses into AddressEntity items. It stays null when the
 * key is missing.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.common.bean.farmer.AddressEntity;
import java.util.List;

/** 地址列表 (AddressListApi) */
public class AddressListEntity extends BaseEntity {
    private List<AddressEntity> date;

    public List<AddressEntity> getDate() {
        return date;
    }
}
