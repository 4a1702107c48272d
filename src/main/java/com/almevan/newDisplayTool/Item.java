/*
 * Mutable holder for one listing's fields. ModelingDisplay.readItemInfo and ItemConverter fill it,
 * and exhibitItem reads it back to fill the sale form. Static helpers convert between page URLs
 * and item IDs, parse prices, and turn full-width digits into ASCII ones. The multi-line setters
 * split sheet cell text into lists. The status field carries a SalePage code once a listing
 * attempt finishes.
 */
package com.almevan.newDisplayTool;

import com.almevan.item.Brand;
import com.almevan.item.Category;
import com.almevan.item.ColorSize;
import com.almevan.item.Comment;
import com.almevan.item.Country;
import com.almevan.item.ItemDate;
import com.almevan.item.Season;
import com.almevan.item.Shipping;
import com.almevan.item.Shipping2;
import com.almevan.item.Tag;
import com.almevan.item.Theme;
import com.almevan.item.Title;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melvetec.db.QueryResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出品する商品
 */
public class Item {
	/**
	 * comvertToUrl prefixes ids with this, and toId strips everything up to "/item/", so a plain
	 * id survives the round trip.
	 */
	private static final String ITEM_URL = "http://www.almevan.com/item/";

	Title title = new Title();
	Brand brand = new Brand();
	Comment comment = new Comment();
	Category category = new Category();
	ColorSize colorSize = new ColorSize();
	ItemDate date = new ItemDate();
	Shipping shipping = new Shipping();
	Tag tag = new Tag();
	Season season = new Season();
	Theme theme = new Theme();
	Price price = new Price();
	List<Shipping2> shippingList = null;

	/**
	 * Stays null until set, and toItems and readItemInfo set it first.
	 */
	private String itemId = null;
	private String model = "";
	private String memo = "";
	/**
	 * Null means no style numbers were given, as opposed to an empty list.
	 */
	private List<String> stylesNo = null;
	private List<String> amount = new ArrayList<String>();
	private String buying = "";
	private Boolean writeBuying = false;
	private String tariff = "お客様負担";
	/**
	 * 0 means not yet submitted. NewDisplay reads a value above 0 as saved or listed and a
	 * negative one as a SalePage error code.
	 */
	private int status = 0;
	private Country importFrom = new Country();
	private Country shipFrom = new Country();

	/** "¥12,345" などの価格を数値にする。空は0。 */
	public static int toIntPric(String text) {
		// Null or whitespace-only text returns 0 without reaching Price.convertPrice.
		if (text == null || text.trim().length() == 0) {
			return 0;
		}
		return Price.convertPrice(text.trim());
	}

	/** 商品ページのURLから商品IDを取り出す */
	public static String toId(String url) {
		// The greedy match cuts up to the last "/item/", then the rest is cut at the first "/",
		// "?" or "#". So ".../item/12345/?x=1" gives "12345". A null url throws.
		return url.replaceAll("^.*/item/", "").replaceAll("[/?#].*$", "");
	}

	public static String comvertToUrl(String id) {
		return ITEM_URL + id;
	}

	/** Item テーブルの行(itemId, buyingUrl)を Item にする */
	public static ArrayList<Item> toItems(QueryResult result) {
		ArrayList<Item> items = new ArrayList<Item>();
		// A result with no data array yields an empty list rather than null.
		JSONArray rows = result.getDataArray();
		if (rows == null) {
			return items;
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			Item item = new Item();
			item.setItemId(row.optString("itemId", ""));
			item.setBuying(row.optString("buyingUrl", ""));
			items.add(item);
		}
		return items;
	}

	/** 全角数字を半角にする */
	public static String toSmallNumber(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			// Subtracting '０' gives the digit value and adding '0' maps it back, so "１２a" becomes
			// "12a". Other characters pass through unchanged.
			sb.append(c >= '０' && c <= '９' ? (char) (c - '０' + '0') : c);
		}
		return sb.toString();
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public Title getTitle() {
		return title;
	}

	public Brand getBrand() {
		return brand;
	}

	public Comment getComment() {
		return comment;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public ItemDate getDate() {
		return date;
	}

	public Season getSeason() {
		return season;
	}

	public Tag getTag() {
		return tag;
	}

	public Theme getTheme() {
		return theme;
	}

	public Shipping getShipping() {
		return shipping;
	}

	public Country getImportFrom() {
		return importFrom;
	}

	public Country getShipFrom() {
		return shipFrom;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public List<String> getStylesNo() {
		return stylesNo;
	}

	/** 一行に一つ「型番[,メモ]」。空なら null。 */
	public void setStylesNo(String stylesNo) {
		if (stylesNo == null || stylesNo.trim().length() == 0) {
			this.stylesNo = null;
		} else {
			// Lines are neither trimmed nor filtered, so blank lines stay. Arrays.asList returns a
			// fixed-size list, so adding to getStylesNo's result throws.
			this.stylesNo = Arrays.asList(stylesNo.split("\n"));
		}
	}

	public List<String> getAmount() {
		return amount;
	}

	/** 一行に一つ「数量」か「色,サイズ」(在庫なし)か「色,サイズ,数量」 */
	public void setAmount(String amount) {
		// Each call replaces the list. Null counts as empty, and lines are trimmed with blanks
		// dropped, so " 3 \n\n red,M " gives ["3", "red,M"].
		this.amount = new ArrayList<String>();
		for (String line : (amount == null ? "" : amount).split("\n")) {
			if (line.trim().length() > 0) {
				this.amount.add(line.trim());
			}
		}
	}

	public String getBuying() {
		return buying;
	}

	public void setBuying(String buying) {
		this.buying = buying;
	}

	public Boolean getWriteBuying() {
		return writeBuying;
	}

	/** 連絡事項(M列)が TRUE なら買付先メモを書く */
	public void setWriteBuying(String writeBuying) {
		// Only a case-insensitive "true" after trimming sets true. "TRUE " gives true, while null,
		// "1" or "yes" give false.
		this.writeBuying = writeBuying != null && Boolean.parseBoolean(writeBuying.trim());
	}

	public String getTariff() {
		return tariff;
	}

	public void setTariff(String tariff) {
		this.tariff = tariff;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	/**
	 * Returns the int status code, not a boolean, despite the name.
	 */
	public int isStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
