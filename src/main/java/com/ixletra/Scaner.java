/*
 * Base for browser scanners that read supplier stock. It collects ItemStockCsv rows, builds a
 * timestamped CSV path in the ALMEVAN folder and writes rows there as UTF-8. It also offers XPath
 * and URL checks using the inherited driver.
 */
package com.ixletra;

import com.almevan.newDisplayTool.Config;

import com.opencsv.bean.StatefulBeanToCsvBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.melvetec.selenium.Browser;

import org.openqa.selenium.By;

/**
 * 仕入先ページの在庫を読み、結果をCSVに書く
 */
public class Scaner extends Browser {
    /**
     * Returned by getCsvItems without a copy, so callers and subclasses share one list.
     */
    protected List<ItemStockCsv> csvItems = new ArrayList<ItemStockCsv>();

    public List<ItemStockCsv> getCsvItems() {
        return csvItems;
    }

    /** ALMEVANフォルダの「在庫確認-日時.csv」 */
    public String getCsvPath() {
        // The name has one-second precision, so two calls within the same second give the same
        // path.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        return new File(Config.ALMEVAN_FOLDER, "在庫確認-" + time + ".csv").getPath();
    }

    /** 全行で書き直す。列は ItemStockCsv の位置(ID、在庫、URL、編集URL) */
    public void writeCsv(List<ItemStockCsv> items, String path) {
        // A bare file name has no parent folder, so getParentFile gives null and this line throws
        // before the try.
        new File(path).getParentFile().mkdirs();
        // An existing file is overwritten; write errors are printed, not thrown.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            new StatefulBeanToCsvBuilder<ItemStockCsv>(writer).build().write(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** XPath に合う要素があるか。未設定や不正な XPath は false。 */
    protected boolean hasElement(String xpath) {
        try {
            // The null and empty checks run first, so By.xpath never gets them; a malformed
            // expression throws and yields false.
            return xpath != null && xpath.length() > 0 && driver.findElements(By.xpath(xpath)).size() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    protected boolean isUrl(String url) {
        try {
            // Only http or https with a host passes. A relative path like /item/1 has no scheme, a
            // mailto address has no host, and null throws, so all three give false.
            URI uri = new URI(url.trim());
            return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }
}
