/*
 * Carries one exception report: the stack trace as a single string, together with details of the
 * device and the user who hit it, such as brand, model, MAC address, system and release versions,
 * user id and nickname. It is a plain mutable bean with one getter and setter per field and no
 * validation. It has no equals, hashCode or toString overrides, so two reports are equal only when
 * they are the same object.
 */
package com.bravavex.app.domain.common;

public class ExceptionInfo {
	private String brand;// 品牌
	private String deviceId;// 设备id
	private String deviceName;// 设备名称
	/**
	 * The whole stack trace is kept as one String, and no length limit is applied here.
	 */
	private String exception;// 异常栈
	/**
	 * fingerprint and remark have no inline note; like the other strings, they stay null until
	 * set.
	 */
	private String fingerprint;
	private String mac;// mac地址
	private String manufacturer; // 制造商
	private String model;// 手机型号
	private String nickName;// 手机持有者昵称
	private String product;// 产品名称
	private String releaseVersion;// 发布版本
	private String remark;
	/**
	 * softwareVersion holds the system version; versionCode is the only numeric version field and
	 * reads 0 when unset.
	 */
	private String softwareVersion;// 系统版本
	private String userId;// 用戶id
	private int versionCode;//版本号

	public String getBrand() {
		return brand;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;

	}

	public String getException() {
		return exception;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public String getMac() {
		return mac;

	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	public String getNickName() {
		return nickName;
	}

	public String getProduct() {
		return product;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	}

	public String getRemark() {
		return remark;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public String getUserId() {
		return userId;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
