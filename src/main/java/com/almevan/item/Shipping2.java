/*
 * Holds one shipping option from an item page: its title and price, with setters only.
 */
package com.almevan.item;

/** 商品ページの配送方法の一行(名前と価格) */
public class Shipping2 {
	private String title = null;
	private int price = 0;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPrice(int price) {
		this.price = price;
	}

}
