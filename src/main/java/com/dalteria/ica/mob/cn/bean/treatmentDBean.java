/*
 * Wraps the single result under obj; obj stays null until setObj or a parser fills it.
 */
package com.dalteria.ica.mob.cn.bean;

/**
 * treatmentDiscriminate 的回复：所请求的一项（obj）
 */
public class treatmentDBean {

    private singleDMsg obj;

    public singleDMsg getObj() {
        return obj;
    }

    public void setObj(singleDMsg obj) {
        this.obj = obj;
    }
}
