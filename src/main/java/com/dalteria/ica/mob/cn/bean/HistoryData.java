/*
 * Pairs a type string with a SearchBean. toString prints both and relies on SearchBean.toString
 * for the nested part.
 */
package com.dalteria.ica.mob.cn.bean;

/**
 * 历史数据
 */
public class HistoryData {
    private String typpe;
    private SearchBean searchbean;

    /**
     * Keeps the given SearchBean reference as is, so later changes to that bean show through this
     * object.
     */
    public HistoryData(String typpe, SearchBean searchbean) {
        super();
        this.typpe = typpe;
        this.searchbean = searchbean;
    }


    public HistoryData() {
        super();

    }


    public String getTyppe() {
        return typpe;
    }

    public void setTyppe(String typpe) {
        this.typpe = typpe;
    }


    public SearchBean getSearchbean() {
        return searchbean;
    }


    public void setSearchbean(SearchBean searchbean) {
        this.searchbean = searchbean;
    }


    @Override
    public String toString() {
        return "HistoryData [typpe=" + typpe + ", searchbean=" + searchbean + "]";
    }


}
