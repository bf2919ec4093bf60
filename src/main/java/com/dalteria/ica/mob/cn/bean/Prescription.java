/*
 * Data holder for a prescription record: an int ID and six String fields, including content, usage
 * and dosage, and source, read and written only through getters and setters.
 */
package com.dalteria.ica.mob.cn.bean;

/**
 * 
 * 方子信息
 * 
 * 
 * 
 */
public class Prescription {

	/**
	 * All fields start unset, ID at 0 and the Strings at null, until a setter assigns them.
	 */
	private int ID;
	private String Name;
	private String BusinessContent;
	private String UsageDosage;
	private String Source;
	private String ComName;
	private String Remark;

	public int getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public String getBusinessContent() {
		return BusinessContent;
	}

	public String getUsageDosage() {
		return UsageDosage;
	}

	public String getSource() {
		return Source;
	}

	public String getComName() {
		return ComName;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setBusinessContent(String businessContent) {
		BusinessContent = businessContent;
	}

	public void setUsageDosage(String usageDosage) {
		UsageDosage = usageDosage;
	}

	public void setSource(String source) {
		Source = source;
	}

	public void setComName(String comName) {
		ComName = comName;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	
	
}
