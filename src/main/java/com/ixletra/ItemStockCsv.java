/*
 * One CSV row per scanned purchase URL. The constructor fills the item id, the URL and an
 * edit-page URL built from the id, and the scanner sets the stock text later. The four fields map,
 * in order, to required CSV columns 0 to 3. The class can also fetch the last stored stock text
 * for a URL and sort stock texts into "no usable info" and "in stock" answers.
 */
package com.ixletra;

import com.opencsv.bean.CsvBindByPosition;

import net.melvetec.db.Dao;
import net.melvetec.db.QueryResult;

import org.json.JSONArray;

public class ItemStockCsv {
    @CsvBindByPosition(position = 0, required = true)
    private String id;

    @CsvBindByPosition(position = 1, required = true)
    private String stock;

    @CsvBindByPosition(position = 2, required = true)
    private String url;

    @CsvBindByPosition(position = 3, required = true)
    private String editUrl;

    /**
     * Stock is not set here and stays null until setStock is called; hasStockInfo and hasStock
     * read it directly.
     */
    public ItemStockCsv(String itemId, String url) {
        this.setId(itemId);
        this.setEditUrl(toEditUrl(itemId));
        this.setUrl(url);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEditUrl(String editUrl) {
        this.editUrl = editUrl;
    }

    public String getId() {
        return id;
    }

    public String getStock() {
        return stock;
    }

    public String getUrl() {
        return url;
    }

    public String getEditUrl() {
        return editUrl;
    }

    /**
     * The id fills the single %s slot, so the edit link is the template with the id in its path.
     */
    private String toEditUrl(String itemId) {
        return String.format("https://www.almevan.com/my/sell/%s/edit/", itemId);
    }

    /**
     * Returns the "text" field of the first row from Dao.selectItemInfo for this URL, label and
     * hour. It returns null when no row comes back or any exception occurs, and readItem takes
     * null as a signal to scan the page again.
     */
    public String loadLastItemInfo(String url, String label, int hour) {
        try {
            QueryResult result = Dao.selectItemInfo(url, label, hour);

            JSONArray jsonArray = result.getDataArray();
            if (jsonArray.length() == 0) {
                return null;
            }
            return jsonArray.getJSONObject(0).getString("text");
        } catch (Exception e) {
            e.printStackTrace();

            // ここはエラーでも返す
            return null;
        }
    }

    public Boolean hasStockInfo() {
        // 空白・未対応サイト・取得失敗の場合は在庫情報なしとする
        if (this.stock.length() == 0 || this.stock.equals("このサイトは対応していません")
                || this.stock.equals("取得失敗")) {
            return false;
        }
        return true;
    }

    /**
     * Only the exact out-of-stock text counts as no stock; empty, unsupported or failure texts
     * return true here, so callers need hasStockInfo to tell those cases apart.
     */
    public Boolean hasStock() {
        if (this.stock.equals("在庫切れ")) {
            return false;
        }

        return true;
    }
}
