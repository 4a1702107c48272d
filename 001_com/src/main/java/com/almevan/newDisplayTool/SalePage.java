package com.almevan.newDisplayTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melvetec.db.Dao;

import old.display.Utility;

import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;

/**
 * 
 * 商品ページのユーティリティーです
 * 
 */
public class SalePage extends Almevan {
    private static final long serialVersionUID = 1L;

    /**
     * Case-sensitive name order, so "10.jpg" sorts before "2.jpg".
     */
    static class FileSort implements Comparator<File> {
        public int compare(File src, File target) {
            int diff = src.getName().compareTo(target.getName());
            return diff;
        }
    }

    protected boolean saleResult = false;

    protected boolean draftCheck;

    protected static String modelSelectError = "モデルの選択に誤りがあります";
    protected static String imgPathError = "出品シートの「フォルダ名（A列）」に一致するフォルダが[デスクトップ→ ALMEVAN→ 出品]フォルダの中に見つかりませんでした。詳しくは「BUYER ASSIST 商品画像　保存場所」を検索してください。";

    public static int INVALID = -10;
    public static int DUPLICATION_ERROR = -11;

    public static int DRAFT_ERROR = -20;

    public static int SALE_ERROR = -30;

    public static int LIMIT_ERROR = -30;

    public static int ERROR = -1;

    public static int WAIT = 0;


    public static int SALEING = 10;

    public static int SALE_SUCCESS = 20;

    public static int DRAFT_SUCCESS = 30;


    public String openExhibitPage;

    public String readNewItemId(String title) {
        try {
            // On failure it calls itself again before reading the list.
            driver.get("https://www.almevan.com/my/sell/#/");
            interval();
            closeAlert();
            interval();
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("readNewItemId error: " + title);
            readNewItemId(title);
        }
        System.out.println("Reading New itemId...");
        String xpath = "//*[@class='item_name']/p[2]/a[1]";
        List<WebElement> items = driver.findElements(By.xpath(xpath));
        // Polls with no timeout until at least one item link is listed, then returns the first
        // one's text.
        while (items.size() == 0) {
            items = driver.findElements(By.xpath(xpath));
            interval();
        }
        String id = items.get(0).getText();
        return id;
    }

