/*
 * Login reply with code and msg plus a date object holding the signed-in user's profile, filled by
 * Gson by field name. The nested fields have getters only, so their values come solely from
 * parsing.
 */
package com.example.dell.nongdidi.bean.anth;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 登录返回 (LoginApi) */
public class LoginEntity extends BaseEntity {
    /**
     * Null when the reply has no date key, so check it before reading.
     */
    private LoginData date;

    public LoginData getDate() {
        return date;
    }

    /**
     * 登录用户信息 (AuthUtils.saveUserInfo 保存): id 用户id, token 融云token, type 用户类型 "0"/"1",
     * phone 手机号, username 昵称, imgsrc 头像, credit 信用分, memberid 会员类型,
     * certificationid 实名认证, content 个人介绍
     */
    public static class LoginData {
        /**
         * JSON keys must match these field names exactly, because no annotations rename them.
         */
        private String id;
        private String token;
        private String type;
        private String phone;
        private String username;
        private String imgsrc;
        /**
         * credit, memberid and certificationid are strings here, while ServiceIntoDataEntity
         * parses the same names as ints.
         */
        private String credit;
        private String memberid;
        private String certificationid;
        private String content;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getType() {
            return type;
        }

        public String getPhone() {
            return phone;
        }

        public String getUsername() {
            return username;
        }

        public String getImgsrc() {
            return imgsrc;
        }

        public String getCredit() {
            return credit;
        }

        public String getMemberid() {
            return memberid;
        }

        public String getCertificationid() {
            return certificationid;
        }

        public String getContent() {
            return content;
        }
    }
}
