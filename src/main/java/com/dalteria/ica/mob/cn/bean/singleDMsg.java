package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;

/**
 * 一项的辨证结果：音乐文件名（mp3）和养生方案（plan，qitianBean 数组的 JSON）
 */
public class singleDMsg implements Serializable {

    private String mp3;
    private String plan;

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
}
