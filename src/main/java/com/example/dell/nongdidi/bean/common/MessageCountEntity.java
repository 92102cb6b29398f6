/*
 * Unread-count reply whose date holds four int counters parsed from JSON numbers.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 未读数 (MessageCountApi) */
public class MessageCountEntity extends BaseEntity {
    private DataEntity date;

    public DataEntity getDate() {
        return date;
    }

    /** 各类未读数 */
    public static class DataEntity {
        /**
         * An int stays 0 when its key is missing, so an absent count looks the same as none
         * unread. The whole date object can also be null.
         */
        private int messagecount;
        private int ordercount;
        private int goodcount;
        private int count;

        public int getMessagecount() {
            return messagecount;
        }

        public int getOrdercount() {
            return ordercount;
        }

        public int getGoodcount() {
            return goodcount;
        }

        public int getCount() {
            return count;
        }
    }
}
