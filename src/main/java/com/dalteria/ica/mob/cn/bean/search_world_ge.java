package com.dalteria.ica.mob.cn.bean;

/**
 * 一个搜索热词: key is the word.
 */
public class search_world_ge {
    private String key;

    public String getKey() {
        return key;
    }
}
