/*
 * Category item that also serves as a multi-type adapter entry. Gson fills id, name, menusrc and
 * type. itemType and selected start at 0 and false and change only through their setters.
 */
package com.example.dell.nongdidi.bean.common;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** 服务/产品分类; itemType 与 selected 只在客户端使用 */
public class HomeTitle implements MultiItemEntity {
    private String id;
    private String name;
    private String menusrc;
    private int type;
    private int itemType;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMenusrc() {
        return menusrc;
    }

    public int getType() {
        return type;
    }

    /**
     * Required by MultiItemEntity, so a multi-type adapter picks the row layout from this value
     * rather than from type.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * TypeChildAdapter reads this flag for both the name and the check mark.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
