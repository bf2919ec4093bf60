/*
 * Holds the settings of one repeat rule: a leixing string, seven Boolean flags zhou_1 to zhou_7,
 * three int counts and two time strings. The flags are boxed Booleans, so each starts null rather
 * than false. Code that unboxes one in an if or with ! throws NullPointerException until it has
 * been set. The three constructors set nothing, leixing alone, or leixing with both time strings;
 * the ints stay 0 in every case.
 */
package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;

/**
 * 提醒重复时间实体
 */
public class RemindRepeatTime implements Serializable {
    public String leixing;
    /**
     * Boxed, so null, TRUE and FALSE are three distinct states.
     */
    public Boolean zhou_1;
    public Boolean zhou_2;
    public Boolean zhou_3;
    public Boolean zhou_4;
    public Boolean zhou_5;
    public Boolean zhou_6;
    public Boolean zhou_7;

    /**
     * Plain ints, so a count that was never set reads 0 and cannot be told apart from an explicit
     * 0.
     */
    public int meijitian;
    public int jiangejitian;
    public int meigejitian;

    public String qishi_time;
    public String jieshu_time;


    public RemindRepeatTime() {
        super();
    }


    public RemindRepeatTime(String leixing) {
        super();
        this.leixing = leixing;
    }


    /**
     * The parameters take jieshu_time before qishi_time, the reverse of the field order, so
     * callers must pass them in that order.
     */
    public RemindRepeatTime(String leixing, String jieshu_time, String qishi_time) {
        super();
        this.leixing = leixing;
        this.jieshu_time = jieshu_time;
        this.qishi_time = qishi_time;
    }

    public String getLeixing() {
        return leixing;
    }

    public void setLeixing(String leixing) {
        this.leixing = leixing;
    }

    /**
     * The accessors run zhou_1, zhou_7, then zhou_6 down to zhou_2; each one reads or writes only
     * its own field.
     */
    public Boolean getZhou_1() {
        return zhou_1;
    }

    public void setZhou_1(Boolean zhou_1) {
        this.zhou_1 = zhou_1;
    }

    public Boolean getZhou_7() {
        return zhou_7;
    }

    public void setZhou_7(Boolean zhou_7) {
        this.zhou_7 = zhou_7;
    }


    public Boolean getZhou_6() {
        return zhou_6;
    }


    public void setZhou_6(Boolean zhou_6) {
        this.zhou_6 = zhou_6;
    }


    public Boolean getZhou_5() {
        return zhou_5;
    }


    public void setZhou_5(Boolean zhou_5) {
        this.zhou_5 = zhou_5;
    }


    public Boolean getZhou_4() {
        return zhou_4;
    }


    public void setZhou_4(Boolean zhou_4) {
        this.zhou_4 = zhou_4;
    }


    public Boolean getZhou_3() {
        return zhou_3;
    }

    public void setZhou_3(Boolean zhou_3) {
        this.zhou_3 = zhou_3;
    }

    public Boolean getZhou_2() {
        return zhou_2;
    }

    public void setZhou_2(Boolean zhou_2) {
        this.zhou_2 = zhou_2;
    }


    public int getMeijitian() {
        return meijitian;
    }


    public void setMeijitian(int meijitian) {
        this.meijitian = meijitian;
    }


    public int getJiangejitian() {
        return jiangejitian;
    }


    public void setJiangejitian(int jiangejitian) {
        this.jiangejitian = jiangejitian;
    }


    public int getMeigejitian() {
        return meigejitian;
    }


    public void setMeigejitian(int meigejitian) {
        this.meigejitian = meigejitian;
    }


    public String getQishi_time() {
        return qishi_time;
    }


    public void setQishi_time(String qishi_time) {
        this.qishi_time = qishi_time;
    }


    public String getJieshu_time() {
        return jieshu_time;
    }


    public void setJieshu_time(String jieshu_time) {
        this.jieshu_time = jieshu_time;
    }

}
