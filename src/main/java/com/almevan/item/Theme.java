package com.almevan.item;

import java.util.HashMap;

import old.display.Utility;

/** プロトコルの「おすすめテーマ」 */
public class Theme {
	/** プロトコルの文字列 */
	public String name = null;
	/** テーマの手動指定のためのXpath上のtableの番号 */
	String num = "8";

	protected void comvertToNo() {
		Utility.print("Theme", name);
		HashMap<String, String> themeMap = new HashMap<String, String>();
		themeMap.put("限定コラボ：DvF for GapKids & babyGap", "2");
		themeMap.put("思い出に残る一着 入園・入学アイテム", "3");
		themeMap.put("2014-15 年末年始福袋♪", "4");
		themeMap.put("Stock clearance sale：在庫一掃セール", "5");
		themeMap.put("ユニセックスアイテム特集！", "6");
		themeMap.put("アンティーク調のアクセサリー・時計・他", "7");
		themeMap.put("雑誌、ＴＶ、映画に登場アイテム♪", "8");
		themeMap.put("セレブ・ファッションブログ愛用アイテム", "9");
		themeMap.put("H&M最新コラボ", "10");
		themeMap.put("まとめて買ってオトク☆", "11");
		themeMap.put("先取り！日本未入荷", "12");
		themeMap.put("【特集】雨の日もオシャレに☆", "13");
		themeMap.put("MENS素足で履く靴!スリッポン,サンダルetc", "14");
		themeMap.put("検索BABY出産祝い・ギフトに最適アイテム☆", "15");
		themeMap.put("We Love Fred Segal Fun!", "16");
		themeMap.put("ALMEVAN USED MARKET", "17");
		themeMap.put("次に来るセレブブランドは？", "18");
		themeMap.put("I LOVE☆LAファッション", "19");
		themeMap.put("入手困難! お買い時!!", "20");
		themeMap.put("注目のコラボアイテム！", "21");
		themeMap.put("BIG or SMALL?日本で見つからないサイズ", "22");
		themeMap.put("北欧雑貨特集", "23");

		if (name == null || name.isEmpty()) {
			num = "8";
		} else if (name.equals("まとめて買ってオトク☆")) {
			num = "8";
		} else {
			// A name missing from the map sets num to null, so getXpathNum can return null; only a
			// null or empty name or "まとめて買ってオトク☆" gives "8".
			num = themeMap.get(name);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// A null name is stored as an empty string, so after this setter the null branch in
		// comvertToNo is reached only through its empty-name test, which gives "8".
		if (name == null) {
			this.name = "";
			return;
		}
		this.name = name.trim();
	}



	public String getXpathNum() {
		return num;
	}

	public void setXpathNum(String num) {
		this.num = num;
	}
}
