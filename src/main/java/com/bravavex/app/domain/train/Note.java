/*
 * Pairs a name with a code, plus a filter text for search matching; equality and hashing use name
 * and code only, so two notes that differ only in filter are equal.
 */
package com.bravavex.app.domain.train;

import java.io.Serializable;

/**
 * 地点信息（包括站点、城市、车次）
 *
 */
public class Note implements Serializable {

	private static final long serialVersionUID = 2532461049782819537L;

	private String name;
	private String code;
	private String filter;

	public Note() {
	}

	public Note(String code, String name) {
		this.code = code;
		this.name = name;
		this.filter = name;
	}

	public Note(String code, String name, String filter) {
		this.code = code;
		this.name = name;
		this.filter = filter;
	}

	public boolean equals(Object obj) {
		if (obj instanceof Note) {
			Note note = (Note) obj;
			// This note's name and code must be non-null; nulls on the other note just compare
			// unequal.
			return name.equals(note.getName()) && code.equals(note.getCode());
		} else {
			return false;
		}
	}

	public int hashCode() {
		int result = name == null ? 0 : name.hashCode();
		return 31 * result + (code == null ? 0 : code.hashCode());
	}

	public boolean filter(String s) {
		// With name "abc" and filter "xyz", "ab" matches by prefix, "y" by substring and "b" not
		// at all; an empty s matches whenever either is non-null.
		return ((getName() != null && getName().startsWith(s)) || (getFilter() != null && getFilter().indexOf(s) >= 0));
	}

	public String getCode() {
		return this.code;
	}

	public String getFilter() {
		return this.filter;
	}

	public Integer getInt() {
		// Throws NumberFormatException when code is null or not a decimal int.
		return Integer.parseInt(this.code);
	}

	public String getName() {
		return this.name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return this.name;
	}
	
}
