/*
 * A manual test harness built on StockScan. main turns the fixed test page list into items and
 * scans them in a visible Chrome window, and scan does the same for one URL. Both pass hour 0 to
 * readItems, which quits the browser when it finishes, so each call starts Chrome again.
 * getUserItems and getEachSiteItems build item lists from database queries, and the latter keeps
 * one item per domain.
 */
package com.ixletra;

import com.almevan.newDisplayTool.Item;

import java.util.ArrayList;

import net.melvetec.db.Dao;
import net.melvetec.db.QueryResult;

public class ScanTest extends StockScan {

    public ScanTest() {
        // Printed so the run shows which server address this instance uses.
        url = server + "page";
        System.out.println("server url:" + url);
    }

    public static void main(String args[]) {
        ScanTest scanTest = new ScanTest();
        ArrayList<Item> items = null;

        items = UrlList.toItems(UrlList.getTestPages());

        // ヘッドレスにするかどうか
        scanTest.startChrome(false);

        // 試験データを読み込む
        scanTest.readItems(items, 0);
    }

    public void scan(String url) {
        ArrayList<Item> items = new ArrayList<>();
        Item item = new Item();
        // readItems splits the buying field on commas, so one argument can carry several URLs
        // under the fixed id "test".
        item.setItemId("test");
        item.setBuying(url);
        items.add(item);

        // ヘッドレスにするかどうか
        startChrome(false);

        // 試験データを読み込む
        readItems(items, 0);
    }

    protected ArrayList<Item> getUserItems(String userId) {
        QueryResult result = null;

        result = Dao.selectItemRange(userId, 0, 7);

        // アイテム情報構築
        return Item.toItems(result);
    }

    protected ArrayList<Item> getEachSiteItems(int limit) {
        UrlList urlList = new UrlList();
        ArrayList<Item> items = null;

        // DBからitems情報を取得
        QueryResult result = null;
        result = Dao.selectItemLimit(limit);
        items = Item.toItems(result);

        // A new UrlList on each call, so domains seen in earlier calls don't filter this one; only
        // its seeded blacklist entries apply.
        return urlList.selectItemEachDomain(items);
    }

}
