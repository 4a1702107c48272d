/*
 * Makes the templates for one listing row. The constructor cleans the brand name and derives its
 * English name, then createTemplate passes that name and the trimmed categories on.
 */
package com.almevan.newDisplayTool;

import com.almevan.item.Brand;
import com.almevan.item.ColorSize;
import com.almevan.item.Comment;

/**
 * 出品シートの行のブランド・カテゴリ用テンプレート(商品コメント・色の補足説明)が無ければ作る
 */
public class TemplateHandler {
	private Brand brand = new Brand();
	private String big;
	private String middle;
	private String small;

	public TemplateHandler(String brand, String big, String middle, String small) {
		// Drops a space after each closing parenthesis, so "Brand (JP) Line" becomes "Brand
		// (JP)Line", then trims both ends.
		this.brand.setName(brand.replace(") ", ")").trim());
		this.brand.makeEnName();
		this.big = big;
		this.middle = middle;
		this.small = small;
	}

	public void createTemplate() {
		// Any failure, a null category included, is printed and ignored.
		try {
			new Comment().makeComment(brand.getEnName());
			new ColorSize().readColorBrand(brand.getEnName(), big.trim(), middle.trim(), small.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
