/*
 * Records a transfer between two lines. Fields prefixed one describe the first line and those
 * prefixed two describe the second, each with a line code, start and end station names, start and
 * end sequence numbers and a go-back type, joined by the shared transferStation. It is a plain
 * holder with no checks, so nothing enforces that a start sequence comes before its end sequence
 * or that station names match those sequence numbers.
 */
package com.bravavex.app.domain.route.plan;

/**
 * @see 	换乘站对象
 *
 */
public class RouteTransfer {
	
	/**
	 * The line codes are boxed Long and stay null until set, unlike the int sequence, type and
	 * count fields, which read as 0 when never set; unboxing an unset code into a long throws
	 * NullPointerException.
	 */
	private Long oneLineCode;
	
	private Long twoLineCode;
	
	private String oneStartStation;
	
	private String oneEndStation;
	
	private int oneStartSeq;
	
	private int oneEndSeq;
	
	private String twoStartStation;
	
	private String twoEndStation;
	
	private int twoStartSeq;
	
	private int twoEndSeq;
	
	private String transferStation;
	
	private int oneGoBackType;
	
	private int twoGoBackType;
	
	/**
	 * Only a stored value; nothing here counts stations from the sequence numbers.
	 */
	private int stationCount;

	public int getOneEndSeq() {
		return oneEndSeq;
	}

	public String getOneEndStation() {
		return oneEndStation;
	}

	public int getOneGoBackType() {
		return oneGoBackType;
	}

	public Long getOneLineCode() {
		return oneLineCode;
	}

	public int getOneStartSeq() {
		return oneStartSeq;
	}

	public String getOneStartStation() {
		return oneStartStation;
	}

	public int getStationCount() {
		return stationCount;
	}

	public String getTransferStation() {
		return transferStation;
	}

	public int getTwoEndSeq() {
		return twoEndSeq;
	}

	public String getTwoEndStation() {
		return twoEndStation;
	}

	public int getTwoGoBackType() {
		return twoGoBackType;
	}

	public Long getTwoLineCode() {
		return twoLineCode;
	}

	public int getTwoStartSeq() {
		return twoStartSeq;
	}

	public String getTwoStartStation() {
		return twoStartStation;
	}

	public void setOneEndSeq(int oneEndSeq) {
		this.oneEndSeq = oneEndSeq;
	}

	public void setOneEndStation(String oneEndStation) {
		this.oneEndStation = oneEndStation;
	}

	public void setOneGoBackType(int oneGoBackType) {
		this.oneGoBackType = oneGoBackType;
	}

	public void setOneLineCode(Long oneLineCode) {
		this.oneLineCode = oneLineCode;
	}

	public void setOneStartSeq(int oneStartSeq) {
		this.oneStartSeq = oneStartSeq;
	}

	public void setOneStartStation(String oneStartStation) {
		this.oneStartStation = oneStartStation;
	}

	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}

	public void setTransferStation(String transferStation) {
		this.transferStation = transferStation;
	}

	public void setTwoEndSeq(int twoEndSeq) {
		this.twoEndSeq = twoEndSeq;
	}

	public void setTwoEndStation(String twoEndStation) {
		this.twoEndStation = twoEndStation;
	}

	public void setTwoGoBackType(int twoGoBackType) {
		this.twoGoBackType = twoGoBackType;
	}

	public void setTwoLineCode(Long twoLineCode) {
		this.twoLineCode = twoLineCode;
	}

	public void setTwoStartSeq(int twoStartSeq) {
		this.twoStartSeq = twoStartSeq;
	}

	public void setTwoStartStation(String twoStartStation) {
		this.twoStartStation = twoStartStation;
	}


	
	
}
