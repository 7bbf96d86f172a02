/*
 * Carries per-seat-class ticket data for one train: for each class a label string, a price string
 * and an int remaining count, reached through plain getters and setters. RailwayInfo holds one
 * instance of it. There is no logic linking the fields, so a caller sets the label, price and
 * count of a class separately and nothing keeps them in step. The class does not override
 * toString, equals or hashCode, so instances print and compare by identity.
 */
package com.bravavex.app.domain.train;

public class RailwayTicket {

	/**
	 * Accessors come first and the fields sit at the bottom. Every getter returns its field as
	 * stored: null for an unset string, 0 for an unset count.
	 */
	public String getSeatRdrz_dc() {
		return seatRdrz_dc;
	}

	public String getSeatRdrz_dc_price() {
		return seatRdrz_dc_price;
	}

	/**
	 * Counts are int while prices are String, so arithmetic on a price needs the caller to parse
	 * it first.
	 */
	public int getSeatRdrz_dc_yupiao() {
		return seatRdrz_dc_yupiao;
	}

	public String getSeatRdz_gt() {
		return seatRdz_gt;
	}

	public String getSeatRdz_gt_price() {
		return seatRdz_gt_price;
	}

	public int getSeatRdz_gt_yupiao() {
		return seatRdz_gt_yupiao;
	}

	public String getSeatRw_pl() {
		return seatRw_pl;
	}

	/**
	 * The premium sleeper has its own label, price and count fields beside the plain sleeper ones;
	 * reading one group never touches the other.
	 */
	public String getSeatRw_pl_high() {
		return seatRw_pl_high;
	}

	public String getSeatRw_pl_high_price() {
		return seatRw_pl_high_price;
	}

	public int getSeatRw_pl_high_yupiao() {
		return seatRw_pl_high_yupiao;
	}

	public String getSeatRw_pl_price() {
		return seatRw_pl_price;
	}

	public int getSeatRw_pl_yupiao() {
		return seatRw_pl_yupiao;
	}

	public String getSeatSwz_gt() {
		return seatSwz_gt;
	}

	public String getSeatSwz_gt_price() {
		return seatSwz_gt_price;
	}

	public int getSeatSwz_gt_yupiao() {
		return seatSwz_gt_yupiao;
	}

	public String getSeatTdz_gt() {
		return seatTdz_gt;
	}

	public String getSeatTdz_gt_price() {
		return seatTdz_gt_price;
	}

	public int getSeatTdz_gt_yupiao() {
		return seatTdz_gt_yupiao;
	}

	public String getSeatWz_dc() {
		return seatWz_dc;
	}

	public String getSeatWz_dc_price() {
		return seatWz_dc_price;
	}

	public int getSeatWz_dc_yupiao() {
		return seatWz_dc_yupiao;
	}

	public String getSeatWz_pl() {
		return seatWz_pl;
	}

	public String getSeatWz_pl_price() {
		return seatWz_pl_price;
	}

	public int getSeatWz_pl_yupiao() {
		return seatWz_pl_yupiao;
	}

	public String getSeatYdrz_dc() {
		return seatYdrz_dc;
	}

	public String getSeatYdrz_dc_price() {
		return seatYdrz_dc_price;
	}

	public int getSeatYdrz_dc_yupiao() {
		return seatYdrz_dc_yupiao;
	}

	public String getSeatYdz_gt() {
		return seatYdz_gt;
	}

	public String getSeatYdz_gt_price() {
		return seatYdz_gt_price;
	}

	public int getSeatYdz_gt_yupiao() {
		return seatYdz_gt_yupiao;
	}

	public String getSeatYw_pl() {
		return seatYw_pl;
	}

	public String getSeatYw_pl_price() {
		return seatYw_pl_price;
	}

	public int getSeatYw_pl_yupiao() {
		return seatYw_pl_yupiao;
	}

	public String getSeatYz_pl() {
		return seatYz_pl;
	}

	public String getSeatYz_pl_price() {
		return seatYz_pl_price;
	}

	public int getSeatYz_pl_yupiao() {
		return seatYz_pl_yupiao;
	}

