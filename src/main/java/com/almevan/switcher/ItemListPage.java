/*
 * Automates a browser session over the user's item lists on the site. saleRequestItems works one
 * list page at a time: it reads every row into a LineItem, keeps the rows its filter marks for
 * relisting, checks their stock at the buying URLs in a second tab and writes the results to a
 * CSV, then ticks the kept rows and extends their listing dates through the batch edit form, or
 * stops or deletes every row when none are kept. deleteAllStopItems deletes from another list view
 * until it is empty, and updateUserDisplayCount passes item counts to Dao. The driver and the
 * scrolling, waiting and tab helpers are inherited.
 */
package com.almevan.switcher;

import com.almevan.newDisplayTool.Almevan;
import com.almevan.newDisplayTool.Item;
import com.ixletra.ItemStockCsv;
import com.ixletra.StockConfig;
import com.ixletra.StockScan;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melvetec.db.Dao;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class ItemListPage extends Almevan {

    /**
     * The list is reloaded after every delete so hasItem judges the rows that remain; the loop
     * ends when the empty-list message appears.
     */
    public void deleteAllStopItems(){
        driver.get("https://www.almevan.com/my/buyeritems/?sro=2&ssts=3&rows=100");
        while(hasItem()){
            deleteAllItem();
            driver.get("https://www.almevan.com/my/buyeritems/?sro=2&ssts=3&rows=100");
        }
    }

    public void saleRequestItems(StockConfig stockConfig) {
        StockScan stockScan = new StockScan();
        stockScan.setDriver(driver);
        String csvPath = stockScan.getCsvPath();

        int hour = 24;

        //一覧の商品が0になるまで繰り返す
        openRequestListPage();
        // Rows are found by their item-name cells; these are read again after every pass, so the
        // loop below ends when a reload shows none.
        List<WebElement> elms = driver.findElements(By.xpath("//td[@class='item_name']"));
        boolean hasTab = false;

        for(;elms.size() > 0;) {
            // Any exception in a pass is printed and the list reloaded, so one failing page does
            // not end the run.
            try {
                if (!hasItem()) {
                    return;
                }

                //for文処理開始前に作成したリストを作成
                List<LineItem> lineItems = new ArrayList<LineItem>();

                for (WebElement elm : elms) {
                    moveToElement(elm);
                    // A row whose cart, favorite or stock text cannot be read is not chosen.
                    LineItem lineItem;
                    try {
                        lineItem = readLineItem(elm);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    // applyFilter sets the sale flag; only rows still marked for sale are kept,
                    // together with their element so the checkbox can be clicked after the stock
                    // checks.
                    lineItem.applyFilter(stockConfig);
                    if (lineItem.isSale()) {
                        lineItem.setElement(elm);
                        lineItems.add(lineItem);
                    }
                }

                //ストアスキャン処理
                System.out.println("sale items count:" + lineItems.size());

                if (lineItems.size() > 0) {
                    // The stock tab is opened once per call and reused by every later pass.
                    if (!hasTab) {
                        openNewTab();
                        hasTab = true;
                    }

                    //タブ移動
                    ArrayList<String> tabs = getTabs();
                    // Index 1 is the stock tab and index 0 the list, which is selected again
                    // before any checkbox is clicked.
                    driver.switchTo().window(tabs.get(1));

                    //再出品対象の商品ごとに在庫を確認
                    for (int i = 0; i < lineItems.size(); i++) {
                        //除外キーワード判定
                        if (lineItems.get(i).hasExceptionKeyword(stockConfig.getKeywordsArray()) ||
                                lineItems.get(i).hasExceptionIds(stockConfig.getException_idsArray())
                                ) {
                            //除外キーワードがあるので次へ
                            continue;
                        }

                        // Rows with an exception keyword or id are skipped here but stay in the
                        // list, so they are relisted without a stock check; the same holds below
                        // for rows with no stored buying record or no usable buying URL.
                        ArrayList<Item> items = Item.toItems(Dao.loadBuyingUrl(lineItems.get(i).getId()));

                        if (items.size() == 0) {
                            continue;

                        }

                        //買付先URLを取得
                        String buyingUrl = lineItems.get(i).retrieveBuyingUrl();
                        // A value shorter than five characters, including the empty string from
                        // retrieveBuyingUrl, counts as no URL.
                        if (buyingUrl == null || buyingUrl.length() < 5) {
                            continue;
                        }

                        // Several buying URLs are stored comma-separated, so "a,b" yields two
                        // checks; a value made only of commas yields none.
                        String[] urls = buyingUrl.split(",");

                        //ストアスキャンのcsvに入れる文字列用
                        ItemStockCsv itemStockCsv = null;

                        //どのurlでも在庫があれば在庫あり
                        Boolean hasStock = false;
                        //どのurlでも在庫情報があれば在庫情報あり
                        Boolean hasStockInfo = false;

                        //urlなしの場合は在庫ありとして扱う
                        if (urls.length == 0) {
                            hasStock = true;
                        }

                        for (String url : urls) {
                            // Results for one item are merged into the first one found, each later
                            // stock text appended after a blank line, and the stock flags are read
                            // from the merged record.
                            ItemStockCsv itemStockCsvTemp = stockScan.readItem(lineItems.get(i).getId(), url, hour);

                            if (itemStockCsvTemp != null) {
                                if (itemStockCsv == null) {
                                    itemStockCsv = itemStockCsvTemp;
                                } else {
                                    itemStockCsv.setStock(itemStockCsv.getStock() + "\n\n" + itemStockCsvTemp.getStock());
                                }

                                if (itemStockCsv.hasStock()) {
                                    hasStock = true;
                                }

                                if (itemStockCsv.hasStockInfo()) {
                                    hasStockInfo = true;
                                }

                            }
                        }

                        // Without any scan result the row stays selected; with one, it is dropped
                        // when the stop setting is chosen and no URL gave stock information, or
                        // when no URL showed stock, and removed prevents removing the same index
                        // twice.
                        if (itemStockCsv != null) {
                            boolean removed = false;

                            if (stockConfig.getInStockTo().equals("停止する")) {
                                //在庫情報がない場合は再出品対象から外す
                                if (!hasStockInfo) {
                                    lineItems.remove(i);
                                    // Stepping i back keeps the loop on the element that moved
                                    // into the freed slot: removing index 2 of 5 sets i to 1, and
                                    // the increment returns to 2, now the former index 3.
                                    i--;
                                    removed = true;
                                }
                            }

                            if (!hasStock && !removed) {
                                //在庫がなければ再出品対象から外す
                                lineItems.remove(i);
                                i--;
                            }

                            //在庫確認の結果をcsvに追加する
                            stockScan.getCsvItems().add(itemStockCsv);
                            stockScan.writeCsv(stockScan.getCsvItems(), csvPath);
                        }
                    }

                    driver.switchTo().window(tabs.get(0));

                }

                //チェックボックスを全てクリック
                for (LineItem lineItem : lineItems) {
                    clickCheckBox(lineItem);
                }


                // When nothing is kept, the stop or delete below selects all rows on the page
                // through the select-all box, not only the rejected ones.
                if (lineItems.size() > 0) {
                    //一括出品をするページに遷移して出品日延長をする
                    itemToSale(stockConfig.getExtendInt());

                } else {
                    //不要な出品を停止または削除
                    if(stockConfig.isStop()) {
                        stopItem();
                    }else{
                        deleteAllItem();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //商品一覧ページへ戻る

            openRequestListPage();
            elms = driver.findElements(By.xpath("//td[@class='item_name']"));
        }
    }

    private void openRequestListPage(){
        driver.get("https://www.almevan.com/my/buyeritems/?sro=2&ssts=2&rows=100&p=1");

    }

    private void clickCheckBox(LineItem lineItem) {
        moveToElement(lineItem.getElement());
        clickElementByJavascript(lineItem.getElement());
    }

    /**
     * Columns are found relative to the name cell, some by class and the cart, favorite and note
     * by column position 11, 12 and 13; the cart, favorite and stock setters parse integers, so
     * non-numeric text throws to the caller, which skips the row.
     */
    private LineItem readLineItem(WebElement element) {

        LineItem lineItem = new LineItem();
        lineItem.setName(element.findElement(By.xpath("./p/a")).getText());
        lineItem.setWithIn(element.findElement(By.xpath("../td/span[@class='_item_kokaidate_text']")).getText());
        lineItem.setLimit(element.findElement(By.xpath("../td/div/span[@class='_item_yukodate_text']")).getText());
        lineItem.setAlmevanStock(element.findElement(By.xpath("../td/span[@class='js-list-capacity-amount']")).getText());
        lineItem.setCart(element.findElement(By.xpath("../td[11]/span[@class='fab-typo-nowrap']")).getText());
        lineItem.setFavorite(element.findElement(By.xpath("../td[12]/span[@class='fab-typo-nowrap']")).getText());
        lineItem.setId(element.findElement(By.xpath("./p[2]/a[1]")).getText());
        lineItem.setNote(element.findElement(By.xpath("../td[13]")).getText());


        return lineItem;
    }

    /**
     * 一括出品をするページに遷移して出品日延長をする
     */
    private void itemToSale(int date) {
        //商品一括編集ページへ遷移
        if (driver.getCurrentUrl().indexOf("itembatchedit") <= -1) {
            // The batch edit form is opened only when the browser is not already on it;
            // extendDate, confirm and complete then run in this order on that form.
            openEditWindow();
        }

        //選択した商品の出品期限日を変更する
        extendDate(date);

        //確認する
        scroll(500);
        confirm();

        //変更を確定する
        scroll(1500);
        complete();
    }

    /**
     * 選択した商品の出品機限を変更する
     */
    private void extendDate(int date) {
        //延長後の期限日を計算する
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy/MM/dd");
        // Counts from the current local date and time, so a value of 30 enters the date 30 days
        // from now in year/month/day form.
        LocalDateTime limitDate = LocalDateTime.now().plusDays(date);

        //指定延長日の入力欄にチェックを入れる
        driver.findElement(By.xpath("//input[@id='rdoYukodateEditKbn1']")).click();

        //延長日入力
        driver.findElement(By.xpath("//input[@class='hasDatepicker']")).clear();
        driver.findElement(By.xpath("//input[@class='hasDatepicker']")).sendKeys(limitDate.format(f));
    }

    private String getItemId(String text) {
        return text;
    }

    private int readMaxItemCount() {
        List<WebElement> elms = driver.findElements(By.xpath("//p[@class='itemedit_actions_nums']"));

        if (elms.size() != 0) {
            String text = elms.get(0).getText();
            // Reads the number after "全 " in the counter text, for example 250 from "全 250 件"; 0
            // is returned when the counter or the number is missing.
            Pattern pattern = Pattern.compile(".*全 ([\\d]{1,4})");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                String num_string = matcher.group(1);//一番外側の()に一致した文字列
                int count = Integer.parseInt(num_string);
                System.out.println("max item count:" + count);
                return count;
            }
        }
        return 0;
    }

    private void deleteAllItem() {
        //全選択チェックボックスを選択する
        selectAllItems();
        deleteItem();
    }

    private void selectAllItems() {
        // Calls itself again after a missing box, an exception or a click that left the box
        // unticked, so it returns only once the select-all box is ticked.
        String xpath = "//input[@class='js-checkbox-check-all']";
        try {
            List<WebElement> elms = driver.findElements(By.xpath(xpath));
            sleep(1000);
            if (elms.size() > 0) {
                clickElementByJavascript(elms.get(0));
                sleep(500);
                if (elms.get(0).isSelected()) {
                    System.out.println("Selected all items.");
                } else {
                    System.out.println("[error]Select all items.");
                    selectAllItems();
                }
            } else {
                System.out.println("Not found seledt all check box.");
                selectAllItems();

            }
        } catch (Exception e) {
            e.printStackTrace();
            selectAllItems();
        }
    }

    private void deleteItem() {
        // The action menu click is outside the try, so its failure reaches the caller, while
        // failures in the delete steps are only printed.
        driver.findElement(By.xpath("//*[contains(text(),'アクション')]")).click();
        try {
            driver.findElement(By.xpath("//*[contains(text(),'商品削除')]")).click();

            //アラートが出るタイミングだとclickが通らないため、次の処理まで待機
            sleep(3000);

            driver.findElement(By.xpath("//*[@value='この商品を削除する']")).click();
            System.out.println("Delete all items.");
        } catch (Exception e) {
            System.out.println("[Error]deleteAllItem()");
        }
    }

    //確認ボタンを押す
    private void confirm() {
        sleep(2000);
        String xpath;

        xpath = "//input[@value='入力内容を確認する']";
        driver.findElement(By.xpath(xpath)).click();
    }

    private void complete() {
        sleep(1000);
        String xpath;

        xpath = "//input[@value='この内容で確定する']";
        driver.findElement(By.xpath(xpath)).click();
    }

    private void openEditWindow() {
        driver.findElement(By.xpath("//*[contains(text(),'アクション')]")).click();
        driver.findElement(By.xpath("//*[contains(text(),'商品一括編集')]")).click();
        sleep(5000);
    }

    private void stopItem() {


        // Every row on the current list is selected, then set to the stopped status through the
        // batch edit form.
        selectAllItems();
        //商品編集ページへ遷移して非公開にする
        openEditWindow();
        //公開ステータスの停止を選択
        driver.findElement(By.xpath("//input[@id='rdoSyupinStatus2']")).click();
        confirm();
        complete();

        System.out.println("stop all items.");
    }

    private boolean hasItem() {
        // Looks for the empty-list message in the list's second table row; indexOf gives -1 when
        // it is absent, which means the list has items, and a missing cell makes findElement
        // throw.
        int con = driver.findElement(By.xpath("//form[@id='inputform']/table/tbody/tr[2]/td/div")).getText().indexOf("出品アイテムはありません");

        if (con == -1) {
            System.out.println("This list has item.");
            return true;
        } else {
            System.out.println("This list dosen't have item.");
            return false;
        }
    }

    /**
     * ユーザーの出品中・リクエスト中の商品件数をDBに書き込む
     */
    public void updateUserDisplayCount(String userId) {
        //全商品ページを開く
        openAllItemPage(userId, true);
        //商品件数を取得する
        int all = readItemCount();

        //全商品ページを開く（販売中のみ）
        openAllItemPage(userId, false);
        //商品件数を取得する
        int sale = readItemCount();

        // Requests are the items not on sale, for example 120 in total with 80 on sale gives 40;
        // the pages load in this order because readItemCount reads whichever page is open.
        int request = all - sale;

        //商品件数をDBへ書き込む
        Dao.updateUserDisplayCount(userId, sale, request);
    }
}
