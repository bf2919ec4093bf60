package com.dalteria.ica.mob.cn.bean;

/**
 * 一条辨证历史记录: 所属病名 parentName, 证名 name, 编号 id, 时间 time (kept as JSON in the file "haha").
 */
public class historyclickBean {
    private String parentName;
    private String name;
    private int id;
    private String time;

    public historyclickBean(String parentName, String name, int id, String time) {
        this.parentName = parentName;
        this.name = name;
        this.id = id;
        this.time = time;
    }

    public String getParentName() {
        return parentName;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }
}
