/*
 * Three options mapped to the integer codes 1, 2 and 3 in declaration order.
 */
package com.bravavex.app.route.option;

public enum HolidayType {
	WEEK67(1),
	WEEK15(2),
	HOLIDAY(3);
	
	private int code;
	
	private HolidayType(int code){
		this.code = code;
	}
	
	public int getCode(){
		return code;
	}
}
