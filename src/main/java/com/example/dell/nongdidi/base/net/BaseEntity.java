/*
 * Base reply for the JSON API. Gson fills code and msg, and each response class extends this to
 * add its own payload.
 */
package com.example.dell.nongdidi.base.net;

/**
 * 通用返回: {"code":1,"msg":"..."}，code 为 1 表示成功
 */
public class BaseEntity {

    /**
     * Stays 0 if the reply omits it, which is not the success value 1.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
