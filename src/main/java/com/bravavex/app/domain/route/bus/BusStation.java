/*
 * Bus stop record that adds no fields to BaseStation, only two constructors.
 */
package com.bravavex.app.domain.route.bus;

import com.bravavex.app.domain.route.BaseStation;

/**
 * 公交路线 站点 实体
 */
public class BusStation extends BaseStation {
	
	private static final long serialVersionUID = 3568389812901250710L;

	public BusStation(){
		super();
	}
	
	/**
	 * Writes the inherited fields directly; anything not set here keeps what BaseStation's
	 * constructor leaves.
	 */
	public BusStation(int seq,Long code, String name, Long lineCode, int type) {
		super();
		this.seq = seq;
		this.code = code;
		this.name = name;
		this.lineCode = lineCode;
		this.type = type;
	}
}
