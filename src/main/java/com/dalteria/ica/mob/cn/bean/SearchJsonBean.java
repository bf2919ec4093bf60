package com.dalteria.ica.mob.cn.bean;

import java.util.List;

/**
 * 搜索结果: content holds one page of matching entries.
 */
public class SearchJsonBean {
    private List<SearchBean> content;

    public List<SearchBean> getContent() {
        return content;
    }
}
