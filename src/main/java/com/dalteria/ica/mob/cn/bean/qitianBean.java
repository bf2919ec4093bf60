/*
 * Holds an ID, a name, a BusinessContent string and two remark strings. It is Serializable, so
 * instances can be written with Java serialization. There is no declared constructor, so an
 * instance starts with ID 0 and null strings until the setters run.
 */
package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;

public class qitianBean implements Serializable {

    private int ID;
    private String Name;
    private String BusinessContent;/* 内容 */
    private String Remark;
    private String Remark2;/* 备注 */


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

    public String getBusinessContent() {
        return BusinessContent;
    }

    public void setBusinessContent(String businessContent) {
        BusinessContent = businessContent;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRemark2() {
        return Remark2;
    }

    public void setRemark2(String remark2) {
        Remark2 = remark2;
    }

    @Override
    public String toString() {
        // Prints BusinessContent in full, so a long value makes a long line, and unset strings
        // appear as null.
        return "qitianBean [ID=" + ID + ", Name=" + Name + ", BusinessContent="
                + BusinessContent + ", Remark=" + Remark + ", Remark2="
                + Remark2 + "]";
    }



}
