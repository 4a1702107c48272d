/*
 * Turns a place description into an overseas flag, an area, a country and an optional city,
 * through two independent entry points. setAreaBy parses one colon-separated master record, while
 * setEachArea looks a single supplier place name up in a fixed table. Both write only through the
 * setters, so every city value passes through the space stripping in setLocal. Each call writes
 * only the fields its input covers, so the result depends on which entry point ran last and with
 * what.
 */
package com.almevan.item;

/**
 * Holds one ALMEVAN origin setting: whether it is overseas, then area, country and city. Unset
 * fields stay null and nothing clears them, so a reused instance keeps values from earlier calls
 * unless a later call overwrites them.
 */
public class Country {
	// buyma参照用国設定
	private boolean overSee; // 海外？
	/**
	 * In the parsed form this is the second colon-separated part, and in the lookup table it is a
	 * region label. For a place name not in the table it is the raw name itself.
	 */
	private String area = null; // 海外：アジア等、日本：首都圏
	/**
	 * Stays untouched on the non-overseas paths of both entry points, so it keeps whatever an
	 * earlier call stored.
	 */
	private String country = null; // 海外：国名、日本空
	/**
	 * Written only for city-level inputs, either a fourth colon part or a city case in the lookup
	 * table.
	 */
	private String local = null; // 都市

	public boolean isOverSee() {
		return overSee;
	}

	public void setOverSee(boolean overSee) {
		this.overSee = overSee;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		// Drops every ASCII space, so "New York" would become "NewYork", but full-width spaces and
		// tabs are kept. A null argument throws NullPointerException, because replace is called on
		// it.
		this.local = local.replace(" ", "");
	}

	// バイマ国マスタより(非海外/海外):地域:国:[都市]
	public static void main(String[] args) {
		Country country = new Country();
		country.setAreaBy("");
	}

	public void setAreaBy(String area) {
		// The input is trimmed before splitting, so spaces around the whole record are ignored but
		// spaces around each colon are not. For example, "海外:ヨーロッパ:イタリア:ミラノ" splits into four
		// parts, while "非海外:首都圏" splits into two. String.split drops trailing empty parts, so
		// "海外:アジア:中国:" yields only three.
		String[] areaArray = area.trim().split(":");
		// overSee
		this.setOverSee(areaArray[0].equals("海外"));
		if (this.isOverSee()) {
			// The overseas branch needs at least three parts, because indexes 1 and 2 are read
			// without a length check and a shorter record throws ArrayIndexOutOfBoundsException.
			setArea(areaArray[1]);
			setCountry(areaArray[2]);
			// The city is optional, and any parts after the fourth are ignored. Tracing the
			// four-part example gives area ヨーロッパ, country イタリア and local ミラノ.
			if (areaArray.length > 3) {
				setLocal(areaArray[3]);
			}
		} else {
			// The domestic branch needs at least two parts, and it writes only the area, so
			// country and local keep earlier values. For "非海外:首都圏" the result is overSee false and
			// area 首都圏.
			setArea(areaArray[1]);
		}
	}

	@Override
	public String toString() {
		// Prints null for any field that no call has written yet.
		return "Country [overSee=" + overSee + ", area=" + area + ", country=" + country + ", local=" + local + "]";
	}

