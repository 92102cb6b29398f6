/*
 * Top-level category whose children come from the JSON key data, not date, as HomeTitle items.
 */
package com.example.dell.nongdidi.bean.common;

import java.util.List;

/** 一级分类及其子分类 (ServiceMenuApi) */
public class ParentMenuEntity {
    private String id;
    private String name;
    private List<HomeTitle> data;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<HomeTitle> getData() {
        return data;
    }
}
