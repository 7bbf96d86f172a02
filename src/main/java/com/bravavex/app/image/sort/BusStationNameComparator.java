/*
 * Sorts bus stations by where the upper-cased keyword first appears in each upper-cased name.
 * Earlier matches come first, and names without the keyword come after all matches. The raw
 * compare casts both arguments to BusStation.
 */
package com.bravavex.app.image.sort;

import com.bravavex.app.domain.route.bus.BusStation;

import java.util.Comparator;

public class BusStationNameComparator implements Comparator {

	private String keyword;
	
	/**
	 * @param keyword 排序关键字
	 */
	public BusStationNameComparator(String keyword) {
		// Upper-cased once here, so each comparison only has to upper-case the two names; a null
		// keyword throws here.
		this.keyword = keyword.toUpperCase();
	}

	public int compareStations(BusStation p1, BusStation p2) {

		// A null first station compares greater, so null stations collect at the end.
		if (p1 == null) {
			return 1;
		} else if (p2 == null) {
			return -1;
		} else {
			//按关键字在站点名称中的位置排序
			String n1 = p1.getName().toUpperCase();
			int n1Rank = n1.indexOf(keyword);
			// A name without the keyword gets Integer.MAX_VALUE, so it sorts after every match;
			// with keyword ST, STATION ranks 0 and MAIN ST ranks 5, so STATION comes first.
			if (n1Rank < 0) {
				n1Rank = Integer.MAX_VALUE;
			}
			
			String n2 = p2.getName().toUpperCase();
			int n2Rank = n2.indexOf(keyword);
			if (n2Rank < 0) {
				n2Rank = Integer.MAX_VALUE;
			}
			
			int nameOrder = Integer.compare(n1Rank, n2Rank);
			return nameOrder;
		}
		
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareStations((BusStation)object1, (BusStation)object2);
	}
	
}
