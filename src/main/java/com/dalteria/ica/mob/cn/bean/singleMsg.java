/*
 * Holds one entry of the centre's navigation tree, with children in ul of the same type.
 * ZhenLiaoAdapter treats an entry whose ul is empty as a leaf and opens its link l.
 */
package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 诊疗中心的一个条目: n 名称, i 编号, l 链接, s 简介, ul 子条目 (the server's field names).
 */
public class singleMsg implements Serializable {
    private String n;
    private int i;
    private String l;
    private String s;
    /**
     * Empty by default, so a fresh entry counts as a leaf.
     */
    private List<singleMsg> ul = new ArrayList<singleMsg>();

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getS() {
        return s;
    }

    public List<singleMsg> getUl() {
        return ul;
    }

    public void setUl(List<singleMsg> ul) {
        this.ul = ul;
    }

    public void setS(String s) {
        this.s = s;
    }
}
