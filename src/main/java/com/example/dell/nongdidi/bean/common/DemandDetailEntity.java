/*
 * Completed-demand detail reply whose date holds one DataEntity. Gson fills its string fields from
 * JSON keys of the same names, and any missing key leaves its field null.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 已完成需求详情 (DemandDetailApi) */
public class DemandDetailEntity extends BaseEntity {
    private DataEntity date;

    public DataEntity getDate() {
        return date;
    }

    /** 需求详情 */
    public static class DataEntity {
        private String menu;
        private String username;
        private String cartdata;
        private String totalprice;
        /**
         * lat and lng are strings, so they must be parsed before use as coordinates, and either
         * may be null when the reply omits it.
         */
        private String lat;
        private String lng;
        private String serverid;

        public String getMenu() {
            return menu;
        }

        public String getUsername() {
            return username;
        }

        public String getCartdata() {
            return cartdata;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getServerid() {
            return serverid;
        }
    }
}
