/*
 * Read-only record for one case: id, title, content, price and imgs are all kept as strings and
 * exposed through getters, with no setters or parsing.
 */
package com.example.dell.nongdidi.common.bean.farmer;

/** 案例 (CaseListApi, SpecialistDetailApi) */
public class CaseEntity {
    private String id;
    private String title;
    private String content;
    private String price;
    private String imgs;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getImgs() {
        return imgs;
    }
}
