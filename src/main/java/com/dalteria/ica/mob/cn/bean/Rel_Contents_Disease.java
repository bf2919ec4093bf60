/*
 * Data holder that pairs a disease ID with a contents ID, both as Strings. Beside them it carries
 * a type, a permission value and the display texts ObjectName, ContentsName and BusinessContent.
 */
package com.dalteria.ica.mob.cn.bean;

public class Rel_Contents_Disease {
	/**
	 * ID is the record's own int key, separate from the two String IDs it pairs.
	 */
	private int ID;
	private String DiseaseID;
	private String ContentsID;
	private String TypeID;
	private String Permition;
	private String ObjectName;
	private String ContentsName;
	private String BusinessContent;

	/**
	 * The BusinessContent accessors come first, but the field works like the others: it is null
	 * until set.
	 */
	public String getBusinessContent() {
		return BusinessContent;
	}

	public void setBusinessContent(String businessContent) {
		BusinessContent = businessContent;
	}

	public int getID() {
		return this.ID;
	}

	public String getDiseaseID() {
		return this.DiseaseID;
	}

	public String getContentsID() {
		return this.ContentsID;
	}

	public String getTypeID() {
		return this.TypeID;
	}

	public String getObjectName() {
		return ObjectName;
	}

	public String getContentsName() {
		return ContentsName;
	}

	public void setObjectName(String objectName) {
		ObjectName = objectName;
	}

	public void setContentsName(String contentsName) {
		ContentsName = contentsName;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public void setDiseaseID(String diseaseID) {
		this.DiseaseID = diseaseID;
	}


	public void setContentsID(String contentsID) {
		ContentsID = contentsID;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

	public String getPermition() {
		return Permition;
	}

	public void setPermition(String permition) {
		Permition = permition;
	}

}
