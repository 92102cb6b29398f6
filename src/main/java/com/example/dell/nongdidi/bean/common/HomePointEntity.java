/*
 * Map-point reply whose date lists ServiceEntity items, each a lat/lng position and an avatar
 * path.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import java.util.List;

/** 首页地图上的服务者 (HomeLocationApi, HomeCityServiceApi) */
public class HomePointEntity extends BaseEntity {
    private List<ServiceEntity> date;

    public List<ServiceEntity> getDate() {
        return date;
    }

    /** 服务者位置与头像 */
    public static class ServiceEntity {
        /**
         * The coordinates are strings and need parsing before they can become map positions.
         */
        private String lat;
        private String lng;
        private String imgsrc;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getImgsrc() {
            return imgsrc;
        }
    }
}
