/*
 * Holds six member and certification fields, read only through getters. It does not extend
 * BaseEntity, and VipTypeEntity carries it as its date payload.
 */
package com.example.dell.nongdidi.bean.common;

/** 会员/认证状态 (VipTypeApi) */
public class UserInfoEntity {
    private String memberid;
    private String certificationid;
    private String caseid;
    /**
     * The only numeric field, so it reads 0 when never filled, while each String field reads null.
     */
    private int certificationsid;
    private String count;
    private String gatheringid;

    public String getMemberid() {
        return memberid;
    }

    public String getCertificationid() {
        return certificationid;
    }

    public String getCaseid() {
        return caseid;
    }

    public int getCertificationsid() {
        return certificationsid;
    }

    public String getCount() {
        return count;
    }

    public String getGatheringid() {
        return gatheringid;
    }
}
