/*
 * Holds one discrimination result under the server's short field names, with sub-items nested in
 * ul as the same type, so one object can be a whole tree. Because it is Serializable, the whole
 * tree can go into an intent or a bundle; any field added must stay Serializable for that to keep
 * working.
 */
package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一项的辨证结果：音乐文件名（mp3）和养生方案（plan，qitianBean 数组的 JSON）；
 * n 名称, i 编号, s 表现, ul 子项, zl 总论, sy 术语, sx 舌象, sl 食疗, ty 汤药, zcy 中成药, wz 外治, th 调护 (the server's field names)
 */
public class singleDMsg implements Serializable {

    private String mp3;
    /**
     * Kept as raw JSON text; nothing in this class parses it.
     */
    private String plan;
    private String n;
    private int i;
    private String s;
    private String zl;
    private String sy;
    private String sx;
    private String sl;
    private String ty;
    private String zcy;
    private String wz;
    private String th;
    /**
     * Starts as an empty list, so getUl gives no null on a fresh object; setUl can still replace
     * it with null or with another list.
     */
    private List<singleDMsg> ul = new ArrayList<singleDMsg>();

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getN() {
        return n;
    }

    public int getI() {
        return i;
    }

    public String getS() {
        return s;
    }

    public String getZl() {
        return zl;
    }

    public String getSy() {
        return sy;
    }

    public String getSx() {
        return sx;
    }

    public String getSl() {
        return sl;
    }

    public String getTy() {
        return ty;
    }

    public String getZcy() {
        return zcy;
    }

    public String getWz() {
        return wz;
    }

    public String getTh() {
        return th;
    }

    /**
     * Returns the live list, so adding to it changes this item's children.
     */
    public List<singleDMsg> getUl() {
        return ul;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setI(int i) {
        this.i = i;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setZl(String zl) {
        this.zl = zl;
    }

    public void setSy(String sy) {
        this.sy = sy;
    }

    public void setSx(String sx) {
        this.sx = sx;
    }

    public void setSl(String sl) {
        this.sl = sl;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }

    public void setZcy(String zcy) {
        this.zcy = zcy;
    }

    public void setWz(String wz) {
        this.wz = wz;
    }

    public void setTh(String th) {
        this.th = th;
    }

    public void setUl(List<singleDMsg> ul) {
        this.ul = ul;
    }
}
