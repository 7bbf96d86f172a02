/*
 * Names five periods of the day, from early morning to evening, as integer values 101 through 105.
 */
package com.bravavex.app.constant.post;

public enum TimeSlot {

	/** 凌晨 */
	LINGCHEN(101),
	
	/** 上午 */
	SHANGWU(102),
	
	/** 中午 */
	ZHONGWU(103),
	
	/** 下午 */
	XIAWU(104),
	
	/** 晚上 */
	WANSHANG(105),
	;

	private int value;
	
	private TimeSlot(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
}
