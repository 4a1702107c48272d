/*
 * Holds one row read from the listing page and decides whether it should be relisted. The cart,
 * favorite and stock columns are parsed to integers when set, and the element is kept so the row's
 * checkbox can be clicked later. applyFilter tries its rules in a fixed order and the first that
 * applies sets sale: in cart with stock, an exception keyword or an exception id relist the item,
 * while zero stock, too many days since publishing or too few favorites do not. The sale flag
 * starts true.
 */
package com.almevan.switcher;

import com.ixletra.StockConfig;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import net.melvetec.db.Dao;

import org.json.JSONArray;
import org.openqa.selenium.WebElement;

/**
 * 出品情報を保持するクラス
 */
public class LineItem {
    public static void main(String[] args) {
        LineItem item = new LineItem();

        item.setWithIn("2017/07/02");

        System.out.println();

    }

    //最終的に再出品するかどうか
    private boolean sale = true;
    private String name = null;
    private String withIn = null;
    private String limit = null;
    private String id = null;
    private String note = null;
    private int cart = 0;
    private int favorite = 0;
    private int almevanStock = 0;
    private WebElement element = null;

    public String getName() {
        return name;
    }
    
    public void setNote(String note){
    	this.note = note;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWithIn() {
        return withIn;
    }

    public void setWithIn(String publish) {
        this.withIn = publish;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public int getCart() {
        return cart;
    }

    public void setCart(String cart) {
        // Parsed when set, so "3" becomes 3 while blank or non-numeric text throws
        // NumberFormatException; setFavorite and setAlmevanStock do the same.
        this.cart = Integer.parseInt(cart);
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = Integer.parseInt(favorite);
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAlmevanStock() {
        return almevanStock;
    }

    public void setAlmevanStock(String stock) {
        this.almevanStock = Integer.parseInt(stock);
    }

    public String getId() {
        return id;
    }

    private int daysAgo() {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
        // The page date has no time, so midnight is appended before parsing with the combined
        // pattern.
        LocalDateTime publishedDate = LocalDateTime.parse(withIn + " 00:00:00", formatter);
        // DAYS.between counts whole days from now back to the publish time, which is negative for
        // a past date, hence the sign flip: published three days and ten hours ago gives 3.
        long daysAgo = ChronoUnit.DAYS.between(LocalDateTime.now(), publishedDate) * -1;
        return Math.toIntExact(daysAgo);
    }

    //再出品するかチェックする
    public void applyFilter(StockConfig conf) {
        System.out.println(this.toString());

        //カートに入れられていて在庫があるときは再出品
        if (getCart() > 0 && getAlmevanStock() > 0) {
            System.out.println(id + ": In cart");
            sale = true;
            return;
        }

        //特定のキーワードを含む場合は再出品
        if(hasExceptionKeyword(conf.getKeywordsArray())){
            System.out.println(id+ "Has keyword:"+ name + " " +note);
            sale = true;
            return;
        }

        //条件に該当する商品idなら再出品
        if (hasExceptionIds(conf.getException_idsArray())){
            System.out.println(id+ "is exception id:" + id);
            sale = true;
            return;
        }
        //在庫が0の場合は再出品しない
        if (getAlmevanStock() == 0) {
            System.out.println(id + "is No stock.");
            sale = false;
            return;
        }

        // Reached only with nonzero stock and none of the relisting exceptions applying.
        int daysAgo = daysAgo();
        System.out.println(daysAgo + " days ago.");

        //出品から指定日数を超えた商品は再出品しない
        if (conf.getPublishInt() < daysAgo) {
            // With a publish limit of 30, an item 35 days old is over by 5 and not relisted, while
            // exactly 30 days still passes.
            int over = daysAgo - conf.getPublishInt();
            System.out.println("over " + over + " days");
            sale = false;
            return;
        }

        //お気に入りが設定した閾値未満の商品は再出品しない
        if (conf.getFavoriteInt() > getFavorite()) {
            // A threshold of 3 rejects an item with 2 favorites and accepts one with 3.
            System.out.println("Item has only " + getFavorite() + " favorite.");
            sale = false;
            return;
        }

        System.out.println("[Resale]" + getName());
        sale = true;
    }

    public boolean hasExceptionKeyword(String[] keywords){
        for(String keyword:keywords){
            // Empty keywords are ignored; any other keyword matches as a case-sensitive substring
            // of the name followed directly by the note.
            if(keyword.length() > 0){
                String text = name + note;
                if(text.indexOf(keyword) != -1){
                    return true;
                }
            }
        }
        return false;
    }

    //除外商品IDを含むかどうかチェック
    public boolean hasExceptionIds(String[] exception_ids){
        for(String id:exception_ids){
            // Empty entries are ignored.
            if(id.length() > 0) {
                // Whole-id match: exception id 123 does not match item id 91234.
                if (this.id.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String toString(){
        return "LineItem [id="+id+" name=" + name + ", publish=" + withIn + ", limit=" + limit + ", cart=" + cart + ", favorite=" + favorite + ", note="+note+"]";
    }

    private boolean hasStock(String id){
        return true;
    }

    public boolean isSale() {
        return sale;
    }

    public void setSale(boolean sale) {
        this.sale = sale;
    }

    public WebElement getElement() {
        return element;
    }

    public void setElement(WebElement element) {
        this.element = element;
    }

    /**
     * idを元にbuyingUrlを取得
     * 値がない場合は空文字を返す
     */
    public String retrieveBuyingUrl(){
        // Only the first returned row's buyingUrl is used; no rows gives the empty string, which
        // ItemListPage treats as having no URL.
        JSONArray jsonArray= Dao.selectBuyingUrl(id).getDataArray();
        if(jsonArray.length() == 0){
            return "";
        }
        return jsonArray.getJSONObject(0).getString("buyingUrl");

    }
}
