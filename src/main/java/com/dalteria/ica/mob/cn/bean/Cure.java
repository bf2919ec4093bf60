/*
 * Holds eleven values and moves them between Android components through a Parcel. writeToParcel
 * writes the fields in one fixed order, ints with writeInt and strings with writeString.
 * CREATOR.createFromParcel reads them back in that same order into a new instance made by the
 * no-argument constructor. The two sequences must stay aligned: adding, removing or reordering a
 * field on one side only shifts every later read onto the wrong value.
 */
package com.dalteria.ica.mob.cn.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 疗法实体
 */
public class Cure implements Parcelable {

    private int ID;
    private String Name;
    private String BusinessContent;
    private int RelObjectID;
    private int ParentID;
    private int TypeID;
    private String TypeName;
    private int DispIndex;
    private int SeriesID;
    private String Remark;
    private String Remark2;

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

    public int getRelObjectID() {
        return RelObjectID;
    }

    public void setRelObjectID(int relObjectID) {
        RelObjectID = relObjectID;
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

    public int getDispIndex() {
        return DispIndex;
    }

    public void setDispIndex(int dispIndex) {
        DispIndex = dispIndex;
    }

    public int getSeriesID() {
        return SeriesID;
    }

    public void setSeriesID(int seriesID) {
        SeriesID = seriesID;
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

    /**
     * Returns the static CREATOR instance, the same object the Parcelable machinery finds through
     * the field of that name.
     */
    public static Creator<Cure> getCreator() {
        return CREATOR;
    }

    /**
     * Used by createFromParcel; until fields are assigned, every int reads 0 and every String
     * reads null.
     */
    public Cure() {

    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. The write order is int, two strings, three ints, string, two
     * ints, two strings, and createFromParcel expects exactly this layout.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(ID);
        parcel.writeString(Name);
        parcel.writeString(BusinessContent);
        parcel.writeInt(RelObjectID);
        parcel.writeInt(ParentID);
        parcel.writeInt(TypeID);
        parcel.writeString(TypeName);
        parcel.writeInt(DispIndex);
        parcel.writeInt(SeriesID);
        parcel.writeString(Remark);
        parcel.writeString(Remark2);

    }

    /**
     * Android rebuilds instances from a Parcel through a public static final field with this exact
     * name.
     */
    public static final Creator<Cure> CREATOR = new Creator<Cure>() {

        public Cure createFromParcel(Parcel parcel) {

            // Fields are assigned directly rather than through setters; the Creator is nested
            // inside Cure, so it can reach the private fields.
            Cure cure = new Cure();
            cure.ID = parcel.readInt();
            cure.Name = parcel.readString();
            cure.BusinessContent = parcel.readString();
            cure.RelObjectID = parcel.readInt();
            cure.ParentID = parcel.readInt();
            cure.TypeID = parcel.readInt();
            cure.TypeName = parcel.readString();
            cure.DispIndex = parcel.readInt();
            cure.SeriesID = parcel.readInt();
            cure.Remark = parcel.readString();
            cure.Remark2 = parcel.readString();
            return cure;
        }

        @Override
        public Cure[] newArray(int size) {
            return null;
        }

    };


}