	/**
	 * 仕入先名に対応する国・地域・都市を設定する
	 */
	public void setEachArea(String buyingPlace) {
		// The lookup matches the whole string exactly, so surrounding spaces or a different
		// character width send a name to the default branch. The full-width "＆" and "（）" in some
		// labels must match the input precisely. A null argument throws NullPointerException in a
		// String switch.
		switch (buyingPlace) {
		case "セント・マーチン":
			setOverSee(true);
			setArea("中南米");
			setCountry("セント・マーチン");
			break;
		case "ルクセンブルグ":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ルクセンブルグ");
			break;
		case "オーストラリア":
			setOverSee(true);
			setArea("オセアニア");
			setCountry("オーストラリア");
			break;
		case "ボスニア・ヘルツェゴビナ":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ボスニア・ヘルツェゴビナ");
			break;
		case "南アフリカ":
			setOverSee(true);
			setArea("中近東");
			setCountry("南アフリカ");
			break;
		case "アイスランド":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("アイスランド");
			break;
		case "アイルランド":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("アイルランド");
			break;
		case "イスラエル":
			setOverSee(true);
			setArea("中近東");
			setCountry("イスラエル");
			break;
		case "ウクライナ":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ウクライナ");
			break;
		case "ウルグアイ":
			setOverSee(true);
			setArea("中南米");
			setCountry("ウルグアイ");
			break;
		case "エクアドル":
			setOverSee(true);
			setArea("中南米");
			setCountry("エクアドル");
			break;
		case "エストニア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("エストニア");
			break;
		case "カンボジア":
			setOverSee(true);
			setArea("アジア");
			setCountry("カンボジア");
			break;
		case "クウェート":
			setOverSee(true);
			setArea("中近東");
			setCountry("クウェート");
			break;
		case "キュラソー":
			setOverSee(true);
			setArea("中南米");
			setCountry("キュラソー");
			break;
		case "グアテマラ":
			setOverSee(true);
			setArea("中南米");
			setCountry("グアテマラ");
			break;
		case "クロアチア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("クロアチア");
			break;
		case "コスタリカ":
			setOverSee(true);
			setArea("中南米");
			setCountry("コスタリカ");
			break;
		case "コロンビア":
			setOverSee(true);
			setArea("中南米");
			setCountry("コロンビア");
			break;
		case "アルゼンチン":
			setOverSee(true);
			setArea("中南米");
			setCountry("アルゼンチン");
			break;
		case "ジャマイカ":
			setOverSee(true);
			setArea("中南米");
			setCountry("ジャマイカ");
			break;
		case "スリランカ":
			setOverSee(true);
			setArea("アジア");
			setCountry("スリランカ");
			break;
		case "スロバキア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("スロバキア");
			break;
		case "スロベニア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("スロベニア");
			break;
		case "チュニジア":
			setOverSee(true);
			setArea("中近東");
			setCountry("チュニジア");
			break;
		case "デンマーク":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("デンマーク");
			break;
		case "ニカラグア":
			setOverSee(true);
			setArea("中南米");
			setCountry("ニカラグア");
			break;
		case "ノルウェー":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ノルウェー");
			break;
		case "パキスタン":
			setOverSee(true);
			setArea("アジア");
			setCountry("パキスタン");
			break;
		case "ハンガリー":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ハンガリー");
			break;
		case "バミューダ":
			setOverSee(true);
			setArea("中南米");
			setCountry("バミューダ");
			break;
		// This name is a city, but the case stores only the country スペイン and never writes local,
		// unlike the grouped city cases further down.
		case "バルセロナ":// 仕入れ先がバルセロナの場合以下のデータで処理
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("スペイン");
			break;
		case "バルバドス":
			setOverSee(true);
			setArea("中南米");
			setCountry("バルバドス");
			break;
		case "バーレーン":
			setOverSee(true);
			setArea("中近東");
			setCountry("バーレーン");
			break;
		case "パラグアイ":
			setOverSee(true);
			setArea("中南米");
			setCountry("パラグアイ");
			break;
		case "フィリピン":
			setOverSee(true);
			setArea("アジア");
			setCountry("フィリピン");
			break;
		case "その他中近東/アフリカ":
			setOverSee(true);
			setArea("中近東");
			setCountry("その他中近東/アフリカ");
			break;
		case "ブルガリア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ブルガリア");
			break;
		case "ベネズエラ":
			setOverSee(true);
			setArea("中南米");
			setCountry("ベネズエラ");
			break;
		case "マケドニア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("マケドニア");
			break;
		// This case behaves the same way as the バルセロナ case, with country スペイン and local left as it
		// was.
		case "マドリード":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("スペイン");
			break;
		case "ポルトガル":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ポルトガル");
			break;
		case "ポーランド":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ポーランド");
			break;
		case "マレーシア":
			// Here the country is set before the flag and the area, but the setters touch separate
			// fields, so the order of these calls does not change the result.
			setCountry("マレーシア");
			setOverSee(true);
			setArea("アジア");
			break;
		case "ミャンマー":
			setCountry("ミャンマー");
			setOverSee(true);
			setArea("アジア");
			break;
		case "モルディブ":
			setOverSee(true);
			setArea("ビーチ/リゾート");
			setCountry("モルディブ");
			break;
		case "ラトヴィア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ラトヴィア");
			break;
		case "リトアニア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("リトアニア");
			break;
		case "ルーマニア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ルーマニア");
			break;
		case "インドネシア":
			setOverSee(true);
			setArea("アジア");
			setCountry("インドネシア");
			break;
		case "オーストリア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("オーストリア");
			break;
		case "アメリカ合衆国":
			setOverSee(true);
			setArea("北米");
			setCountry("アメリカ合衆国");
			break;
		case "ケイマン諸島":
			setOverSee(true);
			setArea("中南米");
			setCountry("ケイマン諸島");
			break;
		case "ドミニカ共和国":
			setOverSee(true);
			setArea("中南米");
			setCountry("ドミニカ共和国");
			break;
		case "サン・マンタン":
			setOverSee(true);
			setArea("中南米");
			setCountry("サン・マンタン");
			break;
		case "アラスカ（アメリカ）":
			setOverSee(true);
			setArea("北米");
			setCountry("アラスカ（アメリカ）");
			break;
		case "スウェーデン":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("スウェーデン");
			break;
		case "シンガポール":
			setOverSee(true);
			setArea("アジア");
			setCountry("シンガポール");
			break;
		case "タイ":
			setOverSee(true);
			setArea("アジア");
			setCountry("タイ");
			break;
		case "チリ":
			setOverSee(true);
			setArea("中南米");
			setCountry("チリ");
			break;
		// This case maps to the country インドネシア without recording a city, so local keeps any
		// earlier value.
		case "バリ":
			setOverSee(true);
			setArea("アジア");
			setCountry("インドネシア");
			break;
		case "中国":
			setOverSee(true);
			setArea("アジア");
			setCountry("中国");
			break;
		case "台湾":
			setOverSee(true);
			setArea("アジア");
			setCountry("台湾");
			break;
		case "韓国":
			setOverSee(true);
			setArea("アジア");
			setCountry("韓国");
			break;
		case "香港":
			setOverSee(true);
			setArea("アジア");
			setCountry("香港");
			break;
		case "アルバ":
			setOverSee(true);
			setArea("中南米");
			setCountry("アルバ");
			break;
		case "イラン":
			setOverSee(true);
			setArea("中近東");
			setCountry("イラン");
			break;
		case "インド":
			setOverSee(true);
			setArea("アジア");
			setCountry("インド");
			break;
		case "カナダ":
			setOverSee(true);
			setArea("北米");
			setCountry("カナダ");
			break;
		case "ギアナ":
			setOverSee(true);
			setArea("中南米");
			setCountry("ギアナ");
			break;
		case "グアム":
			setOverSee(true);
			setArea("ビーチ/リゾート");
			setCountry("グアム");
			break;
		case "サモア":
			setOverSee(true);
			setArea("ビーチ/リゾート");
			setCountry("サモア");
			break;
		case "スイス":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("スイス");
			break;
		case "シリア":
			setOverSee(true);
			setArea("中近東");
			setCountry("シリア");
			break;
		// This is one of the few single city cases that store the input itself as local, alongside
		// the country it belongs to.
		case "ソウル":
			setOverSee(true);
			setArea("アジア");
			setCountry("韓国");
			// The name contains no spaces, so setLocal stores it unchanged.
			setLocal(buyingPlace);
			break;
		case "タヒチ":
			setOverSee(true);
			setArea("ビーチ/リゾート");
			setCountry("タヒチ");
			break;
		case "チェコ":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("チェコ");
			break;
		case "ドイツ":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ドイツ");
			break;
		case "トルコ":
			setOverSee(true);
			setArea("中近東");
			setCountry("トルコ");
			break;
		case "トンガ":
			setOverSee(true);
			setArea("ビーチ/リゾート");
			setCountry("トンガ");
			break;
		case "バハマ":
			setOverSee(true);
			setArea("中南米");
			setCountry("バハマ");
			break;
		case "パナマ":
			setOverSee(true);
			setArea("中南米");
			setCountry("パナマ");
			break;
		case "ペルー":
			setOverSee(true);
			setArea("中南米");
			setCountry("ペルー");
			break;
		case "マカオ":
			setOverSee(true);
			setArea("アジア");
			setCountry("マカオ");
			break;
		case "ラオス":
			setCountry("ラオス");
			setOverSee(true);
			setArea("アジア");
			break;
		case "ロシア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ロシア");
			break;
		case "バンクーバー":
			setOverSee(true);
			setArea("北米");
			setCountry("カナダ");
			setLocal(buyingPlace);
			break;
		case "イエメン":
			setOverSee(true);
			setArea("中近東");
			setCountry("イエメン");
			break;
		case "イギリス":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("イギリス");
			break;
		case "イタリア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("イタリア");
			break;
		case "エジプト":
			setOverSee(true);
			setArea("中近東");
			setCountry("エジプト");
			break;
		case "カタール":
			setOverSee(true);
			setArea("中近東");
			setCountry("カタール");
			break;
		case "オマーン":
			setOverSee(true);
			setArea("中近東");
			setCountry("オマーン");
			break;
		case "ガイアナ":
			setOverSee(true);
			setArea("中南米");
			setCountry("ガイアナ");
			break;
		case "オランダ":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("オランダ");
			break;
		case "キプロス":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("キプロス");
			break;
		case "キューバ":
			setOverSee(true);
			setArea("中南米");
			setCountry("キューバ");
			break;
		case "ギリシア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ギリシア");
			break;
		case "スペイン":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("スペイン");
			break;
		case "スリナム":
			setOverSee(true);
			setArea("中南米");
			setCountry("スリナム");
			break;
		case "セルビア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("セルビア");
			break;
		case "ネパール":
			setOverSee(true);
			setArea("アジア");
			setCountry("ネパール");
			break;
		case "バヌアツ":
			setOverSee(true);
			setArea("ビーチ/リゾート");
			setCountry("バヌアツ");
			break;
		case "フィジー":
			setOverSee(true);
			setArea("ビーチ/リゾート");
			setCountry("フィジー");
			break;
		case "フランス":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("フランス");
			break;
		case "ブラジル":
			setOverSee(true);
			setArea("中南米");
			setCountry("ブラジル");
			break;
		case "ブルネイ":
			setOverSee(true);
			setArea("アジア");
			setCountry("ブルネイ");
			break;
		case "ブータン":
			setOverSee(true);
			setArea("アジア");
			setCountry("ブータン");
			break;
		case "ベトナム":
			setOverSee(true);
			setArea("アジア");
			setCountry("ベトナム");
			break;
		case "ベルギー":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("ベルギー");
			break;
		case "ベリーズ":
			setOverSee(true);
			setArea("中南米");
			setCountry("ベリーズ");
			break;
		case "ボツワナ":
			setOverSee(true);
			setArea("中近東");
			setCountry("ボツワナ");
			break;
		case "ボリビア":
			setOverSee(true);
			setArea("中南米");
			setCountry("ボリビア");
			break;
		case "メキシコ":
			setOverSee(true);
			setArea("中南米");
			setCountry("メキシコ");
			break;
		case "モロッコ":
			setOverSee(true);
			setArea("中近東");
			setCountry("モロッコ");
			break;
		case "モンゴル":
			setCountry("モンゴル");
			setOverSee(true);
			setArea("アジア");
			break;
		case "ヨルダン":
			setOverSee(true);
			setArea("中近東");
			setCountry("ヨルダン");
			break;
		case "レバノン":
			setOverSee(true);
			setArea("中近東");
			setCountry("レバノン");
			break;
		case "ロンドン":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("イギリス");
			setLocal(buyingPlace);
			break;
		case "フィンランド":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("フィンランド");
			break;
		case "プエルトリコ":
			setOverSee(true);
			setArea("中南米");
			setCountry("プエルトリコ");
			break;
		case "エルサルバドル":
			setOverSee(true);
			setArea("中南米");
			setCountry("エルサルバドル");
			break;
		case "トリニダード＆トバゴ":
			setOverSee(true);
			setArea("中南米");
			setCountry("トリニダード＆トバゴ");
			break;
		case "ホンジュラス":
			setOverSee(true);
			setArea("中南米");
			setCountry("ホンジュラス");
			break;
		case "その他ヨーロッパ":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("その他ヨーロッパ");
			break;
		case "モンテネグロ":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("モンテネグロ");
			break;
		case "マルティニーク":
			setOverSee(true);
			setArea("中南米");
			setCountry("マルティニーク");
			break;
		case "アラブ首長国連邦":
			setOverSee(true);
			setArea("中近東");
			setCountry("アラブ首長国連邦");
			break;
		case "その他アジア":
			setCountry("その他アジア");
			setOverSee(true);
			setArea("アジア");
			break;
		case "その他中南米":
			setOverSee(true);
			setArea("中南米");
			setCountry("その他中南米");
			break;
		case "ヴァージン諸島":
			setOverSee(true);
			setArea("中南米");
			setCountry("ヴァージン諸島");
			break;
		case "サウジアラビア":
			setOverSee(true);
			setArea("中近東");
			setCountry("サウジアラビア");
			break;
		case "ニュージーランド":
			setOverSee(true);
			setArea("オセアニア");
			setCountry("ニュージーランド");
			break;
		// Stacked labels fall through to one shared body, and each of them sets the same country
		// with its own name as the city. For example, "北京" gives area アジア, country 中国 and local
		// 北京.
		case "上海":
		case "北京":
			setOverSee(true);
			setArea("アジア");
			setCountry("中国");
			setLocal(buyingPlace);
			break;
		case "パリ":
		case "ニース":
		// This label shares the French city body, so it also gets area ヨーロッパ, country フランス and
		// local ニューカレドニア.
		case "ニューカレドニア":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("フランス");
			setLocal(buyingPlace);
			break;
		case "ヴェネチア":
		case "ミラノ":
		case "ローマ":
		case "フィレンツェ":
			setOverSee(true);
			setArea("ヨーロッパ");
			setCountry("イタリア");
			setLocal(buyingPlace);
			break;
		case "プーケット":
		case "バンコク":
			setOverSee(true);
			setArea("アジア");
			setCountry("タイ");
			setLocal(buyingPlace);
			break;
		// All twelve labels in this group resolve to area 北米 and country アメリカ合衆国, and each keeps
		// its own name as local. "ワシントンD.C." contains no ASCII space, so it is stored as is.
		case "デトロイト":
		case "ラスベガス":
		case "シカゴ":
		case "ハワイ":
		case "ロサンジェルス":
		case "ニューヨーク":
		case "ワシントンD.C.":
		case "サイパン":
		case "シアトル":
		case "ボストン":
		case "マイアミ":
		case "サンフランシスコ":
			setOverSee(true);
			setArea("北米");
			setCountry("アメリカ合衆国");
			setLocal(buyingPlace);
			break;
		// These three labels give area オセアニア and country オーストラリア, with the input as the city.
		case "ゴールドコースト":
		case "ケアンズ":
		case "シドニー":
			setOverSee(true);
			setArea("オセアニア");
			setCountry("オーストラリア");
			setLocal(buyingPlace);
			break;
		// Any name not listed above, including an empty string, is treated as a domestic place.
		default:
			setOverSee(false);
			// The raw input becomes the area, while country and local are left untouched. For
			// example, "東京" gives overSee false and area 東京, and any country from an earlier call
			// stays in place.
			setArea(buyingPlace);
			break;
		}
	}
}
