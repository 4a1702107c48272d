/*
 * Holds a listing's color and size data together with the template text for its color section. The
 * static converters normalize raw color and size text, and setColor and setSize then split that
 * text into one entry per line. Header, footer and brand-specific supplement text are read from
 * files under Config.TEMPLATE_FOLDER, with each file's encoding detected before reading; a missing
 * brand file is first created with a placeholder. setSize checks the first line against accepted
 * region and unit labels and throws MyException on anything else.
 */
package com.almevan.item;

import com.almevan.newDisplayTool.Config;
import com.almevan.newDisplayTool.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.melvetec.lang.MyException;

import old.display.FileCharDetecter;
import old.display.MonoFile;

public class ColorSize {
	/**
	 * 色の説明<br>
	 * null:色タブ無し<br>
	 */
	private String colorDescription = null;
	private String colorHeader = null;
	private String colorFooter = null;
	private String colorBrand = null;
	private boolean contact = true;
	private int sizePattern = 1;
	/** 色のリスト */
	private ArrayList<String> colorList = new ArrayList<>();
	/** サイズ単位 */
	private String sizeUnit = null;
	/** サイズリスト */
	private ArrayList<String> sizeList = new ArrayList<>();

	/** getter, setter **/

	/** プロトコルの色説明を取得 */
	public String getColorDesc() {
		return colorDescription;
	}

	/** プロトコルの色説明を変更 */
	public void setColorDesc(String colorDesc) {
		this.colorDescription = colorDesc;
	}

	public boolean isCheck() {
		return contact;
	}

	/** setter */
	public void setCheck(String contact) {
		// Only the trimmed value "任意" makes contact false; null, empty or any other text sets it
		// to true.
		if (contact != null) {
			contact = contact.trim();
			if (contact.equals("任意")) {
				this.contact = false;
				return;
			}
		}
		this.contact = true;
	}

	/** 色ヘッダー */
	public String getColorHeader() {
		return colorHeader;
	}

	/** 色ヘッダー読み込み */
	public void readColorHeader() {
		String path = Config.TEMPLATE_FOLDER + File.separator
				+ "ColorHeader.txt";
		colorHeader = MonoFile.readFile(path, FileCharDetecter.encodeIs(path));
	}

	public String replace(String text) {
		text = text.replace("\t", "");
		return text;
	}

	public String getColorFooter() {
		return colorFooter;
	}

	public void readColorFooter() {
		String path = Config.TEMPLATE_FOLDER + File.separator
				+ "ColorFooter.txt";
		colorFooter = MonoFile.readFile(path, FileCharDetecter.encodeIs(path));
	}

	/**
	 * 色説明、「補足説明」<br>
	 * 存在しなければファイル作成
	 */
	public void readColorBrand(String brand, String big, String middle,
			String small) {
		// middle must not be null; for "ゴルフ" the small category joins the file name, so brand "A",
		// big "B", small "ウェア" reads A/B/Aゴルフ ウェア.txt.
		if (middle.equals("ゴルフ")) {
			middle += " " + small;
		}
		File f = new File(Config.TEMPLATE_FOLDER + File.separator + brand
				+ File.separator + big + File.separator + brand + middle
				+ ".txt");
		// Creating the file with the "「補足説明」" placeholder guarantees the read below has a file to
		// open.
		if (f.exists() == false) {
			Config.createFile(f, "「補足説明」");
		}
		colorBrand = MonoFile.readFile(f.getAbsolutePath(),
				FileCharDetecter.encodeIs(f.getAbsolutePath()));
	}

	/** ブランド提案 */
	public String getColorBrand() {
		return colorBrand;
	}

	/** コントローラーで事前処理済みの文字列をセットする事 */
	public void setColor(String colorLine) {
		// The list is cleared first so a blank input leaves it empty; otherwise it is replaced by
		// a new resizable list built from the split lines.
		colorList.clear();
		colorLine = colorLine.trim();
		if (colorLine == null || colorLine.equals("")) {
			return;
		}
		// Splitting uses only "\n", which is why colorConverter turns "\r\n" into "\n" beforehand.
		String[] colorAll = colorLine.split("\n");
		colorList = new ArrayList<String>(Arrays.asList(colorAll));
	}