    public void insertNewItem(String newItemId, String userId, String buyingUrl) {
        try {
            // Exceptions are printed and dropped, so the caller is not told when the insert fails.
            Dao.insertItem(newItemId, userId, buyingUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isSaleResult() {
        return saleResult;
    }

    public void setSaleResult() {
        // The 2 s pause lets the result page load before its source is searched.
        sleep(2000);
        String source = driver.getPageSource();
        int i = source.indexOf("商品を出品しました。");
        if (i > 0) {
            saleResult = true;
        } else {
            saleResult = false;
        }
    }

    public void setDraftCheck() {
        // The 2 s pause lets the result page load before its source is searched.
        sleep(2000);
        String source = driver.getPageSource();
        int i = source.indexOf("商品を下書き保存しました。");
        if (i > 0) {
            draftCheck = true;
        } else {
            draftCheck = false;
        }
    }

    public boolean isDraftCheck() {
        return draftCheck;
    }


    public void closeAlert() {
        try {
            // Text length is never negative, so any open alert is accepted. With no alert, the
            // switch throws and is caught.
            int con = driver.switchTo().alert().getText().length();
            if (con > -1) {
                driver.switchTo().alert().accept();
            }
        } catch (Exception e) {
            System.out.println("closeAlert: No Alert");
        }
    }
    
    public void closeGuide() {
        try {
            List<WebElement> elms = driver.findElements(By.xpath("//*[text()='スキップ']"));
            if (elms.size() > 0) {
                elms.get(0).click();
            }
        } catch (Exception e) {
            System.out.println("closeGuide: No Guide");
        }
    }

    /**
     * Confirms the reference-price warning popup only when its exact text is in the page.
     */
    public void closeReferenceAlert() {
        try {
            int con = driver.getPageSource().indexOf("通常出品価格/参考価格 に虚偽の設定があった場合、パーソナルショッパー停止処理を含め対応いたします。ご注意ください。");
            if (con > -1) {
                click(By.cssSelector("button.js_submit.bt_popupSubmit"));
            }
        } catch (Exception e) {
            System.out.println("No reference big gap");
        }
    }


    public void alert() {
    }

    public void selectOldAllSize() {

        try {
            click(By.id("chk_all_checked_true"));
        } catch (Exception e) {
            Utility.print("this item have no size");
        }

    }

    public void selectOverSea() {
        // overSea is fixed to true, so area radio 2 is always clicked.
        boolean overSea = true;
        if (overSea) {
            click(By.xpath("//input[@id='rdoMyActArea2']"));
        } else {
            click(By.xpath("//input[@id='rdoMyActArea1']"));
        }
    }

    public void uploadImag(String itemId) {
        File itemFolder = new File(Config.DISPLAY_FOLDER + File.separator + itemId);
        uploadImag(itemFolder);
        interval();
    }

    /**
     * True when any element contains the registration/edit error heading.
     */
    public boolean isLimit(){
        List<WebElement> elms = driver.findElements(By.xpath("//*[contains(text(),'商品登録・編集エラー')]"));
        if(elms.size() == 0){
            return false;
        }else{
            return true;
        }
    }

    public void uploadImag(File itemFolder) {

        System.out.println("itemFolder is " + itemFolder);
        if (!itemFolder.exists()) {
            return;
        }

        List<File> imgs = null;
        try {
            imgs = selectImgs(itemFolder);
        } catch (Exception e) {
            System.err.println("Img Pass Error.Please check your Item Folder");
        }
        int max = 20;
        if (imgs.size() < max) {
            max = imgs.size();
        }

        // i only advances after a successful upload or a missing file. Each failed upload raises
        // error instead, and the loop gives up after 101 failures.
        for (int i = 0, error = 0; i < max && error <= 100; ) {
            File img = imgs.get(i);
            if (!img.exists()) {
                String imgFilePathError = img.getAbsolutePath() + " は見つかりませんでした。フォルダ名、画像名が一致しているか確認して下さい。";
                System.err.println("Please check image  and folder name.");
                System.out.println("Image path is  「" + imgFilePathError + "」");
                i++;
                continue;
            }
            try {
                WebElement element = driver.findElement(By.xpath("//input[@type='file']"));
                JavascriptExecutor js = (JavascriptExecutor) driver;
                js.executeScript("arguments[0].removeAttribute('style')", element);
                sleep(500);
                String status = readUploadImgCount();
                System.out.println("Img count:" + status);
                uploadImg(By.xpath("//input[@type='file']"), img.getPath());
                // No wait follows the 20th upload, since no more images can be added after it.
                if (++i < 20) {
                    waitUploadImg(status);
                }
                sleep(200);
            } catch (Exception e) {
                error++;
                sleep(1000);
                e.getMessage();
                System.err.println(img.getPath());
            }
        }
    }

    public void waitUploadImg(String lastStatus) {
        while (isReadinImg()) {
            sleep(1000);
        }
        sleep(1000);
    }


    /**
     * True while the "画像を選択" text is absent, which is read as an upload still running. Every call
     * sleeps 500 ms.
     */
    private boolean isReadinImg() {
        try {
            int con = driver.getPageSource().indexOf("画像を選択");
            if (con == -1) {
                sleep(500);
                return true;
            } else {
                System.out.println("waiting...");
                sleep(500);
                return false;
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            sleep(500);
            return false;
        }
    }

    private String readUploadImgCount() {
        // Strips the surrounding text so only the remaining-count part of the label is left.
        return driver.findElement(By.xpath("//div[@class='fab-design-mg--b15 fab-typo-bold']")).getText().replace("残り", "").replace("枚 ※最高20枚までの登録が可能です", "");
    }

    /*
     * アップロードする画像を選択
     */
    public List<File> selectImgs(File files) {
        List<File> list = new ArrayList<File>();
        File zzz = null;
        // A .webp file is swapped for the path Utility.webpReplaceWithPng returns. A file is kept
        // when "jpg", "jpeg" or "png" appears anywhere in its lower-cased path.
        for (File file : files.listFiles()) {
            if (file.getPath() != null) {
                if (file.getName().endsWith(".webp")) {
                    file = new File(Utility.webpReplaceWithPng(file.getAbsolutePath()));
                }
                if (file.getPath().toLowerCase().indexOf("jpg") > -1 ||
                        file.getPath().toLowerCase().indexOf("jpeg") > -1 ||
                        file.getPath().toLowerCase().indexOf("png") > -1) {
                    // A file whose name starts with "zzz." is held aside so it always goes last.
                    // If several match, the last one listed wins.
                    if (file.getName().startsWith("zzz.")) {
                        zzz = file;
                    } else {
                        list.add(new File(file.getPath()));
                    }
                    System.out.println(file.getPath() + " is an image");
                } else {
                    System.out.println("It's NOT an image");
                }
            }
        }
        Collections.sort(list, new FileSort());
        // The list is cut to 19 when a zzz file exists, so it still fits within the 20 image
        // limit. For example 25 images plus zzz gives the first 19 by name, then zzz.
        int max = 20;
        if (zzz != null) {
            max = 19;
        }
        while (list.size() > max) {
            list.remove(list.size() - 1);
        }
        if (zzz != null) {
            list.add(zzz);
        }
        return list;
    }

    public void openOldColorForm() {
        driver.get("http://www.almevan.com/my/itemedit/?fallback_item_colorsize=on&iid=");
    }

    public void changeToOldShipForm() {
        sleep(1500);
        String xpath = "//form[@id='chkForm']/div[2]/table[2]/tbody/tr/td/p[2]/a/span";
        String check = getTextByXpath(xpath);
        int num = check.indexOf("以前の");
        // Clicks only when the link text offers the previous form, then accepts the confirmation
        // alert.
        if (num > -1) {
            click(By.xpath(xpath));
            driver.switchTo().alert().accept();
        }

    }

    public void changeToNewShipForm() {
        sleep(3000);
        List<WebElement> list = driver.findElements(By.xpath("//a[contains(@href, 'fallback_shipping_method=off')]"));
        if (list.size() > 0) {
            list.get(0).click();
            // Waits for the confirmation alert to appear before accepting it.
            sleep(4000);
            driver.switchTo().alert().accept();
        }
    }

    public boolean isNumber(String val) {
        // Whole-string match with an optional leading minus: "-12" passes, while "1.5" and ""
        // fail.
        String regex = "\\A[-]?[0-9]+\\z";
        Pattern p = Pattern.compile(regex);
        Matcher m1 = p.matcher(val);
        return m1.find();
    }

    public static int getSize(String s) {
        if (s == null) return 0;
        int size = 0;
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Counts display width: ASCII up to '~', the yen sign, the overline and half-width
            // katakana (U+FF61–U+FF9F) count 1, any other char counts 2. For example "AB" plus one
            // hiragana gives 4. Null gives 0.
            if (!(((c <= '~') || (c == '\u00a5')) || (c == '\u203e') || ((c >= '\uff61') && (c <= '\uff9f')))) {
                size = size + 2;
            } else {
                size = size + 1;
            }
        }
        return size;
    }

    public String readErrorMessage() {
        String mes = getDriver().getPageSource();
        if( driver.findElements(By.xpath("//form[@id='chkForm']/div[2]/div[2]")).size() > 0){
            mes = getText(By.xpath("//form[@id='chkForm']/div[2]/div[2]"));
            mes = mes.replace("\n","").replace("下記","こちら");
        }else {
            try {
                if (mes.indexOf("error_with_icon") != -1) {
                    // Skips the 15-character marker and the two characters after it, then reads up
                    // to the next '<'. If neither location is found, the whole page source is
                    // returned.
                    mes = mes.substring(mes.indexOf("error_with_icon"), mes.length());
                    mes = mes.substring(17, mes.indexOf("<"));
                } else {
                    System.out.println("readErrorMessage length is -1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mes;
    }

    public void removeThisPage() {

        try {
            sleep(1000);
            Alert alert = driver.switchTo().alert();

            int con = alert.getText().length();
            if (con > -1) {
                alert.accept();
                System.out.println("close alert");
            }
        } catch (Exception e) {
            System.out.println("no alert exception");
        }

    }



}
