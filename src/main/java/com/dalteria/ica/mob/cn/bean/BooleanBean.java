package com.dalteria.ica.mob.cn.bean;

/**
 * 重复选择里的布尔项；RemindRepeartActivity 只用它作列表的元素类型。
 */
public class BooleanBean {
}
