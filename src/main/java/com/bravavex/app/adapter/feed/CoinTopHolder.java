/*
 * Groups the three slot holders of the top row; createTopHolder wires them to views and fills them
 * for dataList indices 0, 1 and 2.
 */
package com.bravavex.app.adapter.feed;

class CoinTopHolder {
	CoinItemHolder first;
	CoinItemHolder second;
	CoinItemHolder third;
	
	final CoinRankingAdapter owner;
	
	CoinTopHolder(CoinRankingAdapter owner) {
		this.owner = owner;
		this.first = new CoinItemHolder(this.owner);
		this.second = new CoinItemHolder(this.owner);
		this.third = new CoinItemHolder(this.owner);
	}
	
}
