package com.dalteria.ica.mob.cn.bean;

/**
 * 轮播图或节气条目: title, src (image), url (page) and summary (the notice text).
 */
public class Photos {
    private String title;
    private String src;
    private String url;
    private String summary;

    public String getTitle() {
        return title;
    }

    public String getSrc() {
        return src;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }
}
