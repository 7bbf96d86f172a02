/*
 * Collects identifying details of the device and the installed app into one record, as text fields
 * plus the integer app version code. It has no behaviour of its own; whoever fills it sets each
 * field through its setter. Any field left unset stays null, except versionCode, which defaults to
 * 0.
 */
package com.bravavex.app.domain.common;

import com.bravavex.app.domain.Entity;

/**
 * 设备信息。
 */
public class DeviceInfo extends Entity {

	private static final long serialVersionUID = 5315457490346791356L;

	/** 设备编码 */
	private String deviceId;
	/** 设备名称 */
	private String deviceName;
	/** 品牌 */
	private String brand;
	/** 型号 */
	private String model;
	/** 产品名 */
	private String product;
	/** 制造商 */
	private String manufacturer;
	/** 系统指纹 */
	private String fingerprint;
	/** MAC 地址 */
	private String mac;
	/** 系统版本号 */
	private String releaseVersion;
	/** 系统版本 */
	private String systemVersion;
	/** 软件版本 */
	private String softwareVersion;
	/** 软件版本号 */
	private int versionCode;
	/** 备注 */
	private String remark;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * releaseVersion and systemVersion are separate strings; neither is derived from the other
	 * here.
	 */
	public String getReleaseVersion() {
		return releaseVersion;
	}

	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	/**
	 * softwareVersion is the text form and versionCode the integer form; this class does not keep
	 * them consistent with each other.
	 */
	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	/**
	 * versionCode is a primitive int, so 0 can mean either an unset value or an actual version
	 * code of zero.
	 */
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
