/*
 * Holds a key, an int count nums and an obj string, set together by the three-argument constructor
 * or one at a time through the setters.
 */
package com.dalteria.ica.mob.cn.bean;

/**
 * 未读消息实体
 */
public class newmsgs {
    private String key;
    /**
     * A plain int, so a count that was never set reads 0.
     */
    private int nums;
    private String obj;

    public newmsgs(String key, int nums, String obj) {
        super();
        this.key = key;
        this.nums = nums;
        this.obj = obj;
    }

    public newmsgs() {
        super();

    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

}
