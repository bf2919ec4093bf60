package com.dalteria.ica.mob.cn.utils;

/**
 * Told by MyWebViewClient when a page has finished loading: success(true, its url).
 */
public interface ReturnfinishiUrl {
    void success(boolean response, String url);
}
