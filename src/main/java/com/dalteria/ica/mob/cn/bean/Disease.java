/*
 * Data holder for a disease record: an int ID, with name, remark, type and series kept as Strings
 * behind plain getters and setters.
 */
package com.dalteria.ica.mob.cn.bean;

/**
 * 
 * 疾病信息
 * 
 * 
 * 
 */
public class Disease {

	private int ID;
	private String DiseaseName;
	private String Remark;
	/**
	 * TypeID and SeriesID are Strings here while ID is an int, matching the String series IDs of
	 * Contents.
	 */
	private String TypeID;
	private String SeriesID;

	public int getID() {
		return this.ID;
	}

	public String getDiseaseName() {
		return this.DiseaseName;
	}

	public String getRemark() {
		return this.Remark;
	}

	public String getTypeID() {
		return this.TypeID;
	}

	public String getSeriesID() {
		return this.SeriesID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public void setDiseaseName(String diseaseName) {
		this.DiseaseName = diseaseName;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

	public void setSeriesID(String seriesID) {
		SeriesID = seriesID;
	}
}
