/*
 * Holds one vehicle evaluation entry as a type and a score; both are boxed Integers, so either is
 * null until it is set.
 */
package com.bravavex.app.domain.stat;

import com.bravavex.app.domain.Entity;

/**
 * 车辆评价明细。
 */
public class VehicleEvaluateDetail extends Entity {

	private static final long serialVersionUID = 8555555831742303270L;

	/** 评价类型 */
	private Integer type;
	/** 分数 */
	private Integer score;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

}
