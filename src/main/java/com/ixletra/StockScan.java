/*
 * Reads the stock status of purchase URLs with the Selenium driver from Scaner and collects one
 * ItemStockCsv per URL. readItems walks every comma-separated URL of every item. readItem reuses
 * stored text from the database when there is some; otherwise it loads the domain's SiteData,
 * opens the page, runs readStockInfo and stores the result. readStockInfo waits for any configured
 * element, dismisses cookie and popup layers, then tries the out-of-stock check, the size list, a
 * sub-stock text and finally a cart element. The driver must be started before readItems, which
 * quits it at the end.
 */
package com.ixletra;

import com.almevan.newDisplayTool.Config;
import com.almevan.newDisplayTool.Item;
import com.almevan.newDisplayTool.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import net.melvetec.db.Dao;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;

public class StockScan extends Scaner {
    protected Config config = new Config();

    protected String server = "http://203.0.113.10/";
    protected String url = server + "page";

    /**
     * Caches SiteData by host, so each domain's row is fetched once per scanner instance.
     */
    private Map<String, SiteData> siteDataMap = new HashMap<String, SiteData>();
    private Log log = new Log();

    public void readItems(ArrayList<Item> items, int hour) {
        // 出力先の設定
        String csvPath = getCsvPath();
        System.out.println("csv path:" + csvPath);
        System.out.println("items size:" + items.size());

        String itemId;
        try {
            for (Item item : items) {
                itemId = item.getItemId();
                // A buying field can hold several comma-separated URLs, and each becomes its own
                // row.
                String[] urls = item.getBuying().split(",");
                for (String url : urls) {
                    ItemStockCsv itemStockCsv = readItem(itemId, url, hour);
                    if (itemStockCsv != null) {
                        csvItems.add(itemStockCsv); // csvファイル出力用
                        // writeCsv is called after each added row with the whole list so far, so
                        // rows read before a failure have already been passed to it.
                        writeCsv(csvItems, csvPath);
                    }
                }
            }
        } finally {
            // The browser is closed after all items, or when an exception ends the scan early.
            driver.quit();
        }
    }

    public ItemStockCsv readItem(String itemId, String url, int hour) {
        ItemStockCsv itemStockCsv = new ItemStockCsv(itemId, url);

        // An invalid URL gets the message as its stock text and is neither opened nor stored in
        // the database.
        if (!isUrl(url)) {
            String message = "無効なURLです " + url;
            System.out.println(message);
            itemStockCsv.setStock(message);
            return itemStockCsv;
        }

        // A non-null stored text for label "vari" and this hour value skips the browser entirely.
        String stock = itemStockCsv.loadLastItemInfo(url, "vari", hour);
        if (stock != null) {
            // 前回取得情報を使う
            System.out.println("Use last info:" + url);
        } else {
            // サイトデータの取得
            SiteData xpathData = getSiteData(url);

            // Every fresh result, including the unsupported and failure texts, is then stored
            // under "vari", so a later loadLastItemInfo call can return it instead of scanning
            // again.
            if (xpathData.hasData()) {
                // ページにアクセス
                System.out.println("Open item page.:\n" + url);
                // The return value isn't checked, so after three timed-out loads the stock is
                // still read from whatever the driver shows.
                openTimeOut(url, 3000);

                // サイトデータを元に在庫情報を読み込む
                stock = readStockInfo(xpathData);
            } else {
                stock = "このサイトは対応していません";
            }

            // データベースに取得した在庫情報を記録
            Dao.insertItemInfo(url, "vari", stock);
        }

        itemStockCsv.setStock(stock);
        return itemStockCsv;
    }

    private SiteData getSiteData(String url) {
        SiteData siteData;

        String domain = SiteData.toDomain(url);

        // キャッシュがあれば使う
        siteData = siteDataMap.get(domain);
        // A SiteData with no row is cached too, so an unsupported domain is not queried again.
        if (siteData == null) {
            siteData = new SiteData(url);
            siteDataMap.put(domain, siteData);
        }

        return siteData;
    }

    private String readStockInfo(SiteData siteData) {
        // Starts as the failure text, and that is what an exception thrown before the size list is
        // read leaves to return.
        String text = "取得失敗";

        // Xpathデータがなければ未対応とする
        if (!siteData.hasData()) {
            return "このサイトは対応していません";
        }

        // Xpathに書かれた文字が表示されるまで待つ
        if (!waitForDisplay(siteData)) {
            // データ取得できず
            return text;
        }

        // ポップアップを閉じる
        closeCookieAccept(siteData.getAcceptCookieXpath());
        closePopup(siteData.getClosePopupXpath());
        closePopup(siteData.getClosePopupXpath2());
        waitForDisplay(siteData);  // 再度、待ち合わせ

        try {
            // 在庫切れでないことを確認
            if (isOutOfStock(siteData.getOutOfStockXpath())) {
                return "在庫切れ";
            }

            // ドロップダウンを開く
            clickDropDown(siteData.getSizeButtonXpath());

            // サイズ一覧を読み込む
            text = readStockList(siteData).trim();

            // サイズ一覧が無い場合はサブ在庫表示を読み込む
            if (text.length() == 0) {
                text = readSubStock(siteData.getSubStockXpath());
            }

            // With no list and no sub-stock text, a configured cart XPath decides: any cart
            // element means a single-size item in stock, and none means sold out.
            if (text.length() == 0 && siteData.getCartXpath().length() > 5) {
                if (hasCart(siteData.getCartXpath())) {
                    return "ワンサイズ";
                } else {
                    return "在庫切れ";
                }
            }

            // どうしても取得できなかった場合
            if (text.length() == 0) {
                return "取得失敗";
            }

            System.out.println("stock info: " + text);
        } catch (Exception e) {
            // An exception is logged as a warning and the current text is returned instead of
            // being passed on.
            e.printStackTrace();
            log.getLogger().log(Level.WARNING, e.getMessage(), e);
        }

        return text.trim();
    }

