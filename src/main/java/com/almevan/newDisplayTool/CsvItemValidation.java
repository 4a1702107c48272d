/*
 * Checks one parsed spreadsheet row, a CsvItem, before it is listed. Problems are added to the
 * item as errors and warnings keyed by column number, and nothing is thrown for them. apply resets
 * the status and label, then runs the field checks in a fixed order. Several checks trim or
 * rewrite fields as they go, so later checks and the final template step see the cleaned values.
 * The image check works on the disk: it creates a missing item folder, converts WebP and AVIF
 * files while counting images, and opens the display folder in the desktop file browser at most
 * once per validator instance.
 */
package com.almevan.newDisplayTool;

import com.almevan.item.CountryNames;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melvetec.img.ImageConverter;

import old.display.Utility;

public class CsvItemValidation {
	/**
	 * Serves as a set of accepted image extensions. The static block below fills it once, and
	 * lookups use lower-cased extensions, so "JPG" matches "jpg".
	 */
	private static Map<String, String> imageMap = new HashMap<String, String>();
	protected static final String[] IMAGE_KIND_LIST = { "png", "jpg", "jpeg" };
	/**
	 * Set once the display folder has been opened, so many rows without images open it only the
	 * first time. The flag belongs to the instance, so a new validator opens the folder again.
	 */
	private boolean isOpenAlmevanFolder = false;

	static {
		for (String s : IMAGE_KIND_LIST) {
			imageMap.put(s, s);
		}
	}

	/**
	 * Each check takes and returns the same item and adds messages without stopping, so one row
	 * can collect messages from every check. Order matters: brandValidation trims the brand before
	 * styleNoValidation compares it with the no-brand value and before createTemplate uses it. The
	 * template is created even when errors were recorded.
	 */
	public CsvItem apply(CsvItem csvItem) {
		// Every row starts as waiting with this label, and the image check below only assigns the
		// same waiting status again.
		csvItem.status = SalePage.WAIT;
		csvItem.lavel = "出品待ち";

		csvItem = this.imageValidation(csvItem);
		csvItem = this.brandValidation(csvItem);
		csvItem = this.titleValidation(csvItem);
		csvItem = this.categoryValidation(csvItem);

		csvItem = this.publishDateValidation(csvItem);
		csvItem = this.shippingValidation(csvItem);
		csvItem = this.buyFromValidation(csvItem);
		csvItem = this.sendFromValidation(csvItem);
		csvItem = this.referenceValidation(csvItem);
		csvItem = this.areaValidation(csvItem);
		csvItem = this.colorValidation(csvItem);
		csvItem = this.sizeValidation(csvItem);

		csvItem = this.styleNoValidation(csvItem);
		csvItem = this.memoLengthValidation(csvItem);
		csvItem = this.buyingURLValidation(csvItem);

		createTemplate(csvItem);

		return csvItem;

	}

	/**
	 * Splits the category on single spaces into large, middle and optional small parts. For
	 * example, "A B C" gives A, B and C, "A B" gives an empty small part, and a one-word category
	 * creates no template.
	 */
	private void createTemplate(CsvItem csvItem) {
		String[] categorys = csvItem.category.split(" ");
		if (categorys.length <= 1) {
			return;
		}

		String smallCategory = "";
		if (categorys.length > 2) {
			smallCategory = categorys[2];
		}
		TemplateHandler templateHandler = new TemplateHandler(csvItem.brand, categorys[0], categorys[1], smallCategory);
		templateHandler.createTemplate();
	}

