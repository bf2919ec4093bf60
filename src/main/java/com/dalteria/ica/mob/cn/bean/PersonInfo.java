package com.dalteria.ica.mob.cn.bean;

import java.util.List;

/**
 * 用户信息: profile fields, the new-message counts (newmsgses) and the task states (task).
 */
public class PersonInfo {
    private String name;
    private String cell;
    private String idcard;
    private String socialid;
    private String sex;
    private String birthdate;
    private String avatar;
    private List<newmsgs> newmsgses;
    private List<Integer> task;

    public String getName() {
        return name;
    }

    public String getCell() {
        return cell;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getSocialid() {
        return socialid;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<newmsgs> getNewmsgses() {
        return newmsgses;
    }

    public List<Integer> getTask() {
        return task;
    }
}
