/*
 * Holds fourteen values. There is a no-argument constructor, one that sets only illnessName, and
 * one that sets every field in declaration order. The rest is a getter and setter per field plus a
 * toString that lists all fourteen; HistoryData.toString includes this text when it prints its
 * nested bean. Nothing is checked or derived: whatever a constructor leaves out reads 0 for ints
 * and null for strings.
 */
package com.dalteria.ica.mob.cn.bean;

/**
 * 查询实体
 */
public class SearchBean {

    /**
     * _id and dataid are separate ints, and the full constructor takes _id first and dataid
     * second, so swapping them still compiles.
     */
    private int _id;
    private int dataid;
    private String keywords;
    private String type;
    private String subtype;
    private int did;
    private String illnessName;
    private String tongueStr;
    private int parentID;
    private String parentName;
    private String symptom;
    /**
     * An int, so an unset hits count reads 0.
     */
    private int hits;
    private String url;
    /**
     * Capitalised unlike the fields around it; its accessors are getCreatedTime and
     * setCreatedTime, and toString labels it CreatedTime.
     */
    private String CreatedTime;

    public SearchBean() {
        super();

    }

    /**
     * Fills illnessName only: _id, dataid, did, parentID and hits stay 0, and the other strings
     * stay null.
     */
    public SearchBean(String illnessName) {
        super();
        this.illnessName = illnessName;
    }

    /**
     * Five parameters are int and nine are String, in field declaration order. Adjacent arguments
     * of the same type can be swapped without a compile error.
     */
    public SearchBean(int _id, int dataid, String keywords, String type,
                      String subtype, int did, String illnessName, String tongueStr,
                      int parentID, String parentName, String symptom, int hits,
                      String url, String createdTime) {
        super();
        this._id = _id;
        this.dataid = dataid;
        this.keywords = keywords;
        this.type = type;
        this.subtype = subtype;
        this.did = did;
        this.illnessName = illnessName;
        this.tongueStr = tongueStr;
        this.parentID = parentID;
        this.parentName = parentName;
        this.symptom = symptom;
        this.hits = hits;
        this.url = url;
        CreatedTime = createdTime;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getIllnessName() {
        return illnessName;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public String getTongueStr() {
        return tongueStr;
    }

    public void setTongueStr(String tongueStr) {
        this.tongueStr = tongueStr;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    /**
     * Null strings print as the text null; for example, a bean from the one-argument constructor
     * shows keywords=null.
     */
    @Override
    public String toString() {
        return "SearchBean [_id=" + _id + ", dataid=" + dataid + ", keywords="
                + keywords + ", type=" + type + ", subtype=" + subtype + ", did="
                + did + ", illnessName=" + illnessName + ", tongueStr="
                + tongueStr + ", parentID=" + parentID + ", parentName="
                + parentName + ", symptom=" + symptom + ", hits=" + hits
                + ", url=" + url + ", CreatedTime=" + CreatedTime + "]";
    }

}
