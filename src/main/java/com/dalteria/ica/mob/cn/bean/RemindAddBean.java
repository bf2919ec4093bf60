/*
 * Holds eleven configured values plus a list of integers. Every field is public, so callers can
 * read or write them directly as well as through the getters and setters. The repeat settings sit
 * in a nested RemindRepeatTime. The class is Serializable, so writing an instance also writes that
 * object and the listBiaoji list. The eleven-argument constructor fills every field except
 * listBiaoji.
 */
package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 提醒添加实体
 */
public class RemindAddBean implements Serializable {
    /**
     * Public fields can be changed without going through the setters, so the setters are not the
     * only place values change.
     */
    public int id;
    public boolean kaiqi;
    public String yaoming;
    /**
     * Four separate time strings rather than a list, so there are exactly four slots; any slot not
     * passed or set stays null.
     */
    public String eat_time_1;
    public String eat_time_2;
    public String eat_time_3;
    public String eat_time_4;
    public RemindRepeatTime chongfu;
    public String jiliang;
    public String fuyongzhe;
    public String music;
    /**
     * Neither constructor sets this list, so it is null until setListBiaoji runs, and code that
     * iterates it must handle null.
     */
    public List<Integer> listBiaoji;

    /**
     * Leaves every field at its default: id 0, kaiqi false and every reference null.
     */
    public RemindAddBean() {
        super();
    }


    /**
     * Arguments map one to one onto the fields in declaration order. Several of them are adjacent
     * Strings, so a swapped pair still compiles.
     */
    public RemindAddBean(int id, boolean kaiqi, String yaoming,
                         String eat_time_1, String eat_time_2, String eat_time_3,
                         String eat_time_4, RemindRepeatTime chongfu, String jiliang,
                         String fuyongzhe, String music) {
        super();
        this.id = id;
        this.kaiqi = kaiqi;
        this.yaoming = yaoming;
        this.eat_time_1 = eat_time_1;
        this.eat_time_2 = eat_time_2;
        this.eat_time_3 = eat_time_3;
        this.eat_time_4 = eat_time_4;
        this.chongfu = chongfu;
        this.jiliang = jiliang;
        this.fuyongzhe = fuyongzhe;
        this.music = music;
    }


    public List<Integer> getListBiaoji() {
        return listBiaoji;
    }


    public void setListBiaoji(List<Integer> listBiaoji) {
        this.listBiaoji = listBiaoji;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isKaiqi() {
        return kaiqi;
    }

    public void setKaiqi(boolean kaiqi) {
        this.kaiqi = kaiqi;
    }

    public String getYaoming() {
        return yaoming;
    }

    public void setYaoming(String yaoming) {
        this.yaoming = yaoming;
    }

    public String getEat_time_1() {
        return eat_time_1;
    }

    public void setEat_time_1(String eat_time_1) {
        this.eat_time_1 = eat_time_1;
    }

    public String getEat_time_2() {
        return eat_time_2;
    }

    public void setEat_time_2(String eat_time_2) {
        this.eat_time_2 = eat_time_2;
    }

    public String getEat_time_3() {
        return eat_time_3;
    }

    public void setEat_time_3(String eat_time_3) {
        this.eat_time_3 = eat_time_3;
    }

    public String getEat_time_4() {
        return eat_time_4;
    }

    public void setEat_time_4(String eat_time_4) {
        this.eat_time_4 = eat_time_4;
    }

    public RemindRepeatTime getChongfu() {
        return chongfu;
    }

    public void setChongfu(RemindRepeatTime chongfu) {
        this.chongfu = chongfu;
    }

    public String getJiliang() {
        return jiliang;
    }

    public void setJiliang(String jiliang) {
        this.jiliang = jiliang;
    }

    public String getFuyongzhe() {
        return fuyongzhe;
    }

    public void setFuyongzhe(String fuyongzhe) {
        this.fuyongzhe = fuyongzhe;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }


}
