/*
 * Holds one delivery contact in plain fields with getters and setters. It is Serializable, so it
 * can travel in an intent or a bundle; ShouHuoBean carries a list of them.
 */
package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;

/**
 * 收货联系人: one delivery contact; isdefault 1 marks the default one.
 */
public class AdressPerson implements Serializable {
    private int contactid;
    private String name;
    private String tel;
    private String city;
    private String address;
    /**
     * 1 marks the default contact; any other value, including the 0 a fresh object starts with, is
     * not the default.
     */
    private int isdefault;

    public int getContactid() {
        return contactid;
    }

    public void setContactid(int contactid) {
        this.contactid = contactid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }
}
