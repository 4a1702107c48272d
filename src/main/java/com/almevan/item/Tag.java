/*
 * Holds tags as one raw string that can be replaced or cleared.
 */
package com.almevan.item;

/** タグ(「,」か「、」区切り) */
public class Tag {
	private String tags = "";

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		// Null is stored as "", so getTags never returns null.
		this.tags = tags == null ? "" : tags;
	}

	public void removeTags() {
		tags = "";
	}
}
