/*
 * Holds eight Serializable values: a count, result and msg strings, a list of ReMenXiamgQ items, a
 * hasmore value kept as a String, an echo token, a timestamp and an obj string. It is a plain
 * holder with a getter and setter for each field and a toString that joins them all; no field is
 * checked or derived from another.
 */
package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 话题实体
 */
public class HuaTi implements Serializable {
    private int count;
    private String result;
    private String msg;
    /**
     * Serializing this object also serializes the list and each ReMenXiamgQ in it, so those must
     * be Serializable at run time or writing throws NotSerializableException.
     */
    private List<ReMenXiamgQ> list;
    /**
     * A String rather than a boolean, so callers compare its text themselves.
     */
    private String hasmore;
    private String EchoToken;
    private String Timestamp;
    private String obj;

    public HuaTi() {
    }

    /**
     * Assigns each field straight from its argument without copying, so the caller's list instance
     * is shared.
     */
    public HuaTi(int count, String result, String msg, List<ReMenXiamgQ> list, String hasmore, String echoToken,
                 String timestamp, String obj) {
        super();
        this.count = count;
        this.result = result;
        this.msg = msg;
        this.list = list;
        this.hasmore = hasmore;
        EchoToken = echoToken;
        Timestamp = timestamp;
        this.obj = obj;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ReMenXiamgQ> getList() {
        return list;
    }

    public void setList(List<ReMenXiamgQ> list) {
        this.list = list;
    }

    public String getHasmore() {
        return hasmore;
    }

    public void setHasmore(String hasmore) {
        this.hasmore = hasmore;
    }

    public String getEchoToken() {
        return EchoToken;
    }

    public void setEchoToken(String echoToken) {
        EchoToken = echoToken;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        // Renders the whole list through the list's own toString, so the output grows with the
        // number of items.
        return "HuaTi [count=" + count + ", result=" + result + ", msg=" + msg + ", list=" + list + ", hasmore=" + hasmore
                + ", EchoToken=" + EchoToken + ", Timestamp=" + Timestamp + ", obj=" + obj + "]";
    }

}
