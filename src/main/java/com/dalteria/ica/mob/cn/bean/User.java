/*
 * Holds one user's profile and viewing details: age and sex, device and product names, contents
 * and disease, a cure ID and free text. Every field is public as well as exposed through getters
 * and setters, so callers may set it either way. toString renders all of them as a bracketed
 * key:value line.
 */
package com.dalteria.ica.mob.cn.bean;

public class User {

	/**
	 * Age is a String, not a number, so any arithmetic on it needs parsing by the caller.
	 */
	public String Age;
	public String Sex;

	// 内容
	public String BusinessContent;
	public String DeviceID;
	public String DeviceName;
	public String ProductName;
	public String ContentsName;
	/**
	 * DiseaseID and CureID are ints that read 0 until assigned; the rest are Strings that read
	 * null.
	 */
	public int DiseaseID;
	public String DiseaseName;
	public int CureID;
	public String Remark;

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getContentsName() {
		return ContentsName;
	}

	public void setContentsName(String contentsName) {
		ContentsName = contentsName;
	}

	public int getDiseaseID() {
		return DiseaseID;
	}

	public void setDiseaseID(int diseaseID) {
		DiseaseID = diseaseID;
	}

	public String getDiseaseName() {
		return DiseaseName;
	}

	public void setDiseaseName(String diseaseName) {
		DiseaseName = diseaseName;
	}

	public int getCureID() {
		return CureID;
	}

	public void setCureID(int cureID) {
		CureID = cureID;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getBusinessContent() {
		return BusinessContent;
	}

	public void setBusinessContent(String businessContent) {
		BusinessContent = businessContent;
	}

	@Override
	public String toString() {
		// Concatenation prints unset Strings as null. For example, Age "30" with nothing else set
		// gives [Age:30,Sex:null,DeviceID:null,...,DiseaseID:0,...,BusinessContent:null].
		return "[Age:" + Age + ",Sex:" + Sex + ",DeviceID:" + DeviceID
				+ ",DeviceName:" + DeviceName + ",ProductName:" + ProductName + ",ContentsName:"
				+ ContentsName + ",DiseaseID:" + DiseaseID + ",DiseaseName:" + DiseaseName
				+ ",CureID:" + CureID + ",Remark:" + Remark + ",BusinessContent:"
				+ BusinessContent +  "]";
	}
}
