/*
 * Runs the relisting tool once against the marketplace. Items are added through a seeding endpoint
 * and a settings file is written; after Switcher.main, the seller's pages and the User row are
 * read to check which items were extended or removed and the recorded counts. A second test fills
 * the stopped list and empties it with ItemListPage in headless Chrome.
 */
package com.almevan.switcher;

import static org.junit.jupiter.api.Assertions.*;

import com.almevan.newDisplayTool.Almevan;
import com.almevan.newDisplayTool.Config;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import net.melvetec.db.DBProxy;
import net.melvetec.db.Dao;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** 再出品ツールの起動から、マーケットプレイスのスタンドインの一覧に対して */
class SwitcherTest {
	static final String ACCESS_CODE = "Fz3Kp8Rw1Jd6Gt9Ms4Xb7Lc2";
	static final String USER_ID = "7654321";
	static final String MAIL = "switcher@mail.example";

	@BeforeAll
	static void prepare() {
		Config.fileMaker();
		Almevan.saveCookie(MAIL, ACCESS_CODE);
		// 件数を記録する利用者(利用許可は無し)
		new DBProxy().update("insert ignore into User (mail, userId) value ('switcher@mail.example', '7654321')");
	}

	/** スタンドインに一覧の商品を入れ、新しい商品IDを返す */
	static String[] addItems(String lines) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("https://www.almevan.com/stand-in/items").openConnection();
		con.setDoOutput(true);
		con.getOutputStream().write(lines.getBytes(StandardCharsets.UTF_8));
		// Brackets and spaces are stripped from the reply, and ids[0] is then taken as the first
		// line's item.
		return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll("[\\[\\] ]", "").split(",");
	}

	static String page(String path) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("https://www.almevan.com" + path).openConnection();
		con.setRequestProperty("Cookie", "_GEWZxdbe2H2bte4N=" + ACCESS_CODE);
		return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	@Timeout(value = 5, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void relistingStartExtendsTheChosenItemAndStopsTheRest() throws Exception {
		String stamp = String.valueOf(System.nanoTime());
		// The three items differ only in stock and favorites: amount 1, amount 0, and a favorite
		// value with a thousands comma that the test expects to be skipped.
		String[] ids = addItems("user=7654321 | title=延長" + stamp + " | price=10000 | amount=1 | published=-5 | deadline=-2 | favorite=3\n"
				+ "user=7654321 | title=停止" + stamp + " | price=10000 | amount=0 | published=-5 | deadline=-2 | favorite=3\n"
				+ "user=7654321 | title=読めない" + stamp + " | price=10000 | amount=1 | published=-5 | deadline=-2 | favorite=1,234");
		// Only the first item gets a buying URL in the database, which ties it to the in-stock
		// page.
		Dao.insertItem(ids[0], USER_ID, "https://shop.example/instock.html");
		// The keys follow StockConfig: extend by 10 days, stop rather than delete, publish within
		// 30 days, at least 1 favorite, and "停止する" for items without stock information.
		Files.writeString(new File(Config.ALMEVAN_FOLDER, ".switcher").toPath(), "mail=" + MAIL
				+ "\nextend=10\nstop=true\npublish=30\nfavorite=1\ninStockTo=停止する\nheadless=true\n");

		Switcher.main(new String[0]);

		assertFalse(page("/my/buyeritems/?sro=2&ssts=2&rows=100&p=1").contains(stamp), "the request list is emptied");
		String all = page("/my/buyeritems/");
		String extended = all.substring(all.indexOf("延長" + stamp));
		// The new deadline is looked for after the extended title, and is expected to be today
		// plus the 10 days from extend=10.
		assertTrue(extended.contains(LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))));
		assertFalse(all.contains("停止" + stamp), "the item not chosen was stopped, then deleted with the stopped list");
		assertFalse(all.contains("読めない" + stamp), "a row that cannot be read is not chosen");

		JSONObject user = new DBProxy().select("select sale, request from User where mail = 'switcher@mail.example'")
				.getDataArray().getJSONObject(0);
		assertTrue(user.getInt("sale") >= 1);
		assertEquals(0, user.getInt("request"));
	}

	@Test
	void deleteAllStopItemsEmptiesTheStoppedList() throws Exception {
		addItems("user=7654321 | title=停止中のニット | status=stopped | price=12000 | amount=1 | published=-60 | deadline=-10");
		// Confirms the stopped list is not empty first, so the final check proves the deletion did
		// something.
		assertFalse(page("/my/buyeritems/?sro=2&ssts=3&rows=100").contains("出品アイテムはありません"));

		ItemListPage page = new ItemListPage();
		page.startChrome(true);
		try {
			assertTrue(page.setAlmevanCookie(ACCESS_CODE));
			page.deleteAllStopItems();
		} finally {
			// Quits the browser even when the login or the deletion fails.
			page.getDriver().quit();
		}
		assertTrue(page("/my/buyeritems/?sro=2&ssts=3&rows=100").contains("出品アイテムはありません"));
	}
}
