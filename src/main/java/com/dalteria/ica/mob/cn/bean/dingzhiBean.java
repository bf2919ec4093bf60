/*
 * One reminder as two strings. time is not parsed here, so a value such as "8:5" passes through
 * unchanged.
 */
package com.dalteria.ica.mob.cn.bean;

/**
 * 减肥定制的一条提醒：时间（HH:mm）和内容
 */
public class dingzhiBean {

    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
