package com.dalteria.ica.mob.cn.bean;

import java.util.List;

/**
 * 诊疗中心数据: list holds the top-level groups (0 诊疗中心, 1 养生中心), each a singleMsg tree.
 */
public class treatmentCenterBean {
    private List<singleMsg> list;

    public List<singleMsg> getList() {
        return list;
    }

    public void setList(List<singleMsg> list) {
        this.list = list;
    }
}
