/*
 * Holds the per-domain XPath settings the stock scanner uses to read a shop page. The constructor
 * reduces a URL to its host and at once loads the first matching row from Dao.retrieveSiteData,
 * trimming each value. When no row exists, hasData is set false and the fields keep their initial
 * values. hasData then decides whether the domain can be scanned at all.
 */
package com.ixletra;

import net.melvetec.db.Dao;

import org.json.JSONArray;
import org.json.JSONObject;

public class SiteData {
    private String domain = null;

    // サイトデータ
    private Boolean hasData = true;

    private String sizeButtonXpath = null;
    private String acceptCookieXpath = null;

    private String stockXpath = null;
    private String subStockXpath = null;
    private String outOfStockXpath = null;
    /**
     * These start empty, which readStockList treats as no attribute filter.
     */
    private String stockAttribute = "";
    private String stockKeyword = "";

    /**
     * These start empty and, like every XPath here, count as not configured in StockScan when
     * shorter than five characters.
     */
    private String closePopupXpath = "";
    private String closePopupXpath2 = "";
    private String cartXpath = "";

    public SiteData(String domain) {
        // URLからドメインを取得
        if (domain.startsWith("http")) {
            domain = toDomain(domain);
        }

        this.domain = domain;
        loadSiteData();
    }

    public static String toDomain(String url) {
        return url.split("/")[2];
    }

    /**
     * The hasData test must come first, because when no row was loaded stockXpath is still null
     * and the length test would throw. A stock XPath shorter than five characters, such as an
     * empty string, marks the site unsupported.
     */
    public Boolean hasData() {
        // データベースから取得できているかを確認
        if (!hasData) {
            return false;
        }

        // 在庫情報のxpathがなければ対応できないURL扱いにする
        if (stockXpath.length() < 5) {
            return false;
        }

        return true;
    }

    public String getSizeButtonXpath() {
        return sizeButtonXpath;
    }

    public String getAcceptCookieXpath() {
        return acceptCookieXpath;
    }

    public String getStockXpath() {
        return stockXpath;
    }

    public String getStockAttribute() {
        return stockAttribute;
    }

    public String getStockKeyword() {
        return stockKeyword;
    }

    public String getOutOfStockXpath() {
        return outOfStockXpath;
    }

    public String getClosePopupXpath() {
        return closePopupXpath;
    }

    public String getClosePopupXpath2() {
        return closePopupXpath2;
    }

    public String getSubStockXpath() {
        return subStockXpath;
    }

    public String getCartXpath() {
        return cartXpath;
    }


    /**
     * JSONObject.getString throws when a key is missing or its value isn't a string, so a row
     * lacking any of the ten keys makes construction fail. When several rows match, only the first
     * is used.
     */
    public void loadSiteData() {
        JSONArray jsonArray = Dao.retrieveSiteData(domain).getDataArray();
        if (jsonArray.length() == 0) {
            hasData = false;
            return;
        }

        JSONObject jsonObject = jsonArray.getJSONObject(0);

        outOfStockXpath = jsonObject.getString("outOfStockXpath").trim();
        acceptCookieXpath = jsonObject.getString("acceptCookieXpath").trim();

        closePopupXpath = jsonObject.getString("closePopupXpath").trim();
        closePopupXpath2 = jsonObject.getString("closePopupXpath2").trim();

        cartXpath = jsonObject.getString("cartXpath").trim();

        sizeButtonXpath = jsonObject.getString("sizeButtonXpath").trim();

        stockXpath = jsonObject.getString("stockXpath").trim();
        subStockXpath = jsonObject.getString("subStockXpath").trim();
        stockAttribute = jsonObject.getString("stockAttribute").trim();
        stockKeyword = jsonObject.getString("stockKeyword").trim();

        System.out.println(toString());
    }
}
