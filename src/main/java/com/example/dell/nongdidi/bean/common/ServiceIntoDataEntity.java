/*
 * User profile payload. credit, certificationid and memberid are ints here, so a missing key for
 * any of them reads as 0, while missing string fields read as null.
 */
package com.example.dell.nongdidi.bean.common;

import java.util.List;

/** 用户信息 (ServiceInfoApi) */
public class ServiceIntoDataEntity {
    private String imgsrc;
    private String username;
    private int credit;
    private int certificationid;
    private int memberid;
    private String content;
    /**
     * Holds the reviews as CommentEntity items, and is null when the key is absent.
     */
    private List<CommentEntity> order;
    private String menu;

    public String getImgsrc() {
        return imgsrc;
    }

    public String getUsername() {
        return username;
    }

    public int getCredit() {
        return credit;
    }

    public int getCertificationid() {
        return certificationid;
    }

    public int getMemberid() {
        return memberid;
    }

    public String getContent() {
        return content;
    }

    public List<CommentEntity> getOrder() {
        return order;
    }

    public String getMenu() {
        return menu;
    }
}
