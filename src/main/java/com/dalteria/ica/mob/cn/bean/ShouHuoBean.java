/*
 * Holds a delivery-address query reply. result is a string, so a test for "0" needs equals rather
 * than ==.
 */
package com.dalteria.ica.mob.cn.bean;

import java.util.List;

/**
 * 收货地址查询结果: the server's result ("0" is success), message and a page of contacts.
 */
public class ShouHuoBean {
    private String result;
    private String msg;
    /**
     * When result is "0", this holds the page of contacts; the one with isdefault 1 is the
     * default.
     */
    private List<AdressPerson> contacts;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<AdressPerson> getContacts() {
        return contacts;
    }

    public void setContacts(List<AdressPerson> contacts) {
        this.contacts = contacts;
    }
}
