/*
 * Holds a brand name and derives a short English name from it for templates.
 */
package com.almevan.item;

/** ブランド名 例: "ASOS(エイソス)" */
public class Brand {
	private String name = "";
	private String enName = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 「(カナ)」より前の英字名をテンプレートの名前にする */
	public void makeEnName() {
		// Keeps the text before the first half- or full-width opening parenthesis, so "ASOS(エイソス)"
		// gives "ASOS".
		enName = name.split("[(（]")[0].trim();
	}

	public String getEnName() {
		return enName;
	}
}
