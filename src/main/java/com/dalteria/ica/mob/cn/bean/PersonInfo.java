/*
 * Plain holder of the user's profile: the personal fields as strings, the done state of each task,
 * and a list of newmsgs. It checks and converts nothing; each value stays exactly as set.
 */
package com.dalteria.ica.mob.cn.bean;

import java.util.List;

/**
 * 个人信息: the signed-in user's info as the server gives it; a field it sends as null reads "null".
 */
public class PersonInfo {
    private String name;
    private String cell;
    private String avatar;
    private String sex;
    /**
     * Kept as a string; nothing here parses it into a date.
     */
    private String birthdate;
    private String idcard;
    private String socialid;
    /** The done state of each task of the task page, in its order. */
    private List<Boolean> task;
    private List<newmsgs> newmsgses;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getSocialid() {
        return socialid;
    }

    public void setSocialid(String socialid) {
        this.socialid = socialid;
    }

    /**
     * Returns the stored list itself. teskAdapter reads it by row index, so the order must match
     * the task rows; rows beyond a shorter list show as not done.
     */
    public List<Boolean> getTask() {
        return task;
    }

    public void setTask(List<Boolean> task) {
        this.task = task;
    }

    public List<newmsgs> getNewmsgses() {
        return newmsgses;
    }

    public void setNewmsgses(List<newmsgs> newmsgses) {
        this.newmsgses = newmsgses;
    }
}
