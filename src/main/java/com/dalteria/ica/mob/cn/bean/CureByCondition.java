/*
 * Plain data holder with private fields and matching getters and setters. Unlike Contents, its
 * parent, type, series and display index are ints, and it is not Serializable.
 */
package com.dalteria.ica.mob.cn.bean;

public class CureByCondition {

	/**
	 * Int fields start at 0 and String fields at null until a setter runs, so a real 0 cannot be
	 * told apart from a value that was never set.
	 */
	private int ID;
	private String Name;
	// 内容
	private String BusinessContent;
	private int RelObjectID;
	private int ParentID;
	private int TypeID;
	private String TypeName;
	private int DispIndex;
	private String Remark;
	private int SeriesID;

	public int getID() {
		return ID;
	}


	public String getName() {
		return Name;
	}


	public String getBusinessContent() {
		return BusinessContent;
	}


	public int getRelObjectID() {
		return RelObjectID;
	}


	public int getParentID() {
		return ParentID;
	}


	public int getTypeID() {
		return TypeID;
	}


	public String getTypeName() {
		return TypeName;
	}


	public int getDispIndex() {
		return DispIndex;
	}


	public int getSeriesID() {
		return SeriesID;
	}


	public String getRemark() {
		return Remark;
	}


	/**
	 * Setters accept any value, including negatives and null; no validation happens in this class.
	 */
	public void setID(int iD) {
		ID = iD;
	}


	public void setName(String name) {
		Name = name;
	}


	public void setBusinessContent(String businessContent) {
		BusinessContent = businessContent;
	}


	public void setRelObjectID(int relObjectID) {
		RelObjectID = relObjectID;
	}


	public void setParentID(int parentID) {
		ParentID = parentID;
	}


	public void setTypeID(int typeID) {
		TypeID = typeID;
	}


	public void setTypeName(String typeName) {
		TypeName = typeName;
	}


	public void setDispIndex(int dispIndex) {
		DispIndex = dispIndex;
	}


	public void setRemark(String remark) {
		Remark = remark;
	}


	public void setSeriesID(int seriesID) {
		SeriesID = seriesID;
	}
}
