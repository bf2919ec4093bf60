/*
 * Holds one visit record, as the class comment names it. It covers who the user is, the message
 * type, device and product, the contents and disease viewed, a cure ID, remark and content,
 * coordinates, and begin, end and creation times. Each field is private with a getter and setter.
 * toString emits the record as JSON-shaped text, and CreateTime is kept in the object but left out
 * of that text.
 */
package com.dalteria.ica.mob.cn.bean;

/**
 * 
 * 访问记录
 * 
 * 
 * 
 */
public class VistRecord {

	// 姓名
	private String UserName;
	/**
	 * MsgType is free text; nothing here limits which values it may hold.
	 */
	private String MsgType;
	private String Age;
	private String Sex;
	
	private String DeviceID;
	private String DeviceName;
	private String ProductName;

	private String ContentsName;

	/**
	 * DiseaseID and CureID are ints that read 0 until set, and toString writes them unquoted.
	 */
	private int DiseaseID;
	private String DiseaseName;
	private int CureID;

	private String Remark;

	// 内容
	private String BusinessContent;
	private String LatitudeLongitude;

	/**
	 * BeginTime, EndTime and CreateTime are Strings in whatever form the caller supplies. No
	 * parsing happens here, and nothing checks that begin comes before end.
	 */
	private String BeginTime;
	
	private String EndTime;
	
	private String CreateTime;
	
	

	public String getMsgType() {
		return MsgType;
	}

	public void setMsgType(String msgType) {
		MsgType = msgType;
	}

	public String getLatitudeLongitude() {
		return LatitudeLongitude;
	}

	public void setLatitudeLongitude(String latitudeLongitude) {
		LatitudeLongitude = latitudeLongitude;
	}


	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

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

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	@Override
	public String toString() {
		// Fields appear in a fixed order, UserName first and LatitudeLongitude last. For example,
		// UserName "u1" and DiseaseID 3 with nothing else set gives
		// {"UserName":"u1","MsgType":"null",...,"DiseaseID":3,...,"CureID":0,...,"LatitudeLongitude":"null"}.
		return "{\"UserName\":\"" + UserName + "\",\"MsgType\":\"" + MsgType
				+ "\",\"Age\":\"" + Age + "\",\"Sex\":\"" + Sex
				+ "\",\"DeviceID\":\"" + DeviceID + "\",\"DeviceName\":\""
				+ DeviceName + "\",\"ProductName\":\"" + ProductName
				+ "\",\"ContentsName\":\"" + ContentsName + "\",\"DiseaseID\":"
				+ DiseaseID + ",\"DiseaseName\":\"" + DiseaseName
				+ "\",\"CureID\":" + CureID + ",\"Remark\":\"" + Remark
				+ "\",\"BusinessContent\":\"" + BusinessContent + "\",\"BeginTime\":\"" + BeginTime
				+ "\",\"EndTime\":\"" + EndTime
				+ "\",\"LatitudeLongitude\":\"" + LatitudeLongitude + "\"}";
	}

}