	/**
	 * Setters store the value without range or format checks, so a negative count or a non-numeric
	 * price is kept as given.
	 */
	public void setSeatRdrz_dc(String seatRdrz_dc) {
		this.seatRdrz_dc = seatRdrz_dc;
	}

	public void setSeatRdrz_dc_price(String seatRdrz_dc_price) {
		this.seatRdrz_dc_price = seatRdrz_dc_price;
	}

	public void setSeatRdrz_dc_yupiao(int seatRdrz_dc_yupiao) {
		this.seatRdrz_dc_yupiao = seatRdrz_dc_yupiao;
	}

	public void setSeatRdz_gt(String seatRdz_gt) {
		this.seatRdz_gt = seatRdz_gt;
	}

	public void setSeatRdz_gt_price(String seatRdz_gt_price) {
		this.seatRdz_gt_price = seatRdz_gt_price;
	}

	public void setSeatRdz_gt_yupiao(int seatRdz_gt_yupiao) {
		this.seatRdz_gt_yupiao = seatRdz_gt_yupiao;
	}

	public void setSeatRw_pl(String seatRw_pl) {
		this.seatRw_pl = seatRw_pl;
	}

	public void setSeatRw_pl_high(String seatRw_pl_high) {
		this.seatRw_pl_high = seatRw_pl_high;
	}

	public void setSeatRw_pl_high_price(String seatRw_pl_high_price) {
		this.seatRw_pl_high_price = seatRw_pl_high_price;
	}

	public void setSeatRw_pl_high_yupiao(int seatRw_pl_high_yupiao) {
		this.seatRw_pl_high_yupiao = seatRw_pl_high_yupiao;
	}

	public void setSeatRw_pl_price(String seatRw_pl_price) {
		this.seatRw_pl_price = seatRw_pl_price;
	}

	public void setSeatRw_pl_yupiao(int seatRw_pl_yupiao) {
		this.seatRw_pl_yupiao = seatRw_pl_yupiao;
	}

	public void setSeatSwz_gt(String seatSwz_gt) {
		this.seatSwz_gt = seatSwz_gt;
	}

	public void setSeatSwz_gt_price(String seatSwz_gt_price) {
		this.seatSwz_gt_price = seatSwz_gt_price;
	}

	public void setSeatSwz_gt_yupiao(int seatSwz_gt_yupiao) {
		this.seatSwz_gt_yupiao = seatSwz_gt_yupiao;
	}

	public void setSeatTdz_gt(String seatTdz_gt) {
		this.seatTdz_gt = seatTdz_gt;
	}

	public void setSeatTdz_gt_price(String seatTdz_gt_price) {
		this.seatTdz_gt_price = seatTdz_gt_price;
	}

	public void setSeatTdz_gt_yupiao(int seatTdz_gt_yupiao) {
		this.seatTdz_gt_yupiao = seatTdz_gt_yupiao;
	}

	public void setSeatWz_dc(String seatWz_dc) {
		this.seatWz_dc = seatWz_dc;
	}

	public void setSeatWz_dc_price(String seatWz_dc_price) {
		this.seatWz_dc_price = seatWz_dc_price;
	}

	public void setSeatWz_dc_yupiao(int seatWz_dc_yupiao) {
		this.seatWz_dc_yupiao = seatWz_dc_yupiao;
	}

	public void setSeatWz_pl(String seatWz_pl) {
		this.seatWz_pl = seatWz_pl;
	}

	public void setSeatWz_pl_price(String seatWz_pl_price) {
		this.seatWz_pl_price = seatWz_pl_price;
	}

	public void setSeatWz_pl_yupiao(int seatWz_pl_yupiao) {
		this.seatWz_pl_yupiao = seatWz_pl_yupiao;
	}

	public void setSeatYdrz_dc(String seatYdrz_dc) {
		this.seatYdrz_dc = seatYdrz_dc;
	}

	public void setSeatYdrz_dc_price(String seatYdrz_dc_price) {
		this.seatYdrz_dc_price = seatYdrz_dc_price;
	}

	public void setSeatYdrz_dc_yupiao(int seatYdrz_dc_yupiao) {
		this.seatYdrz_dc_yupiao = seatYdrz_dc_yupiao;
	}