	/**
	 * 一行分のサイズリストを登録
	 */
	public void setSize(String sizeLine) {
		// 半角数字に統一
		sizeLine = Item.toSmallNumber(sizeLine);

		// Each line is cleaned by TextFilter.removeErrorText and trimmed; an empty input still
		// gives one empty element, so get(0) below does not fail but that element then reaches the
		// exception branch.
		sizeList.clear();
		sizeList = new ArrayList<String>();
		for (String line : sizeLine.split("\n")) {
			line = TextFilter.removeErrorText(line);
			sizeList.add(line.trim());
		}
		// 地域名は一行目だけで判定する
		sizeLine = sizeList.get(0);

		// サイズ
		if (-1 < sizeList.get(0).toLowerCase().indexOf("size")) {
			// A first line containing "size" in any letter case, such as "Size:M", is accepted
			// without further checks.
			return;
			// レディースサイズ
		} else if (sizeLine.equals("日本") || sizeLine.equals("アメリカ")
				|| sizeLine.equals("ヨーロッパ") || sizeLine.equals("イタリア")
				|| sizeLine.equals("フランス") || sizeLine.equals("イギリス")
				|| sizeLine.indexOf("その他ヨーロッパ") != -1) {
			// The region labels must match the whole line, except "その他ヨーロッパ", which may appear
			// anywhere in it.
			return;
			// メンズサイズ
		} else {
			String t = sizeList.get(0);
			// シューズ
			if (t.equals("指定なし")) {
				return;
			} else if(t.equals("cm")){
				return;
			}else if(t.equals("inch")){
				return;
			}else if(t.equals("号")){
				return;
			}else{
				// Any other first line raises MyException code 14 quoting that line; sizeList
				// keeps the lines already parsed.
				String message = String.format(
						"%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n「%s」\n参考ページ：%s",
						"サイズ", sizeList.get(0),
						"https://goo.gl/cOlM0H");
				throw new MyException(14, message);
			}
		}
	}

	// セットするサイズパターン
	public int getSizePattern() {
		return sizePattern;
	}

	/** 一行分のカラーリストを取得 */
	public ArrayList<String> getColorList() {
		return colorList;
	}

	/** サイズ単位を取得 */
	public String getSizeUnit() {
		return sizeUnit;
	}

	/** サイズリストの取得 */
	public ArrayList<String> getSizeList() {
		return sizeList;
	}

	public static String colorConverter(String text) {
		// For example, " 赤、青\r\n黒 " becomes "赤,青\n黒", ready for setColor.
		text = text.trim();
		text = text.replace("　", " ");
		text = text.replace("\r\n", "\n");
		text = text.replace("色指定なし", "");
		text = text.replace("、", ",");
		text = text.replace("，", ",");
		text = text.replace("_", "＿");
		return text;
	}

	/** サイズ単位のみ、改行区切りでセットすること */
	public static String sizeConverter(String text) {
		text = text.trim();
		text = text.replace("\r\n", "\n");
		text = text.replace("その他ヨーロッパ","ヨーロッパ");
		text = text.replace("X", "X");
		text = text.replace("S", "S");
		text = text.replace("M", "M");
		text = text.replace("L", "L");
		text = text.replace("、", ",");
		text = text.replace("，", ",");
		text = text.replace("　", " ");
		text = text.replace("  ", " ");
		text = text.replace("：", ":");
		// After full-width colons become ":", a colon followed by a space turns into a comma, so
		// "S： 36" ends as "S,36".
		text = text.replace(": ", ",");
		// サイズ補完
		text = text.replace(":XS", ":XS以下");
		text = text.replace(":XL", ":XL以上");
		text = text.replace(":50", ":50以下");
		text = text.replace(":160", ":160以上");
		// Labels that already carried the suffix get it twice in the step above; these lines undo
		// that, so ":XS以下" stays ":XS以下" while ":XS" becomes ":XS以下".
		text = text.replace(":XS以下以下", ":XS以下");
		text = text.replace(":XL以上以上", ":XL以上");
		text = text.replace(":50以下以下", ":50以下");
		text = text.replace(":160以上以上", ":160以上");
		text = text.replace("なし", "指定なし");
		// Turning every "なし" into "指定なし" doubles the prefix on text that was already "指定なし", and
		// this line collapses it back.
		text = text.replace("指定指定なし", "指定なし");
		int oneSize = text.indexOf("ONE SIZE");
		int freeSize = text.indexOf("FREE SIZE");
		// The two indexes can be equal only when both are -1, so the message prints whenever
		// either label appears.
		if (oneSize != freeSize) {
			System.out.println("ONE SIZE or FREE SIZE");
			// e.g."ONE SIZE2999,FREE SIZE2999"
		}
		return text;
	}

	/** 改行やスペース混入などでエラーを起こす :を削除 */
	private static String removeToManyCoron(String text) {
		// 最後の:
		int coron = text.lastIndexOf(":");
		// Text without a colon is returned unchanged.
		if (coron == -1) {
			return text;
		}
		// 後ろに空白か改行が無い。
		int space = text.lastIndexOf(" ");
		// If a space follows the last colon, the text is cut at that space and checked again: "a:b
		// c" becomes "a:b", which has no later space and is returned.
		if (coron < space) {
			text = text.substring(0, space);
			// 再帰
			text = removeToManyCoron(text);
		}
		return text;
	}
}
