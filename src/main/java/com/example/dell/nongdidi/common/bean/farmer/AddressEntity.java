/*
 * Serializable record for one address from the address list. Every field except selected has only
 * a getter, so the server values are read-only here. selected is a local flag that callers toggle
 * through setSelected.
 */
package com.example.dell.nongdidi.common.bean.farmer;

import java.io.Serializable;

/** 收货/服务地址 (AddressListApi) */
public class AddressEntity implements Serializable {
    private String id;
    private String address;
    private String addressinfo;
    private String username;
    private String phone;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressinfo() {
        return addressinfo;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
