package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * 签到实体
 */
public class Signinbean implements Serializable {
    private String msg;
    private JSONArray array;

    /**
     * Keeps the given JSONArray reference without copying it, so later changes to the array are
     * visible here.
     */
    public Signinbean(String msg, JSONArray array) {
        super();
        this.msg = msg;
        this.array = array;
    }

    public Signinbean() {
        super();
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONArray getArray() {
        return array;
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }

    /**
     * The array is printed through JSONArray's own toString, which renders it as JSON text.
     */
    @Override
    public String toString() {
        return "Signinbean [msg=" + msg + ", array=" + array + "]";
    }

}