	private void openFinder(File file) {
		try {
			// An IOException from the desktop handler is printed and swallowed, so validation
			// carries on.
			Desktop.getDesktop().open(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void openDisplayFoloder() {
		if (!this.isOpenAlmevanFolder) {
			openFinder(Config.DISPLAY_FOLDER);
			this.isOpenAlmevanFolder = true;
		}
	}

	private CsvItem imageValidation(CsvItem csvItem) {
		// The folder name is trimmed in place before the blank test, and a blank name is an error.
		// A missing folder is created with mkdir, which makes only the last path element, and the
		// row then gets a warning rather than an error.
		csvItem.folder = csvItem.folder.trim();
		if (!isNotBlank(csvItem.folder)) {
			csvItem.addError(0, "A列（フォルダ名)が指定されていません");
		} else {
			File itemFolder = new File(Config.DISPLAY_FOLDER + File.separator + csvItem.folder);
			if (!itemFolder.exists()) {
				itemFolder.mkdir();
				csvItem.status = SalePage.WAIT;

				csvItem.addWarm(0, "商品フォルダが見つかりませんでした。\nBUYMAフォルダ（" + Config.ALMEVAN_FOLDER
						+ "）の「出品」に「" + csvItem.folder + "」を作成しました。その中に商品画像を保存してください。\n商品画像の配置方法について詳しい説明はこちらをご覧ください。https://help.example/image-placement\n商品画像の表示される順番についてはこちらをご確認ください。https://help.example/image-order");

				openDisplayFoloder();
			} else {
				// getImageFile converts WebP and AVIF files while it scans, so this count reflects
				// the folder after conversion. Only an empty result warns.
				List<File> imageList = getImageFile(itemFolder);
				if (imageList.size() == 0) {
					csvItem.status = SalePage.WAIT;
					csvItem.addWarm(0, "商品画像が見つかりませんでした。\nBUYMAフォルダ（" + Config.ALMEVAN_FOLDER + "）の"
						+ "「出品」の「" + csvItem.folder + "」に商品画像をセットしてください。");
					openDisplayFoloder();
				}
			}
		}

		return csvItem;
	}

	private CsvItem brandValidation(CsvItem csvItem) {
		// Blank here means null or empty only. A whitespace-only brand passes this test, is
		// trimmed to "" below, and then fails the pattern.
		if (!isNotBlank(csvItem.brand)) {
			csvItem.addError(2, "ブランド名が指定されていません。");
			return csvItem;
		}

		csvItem.brand = csvItem.brand.trim();

		// The first character must be an ASCII letter or digit, '指' or '!', and ".+" demands at
		// least one more character. So "ASOS" and the no-brand value starting with '指' pass, while
		// a one-letter brand such as "A" fails.
		if (!csvItem.brand.matches("^[0-9a-zA-Z指!].+")) {
			csvItem.addError(2, "ブランド名は、英数字で始まる名前を入力してください。\n"
					+ "例： ASOS(エイソス)");
		}
		return csvItem;
	}

	private CsvItem titleValidation(CsvItem csvItem) {
		if (!isNotBlank(csvItem.itemName)) {
			csvItem.addError(1, "商品名が指定されていません。");
		} else {
			int itemNameSizeMax = 60;
			// Length is the Shift-JIS byte count, so each full-width character counts two and each
			// ASCII character one. For example, 31 full-width characters give 62 bytes, which is
			// over the 60-byte limit.
			int itemNameSize = getShiftJsLength(csvItem.itemName);
			if (itemNameSize > itemNameSizeMax) {
				csvItem.addError(1, String.format(
						"商品名は、全角30文字、半角%d文字以内で入力してください。\n[現在の文字数(半角)] %d文字\n[商品名] %s",
						itemNameSizeMax, itemNameSize, csvItem.itemName));
			}
		}
		return csvItem;
	}

	private CsvItem shippingValidation(CsvItem csvItem) {
		csvItem.shippingMethod = csvItem.shippingMethod.trim();
		// An empty method gives only a warning. An all-digit value such as "123" is an error,
		// because the message treats it as an ID given instead of a name; "Air 1" passes.
		if (!isNotBlank(csvItem.shippingMethod)) {
			csvItem.addWarm(20, "配送方法名が未入力です。配送方法名の入力方法は「使い方」シートをご確認ください。");
		} else {
			if (csvItem.shippingMethod.matches("^\\d+$")) {
				csvItem.addError(20, "配送方法の入力に誤りがあります。\n配送方法IDではなく、配送方法名を入力してください。入力方法はこちらをご確認ください。\n→ https://help.example/shipping-method");
			}
		}

		return csvItem;
	}

	private CsvItem categoryValidation(CsvItem csvItem) {
		// The checks below are not exclusive. An empty category also fails the space test and the
		// count test, so it collects three errors at column 4.
		if (!isNotBlank(csvItem.category)) {
			csvItem.addError(4, String.format("カテゴリが未入力です。カテゴリを入力してください。",
					csvItem.category));
		}

		if (csvItem.category.indexOf(" ") == -1) {
			csvItem.addError(4, String.format("カテゴリの入力に問題があります。出品シートのカテゴリから選択してください。\n「%s」",
					csvItem.category));
		}

		if (csvItem.category.indexOf(">") > -1) {
			csvItem.addError(4, String.format(
					"カテゴリの入力に問題があります。\n「>」は利用できません。\n出品シートのカテゴリから選択してください。\n「%s」",
					csvItem.category));
		}

		// Spaces are counted in the trimmed value and must number one or two, which gives two or
		// three category levels. "A B C D" has three and fails. Leading or trailing spaces are
		// ignored here, although indexOf above saw them.
		int hit = 0;
		Pattern pattern = Pattern.compile("[ ]");
		Matcher matcher = pattern.matcher(csvItem.category.trim());
		while (matcher.find()) {
			hit++;
		}
		if (hit < 1 || 2 < hit) {
			csvItem.addError(4, String.format("カテゴリを区切るスペースの数に誤りがあります。\n出品シートのカテゴリから選択してください。\n「%s」",
					csvItem.category));
		}

		return csvItem;
	}

	private CsvItem areaValidation(CsvItem csvItem) {
		if (!isNotBlank(csvItem.area)) {
			csvItem.addError(9, "買付け地が指定されていません。");
		} else {
			// getItemCount skips position 0, so this counts colons after the first character;
			// "a:b:c:d" gives 3 and passes. buyFromValidation and sendFromValidation check the
			// same fields again with other messages.
			if (getItemCount(csvItem.area, ":") != 3) {
				csvItem.addError(9, "買付け地の指定が正しくありません。");
			}
		}
		if (!isNotBlank(csvItem.dispatchArea)) {
			csvItem.addError(11, "発送地が指定されていません。");
		} else {
			if (getItemCount(csvItem.dispatchArea, ":") != 3) {
				csvItem.addError(11, "発送地の指定が正しくありません。");
			}
		}
		return csvItem;
	}

	private CsvItem colorValidation(CsvItem csvItem) {
		csvItem = this.colorLengthValidation(csvItem);
		csvItem = this.colorNameValidation(csvItem);
		return csvItem;
	}

	/**
	 * Only lines containing a comma are measured, and only the display name after the first comma.
	 * For example, "Red,Crimson" measures "Crimson" at 7 bytes against the 26-byte limit.
	 */
	private CsvItem colorLengthValidation(CsvItem csvItem) {
		String colorErrorMessage = "カラー名は全角13文字、半角26文字以内で入力してください。\n「%s」 半角%s文字";

		if (isNotBlank(csvItem.colorLine)) {
			for (String colorSet : csvItem.colorLine.split("\n")) {
				if (colorSet.matches(".*,.*")) {
					// split(",") drops trailing empty strings, so a line ending in a comma yields
					// one element and skips the length check below. This separate test reports
					// that case instead.
					if(colorSet.endsWith(",")) {
						colorErrorMessage = "カラー名は全角13文字、半角26文字以内で入力してください。\n「%s？？？」 \n%s";
						csvItem.addError(13, String.format(colorErrorMessage,
								colorSet,
								"カンマのあとにカラーの表示名が見つかりませんでした。カンマを消すか、余計な改行が入っている場合は改行を消してください。"));
					}
					String[] colorNames = colorSet.split(",");
					if (colorNames.length > 1) {
						String colorName = colorNames[1];
						int colorNameMaxLen = 26;
						int colorNameLen = CsvItemValidation.getShiftJsLength(colorName);
						if (colorNameMaxLen < colorNameLen) {
							csvItem.addError(13, String.format(colorErrorMessage, colorName, colorNameLen));
						}
					}
				}
			}
		}
		return csvItem;

	}

	private CsvItem colorNameValidation(CsvItem csvItem) {
		if (isNotBlank(csvItem.colorLine)) {
			// The list includes the empty string, so a line whose family part is empty, such as
			// ",Navy", counts as known.
			String[] almevanColors = {
					"色指定なし",
					"",
					"レッド系",
					"イエロー系",
					"オレンジ系",
					"クリア系",
					"グリーン系",
					"グレー系",
					"ゴールド系",
					"シルバー系",
					"ネイビー系",
					"パープル系",
					"ピンク系",
					"ブラウン系",
					"ブラック系",
					"ブルー系",
					"ベージュ系",
					"ホワイト系",
					"レッド（赤）系",
					"イエロー（黄色）系",
					"オレンジ系",
					"クリア（透明）系",
					"グリーン（緑）系",
					"グレー（灰色）系",
					"ゴールド（金色）系",
					"シルバー（銀色）系",
					"ネイビー（紺）系",
					"パープル（紫）系",
					"ピンク系",
					"ブラウン（茶色）系",
					"ブラック（黒）系",
					"ブルー（青）系",
					"ベージュ系",
					"ホワイト（白）系",
					"マルチカラー",
			};
			String[] colors = csvItem.colorLine.split("\n");
			for(String colorLine: colors) {
				String[] color = colorLine.split(",");
				// A line without a comma is skipped; the later colour lines are still checked.
				if(color.length < 2) {
					continue;
				}
				boolean hasAlmevanColor = false;
				for (String almevanColor: almevanColors) {
					// ASCII parentheses become full-width ones before the exact comparison, so a
					// family typed with "(" and ")" still matches the full-width entries. An
					// unknown family gives only a warning.
					if (color[0].replace("(", "（").replace(")", "）").equals(almevanColor)) {
						hasAlmevanColor = true;
					}
				}
				if (!hasAlmevanColor) {
					String message = "「%s」はBUYMAに無い色の系統です。\n色の入力方法をご確認ください。https://help.example/color";
					csvItem.addWarm(13, String.format(message, color[0]));
				}
			}
		}
		return csvItem;
	}

	private CsvItem publishDateValidation(CsvItem csvItem) {

		// The deadline is optional; a blank value skips every date check.
		if (isNotBlank(csvItem.dedline)) {
			String dateMessage = "購入期限の入力方法に誤りがあります。「" + csvItem.dedline + "」例「2019/01/01」\nフォーマットが変わっている場合はこちらのページで入力方法をご確認ください。https://help.example/deadline";

			try {
				String[] date = csvItem.dedline.split("/");
				// This shape check does not stop parsing. "2019/1/1" records the error and still
				// goes through the date checks below.
				if (date.length != 3 || date[0].length() != 4 || date[1].length() != 2 || date[2].length() != 2) {
					csvItem.addError(7, dateMessage);
				}

				java.util.Date now = new java.util.Date();
				// SimpleDateFormat is lenient by default, so a month of 13 rolls over into the
				// next year instead of failing. The parsed value is midnight local time.
				java.util.Date dedline = new SimpleDateFormat("yyyy/MM/dd").parse(csvItem.dedline);

				System.out.println("deadline string: " + csvItem.dedline);
				System.out.println("deadline: " + dedline.toLocaleString());

				// The deadline is midnight, but now includes the time of day. So a deadline of
				// today is already before now and is reported as past.
				if (dedline.before(now)) {
					csvItem.addError(7, "購入期限が過去の日付になっています。【" + (dedline.getMonth() + 1) + "/"
							+ dedline.getDate() + "】 明日以降の日付にしてください。");
				}

				long diff = dedline.getTime() - now.getTime();
				// 89 days × 86,400,000 ms per day.
				long eightyNineDaysInMillis = 7689600000L; // 89日

				if (diff > eightyNineDaysInMillis) {
					csvItem.addError(7, "購入期限は89日以内にする必要があります。");
				}
			} catch (Exception e) {
				// Any parse or runtime failure ends the remaining deadline checks without adding a
				// further message when the length check gave one, and records that message otherwise.
				if (csvItem.dataErrorList.stream().noneMatch(d -> d.message.equals(dateMessage))) {
					csvItem.addError(7, dateMessage);
				}
			}

		}
		return csvItem;
	}

	private CsvItem referenceValidation(CsvItem csvItem) {

		if (!isNotBlank(csvItem.priceA)) {
			csvItem.addError(18, "価格を入力してください。");
		} else {
			// Only requires a digit somewhere in the value, so "abc1" passes.
			if (!csvItem.priceA.matches(".*\\d.*")) {
				csvItem.addError(18, "価格には半角数字を入力してください。");
			}

			// 参考価格チェック
			if (isNotBlank(csvItem.referencePrice)) {
				int referencePrice = 0;
				int priceA = 0;
				// priceA is converted first. If only the reference conversion throws, priceA keeps
				// its value and referencePrice stays 0, so the comparison below also warns
				// whenever the price is positive. If the price conversion throws, both stay 0 and
				// that second warning does not follow.
				try {
					priceA = Item.toIntPric(csvItem.priceA);
					referencePrice = Item.toIntPric(csvItem.referencePrice);
				} catch (Exception e) {
					csvItem.addWarm(19, String.format("参考価格に余分な文字が含まれています。「" + csvItem.referencePrice + "」", referencePrice, priceA));
				}

				if (referencePrice < priceA) {
					csvItem.addWarm(18, String.format(
							"参考価格が商品価格より安くなっています。[参考価格] %d 円\n[商品価格] %d 円",
							referencePrice, priceA));
				}
			}
		}

			return csvItem;
	}

	private CsvItem sizeValidation(CsvItem csvItem) {
		// CRLF is folded to LF, and a leading "なし" line is rewritten to the no-size value. ^
		// without MULTILINE matches only at the very start. A lone "なし" with no following line is
		// left unchanged and then fails the first-line check.
		final String sizeLine = csvItem.sizeLine.replace("\r\n", "\n");
		csvItem.sizeLine = sizeLine.replaceAll("^なし\n", "指定なし\n").trim();

		if (isNotBlank(csvItem.sizeLine)) {
			String[] lines = csvItem.sizeLine.split("\\n");

			// A single line whose first space sits past index 4, such as "Medium Large" (space at
			// 6), is treated as the old space-separated format. "S M L" has its first space at 1
			// and is not flagged.
			if (lines.length == 1 && lines[0].indexOf(" ") > 4) {
				csvItem.addError(14, String.format("この出品シートの入力形式は新しいBUYMAの出品ページに対応していません。\n新しいサイズ展開ではスペース区切りをご利用いただけません。\n詳細はこちらをご確認ください。https://help.example/size-format"));
			}
			// con limits the check to the first line, the size unit. That line must equal one of
			// the listed values after lower-casing and trimming, so "ONE SIZE " passes.
			int con = 0;
			for (String line : lines) {
				if (con == 0) {
					// サイズ出品チェック
					con++;
					if (!line.toLowerCase().trim().matches(
							"(one size|free size|cm|inch|号|指定なし|日本|アメリカ|イタリア|フランス|イギリス|ヨーロッパ|その他ヨーロッパ)")) {
						csvItem.addError(
								14,
								String.format("サイズの１行目は「指定なし、ONE SIZE、FREE SIZE、cm、inch、号、日本、アメリカ、イタリア、フランス、イギリス、ヨーロッパ、その他ヨーロッパ」のいずれかを指定してください。「%s」",
										line));
					}
				}
			}
		} else {
			csvItem.addWarm(14, "サイズが未入力です。サイズを入力してください。\n入力方法はこちらをご確認ください。https://help.example/size");
		}
		return csvItem;
	}

	private CsvItem memoLengthValidation(CsvItem csvItem) {
		if (isNotBlank(csvItem.memo)) {
			int memoMaxLength = 1000;
			// Shift-JIS bytes against a 1000 limit, so exactly 500 full-width characters fit.
			int memoLength = getShiftJsLength(csvItem.memo);
			if (memoLength > memoMaxLength) {
				csvItem.addError(24,
						String.format("メモは、全角500文字、半角1000文字以内で入力してください。\n[現在の文字数] %d文字\n[メモ] %s",
								memoLength, csvItem.memo));
			}
		}
		return csvItem;
	}

	private CsvItem styleNoValidation(CsvItem csvItem) {
		if (isNotBlank(csvItem.stylesNo)) {
			// Ideographic and full-width commas become ASCII commas so that the split below sees
			// them.
			csvItem.stylesNo = csvItem.stylesNo.replace("、", ",").replace("，", ",").trim();
			if (csvItem.brand.equals("指定なし")) {
				csvItem.addError(22, String
						.format("ノーブランド商品は型番の指定ができません。\nブランドを選択してから型番を入力するか、型番を空白にしてください。"));
			}

			String[] styles = csvItem.stylesNo.split("\n");
			System.out.println("stylesNo:" + csvItem.stylesNo);
			System.out.println("styles length:" + styles.length);
			for (String style : styles) {
				String[] noMemo = style.trim().split(",");

				// split drops trailing empty strings, so a line made only of commas yields zero
				// parts and this returns, leaving later lines unchecked. An empty line yields [""]
				// and is still checked.
				if (noMemo.length == 0)
					return csvItem;

				// The style number is the part before the first comma, and fewer than four
				// characters is an error. So "AB12" passes and "AB1" fails.
				if (noMemo[0].length() < 4) {
					csvItem.addError(22, String.format("型番は3文字以上で入力してください。\n[型番] %s\n→ https://help.example/style-no", noMemo[0]));
				}
			}

		}
		return csvItem;

	}

	private CsvItem buyingURLValidation(CsvItem csvItem) {
		if (isNotBlank(csvItem.url)) {
			// Each comma-separated URL is limited on its own, and each one over 2000 characters
			// adds its own error.
			String[] texts = csvItem.url.split(",");
			for (String text : texts) {
				if (text.length() > 2000) {
					csvItem.addError(8, String.format("仕入先URLは2000文字以内で入力してください。"));
				}
			}
		}
		return csvItem;
	}

	// 買付地・発送地の共通チェック
	private CsvItem validateArea(CsvItem csvItem, String area, int errorColumn, String message) {
		// Counts every colon by the length difference, including one at position 0, unlike
		// getItemCount.
		int count = area.length() - area.replace(":", "").length();
		if (count != 3) {
			csvItem.addError(errorColumn, String.format(message));
		}

		// split drops trailing empty strings, so "a:b:c:" passes the count with three colons, yet
		// only three parts get checked. Parts beyond the fourth are not checked, and one bad value
		// can add the same message several times.
		String[] areas = area.split(":");
		for (int i = 0; i < areas.length; i++) {
			if (i == 0) {
				if (!CountryNames.area_1.contains(areas[i])) {
					csvItem.addError(errorColumn, String.format(message));
				}
			} else if (i == 1) {
				if (!CountryNames.area_2.contains(areas[i])) {
					csvItem.addError(errorColumn, String.format(message));
				}
			} else if (i == 2) {
				if (!CountryNames.area_3.contains(areas[i])) {
					csvItem.addError(errorColumn, String.format(message));
				}
			} else if (i == 3) {
				if (!CountryNames.area_4.contains(areas[i])) {
					csvItem.addError(errorColumn, String.format(message));
				}
			}
		}
		return csvItem;
	}

	private CsvItem buyFromValidation(CsvItem csvItem) {
		final String message = "買付地の入力形式に誤りがあります。出品シートのドロップダウンメニューからもう一度選択してください。";
		return validateArea(csvItem, csvItem.area, 9, message);
	}

	private CsvItem sendFromValidation(CsvItem csvItem) {
		final String message = "発送地の入力形式に誤りがあります。出品シートのドロップダウンメニューからもう一度選択してください。";
		return validateArea(csvItem, csvItem.dispatchArea, 11, message);
	}

	/**
	 * Returns the files whose extension is png, jpg or jpeg. WebP and AVIF files are converted on
	 * the way, and an AVIF original is deleted after a successful conversion.
	 */
	private static List<File> getImageFile(File directory) {
	    List<File> resultFiles = new ArrayList<>();
	    File[] files = directory.listFiles();
	    
	    for (File file : files) {
	        // Convert WebP files to PNG and then process
	        if (file.getName().toLowerCase().endsWith(".webp")) {
	            try {
	                // Create a new File object with the converted PNG path
	                file = new File(Utility.webpReplaceWithPng(file.getAbsolutePath()));
	            } catch (Exception e) {
	                System.err.println("Failed to convert WebP image: " + file.getAbsolutePath());
	                e.printStackTrace();
	            }
	        }
	        
	        if (file.getName().toLowerCase().endsWith(".avif")) {
	            try {
	                // Convert AVIF files to PNG
	                String outputPath = file.getAbsolutePath().replaceAll("(?i)\\.avif$", ".png");
	                if (ImageConverter.convertAvifToPng(file.getAbsolutePath(), outputPath)) {
	                    // Use the newly converted PNG file
	                    file = new File(outputPath);
	                    
	                    // Delete the original AVIF file
	                    File avifFile = new File(file.getAbsolutePath().replaceAll("\\.png$", ".avif"));
	                    if (avifFile.exists() && avifFile.delete()) {
	                        System.out.println("Deleted original AVIF file: " + avifFile.getAbsolutePath());
	                    } else {
	                        System.err.println("Failed to delete AVIF file: " + avifFile.getAbsolutePath());
	                    }
	                } else {
	                    System.err.println("Failed to convert AVIF image: " + file.getAbsolutePath());
	                    // Keep the original file if conversion fails
	                }
	            } catch (Exception e) {
	                System.err.println("Error converting AVIF image: " + file.getAbsolutePath() + " - " + e.getMessage());
	                e.printStackTrace();
	            }
	        }
	        
	        // The extension is the text after the last dot. "photo.JPG" is accepted as "jpg", and
	        // a name without a dot is skipped.
	        String[] fileNameParts = file.getName().split("\\.");
	        if (fileNameParts.length > 1) {
	            String extension = fileNameParts[fileNameParts.length - 1];
	            if (imageMap.containsKey(extension.toLowerCase())) {
	                resultFiles.add(file);
	            }
	        }
	    }
	    
	    return resultFiles;
	}

	private static boolean isNotBlank(String str) {
		// Only null or "" count as blank; whitespace-only strings are treated as filled in.
		if (str == null || str.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * ShiftJSでの文字列のバイト数を返します。
	 *
	 * @param s 判定する文字列
	 * @return ShiftJSでの文字数
	 */
	public static int getShiftJsLength(String s) {
		try {
			// Full-width characters encode to two bytes and ASCII characters to one, so this gives
			// the half-width count used by the length checks. An unsupported charset becomes an
			// unchecked exception.
			int con = s.getBytes("Shift-JIS").length;
			return con;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}

	}

	public static int getItemCount(String target, String item) {
		int index = 0;
		int cnt = 0;
		// Each search starts one past the previous match, so the first search starts at position 1
		// and a match at position 0 is never counted. For example, ":a:b:c" gives 2.
		while ((index = target.indexOf(item, index + 1)) != -1) {
			cnt++;
		}
		return cnt;
	}
}
