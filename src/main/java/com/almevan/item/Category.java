/*
 * Holds a three-level category (big, middle, small) parsed from one space-separated sheet value
 * and rebuilt by toString.
 */
package com.almevan.item;

/** カテゴリ(大・中・小) */
public class Category {
	private String big = "";
	private String middle = "";
	private String small = "";

	/** 出品シートの「大 中 [小]」をスペースで分ける */
	public void setName(String name) {
		// Splits on single spaces: "A B C" sets all three levels, "A B" leaves small empty, and
		// parts after the third are ignored.
		String[] names = name.trim().split(" ");
		setBig(names[0]);
		setMiddle(names.length > 1 ? names[1] : "");
		setSmall(names.length > 2 ? names[2] : "");
	}

	public String getBig() {
		return big;
	}

	public void setBig(String big) {
		this.big = big;
	}

	public String getMiddle() {
		return middle;
	}

	public void setMiddle(String middle) {
		this.middle = middle;
	}

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	@Override
	public String toString() {
		// The trim drops the trailing spaces left when middle or small is empty.
		return (big + " " + middle + " " + small).trim();
	}
}
