/*
 * Provider detail reply with code and msg plus a DataEntity that holds profile strings and a list
 * of past cases. Gson fills every field by name, and any missing key leaves its field null.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.common.bean.farmer.CaseEntity;
import java.util.List;

/** 服务者详情 (SpecialistDetailApi) */
public class SpecialistDetail extends BaseEntity {
    private DataEntity date;

    public DataEntity getDate() {
        return date;
    }

    /** 服务者详情 */
    public static class DataEntity {
        private String price;
        private String username;
        private String title;
        /**
         * credit is a string here but an int in ServiceIntoDataEntity, so the two cannot be
         * swapped without parsing.
         */
        private String credit;
        private String imgsrc;
        private String orderimg;
        /**
         * Read from the camel-cased JSON key caseList, and null when that key is absent.
         */
        private List<CaseEntity> caseList;

        public String getPrice() {
            return price;
        }

        public String getUsername() {
            return username;
        }

        public String getTitle() {
            return title;
        }

        public String getCredit() {
            return credit;
        }

        public String getImgsrc() {
            return imgsrc;
        }

        public String getOrderimg() {
            return orderimg;
        }

        public List<CaseEntity> getCaseList() {
            return caseList;
        }
    }
}
