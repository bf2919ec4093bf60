package com.dalteria.ica.mob.cn.bean;

import java.util.List;

/**
 * 搜索热词: list holds the hot words.
 */
public class search_word {
    private List<search_world_ge> list;

    public List<search_world_ge> getList() {
        return list;
    }
}
