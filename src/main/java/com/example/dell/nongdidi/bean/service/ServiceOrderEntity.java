/*
 * Carries one ServiceDataEntity under date: the request's own fields plus a list of ServerEntity
 * quotes, a total price and an order id. Every value is a string except the server list, and
 * nothing is parsed or checked here. The quotes use the same type that ServerListAdapter renders.
 */
package com.example.dell.nongdidi.bean.service;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.common.ServerEntity;
import java.util.List;

/** 我的需求详情及报价 (ServiceOrderDetailApi) */
public class ServiceOrderEntity extends BaseEntity {
    private ServiceDataEntity date;

    public ServiceDataEntity getDate() {
        return date;
    }

    /** 需求详情 */
    public static class ServiceDataEntity {
        private String title;
        private String prices;
        private String count;
        private String serve;
        private String site;
        private String cartdata;
        private String imgsrc;
        /**
         * Each entry is one provider's quote. The list stays null, not empty, if it is never
         * filled.
         */
        private List<ServerEntity> server;
        /**
         * Held separately from prices, the figure stated on the request itself; both are plain
         * text.
         */
        private String totalprice;
        private String orderid;

        public String getTitle() {
            return title;
        }

        public String getPrices() {
            return prices;
        }

        public String getCount() {
            return count;
        }

        public String getServe() {
            return serve;
        }

        public String getSite() {
            return site;
        }

        public String getCartdata() {
            return cartdata;
        }

        public String getImgsrc() {
            return imgsrc;
        }

        public List<ServerEntity> getServer() {
            return server;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public String getOrderid() {
            return orderid;
        }
    }
}
