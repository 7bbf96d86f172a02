/*
 * Mutable bean holding an integer code, a name, and a start and end date stored as ints.
 */
package com.bravavex.app.domain.common;

public class ConstellationVO {
	private int code;
	private String name;
	private int startDate;
	private int endDate;

	public ConstellationVO() {
	}

	/**
	 * Stores the four values as given, and nothing checks that startDate comes before endDate; the
	 * no-arg constructor leaves both dates at 0 and name null.
	 */
	public ConstellationVO(int code, String name, int startDate, int endDate) {
		this.code = code;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public int getCode() {
		return code;
	}

	public int getEndDate() {
		return endDate;
	}

	public String getName() {
		return name;

	}

	public int getStartDate() {
		return startDate;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setEndDate(int endDate) {
		this.endDate = endDate;
	}

	public void setName(String name) {
		this.name = name;

	}

	public void setStartDate(int startDate) {
		this.startDate = startDate;
	}

}
