/*
 * First and last train times for a metro station, adding nothing to StationStartEndTime.
 */
package com.bravavex.app.domain.route.metro;

/**
 * @ClassName: MetroStartEndTime
 * @Description: 地铁首末班车时间
 */
public class MetroStartEndTime extends StationStartEndTime {
	
	private static final long serialVersionUID = -7191810613854908103L;

}