    private boolean waitForDisplay(SiteData siteData) {

        // Xpathに書かれた文字が表示されるまで待つ
        boolean end = false;
        // Up to 30 polls 500 ms apart, about 15 seconds in all. It returns true as soon as any of
        // the six configured elements is present.
        for (int i = 0; i < 30; i++) {
            System.out.println(i + " wait for display.");
            sleep(500);

            end = hasElement(siteData.getOutOfStockXpath())
                    || hasElement(siteData.getAcceptCookieXpath())
                    || hasElement(siteData.getSizeButtonXpath())
                    || hasElement(siteData.getStockXpath())
                    || hasElement(siteData.getSubStockXpath())
                    | hasElement(siteData.getCartXpath());

            if (end) {
                return true;
            }
        }

        return false;
    }


    private void closeCookieAccept(String xpath) {

        // Skips sites with no usable cookie XPath (null or under five characters).
        if (!hasXpath(xpath)) {
            return;
        }

        List<WebElement> elms = driver.findElements(By.xpath(xpath));
        for (WebElement elm : elms) {
            if (!elm.isDisplayed()) {
                continue;
            }

            // クッキーの同意ボタンを押してページを再読み込みする
            elm.click();
            sleep(200);
            driver.navigate().refresh();
            System.out.println("Reload page.");
            sleep(1000);
            // The reload leaves the other matched elements stale, and one accept is enough.
            break;
        }
    }

    /**
     * Unlike the cookie button, every displayed match is clicked and the page is not reloaded.
     */
    private void closePopup(String xpath) {
        if (!hasXpath(xpath)) {
            return;
        }

        System.out.println("closePopupXpath: " + xpath);

        List<WebElement> elms = driver.findElements(By.xpath(xpath));
        for (WebElement elm : elms) {
            if (!elm.isDisplayed()) {
                continue;
            }

            // ポップアップを閉じる
            elm.click();
            System.out.println("close popup");
        }
    }

    private void clickDropDown(String xpath) {
        if (!hasXpath(xpath)) {
            return;
        }
        List<WebElement> elms = driver.findElements(By.xpath(xpath));
        // Clicks every match, visible or not, so the size list is open before readStockList reads
        // it.
        elms.forEach(elm -> elm.click());
    }

    /**
     * Joins the text of each stock element, one per line. The attribute filter applies only when
     * both attribute and keyword are set. For example, elements with text "S" and "M", where only
     * M's attribute contains the keyword, give "S\n", which the caller trims to "S".
     */
    private String readStockList(SiteData xpathData) {
        String value;
        String text = "";

        // drop down を開いたサイズ一覧を取得
        List<WebElement> elms = driver.findElements(By.xpath(xpathData.getStockXpath()));
        for (WebElement elm : elms) {
            // 属性にキーワードを含む要素は除外する
            if (xpathData.getStockAttribute().length() > 0
                    && xpathData.getStockKeyword().length() > 0) {
                value = elm.getAttribute(xpathData.getStockAttribute());
                // An element without the attribute holds no keyword, so it is kept.
                if (value == null) {
                    value = "";
                }
                if (value.indexOf(xpathData.getStockKeyword()) != -1) {
                    continue;
                }
            }

            // 在庫一覧を取得
            text += elm.getAttribute("textContent").replace("\n", "").trim() + "\n";
        }

        return text;
    }

    private String readSubStock(String xpath) {
        String text = "";

        if (!hasXpath(xpath)) {
            return text;
        }

        // 最初の要素のテキストを使う
        List<WebElement> elms = driver.findElements(By.xpath(xpath));
        for (WebElement elm : elms) {
            // Only the first match is used, and getText returns its visible text, unlike the
            // textContent used for the size list.
            text = elm.getText();
            System.out.println("sub stock: " + text);
            return text.trim();
        }

        return text.trim();
    }


    /**
     * Only a displayed match counts, so a hidden out-of-stock label doesn't mark the item sold
     * out.
     */
    private Boolean isOutOfStock(String xpath) {
        if (!hasXpath(xpath)) {
            return false;
        }

        // 在庫切れを確認
        List<WebElement> elms = driver.findElements(By.xpath(xpath));
        for (WebElement elm : elms) {
            if (!elm.isDisplayed()) {
                continue;
            }

            System.out.println("out of stock text: " + elm.getText());
            return true;
        }

        return false;
    }

    /**
     * Any match counts, displayed or not.
     */
    private boolean hasCart(String xpaht) {
        List<WebElement> elms = driver.findElements(By.xpath(xpaht));
        if (elms.size() != 0) {
            return true;
        }

        return false;
    }

    /**
     * Makes up to three attempts, each with the given page-load timeout. Only TimeoutException is
     * retried, and false means every attempt timed out.
     */
    protected boolean openTimeOut(String url, int ms) {
        for (int i = 0; i < 3; i++) {
            try {
                driver.manage().timeouts().pageLoadTimeout(ms, TimeUnit.MILLISECONDS);
                driver.get(url);
                return true;
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Null or anything under five characters counts as not configured, so "" or "//a" is skipped
     * while "//div" is used.
     */
    private Boolean hasXpath(String xpath) {
        if (xpath == null || xpath.length() < 5) {
            return false;
        }
        return true;
    }

}
