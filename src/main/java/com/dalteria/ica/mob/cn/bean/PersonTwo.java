/*
 * Holds three strings. The constructor sets two of them and leaves avatar null until setAvatar is
 * called.
 */
package com.dalteria.ica.mob.cn.bean;

/**
 * 个人信息2号实体
 */
public class PersonTwo {
    private String nicheng;
    private String bangding;
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public PersonTwo() {
        super();

    }

    /**
     * avatar is not a parameter, so objects built here return null from getAvatar.
     */
    public PersonTwo(String nicheng, String bangding) {
        super();
        this.nicheng = nicheng;
        this.bangding = bangding;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public String getBangding() {
        return bangding;
    }

    public void setBangding(String bangding) {
        this.bangding = bangding;
    }


}
