package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;

/**
 * 诊疗中心的一项：ID（i）、名称（n）、页面链接（l）
 */
public class singleMsg implements Serializable {

    private int i;
    private String n;
    private String l;

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }
}
