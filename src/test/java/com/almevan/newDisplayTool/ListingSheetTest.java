/*
 * Builds temporary CSV sheets from a fixed 25-cell row and passes each loaded row through
 * validation and then update. It then checks per-column errors and warnings, image conversion,
 * template creation and a save-and-reload round trip. Further tests drive NewDisplayTool through
 * reflection with a broken sheet and an Enter key press during a run, and check how ItemConverter
 * turns tariff, price, areas, sizes and comment length into an Item.
 */
package com.almevan.newDisplayTool;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.swing.JButton;
import javax.swing.table.DefaultTableModel;

import net.melvetec.lang.MyException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 出品シートの読み込みと入力チェック、ItemConverter の変換規則、出品ツールの画面でのシート選択と開始 */
class ListingSheetTest {

	/**
	 * Twenty days ahead, so the column H deadline always lies in the future when the test runs.
	 */
	static final String DEADLINE = LocalDate.now().plusDays(20).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));

	@BeforeAll
	static void prepare() {
		Config.fileMaker();
	}

	/** A列〜Y列の値。category は E列、area は J列と L列 */
	static String[] values(String folder, String category, String area) {
		// The array index equals the zero-based column used by DataError.position: 0 is the folder
		// in A, 4 the category in E, 9 and 11 the areas in J and L, and 18 the price in S.
		return new String[] { folder, "ロゴ ショルダーバッグ", "ASOS(エイソス)", "", category, "人気のバッグです。", "",
				DEADLINE, "https://shop.example/bag1", area, "SHOP A", area, "TRUE", "ブラック系,ブラック", "指定なし", "",
				"", "", "12000", "15000", "EMS", "1", "", "関税元払い", "memo" };
	}

	static String row(String folder, String category, String area) {
		// Every value is double-quoted, so the commas and newlines inside values stay in one cell.
		return "\"" + String.join("\",\"", values(folder, category, area)) + "\"\n";
	}

	static File sheet(String... rows) throws Exception {
		File sheet = Files.createTempFile("sheet", ".csv").toFile();
		// The header has exactly 25 names, ending at column Y; headerMustReachColumnY expects a
		// shorter header to make load throw.
		StringBuilder text = new StringBuilder(String.join(",", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
				"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "メモ(Y列)") + "\n");
		for (String row : rows) {
			text.append(row);
		}
		Files.writeString(sheet.toPath(), text);
		return sheet;
	}

	static List<CsvItem> loadAsTheToolDoes(String... rows) throws Exception {
		List<CsvItem> items = CsvLoader.load(sheet(rows));
		CsvItemValidation validation = new CsvItemValidation();
		for (CsvItem item : items) {
			validation.apply(item);
			item.update();
		}
		return items;
	}

	static boolean has(List<DataError> list, int position) {
		return list.stream().anyMatch(e -> e.position == position);
	}

	@Test
	void rowsAreValidatedOnTheirColumns() throws Exception {
		File folder = new File(Config.DISPLAY_FOLDER, "bag01");
		folder.mkdirs();
		// One WebP and one AVIF image are copied in, and both are expected to be replaced by PNGs
		// with the same base name.
		Files.copy(ListingSheetTest.class.getResourceAsStream("/blue.webp"), new File(folder, "01.webp").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Files.copy(ListingSheetTest.class.getResourceAsStream("/red.avif"), new File(folder, "02.avif").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// bag03 is removed first (File.delete succeeds only on an empty folder), so its
		// missing-folder warning and its creation can be checked.
		new File(Config.DISPLAY_FOLDER, "bag03").delete();
		String area = "海外:ヨーロッパ:フランス:パリ";

		// The four rows are: a valid one, one with an empty folder, one whose category uses ">"
		// instead of spaces, and one whose areas have three levels instead of four.
		List<CsvItem> items = loadAsTheToolDoes(row("bag01", "レディースファッション バッグ・カバン ショルダーバッグ", area),
				row("", "レディースファッション バッグ・カバン", area), row("bag03", "レディースファッション>バッグ", area),
				row("bag01", "メンズファッション 財布", "海外:ヨーロッパ:フランス"));

		assertEquals(4, items.size());
		CsvItem good = items.get(0);
		assertEquals(SalePage.WAIT, good.status);
		assertTrue(good.dataErrorList.isEmpty(), good.getErrorMessage());
		assertTrue(new File(folder, "01.png").exists());
		assertFalse(new File(folder, "01.webp").exists());
		assertTrue(new File(folder, "02.png").exists());
		assertFalse(new File(folder, "02.avif").exists());
		Object[] tableRow = good.toStringArray();
		// The table row has 28 cells for 25 sheet columns; cell 0 is the item itself and cell 3
		// holds the folder.
		assertEquals(28, tableRow.length);
		assertSame(good, tableRow[0]);
		assertEquals("bag01", tableRow[3]);
		assertTrue(new File(Config.TEMPLATE_FOLDER, "ASOS/ASOS.txt").exists());
		assertTrue(new File(Config.TEMPLATE_FOLDER, "ASOS/レディースファッション/ASOSバッグ・カバン.txt").exists());

		assertTrue(has(items.get(1).dataErrorList, 0));
		assertEquals(SalePage.INVALID, items.get(1).status);

		CsvItem badCategory = items.get(2);
		assertTrue(has(badCategory.dataErrorList, 4));
		// Column A gets a warning here but no error, because bag03 is missing rather than empty.
		assertFalse(has(badCategory.dataErrorList, 0));
		assertTrue(has(badCategory.dataWarmList, 0), "a missing item folder is reported");
		assertTrue(new File(Config.DISPLAY_FOLDER, "bag03").isDirectory(), "and created");
		assertTrue(badCategory.getErrorMessage().contains("【エラー E列】"));

		assertTrue(has(items.get(3).dataErrorList, 9), "an area needs four levels");
		assertTrue(has(items.get(3).dataErrorList, 11));
	}

	@Test
	void reSaleSheetLoadsBack() throws Exception {
		List<CsvItem> items = loadAsTheToolDoes(row("bag01", "レディースファッション バッグ・カバン", "海外:アジア:韓国:ソウル"));
		File reSale = new File(Config.ERROR_FOLDER, "再出品-test.csv");
		CsvLoader.save(reSale, items);
		List<CsvItem> back = CsvLoader.load(reSale);
		assertArrayEquals(items.get(0).getValues(), back.get(0).getValues());
	}

	@Test
	void headerMustReachColumnY() throws Exception {
		File sheet = Files.createTempFile("short", ".csv").toFile();
		Files.writeString(sheet.toPath(), "A,B,C\nbag01,title,brand\n");
		assertThrows(Exception.class, () -> CsvLoader.load(sheet));
	}

	/**
	 * Reads a private field by reflection; the tests need the table model and the start button.
	 */
	static Object field(NewDisplayTool tool, String name) throws Exception {
		Field field = NewDisplayTool.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(tool);
	}

	/** シートの選択(fileSelector と同じく csvFile を替えて loadCsv) */
	static void choose(NewDisplayTool tool, File sheet) throws Exception {
		Field csvFile = NewDisplayTool.class.getDeclaredField("csvFile");
		csvFile.setAccessible(true);
		csvFile.set(tool, sheet);
		Method loadCsv = NewDisplayTool.class.getDeclaredMethod("loadCsv", File.class);
		loadCsv.setAccessible(true);
		loadCsv.invoke(tool, sheet);
	}

	@Test
	void toolShowsNoEarlierRowsForABrokenSheetAndStartsNoSecondRun() throws Exception {
		NewDisplayTool tool = new NewDisplayTool();
		try {
			DefaultTableModel table = (DefaultTableModel) field(tool, "tableModel");
			choose(tool, sheet(row("bag01", "レディースファッション バッグ・カバン", "海外:アジア:韓国:ソウル")));
			assertEquals(1, table.getRowCount());
			File broken = Files.createTempFile("short", ".csv").toFile();
			Files.writeString(broken.toPath(), "A,B,C\nbag01,title,brand\n");
			choose(tool, broken);
			assertEquals(0, table.getRowCount(), "the rows of the earlier sheet are not shown again");

			// 実行中(開始ボタンが押せない間)の Enter では次の実行を始めない。始まればその finally がボタンを戻す
			JButton start = (JButton) field(tool, "startButton");
			start.setEnabled(false);
			tool.keyPressed(new KeyEvent(tool, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			// Three seconds gives a run started by mistake time to re-enable the button, which the
			// next assertion would then catch.
			Thread.sleep(3000);
			assertFalse(start.isEnabled());
		} finally {
			// The window is disposed even when an assertion fails, so later tests do not inherit
			// it.
			tool.dispose();
		}
	}

	/**
	 * Puts the same area into both J and L, then overrides the tariff, a formatted price and an
	 * empty reference price so the converter's parsing can be checked.
	 */
	CsvItem sheetRow(String dispatchArea, String tariff) throws Exception {
		CsvItem csvItem = new CsvItem();
		csvItem.setValues(values("bag01", "レディースファッション バッグ・カバン ショルダーバッグ", dispatchArea));
		csvItem.tariff = tariff;
		csvItem.priceA = "¥12,000";
		csvItem.referencePrice = "";
		return csvItem;
	}

	@Test
	void itemConverterRules() throws Exception {
		ItemConverter converter = new ItemConverter();

		Item item = converter.convertToItem(sheetRow("海外:ヨーロッパ:フランス:パリ", "関税元払い"));
		assertEquals("関税元払い", item.getTariff());
		// "¥12,000" converts to 12000, and the empty reference price converts to 0.
		assertEquals(12000, item.price.getPriceA());
		assertEquals(0, item.price.getReferencePriceA());
		assertEquals("フランス", item.getImportFrom().getCountry());
		assertEquals("パリ", item.getShipFrom().getLocal());
		assertEquals("ASOS", item.getBrand().getEnName());
		assertEquals("ショルダーバッグ", item.getCategory().getSmall());
		assertTrue(item.getComment().getText().contains("人気のバッグです。"));

		// The expected results: the tariff text is kept with an overseas area, while a domestic
		// area, or another tariff value, gives "お客様負担".
		assertEquals("お客様負担", converter.convertToItem(sheetRow("国内:首都圏", "関税元払い")).getTariff());
		assertEquals("お客様負担", converter.convertToItem(sheetRow("海外:アジア:韓国", "全額")).getTariff());

		CsvItem italy = sheetRow("海外:アジア:韓国", "");
		italy.sizeLine = "イタリア\n38,S\n40,M";
		// Size lines are expected to split on newlines, unchanged, with the header line included.
		assertEquals(List.of("イタリア", "38,S", "40,M"), converter.convertToItem(italy).colorSize.getSizeList());

		CsvItem longComment = sheetRow("海外:アジア:韓国", "");
		longComment.comment = "あ".repeat(1501);
		MyException e = assertThrows(MyException.class, () -> converter.convertToItem(longComment));
		// A 1501-character comment is rejected, and the error is placed on column F (position 5).
		assertEquals(5, e.pos);
	}

}
