/*
 * Holds one named entry, which can carry nested entries of the same type in NavMsgDataList and
 * link to a parent through ParentID and ParentName. It also has fields for content, type, series,
 * ordering, source and remark. Three constructors fill different subsets: id, name and parent id;
 * parent id, parent name and series name; or id, name, parent name, content and create time. Any
 * field a constructor skips keeps its default of 0, null or false. The rest is getters and
 * setters, and no method derives one field from another.
 */
package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 中医术语实体
 */
public class NavagationMsg implements Serializable {

    /**
     * A fixed serialVersionUID keeps streams written earlier readable after compatible changes;
     * changing it makes stored instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Serializing an instance also serializes every entry in this list, and each entry's own list
     * in turn.
     */
    private List<NavagationMsg> NavMsgDataList;
    private int ID;
    private String Name;
    private int ParentID;// 父级项目(脏腑)ID
    private int TypeID;// 类别(症状)ID
    private String TypeName;// 类别名称
    private int DispIndex;// 排序号
    private String BusinessContent;// 内容[html]
    private int RelObjectID;// 疗法ID
    private String CreateTime;// 日期
    private String ParentName;// 父级项目(脏腑)名称
    private String UsageDosage;
    private String Source;
    private int jieduanID;
    /**
     * False after every constructor; only setCure changes it.
     */
    private boolean isCure = false;
    private String SeriesName;
    private int SeriesID;
    private String Remark;// 疗法描述

    public NavagationMsg() {
        super();

    }

    /**
     * Leaves TypeID, SeriesID and the other ints at 0, and every string except Name at null.
     */
    public NavagationMsg(int ID, String Name, int ParentID) {
        super();
        this.ID = ID;
        this.Name = Name;
        this.ParentID = ParentID;
    }

    /**
     * The argument order differs from the int, String, int constructor above: here the second
     * argument becomes ParentName, not Name, and ID stays 0.
     */
    public NavagationMsg(int parentID, String parentName, String seriesName) {
        super();
        ParentID = parentID;
        ParentName = parentName;
        SeriesName = seriesName;
    }

    /**
     * Sets ParentName but not ParentID, which stays 0 for objects built here.
     */
    public NavagationMsg(int iD, String name, String parentName,
                         String businessContent, String createTime) {
        super();
        ID = iD;
        Name = name;
        ParentName = parentName;
        BusinessContent = businessContent;
        CreateTime = createTime;
    }

    /**
     * The getter for NavMsgDataList despite its different name; it pairs with setNavMsgDataList
     * below.
     */
    public List<NavagationMsg> getNavMsgPageDataCacheList() {
        return NavMsgDataList;
    }

    public void setNavMsgDataList(List<NavagationMsg> navMsgDataList) {
        NavMsgDataList = navMsgDataList;
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getParentID() {
        return ParentID;
    }

    public void setParentID(int parentID) {
        ParentID = parentID;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int typeID) {
        TypeID = typeID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getSeriesName() {
        return SeriesName;
    }

    public void setSeriesName(String seriesName) {
        SeriesName = seriesName;
    }

    public int getSeriesID() {
        return SeriesID;
    }

    public void setSeriesID(int seriesID) {
        SeriesID = seriesID;
    }

    public int getDispIndex() {
        return DispIndex;
    }

    public void setDispIndex(int dispIndex) {
        DispIndex = dispIndex;
    }

    public String getBusinessContent() {
        return BusinessContent;
    }

    public void setBusinessContent(String businessContent) {
        BusinessContent = businessContent;
    }

    public int getRelObjectID() {
        return RelObjectID;
    }

    public void setRelObjectID(int relObjectID) {
        RelObjectID = relObjectID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getUsageDosage() {
        return UsageDosage;
    }

    public void setUsageDosage(String usageDosage) {
        UsageDosage = usageDosage;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public int getJieduanID() {
        return jieduanID;
    }

    public void setJieduanID(int jieduanID) {
        this.jieduanID = jieduanID;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    /**
     * Named after the field, so JavaBeans-style tools map isCure and setCure to a property called
     * cure.
     */
    public boolean isCure() {
        return isCure;
    }

    public void setCure(boolean isCure) {
        this.isCure = isCure;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

}
