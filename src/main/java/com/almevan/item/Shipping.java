/*
 * Holds the list of shipping method names parsed from one text value, the buying shop name and a
 * tracking flag.
 */
package com.almevan.item;

import java.util.ArrayList;

/** 配送方法名と買付先ショップ名 */
public class Shipping {
	private ArrayList<String> shippingNames = new ArrayList<String>();
	private String buyShopName = "";
	private boolean methodATracking = false;

	public ArrayList<String> getShippingNames() {
		return shippingNames;
	}

	/** 改行か「,」区切りの配送方法名 */
	public void setShippingNames(String names) {
		// A fresh list is built on each call, so earlier names are replaced rather than added to.
		shippingNames = new ArrayList<String>();
		// Splits on newlines and commas, so "a,\nb" gives ["a", "b"]; blank pieces are dropped and
		// the others are trimmed.
		for (String name : names.split("[\\n,]")) {
			if (name.trim().length() > 0) {
				shippingNames.add(name.trim());
			}
		}
	}

	public String getBuyShopName() {
		return buyShopName;
	}

	public void setBuyShopName(String buyShopName) {
		this.buyShopName = buyShopName;
	}

	public void setMethodATracking(boolean methodATracking) {
		this.methodATracking = methodATracking;
	}
}
