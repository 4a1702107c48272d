/*
 * Exercises Title's name cleanup, prefixing, decoration removal and shortening, the default table
 * of an empty Theme, and Country's parsing of a colon-separated area path and of single place
 * names.
 */
package com.almevan.item;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** タイトルの書き換えと買付地の読み取り */
class TitleCountryTest {

	@Test
	void titleRules() {
		Title title = new Title();
		title.setName("<ASOS>＞\nドレス");
		// Setting a name is expected to widen the leading "<", and to drop the full-width "＞" and
		// the newline.
		assertEquals("＜ASOS>ドレス", title.getName());

		title.setName("ASOS ドレス");
		title.filter();
		assertEquals("最安値保証★今期大人気ASOS ドレス", title.getName());

		title.setName("☆関税送料込☆【話題沸騰】ASOS・ドレス");
		title.remove();
		assertEquals("ASOS ドレス", title.getName());

		String longTitle = "★☆".repeat(10) + "ワンピース".repeat(3);
		// The twenty leading star marks are cut while all fifteen characters of the words remain,
		// even though the input is only 35 characters long.
		assertEquals("ワンピース".repeat(3), Title.makeUnder60(longTitle));
		assertEquals("ASOS", Title.makeUnder60("ASOS"));
		assertEquals("ab", Title.removeLastWords("ab"));
		// Twenty space-separated words (79 characters) come back as fifteen (59 characters), so
		// words are dropped from the end until the text fits.
		assertEquals("aaa ".repeat(14) + "aaa", Title.removeLastWords("aaa ".repeat(20).trim()));

		Theme theme = new Theme();
		theme.setName("");
		theme.comvertToNo();
		assertEquals("8", theme.getXpathNum(), "no theme gives the default table");
	}

	@Test
	void areaRules() {
		Country country = new Country();
		country.setAreaBy("海外:ヨーロッパ:フランス:パリ");
		assertTrue(country.isOverSee());
		assertEquals("ヨーロッパ", country.getArea());
		assertEquals("フランス", country.getCountry());
		assertEquals("パリ", country.getLocal());

		Country shop = new Country();
		shop.setEachArea("ミラノ");
		assertEquals("イタリア", shop.getCountry());
		assertEquals("ミラノ", shop.getLocal());
		shop.setEachArea("バルセロナ");
		assertEquals("スペイン", shop.getCountry());
		assertEquals("ミラノ", shop.getLocal(), "a country entry keeps the earlier city");
		shop.setEachArea("東京");
		assertFalse(shop.isOverSee());
		assertEquals("東京", shop.getArea());
		// Each of these names is expected to come back as its own country and to be listed in
		// CountryNames.area_3.
		for (String name : new String[] { "バミューダ", "ギアナ" }) {
			shop.setEachArea(name);
			assertEquals(name, shop.getCountry());
			assertTrue(CountryNames.area_3.contains(name));
		}
	}
}