	public void setSeatYdz_gt(String seatYdz_gt) {
		this.seatYdz_gt = seatYdz_gt;
	}

	public void setSeatYdz_gt_price(String seatYdz_gt_price) {
		this.seatYdz_gt_price = seatYdz_gt_price;
	}

	public void setSeatYdz_gt_yupiao(int seatYdz_gt_yupiao) {
		this.seatYdz_gt_yupiao = seatYdz_gt_yupiao;
	}

	public void setSeatYw_pl(String seatYw_pl) {
		this.seatYw_pl = seatYw_pl;
	}

	public void setSeatYw_pl_price(String seatYw_pl_price) {
		this.seatYw_pl_price = seatYw_pl_price;
	}

	public void setSeatYw_pl_yupiao(int seatYw_pl_yupiao) {
		this.seatYw_pl_yupiao = seatYw_pl_yupiao;
	}

	public void setSeatYz_pl(String seatYz_pl) {
		this.seatYz_pl = seatYz_pl;
	}

	/**
	 * Price setters accept any string, including empty text; nothing converts it to a number.
	 */
	public void setSeatYz_pl_price(String seatYz_pl_price) {
		this.seatYz_pl_price = seatYz_pl_price;
	}

	public void setSeatYz_pl_yupiao(int seatYz_pl_yupiao) {
		this.seatYz_pl_yupiao = seatYz_pl_yupiao;
	}


	/**
	 * Fields come in triples per seat class that share one stem: the stem holds the label, the
	 * _price field the price and the _yupiao field the remaining count. The suffix matches the
	 * middle part of the matching SeatEnum constant name, for example seatSwz_gt and SEAT_GT_SWZ.
	 */
	private String seatRdrz_dc;//二等软座
	private String seatRdrz_dc_price;//二等软座的价格
	/**
	 * An int defaults to 0 before its setter runs, so a 0 count by itself does not tell an unset
	 * class from one with no seats left.
	 */
	private int    seatRdrz_dc_yupiao;//二等软座的剩余票数

	private String seatRdz_gt;//二等座
	private String seatRdz_gt_price;//二等座的价格
	private int    seatRdz_gt_yupiao;//二等座的剩余票数

	/**
	 * The plain sleeper's price and count sit after the premium sleeper group, so when adding
	 * fields, match them by name, not by position.
	 */
	private String seatRw_pl;//软卧
	private String seatRw_pl_high;//高级软卧
	private String seatRw_pl_high_price;//高级软卧价格
	private int    seatRw_pl_high_yupiao;//高级软卧余票
	private String seatRw_pl_price;//软卧价格

	private int    seatRw_pl_yupiao;//软卧余票

	private String seatSwz_gt;//商务座
	private String seatSwz_gt_price;//商务座价格
	private int    seatSwz_gt_yupiao;//商务座余票

	private String seatTdz_gt;//特等座
	private String seatTdz_gt_price;//特等座价格
	private int    seatTdz_gt_yupiao;//特等座余票

	/**
	 * There are two no-seat triples, one per suffix, just as SeatEnum has two constants that share
	 * code 0. They are independent fields, so setting one leaves the other unchanged.
	 */
	private String seatWz_dc;//无座
	private String seatWz_dc_price;//无座价格
	private int    seatWz_dc_yupiao;//无座余票

	private String seatWz_pl;//无座票档
	private String seatWz_pl_price;//无座价格
	private int    seatWz_pl_yupiao;//无座余票

	private String seatYdrz_dc;//一等软座
	private String seatYdrz_dc_price;//一等软座价格
	private int    seatYdrz_dc_yupiao;//一等软座余票

	private String seatYdz_gt;//一等座
	private String seatYdz_gt_price;//一等座价格
	private int    seatYdz_gt_yupiao;//一等座余票

	private String seatYw_pl;//硬卧
	private String seatYw_pl_price;//硬卧价格
	private int    seatYw_pl_yupiao;//硬卧余票

	/**
	 * This is the last triple. A new seat class needs all three fields plus six accessors added by
	 * hand, because nothing here generates them.
	 */
	private String seatYz_pl;//硬座
	private String seatYz_pl_price;//硬座价格
	private int    seatYz_pl_yupiao;//硬座余票


}
