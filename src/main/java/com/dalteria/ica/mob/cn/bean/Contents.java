/*
 * Serializable data holder for a catalogue entry, as the class comment names it. It holds an int
 * ID and String fields for parent, type, series, display index and permission, each reached only
 * through its getter and setter.
 */
package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;

/**
 * 
 * 日录内容信息
 * 
 * 
 */
public class Contents implements Serializable {

	/**
	 * Kept fixed so that serialized instances still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Only the ID is numeric; ParentID, TypeID, SeriesID and DispIndex are Strings, so comparing a
	 * parent with an ID needs a conversion.
	 */
	private int ID;
	private String Name;
	private String ParentID;
	private String TypeID;
	private String TypeName;
	private String SeriesID;
	private String SeriesName;
	private String DispIndex;
	private String Permition;
	
	public int getID() {
		return this.ID;
	}

	public String getName() {
		return this.Name;
	}

	public String getParentID() {
		return this.ParentID;
	}

	public String getTypeID() {
		return this.TypeID;
	}

	public String getTypeName() {
		return this.TypeName;
	}

	public String getSeriesName() {
		return this.SeriesName;
	}

	public String getSeriesID() {
		return this.SeriesID;
	}

	public String getDispIndex() {
		return this.DispIndex;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public void setSeriesName(String seriesName) {
		SeriesName = seriesName;
	}
	
	public void setSeriesID(String seriesID) {
		SeriesID = seriesID;
	}

	public void setDispIndex(String dispIndex) {
		DispIndex = dispIndex;
	}

	public String getPermition() {
		return Permition;
	}

	public void setPermition(String permition) {
		Permition = permition;
	}
	
}
