/*
 * Holds one saved item for a user: device and IP, contents name and ID, cure ID, content text,
 * address, remark, name, age, sex, product, coordinates and a creation time. All fields are
 * private behind getters and setters. toString writes them out as JSON-shaped text built by string
 * concatenation.
 */
package com.dalteria.ica.mob.cn.bean;

public class UserCollection {

	private String DeviceID;
	private String IP;

	private String ContentsName;
	/**
	 * ContentsID and CureID are ints, the only fields toString writes without quotes.
	 */
	private int ContentsID;
	private int CureID;
	private String BusinessContent;
	private String Address;
	private String Remark;
	// 用户名-姓名
	private String UserName;
	private String Age;
	private String Sex;
	private String ProductName;
	/**
	 * Latitude and longitude share one String; this class does not split or check it.
	 */
	private String LatitudeLongitude;
	private String CreateTime;

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getLatitudeLongitude() {
		return LatitudeLongitude;
	}

	public void setLatitudeLongitude(String latitudeLongitude) {
		LatitudeLongitude = latitudeLongitude;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String iP) {
		IP = iP;
	}

	public String getContentsName() {
		return ContentsName;
	}

	public void setContentsName(String contentsName) {
		ContentsName = contentsName;
	}

	public int getContentsID() {
		return ContentsID;
	}

	public void setContentsID(int contentsID) {
		ContentsID = contentsID;
	}

	public int getCureID() {
		return CureID;
	}

	public void setCureID(int cureID) {
		CureID = cureID;
	}

	public String getBusinessContent() {
		return BusinessContent;
	}

	public void setBusinessContent(String businessContent) {
		BusinessContent = businessContent;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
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

	@Override
	public String toString() {
		// String fields are wrapped in quotes and ints are not. For example, DeviceID "d1" with
		// ContentsID 5 gives {"DeviceID":"d1",...,"ContentsID":5,...}. An unset String prints as
		// "null" in quotes, and CreateTime is not part of the output.
		return "{\"DeviceID\":\"" + DeviceID + "\",\"IP\":\"" + IP + "\",\"ContentsName\":\""
				+ ContentsName + "\",\"ContentsID\":" + ContentsID + ",\"CureID\":" + CureID
				+ ",\"BusinessContent\":\"" + BusinessContent + "\",\"Address\":\"" + Address
				+ "\",\"Remark\":\"" + Remark + "\",\"UserName\":\"" + UserName + "\",\"Age\":\""
				+ Age + "\",\"Sex\":\"" + Sex + "\",\"ProductName\":\"" + ProductName
				+ "\",\"LatitudeLongitude\":\"" + LatitudeLongitude + "\"}";
	}

}
