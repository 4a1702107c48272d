/*
 * Holds a purchase deadline string in yyyy/MM/dd form, or null when none is set.
 */
package com.almevan.item;

/** 購入期限 yyyy/MM/dd、指定なしは null */
public class ItemDate {
	private String deadline = null;

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
}
