/*
 * Mutable name and key pair for one city list entry, with a getter and a setter for each of its
 * two string fields.
 */
package com.example.dell.nongdidi.common.bean.farmer;

/** 城市列表项 (assets allcity.json) */
public class CityItemBean {
    private String name;
    private String key;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
