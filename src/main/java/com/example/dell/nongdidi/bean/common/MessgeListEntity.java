/*
 * Notice list reply whose date array is parsed into NoticeListEntity items. It stays null when the
 * reply omits the key.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.common.bean.farmer.NoticeListEntity;
import java.util.List;

/** 公告列表 (NoticeListApi) */
public class MessgeListEntity extends BaseEntity {
    private List<NoticeListEntity> date;

    public List<NoticeListEntity> getDate() {
        return date;
    }
}
