/*
 * Adds company, phone, remark, image, image status and edit-history fields to the route data
 * inherited from BaseRoute, with plain getters and setters.
 */
package com.bravavex.app.domain.post;

import com.bravavex.app.domain.route.BaseRoute;

public class BusDetail extends BaseRoute{
	private String updateTime;//更新时间
	private String remark;
	private String company;//公司
	private String imageId;
	private String tel;
	private String editHis;
	private int imageStatus;
	public String getCompany() {
		return company;
	}
	public String getEditHis() {
		return editHis;
	}
	public String getImageId() {
		return imageId;
	}
	public int getImageStatus() {
		return imageStatus;
	}
	public String getRemark() {
		return remark;
	}
	public String getTel() {
		return tel;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setEditHis(String editHis) {
		this.editHis = editHis;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public void setImageStatus(int imageStatus) {
		this.imageStatus = imageStatus;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	/**
	 * The text lists only updateTime, remark, company, imageId and tel. editHis, imageStatus and
	 * every inherited BaseRoute field are left out, so details differing only in those print
	 * alike.
	 */
	public String toString() {
		return "BusDetail [updateTime=" + updateTime + ", remark=" + remark + ", company=" + company + ", imageId=" + imageId + ", tel=" + tel + "]";
	}
	
	
}
