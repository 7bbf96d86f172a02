/*
 * Maps each seat type code to a display name; the static getName returns the name of the first
 * constant whose code equals the argument, or null if none matches.
 */
package com.bravavex.app.domain.train;

/**
 * 铁路座位类型
 */
public enum SeatEnum {
	
	SEAT_PL_HIGH_RW("高级软卧", "6"),              // 普列高级软卧
	
	SEAT_PL_BX_YW("包厢硬卧", "5"),                  // 普列包厢硬卧
	
	SEAT_PL_RW("软卧", "4"),                    // 普列软卧
	
	SEAT_PL_YW("硬卧", "3"),                  // 普列硬卧
	
	SEAT_PL_YZ("硬座", "1"),                  // 普列硬座
	
	SEAT_PL_WZ("无座", "0"),                  // 普列无座
	
	SEAT_DC_RDRZ("二等软座", "8"),              // 动车二等软座
	
	SEAT_DC_YDRZ("一等软座", "7"),              // 动车一等软座
	
	SEAT_DC_WZ("无座", "0"),            // 动车无座
	
	SEAT_GT_SWZ("商务座", "9"),            // 高铁商务座
	
	SEAT_GT_TDZ("特等座", "P"),              // 高铁特等座
	
	SEAT_GT_YDZ("一等座", "M"),              // 高铁一等座
	
	SEAT_GT_RDZ("二等座", "O");               // 高铁二等座
	
	private String name;
	private String value;
	
	private SeatEnum(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	/**
	 * 根据座位类型编号获取名称，找不到时返回 null
	 * 
	 * @param  value 座位类型编号
	 */
	public static String getName(String value) {
		// Scans in declaration order, so the shared code 0 always resolves through SEAT_PL_WZ,
		// which comes before SEAT_DC_WZ. Both carry the same name, so the result is the same
		// either way.
		for(SeatEnum se : SeatEnum.values()){
			if(se.getValue().equals(value)){
				return se.name;
			}
		}
		return null;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}
	public final void setName(String name) {
		this.name = name;
	}

	public final void setValue(String value) {
		this.value = value;
	}
}
