/*
 * Sorts route details by the position of the upper-cased keyword in each upper-cased name, with
 * names lacking it after all matches. Ties go to the shorter name, and null details sort last.
 */
package com.bravavex.app.image.sort;

import android.annotation.SuppressLint;

import com.bravavex.app.domain.stat.RouteDetail;

import java.util.Comparator;

@SuppressLint("DefaultLocale")
public class RouteDetailNameComparator implements Comparator{

	private String keyword;

	/**
	 * @param keyword 排序关键字
	 */
	public RouteDetailNameComparator(String keyword) {
		this.keyword = keyword.toUpperCase();
	}

	public int compareDetails(RouteDetail p1, RouteDetail p2) {

		if (p1 == null) {
			return 1;
		} else if (p2 == null) {
			return -1;
		} else {
			String n1 = p1.getName().toUpperCase();
			int n1Rank = n1.indexOf(keyword);

			String n2 = p2.getName().toUpperCase();
			int n2Rank = n2.indexOf(keyword);
			if(n1Rank != n2Rank){
				// When only one name lacks the keyword its rank is -1, so the difference is
				// flipped: ranks -1 and 3 give 3 - (-1) = 4, which puts the name without the
				// keyword after the other.
				if(n1Rank == -1 || n2Rank == -1){
					return n2Rank - n1Rank;
				}
				return n1Rank - n2Rank;
			}else{
				// Equal ranks, including both names missing the keyword, fall back to length, so
				// BUS 1 sorts before BUS 12.
				return p1.getName().length() - p2.getName().length();
			}
		}

	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareDetails((RouteDetail)object1, (RouteDetail)object2);
	}
	
}
