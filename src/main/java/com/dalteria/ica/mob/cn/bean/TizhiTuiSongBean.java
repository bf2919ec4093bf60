/*
 * One day of the plan, with getters only, so nothing here changes a day once it is built. Remind
 * is static, so it can be created without an enclosing day.
 */
package com.dalteria.ica.mob.cn.bean;

import java.util.List;

/**
 * 体质养生推送方案的一天：星期及当天的提醒（时间、内容）
 */
public class TizhiTuiSongBean {

    private String week;
    private List<Remind> remind;

    public String getWeek() {
        return week;
    }

    public List<Remind> getRemind() {
        return remind;
    }

    public static class Remind {
        private String time;
        private String content;

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
