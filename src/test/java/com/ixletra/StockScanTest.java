/*
 * Drives ScanTest and StockScan against shop pages and checks what they produce. The first test
 * scans four URLs, reads back the newest 在庫確認- CSV in Config.ALMEVAN_FOLDER and expects one row
 * per URL in input order. It then checks that the sold-out result can be read again through a new
 * ItemStockCsv. The second test inserts a SiteData row for a host with a port, then checks both
 * the stock text StockScan reads and the page-load timeout left on its driver.
 */
package com.ixletra;

import static org.junit.jupiter.api.Assertions.*;

import com.almevan.newDisplayTool.Config;

import com.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.melvetec.db.DBProxy;

import org.junit.jupiter.api.Test;

/** 仕入先ページ(スタンドイン)の在庫確認と在庫CSV */
class StockScanTest {

	@Test
	void scanReadsEachShopPageIntoTheCsv() throws Exception {
		Config.fileMaker();
		String inStock = "https://shop.example/instock.html";
		String soldOut = "https://shop.example/soldout.html";
		String unknown = "https://unknown-shop.example/item/1";
		ScanTest scanTest = new ScanTest();
		scanTest.startChrome(true);
		// The input mixes an in-stock page, a sold-out page, an unsupported host and a string that
		// is not a URL, so each case writes its own kind of row.
		scanTest.readItems(UrlList.toItems(new ArrayList<>(List.of(inStock, soldOut, unknown, "not a url"))), 0);

		// Picks the most recently modified 在庫確認- file, so CSVs left by earlier runs do not matter;
		// get() fails the test when none exists.
		File csv = Arrays.stream(Config.ALMEVAN_FOLDER.listFiles((dir, name) -> name.startsWith("在庫確認-")))
				.max(Comparator.comparing(File::lastModified)).get();
		List<String[]> rows;
		try (CSVReader reader = new CSVReader(new FileReader(csv))) {
			rows = reader.readAll();
		}
		assertEquals(4, rows.size());
		// The second column holds the sizes found on the page, joined by newlines, and the last is
		// the seller edit URL for item 1234.
		assertArrayEquals(new String[] { "1234", "S\nL", inStock, "https://www.almevan.com/my/sell/1234/edit/" }, rows.get(0));
		assertEquals("在庫切れ", rows.get(1)[1]);
		assertEquals("このサイトは対応していません", rows.get(2)[1]);
		assertEquals("無効なURLです not a url", rows.get(3)[1]);

		ItemStockCsv cached = new ItemStockCsv("1234", soldOut);
		assertEquals("在庫切れ", cached.loadLastItemInfo(soldOut, "vari", 1), "the result is stored for the hour window");
	}

	@Test
	void stockWithoutTheAttributeSeveralCookieButtonsAndThePageTimeout() {
		// ポート付きのURLは別ドメインの SiteData で読む: クッキー同意の XPath に合う要素が3つ、除外の属性は在庫要素に無い
		new DBProxy().update("replace into SiteData (domain, acceptCookieXpath, stockXpath, stockAttribute, stockKeyword)"
				+ " values ('shop.example:80', '//ul/li', '//ul[@class=''sizes'']/li', 'data-stock', 'none')");
		StockScan scan = new StockScan();
		scan.startChrome(true);
		try {
			assertEquals("S\nM\nL", scan.readItem("1234", "http://shop.example:80/instock.html", 0).getStock());
			assertEquals(Duration.ofSeconds(3), scan.getDriver().manage().timeouts().getPageLoadTimeout());
		} finally {
			// Quitting in finally keeps a failed assertion from leaving the browser running.
			scan.getDriver().quit();
		}
	}
}
