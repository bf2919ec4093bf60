package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;

/**
 * 热门话题条目: title, subtitle, date, cover (image) and url (the topic page). fastjson fills it
 * through the setters (HuaTi in JieKouVolley).
 */
public class ReMenXiamgQ implements Serializable {
    private String title;
    private String subtitle;
    private String date;
    private String cover;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
