/*
 * Records one transfer search history entry, holding the city, creation time, departure and
 * destination points, and travel way, as a plain bean.
 */
package com.bravavex.app.domain.route.his;

import com.bravavex.app.domain.route.plan.PoiInfo;

/**
 * 换乘查询 搜索历史 实体
 */
public class TransferSearchHis{
	
	/**
	 * No equals or hashCode is declared, so two entries are equal only if they are the same
	 * instance, even when every field matches.
	 */
	private Long cityCode;	/* 城市编号	*/
	private long createTime;	/* 创建时间	*/
	
	private PoiInfo depPoi;		/* 起始节点	*/
	private PoiInfo desPoi;		/* 终点节点	*/
	private int travelWay;		/* 交通工具	*/
	
	public Long getCityCode() {
		return cityCode;
	}
	public long getCreateTime() {
		return createTime;
	}
	
	public PoiInfo getDepPoi() {
		return depPoi;
	}
	public PoiInfo getDesPoi() {
		return desPoi;
	}
	public int getTravelWay() {
		return travelWay;
	}
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setDepPoi(PoiInfo depPoi) {
		this.depPoi = depPoi;
	}
	public void setDesPoi(PoiInfo desPoi) {
		this.desPoi = desPoi;
	}
	public void setTravelWay(int travelWay) {
		this.travelWay = travelWay;
	}
}
