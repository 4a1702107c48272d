/*
 * Holds a season term as a plain string, empty by default.
 */
package com.almevan.item;

public class Season {
	private String term = "";

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}
}
