/*
 * Orders MetroDepartTime objects by ascending arrival value, placing null elements after all
 * non-null ones so sorted lists start with the earliest arrival.
 */
package com.bravavex.app.service.metro;

import com.bravavex.app.domain.route.metro.MetroDepartTime;

import java.util.Comparator;

/**
 * 
 *  类名: ArriveTimeComparator
 *  功能: 按到达时间升序排序, null 排在最后
 */
@SuppressWarnings("rawtypes")
class ArriveTimeComparator implements Comparator {

	final MetroOfflineServiceImpl service;

	ArriveTimeComparator(MetroOfflineServiceImpl service) {
		this.service = service;
	}

	@Override
	public int compare(Object a, Object b) {
		return compareArriveTime((MetroDepartTime) a, (MetroDepartTime) b);
	}
	
	public int compareArriveTime(MetroDepartTime a, MetroDepartTime b) {
		// Two nulls compare equal; a null first argument returns 1, so it sorts after any
		// non-null.
		if (a == null)
			return b == null ? 0 : 1;
		if (b == null)
			return -1;
		// Ascending by arrival value. Equal values return 0.
		if (a.getArriveTimeVal() < b.getArriveTimeVal())
			return -1;
		if (a.getArriveTimeVal() > b.getArriveTimeVal())
			return 1;
		return 0;
	}

}
