/*
 * Wraps a Properties object of relisting settings and converts its raw strings on every read, so
 * nothing is cached. Missing keys read as empty strings, the number getters give 0 for an empty
 * value, and the comma lists are split without trimming each item.
 */
package com.ixletra;

import java.util.Properties;

/**
 * 再出品(スイッチャー)の設定。値は設定ファイルの文字列のまま持ち、読むときに変換する。
 */
public class StockConfig {
    private Properties properties;

    public StockConfig(Properties properties) {
        this.properties = properties;
    }

    private String get(String key) {
        return properties.getProperty(key, "").trim();
    }

    private int getInt(String key) {
        // An empty value reads as 0. Any other text must parse as an int, or Integer.parseInt
        // throws NumberFormatException.
        return get(key).length() == 0 ? 0 : Integer.parseInt(get(key));
    }

    /** 名前かメモに含まれていれば必ず再出品するキーワード(「,」区切り) */
    public String[] getKeywordsArray() {
        return get("keywords").split(",");
    }

    /** 必ず再出品する商品ID(「,」区切り) */
    public String[] getException_idsArray() {
        return get("exception_ids").split(",");
    }

    /** 在庫情報が無いときの扱い。「停止する」なら再出品しない */
    public String getInStockTo() {
        return get("inStockTo");
    }

    /** 出品期限を今日から何日延ばすか */
    public int getExtendInt() {
        return getInt("extend");
    }

    /** true なら再出品しない商品を停止、false なら削除 */
    public boolean isStop() {
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
        // misspelt value gives false.
        return Boolean.parseBoolean(get("stop"));
    }

    /** 出品から何日以内の商品を再出品するか */
    public int getPublishInt() {
        return getInt("publish");
    }

    /** 再出品に必要なお気に入りの数 */
    public int getFavoriteInt() {
        return getInt("favorite");
    }
}
