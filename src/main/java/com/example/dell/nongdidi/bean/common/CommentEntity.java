/*
 * A single review inside a profile's order list. It has getters only and no BaseEntity base,
 * because it is nested in a reply rather than being a whole reply.
 */
package com.example.dell.nongdidi.bean.common;

/** 用户收到的评价 (ServiceIntoDataEntity.order) */
public class CommentEntity {
    private String username;
    private String img;
    private String content;
    private String type;
    private String time;

    public String getUsername() {
        return username;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
