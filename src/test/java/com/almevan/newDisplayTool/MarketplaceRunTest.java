/*
 * Runs the listing tool end to end in a browser. A shared NewDisplay logs in once; each test
 * writes a one-row sheet and an image folder, validates the row, lists it, and then checks the
 * item page and the database. Tests run in method-name order and share static state: b stores the
 * published ID in listedId for d, which lists its own item only if that is still null. Other tests
 * check a brand and a country the site rejects, copying an item from the modeling folder, and size
 * headers; finallySetting runs after all of them.
 */
package com.almevan.newDisplayTool;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.melvetec.db.Dao;
import net.melvetec.lang.MyException;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/**
 * 利用許可の確認の後から、マーケットプレイスのスタンドイン(stubs/、stubs/start で起動)の出品フォームに対して:
 * stubs/market/sessions のアクセスコードでログインし、行ごとに NewDisplay.newDisplay で出品、
 * モデリングフォルダに対して ModelingDisplay.saveAsDraft
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class MarketplaceRunTest {
	/**
	 * Used both for login and, in d, as the modeling user's password.
	 */
	static final String ACCESS_CODE = "Qm7Tx2Lr9Vb4Nk8Wc3Hd6Yp1";
	static final String DEADLINE = LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
	/**
	 * The last five digits of the millisecond clock, appended to titles and URLs so that this
	 * run's items can be told apart.
	 */
	static final String STAMP = String.valueOf(System.currentTimeMillis() % 100000);

	static NewDisplay newDisplay;
	static User user;
	static WebDriver driver;
	static String listedId;

	@BeforeAll
	static void login() {
		Config.fileMaker();
		newDisplay = new NewDisplay();
		String userId = newDisplay.login("run-test@mail.example", ACCESS_CODE);
		assertEquals("1234567", userId);
		user = new User();
		user.setUserId(userId);
		driver = newDisplay.getSalePage().getDriver();
	}

	@AfterAll
	static void quit() {
		newDisplay.finallySetting();
	}

	/** 1行(A列〜Y列)を出品してその状態を返す。フォルダには作った画像を2枚置く */
	static int list(CsvItem[] out, String folder, String brand, boolean publish) throws Exception {
		return list(out, folder, brand, "海外:ヨーロッパ:フランス:パリ", publish);
	}

	/** 買付地(J列)を指定して出品する */
	static int list(CsvItem[] out, String folder, String brand, String buyingArea, boolean publish) throws Exception {
		File images = new File(Config.DISPLAY_FOLDER, folder);
		images.mkdirs();
		image(new File(images, "1.png"), Color.ORANGE);
		image(new File(images, "2.png"), Color.CYAN);
		// Unlike the other sheet tests, this row fills every column, with multi-line values in N,
		// O and V.
		String[] values = { folder, "テスト ショルダーバッグ " + STAMP, brand, "Marmo",
				"レディースファッション バッグ・カバン ショルダーバッグ", "状態の良いバッグです。", "肩掛けできます", DEADLINE,
				"https://shop.example/item/" + folder + STAMP, buyingArea, "Shop Example",
				"海外:ヨーロッパ:イタリア:ミラノ", "TRUE", "ブラック系,ブラック\nホワイト系,ホワイト", "指定なし\nS,S\nM,M,60,40",
				"2024年春夏", "カジュアル,オフィス", "先取り！日本未入荷", "12000", "15000", "EMS (追跡あり)", "1\nホワイト,S,2",
				"MW1234", "関税元払い", "テストメモ" };
		File sheet = Files.createTempFile("sheet", ".csv").toFile();
		Files.writeString(sheet.toPath(), "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y\n\""
				+ String.join("\",\"", values) + "\"\n");
		List<CsvItem> rows = CsvLoader.load(sheet);
		CsvItem row = rows.get(0);
		new CsvItemValidation().apply(row);
		row.update();
		assertTrue(row.dataErrorList.isEmpty(), row.getErrorMessage());
		// setDisplay is a static setting that chooses between publishing and saving a draft, so
		// each call sets it again.
		Config.setDisplay(publish);
		out[0] = row;
		return newDisplay.newDisplay(row, user, 0);
	}

	static void image(File file, Color color) throws Exception {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 120, 120);
		g.dispose();
		ImageIO.write(img, "png", file);
	}

	/** 出品済み.txt の最後の行(商品ID,フォルダ,タイトル)を確かめ、その商品IDを返す */
	static String lastListed(String folder) throws Exception {
		List<String> lines = Files.readAllLines(Config.ERROR_DISPLAY_FILE.toPath());
		String[] last = lines.get(lines.size() - 1).split(",");
		assertEquals(folder, last[1]);
		assertTrue(Dao.loadBuyingUrl(last[0]).getDataArray().length() > 0, "Item row for " + last[0]);
		return last[0];
	}

	static String itemPage(String id) {
		driver.get("http://www.almevan.com/item/" + id);
		return driver.findElement(By.tagName("body")).getText();
	}

	@Test
	void a_rowListedAsDraft() throws Exception {
		CsvItem[] row = new CsvItem[1];
		// The page must show every sheet value, including the yen-formatted prices, size labels
		// such as "S (S)" and the draft status.
		assertEquals(SalePage.DRAFT_SUCCESS, list(row, "run-draft", "MARLOWE(マーロウ)", false));
		String page = itemPage(lastListed("run-draft"));
		for (String shown : new String[] { "テスト ショルダーバッグ " + STAMP, "¥12,000", "¥15,000", "MARLOWE(マーロウ)", "Marmo",
				"ショルダーバッグ", "2024年春夏", "先取り！日本未入荷", "カジュアル", "オフィス", "ブラック", "ホワイト", "S (S)", "M (M)",
				"MW1234", "パリ", "EMS (追跡あり)", DEADLINE, "手元に在庫あり", "Shop Example", "テストメモ", "下書き" }) {
			assertTrue(page.contains(shown), shown + " on\n" + page);
		}
		File screen = new File(Config.ERROR_FOLDER, "buyeritems.png");
		newDisplay.screen(screen, "https://www.almevan.com/my/buyeritems/");
		assertTrue(screen.length() > 0);
	}

	@Test
	void b_rowPublished() throws Exception {
		CsvItem[] row = new CsvItem[1];
		assertEquals(SalePage.SALE_SUCCESS, list(row, "run-publish", "MARLOWE(マーロウ)", true));
		listedId = lastListed("run-publish");
		String page = itemPage(listedId);
		assertTrue(page.contains("テスト ショルダーバッグ " + STAMP) && page.contains("公開中"), page);
	}

	@Test
	void c_brandTheSiteDoesNotOfferIsAnErrorOnColumnC() throws Exception {
		CsvItem[] row = new CsvItem[1];
		File shot = new File(Config.ERROR_IMG_FOLDER, "run-brand.png");
		// The old screenshot is deleted first, so the length check proves a new one was taken for
		// the brand error.
		shot.delete();
		assertEquals(SalePage.ERROR, list(row, "run-brand", "Nosuchbrand(ノーブランド)", true));
		assertTrue(row[0].dataErrorList.stream().anyMatch(e -> e.position == 2 && e.message.startsWith("ブランドの選択中にエラー")),
				row[0].getErrorMessage());
		assertTrue(shot.length() > 0);
	}

	@Test
	void d_modelingCopiesAnItemAsDraft() throws Exception {
		// Covers the case where b did not reach listedId: it lists a draft first.
		if (listedId == null) {
			list(new CsvItem[1], "run-model", "MARLOWE(マーロウ)", false);
			listedId = lastListed("run-model");
		}
		Config.modelingFileMaker();
		// The folder is emptied, then two folders are made: one named after the listed ID and one
		// named "1", which the test expects the site not to hold.
		FileUtils.cleanDirectory(Config.MODELING_FOLDER);
		File unknown = new File(Config.MODELING_FOLDER, "1");
		for (File folder : new File[] { new File(Config.MODELING_FOLDER, listedId), unknown }) {
			folder.mkdirs();
			image(new File(folder, "1.png"), Color.MAGENTA);
		}
		// With a 500 discount the copy is expected at ¥11,500 from the 12000 price; finally resets
		// the discount to 0.
		Config.setNotShipDiscountA(500);
		User modeler = new User();
		modeler.setEmail("run-test@mail.example");
		modeler.setPassword(ACCESS_CODE);
		ModelingDisplay modeling = new ModelingDisplay();
		try {
			modeling.saveAsDraft(modeler, false);
		} finally {
			// The private itemPage field is read only to quit its browser.
			Field itemPage = ModelingDisplay.class.getDeclaredField("itemPage");
			itemPage.setAccessible(true);
			((ItemPage) itemPage.get(modeling)).getDriver().quit();
			Config.setNotShipDiscountA(0);
		}
		assertTrue(new File(Config.FINISH_FOLDER, listedId + "/1.png").exists());
		assertFalse(new File(Config.MODELING_FOLDER, listedId).exists());
		assertTrue(unknown.exists(), "an id the site does not hold is skipped");

		driver.get("http://www.almevan.com/my/buyeritems/");
		// The test takes the first item link in the list to be the copy.
		String copyId = driver.findElement(By.xpath("//td[@class='item_name']/p[2]/a")).getText();
		assertNotEquals(listedId, copyId);
		assertTrue(Dao.loadBuyingUrl(copyId).getDataArray().length() > 0);
		String page = itemPage(copyId);
		assertTrue(page.contains("テスト ショルダーバッグ " + STAMP) && page.contains("¥11,500") && page.contains("下書き"), page);
		FileUtils.deleteDirectory(unknown);
	}

	/**
	 * The five-minute limit runs on a separate thread, so a hang during area input fails this test
	 * instead of stalling the run.
	 */
	@Test
	@Timeout(value = 5, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void e_countryTheAreaDoesNotOfferIsAnErrorOnColumnJ() throws Exception {
		CsvItem[] row = new CsvItem[1];
		// Canada placed under Europe must produce an error on column J (position 9).
		assertEquals(SalePage.ERROR, list(row, "run-area", "MARLOWE(マーロウ)", "海外:ヨーロッパ:カナダ:バンクーバー", true));
		assertTrue(row[0].dataErrorList.stream().anyMatch(e -> e.position == 9 && e.message.startsWith("買付地の入力中にエラー")),
				row[0].getErrorMessage());
	}

	/** サイズタブ: 見出しだけの FREE SIZE と、サイズの種類に無い見出し */
	@Test
	void f_sizeHeaders() {
		SizeColor sizeColor = new SizeColor();
		sizeColor.setDriver(driver);
		driver.get("http://www.almevan.com/my/sell/new/");
		sizeColor.selectSizes(new java.util.ArrayList<>(List.of("FREE SIZE")));
		assertEquals("M", driver.findElement(By.cssSelector(".cs-free-size .Select-value-label")).getText());

		driver.get("http://www.almevan.com/my/sell/new/");
		// An unknown header raises MyException, whose message quotes the header in lower case.
		MyException e = assertThrows(MyException.class, () -> sizeColor.selectSizes(List.of("BIG SIZE")));
		assertTrue(e.getMessage().contains("「big size」"), e.getMessage());
	}
}
