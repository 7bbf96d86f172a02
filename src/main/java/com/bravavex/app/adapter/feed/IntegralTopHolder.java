/*
 * Groups the three slot holders of the top row; createTopHolder wires them and bindTopHolder fills
 * them from dataList indices 0 to 2.
 */
package com.bravavex.app.adapter.feed;

class IntegralTopHolder {
	IntegralItemHolder first;
	IntegralItemHolder second;
	IntegralItemHolder third;
	
	final IntegralRankingAdapter owner;
	
	IntegralTopHolder(IntegralRankingAdapter owner) {
		this.owner = owner;
		first = new IntegralItemHolder(this.owner);
		second = new IntegralItemHolder(this.owner);
		third = new IntegralItemHolder(this.owner);
	}
	
}
