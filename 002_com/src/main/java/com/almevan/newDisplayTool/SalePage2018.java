package com.almevan.newDisplayTool;

import com.almevan.item.Category;
import com.almevan.item.ColorSize;
import com.almevan.item.Country;
import com.almevan.item.TextFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import net.melvetec.lang.MyException;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

import regex.com.Regex;

public class SalePage2018 extends SalePage {
	private static final long serialVersionUID = 1L;

	public static final String baseErrorMessage = "%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n「%s」";
	public static final String baseErrorMessageWithUrl =
			"%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n「%s」\n参考ページ：%s";

	@Override
	public String openExhibitPage() {
		final String url = null;
		String salePage = "http://www.almevan.com/my/sell/new/";
		driver.navigate().to(salePage);
		closeAlert();
		return waitThisPage("ご利用の端末からアクセス", 10 * 60 * 1000);
	}

	/**
	 * Returns the current URL as soon as the page no longer contains message. Otherwise it sleeps
	 * interval and reloads, up to 6 times. With the 10-minute interval from openExhibitPage that
	 * is about an hour of waiting. It shows a dialog and returns null if the message never clears.
	 */
	public String waitThisPage(String message, int interval) {
		for (int i = 0; i < 6; i++) {
			if (driver.getPageSource().indexOf(message) == -1) {
				return driver.getCurrentUrl();
			}
			sleep(interval);
			driver.navigate().refresh();
		}
		JOptionPane.showMessageDialog(null, "リロードしましたが出品ページを開くことが出来ませんでした。");
		return null;
	}

	@Override
	public void uploadImag(File itemFolder) {
		moveToPanel("商品画像");
		System.out.println("itemFolder is " + itemFolder);
		if (!itemFolder.exists()) {
			return;
		}
		List<File> imgs = null;
		try {
			imgs = selectImgs(itemFolder);
		} catch (Exception e) {
			getLog().getLogger().warning(e.toString());
			System.err.println("Image Path Error.Please check your Item Folder");
		}
		int max = 20;
		if (imgs.size() < max) {
			max = imgs.size();
		}
		int i = 0;
		int status = 0;
		while (i < max) {
			File img = imgs.get(i);
			if (img.exists()) {
				try {
					// The file input is hidden by an inline style. Removing it lets sendKeys reach
					// the element.
					String imageFormXPath = "//input[@accept='image/jpeg,image/gif,image/png']";
					removeDisplayNone(imageFormXPath);
					sleep(2000); // wait for change to display
					// status is read before the upload and is only printed.
					status = readUploadImgCount();
					System.out.println("uploaded count:" + status);
					uploadImg(By.xpath(imageFormXPath), img.getPath());
					waitUploadImg();
					i++;
				} catch (Exception e) {
					interval();
					getLog().getLogger().warning(img.getPath());
					getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
				}
			} else {
				System.err.println("Please check image  and folder name.");
			}
		}
	}

	private void removeDisplayNone(String imageFormXPath) {
		WebElement element = driver.findElement(By.xpath(imageFormXPath));
		getJavascriptExecutor().executeScript("arguments[0].removeAttribute('style')", element);
	}

	private int readUploadImgCount() {
		return driver.findElements(By.xpath("//div[@class='bmm-c-img-upload__item']")).size();
	}

	/**
	 * Polls up to 60 times until no loader element is left. It returns silently even if loaders
	 * remain after the last poll.
	 */
	public void waitUploadImg() {
		for (int i = 0; i < 60; i++) {
			interval();
			int is_load = driver.findElements(By.xpath("//div[@class='bmm-c-img-upload__loader']")).size();
			System.out.print(i + " Waiting... ");
			if (is_load == 0) {
				return;
			}
		}
	}

	public void writeTitle(String itemName) {
		try {

			// The limit is 60 as counted by getSize. The MyException thrown here is caught below
			// and replaced by the generic title error, also with code 1.
			int s = getSize(itemName);
			if (s > 60) {
				String message = "タイトルは半角60文字以内で入力してください。";
				getLog().getLogger().warning(message);
				throw new MyException(1, message);
			}

			final String titleXpath = "//div[@class='bmm-c-panel'][2]//input";
			inputText(By.xpath(titleXpath), itemName);
			System.out.println("set Title:" + itemName);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(1, "タイトルの入力中にエラーが発生しました。");
		}
	}

	public void writeComment(String comment) {
		try {
			interval();
			comment = TextFilter.removeErrorText(comment);
			comment = comment.replace("ダウンチェスト", "ダウン チェスト");
			inputText(By.xpath("//div[@class='bmm-c-panel'][2]//textarea"), comment);
			System.out.println("wrote Comment");
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(5, "コメントの入力中にエラーが発生しました。");
		}
	}

	/**
	 * The small category is optional and skipped when empty. A MyException from
	 * selectCategoryByText is rethrown unchanged, so its message naming the failing text reaches
	 * the user.
	 */
	protected void selectCategory(Category category) {
		System.out.println("[BigCategory]" + category.getBig());
		System.out.println("[MiddleCategory]" + category.getMiddle());
		System.out.println("[SmallCategory]" + category.getSmall());

		moveToPanel("カテゴリ");

		try {
			selectCategoryByText(category.getBig());
			selectCategoryByText(category.getMiddle());
			if (category.getSmall().length() > 0) {
				selectCategoryByText(category.getSmall());
			}
			System.out.println("selected Category");
			System.out.println("selected Category");
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			String message =
					String.format(baseErrorMessage, "カテゴリ",
							category.toString() + "\n誤りがある場合は出品シートのドロップダウンメニューから再度選択し直してください。");
			throw new MyException(4, message);
		}
	}

	/**
	 * Removes "系" and converts ASCII parentheses to full-width before a contains match, e.g.
	 * "A(B)系" becomes "A（B）". Tries 10 times at 100 ms.
	 */
	protected boolean selectByContainDropDownLabel(String text) {
		text = text.replace("系", "").replace("(", "（").replace(")", "）");
		String selectCategoryXpath = String.format("//div[@role='option' and contains(@aria-label,'%s')]", text);
		List<WebElement> selectLabelElements = null;
		for (int i = 0; i < 10; i++) {
			sleep(100);
			selectLabelElements = driver.findElements(By.xpath(selectCategoryXpath));
			if (selectLabelElements.size() > 0) {
				moveToElement(selectLabelElements.get(0));
				selectLabelElements.get(0).click();
				return true;
			}
		}
		getLog().getLogger().warning(selectCategoryXpath);
		return false;
	}

	protected boolean selectByDropDownStartLabel(String text) {
		String selectCategoryXpath = String.format("//div[@role='option' and starts-with(@aria-label,'%s')]", text);
		List<WebElement> selectLabelElements = null;
		for (int i = 0; i < 10; i++) {
			interval();
			selectLabelElements = driver.findElements(By.xpath(selectCategoryXpath));
			if (selectLabelElements.size() > 0) {
				selectLabelElements.get(0).click();
				return true;
			}
		}
		getLog().getLogger().warning(selectCategoryXpath);
		return false;
	}

	protected boolean selectByDropDownMatchLabel(String text) {
		String selectCategoryXpath = String.format("//div[@role='option' and @aria-label='%s']", text);
		List<WebElement> selectLabelElements = null;
		for (int i = 0; i < 10; i++) {
			interval();
			selectLabelElements = driver.findElements(By.xpath(selectCategoryXpath));
			if (selectLabelElements.size() > 0) {
				moveToElement(selectLabelElements.get(0));
				sleep(300);
				selectLabelElements.get(0).click();
				return true;
			}
		}
		getLog().getLogger().warning(selectCategoryXpath);
		return false;
	}

	/**
	 * カテゴリ選択
	 * 
	 * @param text
	 */
	private void selectCategoryByText(String text) {
		// Drops everything from the first "(", e.g. "バッグ(レディース)" becomes "バッグ". It tries an exact
		// label match first and falls back to a prefix match. Any failure becomes code 4 with the
		// trimmed text.
		try {
			text = text.split("\\(")[0];// カッコ書きを除く
			final String xpath = "//p[text()='カテゴリ']/../../..//div[@class='Select-placeholder']";
			driver.findElement(By.xpath(xpath)).click();
			if (!selectByDropDownMatchLabel(text)) {
				if (!selectByDropDownStartLabel(text)) {
					throw new MyException(4, String.format("Error when selecet " + text));
				}
			}

		} catch (Exception e) {
			final String message =
					"カテゴリの入力中にエラーが発生しました。「%s」がBUYMAのカテゴリと一致しているかご確認ください。BUYMAのカテゴリが変わっている場合はBUYER ASSISTまでお知らせください。";
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(4, String.format(message, text));
		}
	}

	private boolean isNobrand(String brand) {
		if (brand == null || brand.equals("") || brand.equals("指定なし")) {
			return true;
		}
		return false;
	}

	public void selectBrand(String brand, Boolean no_brand) {
		try {
			// Null, empty or "指定なし" means no brand, and the "ブランド指定なし" option is clicked instead.
			if (isNobrand(brand)) {
				notSelectBrand();
				return;
			}
			String brandhName = Regex.toBrandName(brand);
			System.out.println("brandhName:" + brandhName);
			final String brandBoxXpath = "//input[@placeholder='ブランド名を入力すると候補が表示されます']";
			// ブランド名の後に「(」を付けて入力し、候補を表示させる
			String inputName = brandhName.replace("!", "") + "(";

			// Typing the name plus "(" and then deleting the "(" makes the site show its
			// suggestion list.
			inputText(By.xpath(brandBoxXpath), inputName);
			scroll(100);
			driver.findElement(By.xpath(brandBoxXpath)).sendKeys(Keys.BACK_SPACE);

			// ノーブランドの入力
			if (brandhName.indexOf("!") != -1) {
				return;
			}
			scroll(100);
			List<WebElement> brandElements = null;
			final String dropDownBrandXpath = "//p[@class='bmm-c-suggest__main']";
			for (int i = 0; i < 20; i++) {
				sleep(500);
				brandElements = driver.findElements(By.xpath(dropDownBrandXpath));
				if (brandElements.size() > 0) {
					break;
				}
			}
			if (brandElements.size() == 0) {
				getLog().getLogger().warning(String.format("Almevan does not have 「%s」", brand));
			}

			// Suggestions are lowercased and the full-width "（" is converted before matching. A
			// match needs the exact name followed by "(", so "gucci" matches "gucci(グッチ)" but not
			// "gucci kids(…)". The first match wins.
			for (WebElement brandElement : brandElements) {
				if (brandElement.getText() == null) {
					continue;
				}
				String dropDownBrandName = brandElement.getText().toLowerCase();
				// 全角・半角の統一
				dropDownBrandName = dropDownBrandName.replace("（", "(");
				if (dropDownBrandName.startsWith(brandhName + "(")) {
					System.out.println("Dropdown brand:" + dropDownBrandName);
					brandElement.click();
					interval();
					System.out.println("Selected " + brandhName);
					return;
				}
			}

			// With no match, this is an error unless no_brand is true. A null no_brand fails on
			// unboxing and ends in the same error.
			if (no_brand != true) {
				throw new Exception();
			}
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(
					2,
					"ブランドの選択中にエラーが発生しました。\n"
							+ "入力内容に誤りがないかご確認ください。「" + brand + "」\n" + "BUYMAに登録されていないブランドは「指定なし」と入力してください。");
		}
	}

	private void notSelectBrand() {
		click(By.xpath("//span[contains(text(),'ブランド指定なし')]"));
		sleep(500);
	}

	public void selectModel(String model) {
		moveToPanel("モデル");
		if (model.length() == 0 || model.equals("指定なし")) {
			return;
		}

		final String hasModelPanelXpath = "//p[text()='モデル']";
		List<WebElement> hasModel = driver.findElements(By.xpath(hasModelPanelXpath));
		if (hasModel.size() == 0) {
			return;
		}
		final String openModelXpath = "../../../..//*[@class='Select-value-label']";
		int count = 0;
		// Waits up to 5 intervals for the model select to render. The click below throws if it
		// still has not appeared.
		while (hasModel.get(0).findElements(By.xpath(openModelXpath)).size() == 0 && count < 5) {
			interval();
			count++;
		}
		hasModel.get(0).findElement(By.xpath(openModelXpath)).click();
		interval();
		// Only the part before "(" is matched, case-insensitively. translate lowercases ASCII
		// letters only.
		String modelName = model.split("\\(")[0].toLowerCase().trim();
		final String xpath =
				hasModelPanelXpath
						+ "/../../../.."
						+ "//*[contains(translate(text(),'ABCDEFGHIJKLMNOPQRSTUVWXYZ','abcdefghijklmnopqrstuvwxyz'),'"
						+ modelName + "')]";

		List<WebElement> modelElements = driver.findElements(By.xpath(xpath));
		if (modelElements.size() == 0) {
			System.err.println("Error select model");
			throw new MyException(
					String.format(
							"%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n「%s」"
									+ "\nブランド名は英語で入力してください。\nスペルミスなどにご注意ください。",
							"モデル",
							modelName));
		}
		modelElements.get(0).click();
		interval();
		System.out.println("Selected model " + model);
	}

	/**
	 * 
	 * @param season
	 *            入力されたシーズンの文字数は全角込みで4文字以上
	 */
	public void selectSeason(String season) {
		// Values shorter than 4 characters (full-width included), null, or "指定なし" skip the season.
		if (season == null || season.length() < 4 || season.equals("指定なし")) {
			System.out.println("skip season: 「" + season + "」 is too short");
			return;
		}

		final String seasonXpath = "//p[text()='シーズン']/../../..//div[@class='Select-placeholder']";
		click(By.xpath(seasonXpath));

		for (int i = 0; i < 10; i++) {
			interval();
			List<WebElement> elms = findElementsByName(season);
			if (elms.size() > 0) {
				elms.get(0).click();
				interval();
				System.out.println("Selected season " + season);
				return;
			}
		}
		System.err.println(season + " couldn't select.");
		throw new MyException(16, String.format(baseErrorMessage, "シーズン", season));
	}

	protected void selectTheme(String name) {
		System.out.println("Theme:" + name);
		// To skip if characters length are too short or blank.
		if (name == null || name.length() < 3 || name.equals("指定なし")) {
			return;
		}

		try {
			final String themeXpath = "//p[text()='テーマ']/../../..//div[@class='Select-placeholder']";
			click(By.xpath(themeXpath));
			interval();
			List<WebElement> elms = findElementsByName(name);
			if (elms.size() != 0) {
				moveToElement(elms.get(0));
				elms.get(0).click();
				interval();
			}
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			String msg =
					"テーマ「" + name + "」でエラーが発生しました。"
							+ "テーマ名に誤りがないかご確認ください。";
			throw new MyException(17, msg);
		}
	}

	/**
	 * All whitespace is removed from name, and half-width and full-width spaces are removed from
	 * the page text. So "2024 春夏" matches "2024春夏".
	 */
	private List<WebElement> findElementsByName(String name) {
		name = name.replaceAll("\\s", "");
		return driver.findElements(By.xpath(String.format(
				"//*[translate(text(),'　 ','') = '%s' ]", name)));
	}

	/**
	 * ハッシュタグ設定
	 * 
	 * @param tags
	 */
	public void selectTag(String tags) {
		try {
			WebElement openTagWindowElement = findElementsByName("一覧からタグを選択").get(
					0);
			clickElementByJavascript(openTagWindowElement);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(18, "タグの選択画面を表示できませんでした。カテゴリの選択で問題がないか確認してください。");
		}

		// waiting tag window
		final String selectableTag = "//*[text()='選択したタグを設定']";
		// Polls every 100 ms with no limit until the dialog's confirm button appears.
		while (driver.findElements(By.xpath(selectableTag)).size() == 0) {
			System.out.println("waiting tag window...");
			sleep(100);
		}

		// Tags may be separated by "," or "、". Empty entries are skipped. A tag that is missing or
		// fails is logged, and the rest continue.
		final String[] taglist = tags.replace("、", ",").split(",");
		for (String tag : taglist) {
			try {
				if (tag.length() == 0) {
					continue;
				}
				String xpath =
						"//div[@class='sell-tag-group__body']"
								+ "//span[@class='bmm-c-checkbox__body' and text()='"
								+ tag + "']";
				List<WebElement> elms = driver.findElements(By.xpath(xpath));
				if (elms.size() == 0) {
					System.err.println(tag + "dose not found.");
					continue;
				}
				// The click goes to the checkbox's parent so that the checkbox toggles.
				clickElementByJavascript(elms.get(0).findElement(By.xpath("..")));
			} catch (Exception e) {
				getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			}
			sleep(200);
			scroll(15);
		}
		WebElement doneTagElement = findElementsByName("選択したタグを設定").get(0);
		clickElementByJavascript(doneTagElement);
		interval();
	}

	/**
	 * カラーサイズコメント入力
	 * 
	 * @param colorComment
	 */
	public void writeColorSize(String colorComment) {
		interval();
		colorComment = TextFilter.removeErrorText(colorComment);

		final String sizeColorTextAreaXpath = "//div[@class='bmm-c-panel'][4]//textarea";
		driver.findElement(By.xpath(sizeColorTextAreaXpath)).clear();
		inputText(By.xpath(sizeColorTextAreaXpath), colorComment);
		System.out.println("wrote color and size comment");
	}

	/**
	 * 在庫数設定
	 * @param amounts
	 */
	public void writeStock(List<String> amounts) {
		interval();
		String tergetColor = null;
		String tergetSize = null;
		String count = null;
		// Each entry takes one of three forms. "n" sets a single quantity. "color,size" marks that
		// variant as out of stock. "color,size,count" sets that variant's stock. Entries with 4 or
		// more fields are ignored.
		for (String amount : amounts) {
			String[] values = amount.split(",");
			if (values.length == 1) {
				try {
					inputText(
							By.xpath("//div[@class='sell-amount-input']/input"),
							values[0]);
					System.out.println("wrote Stock");
				} catch (Exception e) {
					getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
					throw new MyException(21, String.format(
							"数量の入力中にエラーが発生しました。数量の入力方法に誤りがないかご確認ください。\n「%s」", values[0]));
				}
			} else {
				try {
					if (values.length == 2) {
						tergetColor = values[0].trim().toLowerCase();
						tergetSize = values[1].trim().toLowerCase();
						System.out.println("color=" + tergetColor + " size="
								+ tergetSize);
						selectRemoveStock(tergetColor, tergetSize);
					} else if (values.length == 3) {
						tergetColor = values[0].trim().toLowerCase();
						tergetSize = values[1].trim().toLowerCase();
						count = String.valueOf(Item.toIntPric(values[2]));
						selectStockAmount(tergetColor, tergetSize, count);
						System.out.println("InStock:" + amount);
					}
				} catch (Exception e) {
					getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
					throw new MyException(21,
							"在庫の設定中にエラーが発生しました。\n"
									+ "在庫設定の入力方法に誤りがないかご確認ください。" + "「" + amount + "」\n"
									+ "https://help.example/stock");
				}
			}
		}
	}

	private void selectRemoveStock(String tergetColor, String tergetSize) {
		List<WebElement> tableRow = driver.findElements(By.xpath(
				"//p[text()='販売可否/在庫']/../../..//tr"));
		String color = null;
		// Row 0 is the header, so scanning starts at 1. A blank colour cell means the row belongs
		// to the previous colour, so the last non-blank colour is carried forward.
		for (int j = 1; j < tableRow.size(); j++) {
			List<WebElement> elms = tableRow.get(j).findElements(By.xpath("./td"));
			// column 1
			String next = elms.get(0).getText();
			if (next != null && next.length() > 0) {
				color = next.trim().toLowerCase();
			}
			// column 2
			next = elms.get(1).getText();
			String size = next.trim().toLowerCase();
			size = Item.toSmallNumber(size);
			if (tergetColor.equals(color) && tergetSize.equals(size)) {
				moveToElement(elms.get(0));
				elms.get(2).click();
				sleep(300);
				selectByDropDownMatchLabel("在庫なし");
				break;
			}
		}
	}

	private void selectStockAmount(String tergetColor, String tergetSize,
			String amount) {
		List<WebElement> tableRow = driver.findElements(By.xpath(
				"//p[text()='販売可否/在庫']/../../..//tr"));
		String color = null;
		// Same row scan as selectRemoveStock. A failure on a matching row is printed and the scan
		// continues, so no error reaches the caller.
		for (int j = 1; j < tableRow.size(); j++) {
			List<WebElement> elms = tableRow.get(j).findElements(By.xpath("./td"));
			// column 1
			String next = elms.get(0).getText();
			if (next != null && next.length() > 0) {
				color = next.trim().toLowerCase();
			}
			// column 2
			next = elms.get(1).getText();
			String size = next.trim().toLowerCase();
			size = Item.toSmallNumber(size);
			if (tergetColor.equals(color) && tergetSize.equals(size)) {
				try {
					elms.get(2).click();
					interval();
					selectByDropDownMatchLabel("手元に在庫あり");
					interval();
					WebElement elm = driver.findElement(By.xpath(
							"//p[text()='販売可否/在庫']/../../..//tr[" + j
									+ "]/td[4]/input"));
					elm.sendKeys(amount);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Clicks only when the checkbox state differs from want, so repeated calls do not toggle it
	 * back.
	 */
	public void colorSizeIsMust(boolean want) {
		WebElement element = driver.findElement(
				By.xpath("//*[text()='連絡事項']/../../../..//input[@class='bmm-c-checkbox__input']"));
		if (element.isSelected()) {
			if (want == false) {
				clickElementByJavascript(element);
			}
		}
		else if (want) {
			clickElementByJavascript(element);
		}
		interval();
	}

	public void selectMethod(ArrayList<String> shippingNames) {
		moveToPanel("配送方法");

		// 半角スペース、括弧類、改行を削除
		final String regex = "[（）()　\\s\\n]";
		// ここに使える配送方法がない場合に表示するメッセージ
		String message =
				"BUYMAで配送方法を追加してください。\n"
						+ "→ https://www.almevan.com/my/shipping_methods/";
		for (String shippingName : shippingNames) {
			ArrayList<String> methodNames = new ArrayList<String>();
			boolean result = false;
			shippingName = shippingName.replaceAll(regex, "");

			final String shippingMethodLabelsXpath = "//p[text()='配送方法']/../../..//tr/td[2]";
			List<WebElement> elms = driver.findElements(By.xpath(shippingMethodLabelsXpath));
			for (WebElement elm : elms) {
				String elmText = elm.getText().replaceAll(regex, "");
				methodNames.add(elmText);
				// The first exact match wins. Methods with the same normalized name cannot be told
				// apart.
				if (elmText.equals(shippingName)) {
					clickElementByJavascript(elm.findElement(By.xpath("..")));
					System.out.println("Slected:" + elmText);
					result = true;
					break;
				}
			}
			if (result == false) {
				// No methods on the page at all means none are registered, which is reported with
				// the add-method link. When the display is off, an unmatched name returns silently
				// and the remaining names are skipped.
				if (elms.size() == 0) {
					throw new MyException(20, message);
				}
				else if (Config.isDisplay() == false) {
					return;
				}

				message = "「" + shippingName + "」は選択可能な配送方法と一致しませんでした。\n"
						+ "次の中から配送方法名を出品シートに入力してください。\n";
				for (String methodName : methodNames) {
					message += "「" + methodName + "」\n";
				}
				message +=
						"\n同じ名前の配送方法名は初めに表示されている配送方法名が選択されます。\n"
								+ "配送方法名を区別するために「補足説明」を追加して他の配送方法名と違う名前にしてください。\n"
								+ "配送方法の追加と編集はBUYMAの配送方法管理から行えます。\n"
								+ "→ https://www.almevan.com/my/shipping_methods/\n\n"
								+
								"配送方法の入力方法はこちらをご確認ください\n"
								+ "→ https://help.example/shipping";
				throw new MyException(20, message);
			}
		}
	}

	/**
	 * Scrolls to the first panel title equal to text. Returns false if no such panel exists.
	 */
	public boolean moveToPanel(String text) {
		String TheardPanelXpath =
				"//p[@class='bmm-c-summary__ttl' and text()='" + text + "']";
		List<WebElement> elms = driver.findElements(By
				.xpath(TheardPanelXpath));
		for (WebElement elm : elms) {
			moveToElement(elm);
			interval();
			return true;
		}
		return false;
	}

	public void writeDeadLine(String date) {
		moveToPanel("買付先ショップ名");
		try {
			DeadlineHandler deadlineHandler = new DeadlineHandler(driver);
			deadlineHandler.selectDeadline(date);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(
					7,
					"購入期限の入力中にエラーが発生しました。"
							+ "購入期限は本日から最大90日です。入力に誤りがないかご確認ください。" + date);
		}
	}

	/**
	 * Sets the domestic or overseas radio first, then area, then country, then local. Each deeper
	 * level is skipped when its value is null or its select box has not appeared. Local is also
	 * skipped for "選択なし".
	 */
	public void selectLocation(String targetName, Country country) {
		String value = "domestic";
		if (country.isOverSee()) {
			value = "overseas";
		}
		String radioButtonXpath = "//p[text()='" + targetName + "']"
				+ "/../../..//input[@value='" + value + "']";
		WebElement radioButton = driver.findElement(By.xpath(radioButtonXpath));
		clickElementByJavascript(radioButton);

		String selectBoxXpath = "//p[text()='" + targetName + "']/../../..//div[@class='Select-control']";
		String selectTextXpath = "//p[text()='%s']" +
				"/../../..//*[text()='%s']";

		try {
			driver.findElements(By.xpath(selectBoxXpath)).get(0).click();
			interval();
			driver.findElements(By.xpath(String.format(selectTextXpath, targetName,
					country.getArea())))
					.get(0).click();
			interval();
		} catch (Exception e) {
			throw new MyException(9, String.format(
					baseErrorMessage, targetName, country.getArea()));
		}
		if (country.getCountry() == null) {
			return;
		}
		List<WebElement> selectBoxElements = driver.findElements(By.xpath(selectBoxXpath));
		if (selectBoxElements.size() < 2) {
			return;
		}
		try {
			driver.findElements(By.xpath(selectBoxXpath)).get(1).click();
			// Polls with no limit until the country option appears.
			while (driver.findElements(
					By.xpath(String.format(selectTextXpath, targetName, country.getCountry())))
					.size() == 0) {
				interval();
			}
			driver.findElements(
					By.xpath(String.format(selectTextXpath, targetName, country.getCountry())))
					.get(0).click();
			interval();
		} catch (Exception e) {
			throw new MyException(9, String.format(
					baseErrorMessage, targetName, country.getCountry()));
		}
		// Select local
		try {
			if (country.getLocal() == null || country.getLocal().equals("選択なし")) {
				return;
			}
			selectBoxElements = driver.findElements(By.xpath(selectBoxXpath));
			if (selectBoxElements.size() < 3) {
				return;
			}
			selectBoxElements.get(2).click();
			interval();
			driver.findElements(
					By.xpath(String.format(selectTextXpath, targetName, country.getLocal())))
					.get(0).click();
			interval();
		} catch (Exception e) {
			throw new MyException(9, String.format(
					baseErrorMessage, targetName, country.getLocal()));
		}
	}

	public void selectImportFrom(Country country) {
		try {
			selectLocation("買付地", country);
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(
					9,
					"買付け地の入力中にエラーが発生しました。入力に誤りがあります。\n"
							+ "出品シートのドロップダウンメニューから再度選択してください。");
		}
	}

	public void writeShopName(String store) {
		try {
			if (store == null || store == "") {
				return;
			}
			interval();
			inputText(By.xpath("//p[text()='買付先ショップ名']/../../.." +
					"//input"), store);
			System.out.println("Set shop name " + store);
			interval();
			scroll(100);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(10,
					"買付先ショップ名の入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。");
		}
	}

	public void selectShipFrom(Country country) {
		moveToPanel("発送地");
		try {
			selectLocation("発送地", country);
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(
					11,
					"発送地の入力中にエラーが発生しました。入力に誤りがあります。\n"
							+ "出品シートのドロップダウンメニューから再度選択してください。");
		}
	}

	public void writePrice(int price) {
		try {
			moveToPanel("関税");
			inputText(By.xpath("//p[text()='商品価格']/../../..//input"), String.valueOf(price));
			interval();
			System.out.println("Write price:" + price);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(18, "価格の入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。「" + price + "」");
		}
	}

	/**
	 * 参考価格設定
	 * 
	 * @param price
	 *            商品価格
	 * @param refPrice
	 *            参考価格
	 */
	public void setReferencePrice(int price, int refPrice) {
		moveToPanel("参考価格/通常出品価格");
		// 0 means no reference price. A reference price below price minus
		// Config.getNotShipDiscountA() is skipped. With price 10000 and a discount of 500,
		// anything under 9500 is skipped.
		if (refPrice == 0) {
			System.out.println("No ReferencePrice.");
			return;
		} else if (refPrice < price - Config.getNotShipDiscountA()) {
			System.err.println("Set reference price " + refPrice
					+ " is lower than price " + price);
			return;
		}
		try {
			// Select reference price radio
			String radioButtonXpath = "//span[text()='参考価格']/..";
			click(By.xpath(radioButtonXpath));
			interval();
			// input reference price
			inputText(By.xpath(
					"//p[text()='参考価格/通常出品価格']/../../..//input[@class='bmm-c-text-field bmm-c-text-field--half-size-char']"),
					String.valueOf(refPrice));
			interval();
			System.out.println("ReferencePrice is " + refPrice);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(19,
					"参考価格の入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。" + "「" + refPrice + "」");
		}
	}

	/**
	 * 購入サイトの記載
	 * 
	 * @param writeBuying
	 * @param buyingUrls
	 */
	protected void writeBuyingInfo(Boolean writeBuying, String buyingUrls) {
		if (writeBuying == false) {
			return;
		}
		moveToPanel("買付先メモ");
		String[] BLACK_LIST =
				{ "bonanza",
						"jollychic",
						"rakuten",
						"amazon",
						"shopping.yahoo.",
						"dena-ec",
						"netsea",
						"moshimo",
						"speed-trade",
						"ebay",
						"auction",
						"marketplace.asos",
						"sammydress",
						"wholesale7",
						"rosegal",
						"dear-lover",
						"onecases",
						"fusionswag",
						"lovelywholesale",
						"sheinside",
						"shein.com",
						"aliexpress",
						"kenex",
						"netsea",
						"facebook",
						"bidders",
						"modaqueen",
						"miraitonya",
						"taobao",
						"lovedesignerbags",
						"yourfashionmojo",
						"q0010",
						"fashion58",
						"romwe",
						"alibaba",
						"jomashop",
						"g6range",
						"zaful",
						"dhgate",
						"joli.sg",
						"fabrixquare",
						"ticwatches",
						"designerposhwatches"
				};

		// A URL list containing any listed substring anywhere leaves the whole memo empty.
		for (String keyword : BLACK_LIST) {
			if (buyingUrls.indexOf(keyword) != -1) {
				System.out.println("black list keyword:" + keyword);
				return;
			}
		}

		String[] urls = buyingUrls.split(",");
		System.out.println("buying url count:" + urls.length);
		int line = 0;
		int con = 0;
		for (String url : urls) {
			scroll(200);
			con = line * 3;
			String[] words = url.split("/");
			if (words.length > 2) {
				String domain = words[2].replace("www.", "");
				String xpath = "//p[text()='買付先メモ']/../../..//input[@class='bmm-c-text-field']";
				List<WebElement> elms = driver.findElements(By.xpath(xpath));
				moveToElement(elms.get(con));
				elms.get(con).sendKeys(domain);
				elms.get(con + 1).sendKeys(url);
			}
			line++;
			if (urls.length > line) {
				driver.findElement(By.xpath("//*[text()='買付先メモを追加']")).click();
				sleep(100);
			}
		}
	}

	private boolean hasStyleForm() {
		List<WebElement> styleForm = driver.findElements(
				By.xpath("//p[text()='型番/識別メモ']"));
		if (styleForm.size() == 0) {
			return false;
		}
		return true;
	}

	public void writeStylelNo(String brandName, List<String> stylesNo) {
		final String almevanHelpToSelect =
				"https://help.example/style-no";
		// 型番/識別メモの行
		final String beforeStyleNo =
				"//p[text()='型番/識別メモ']/../../..//tr";
		final String NobrandCanNotSelectStyleNo =
				"BUYMAに登録されていないブランドで型番メモの入力はできません。他の項目をご利用ください。";
		final String almevanAddStyleNo = "型番を追加";

		// Style numbers apply only to registered brands. A "!" or "！" in the name forces the error
		// path.
		if (isNobrand(brandName)) {
			return;
		}
		try {
			if (stylesNo == null) {
				return;
			}
			if (brandName.replace("！", "!").indexOf("!") != -1) {
				throw new Exception();
			}
			for (int i = 0; i < stylesNo.size(); i++) {
				if (i > 0) {
					scroll(250);
					findElementsByName(almevanAddStyleNo).get(0).click();
					interval();
				}
				String line = stylesNo.get(i).trim();
				// 記載されているとき
				if (line.length() > 0) {
					line = TextFilter.removeErrorText(line);
				}
				// 型番を同じにする
				if (line.indexOf(",") == -1) {
					line += "," + line;
				}
				String[] styleMemo = line.split(",");
				final int lineNum = i + 1;
				if (styleMemo.length != 0) {
					inputText(By.xpath(beforeStyleNo + "[" + lineNum + "]/td/input"),
							String.valueOf(styleMemo[0]));
					interval();
					inputText(By.xpath(beforeStyleNo + "[" + lineNum + "]/td[2]/input"),
							String.valueOf(styleMemo[1]));
					interval();
				}
			}
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			// When the style form is missing, the brand was likely not selected, and a more
			// specific message is thrown instead.
			if (hasStyleForm() == false) {
				if (brandName.replace("！", "!").indexOf("!") != -1) {
					throw new MyException(22, NobrandCanNotSelectStyleNo);
				} else {
					throw new MyException(
							22,
							"型番、識別メモの入力中にエラーが発生しました。\n"
									+ "ブランドの選択ができていない可能性があります。出品シートからブランド名を選択し直してください。\n"
									+ "また、出品中にBUYMAの画面でブランドを選択できているかご確認ください。\n"
									+ "BUYMAに登録されていないブランドやノーブランドで型番の設定は行えません。");
				}
			}
			throw new MyException(22, "型番、識別メモの入力中にエラーが発生しました。"
					+ "入力方法に誤りがないかご確認ください。"
					+ almevanHelpToSelect
					);
		}
		scroll(300);
	}

	public void selectTariff(String tariff) {
		// 関税を選択
		moveToPanel("関税");
		try {
			System.out.println("[Tariff]" + tariff);
			// "お客様負担" keeps the default. Any other value selects tariff-included. "購入者申請時、全額負担"
			// additionally selects that option.
			if (tariff.equals("お客様負担")) {
				return;
			}
			findElementsByName("関税込み (購入者の関税負担なし)").get(0).click();
			interval();
			if (tariff.equals("購入者申請時、全額負担")) {
				findElementsByName(tariff).get(0).click();
			}
			interval();
		} catch (Exception e) {
			System.err.println("SalePage.selectTariff() has error");
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(23, "関税の設定中にエラーが発生しました。"
					+ "入力内容に誤りがないかご確認ください。" + "「" + tariff + "」");
		}
	}

	public void writeMemo(String memo) {
		interval();
		moveToPanel("出品メモ");
		try {
			inputText(
					By.xpath("//p[text()='出品メモ']/../../..//textarea"),
					String.valueOf(memo));
			interval();
			System.out.println("Write memo " + memo);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(24,
					"メモの入力中にエラーが発生しました。"
							+ "特殊文字などBUYMAで利用できない文字を使っていないかご確認ください。");
		}
	}

	public String readErrorMessages() {
		String message = "";
		try {
			// gather error messages
			final String xpath = "//div[@class=\"bmm-c-box--alert\"]";
			List<WebElement> elements = driver.findElements(By.xpath(xpath));
			for (int i = 0; i < elements.size(); i++) {
				// get error details
				message += "\n" + elements.get(i).getText();
			}
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return message;
	}

	/**
	 * Succeeds only when exactly one element contains keyword, polling up to 30 intervals.
	 */
	private boolean isComplete(String keyword) {
		for (int j = 0; j < 30; j++) {
			interval();
			List<WebElement> elms = findElementsByConteinText(keyword);
			if (elms.size() == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Publishing takes two clicks: "入力内容を確認する" opens the confirmation view, then "公開する" is polled
	 * up to 15 times. A screenshot is saved only when the publish button never appears. A failure
	 * after the click returns SALE_ERROR without one.
	 */
	public int sale(String itemId) {
		interval();

		((WebElement) findElementsByConteinText("入力内容を確認する").get(0)).click();

		for (int i = 0; i < 15; i++) {
			interval();
			final List<WebElement> elements = findElementsByConteinText("公開する");
			if (elements.size() > 0) {
				elements.get(0).click();
				if (isComplete("出品が完了しました")) {
					return SALE_SUCCESS;
				} else {
					return SALE_ERROR;
				}
			}
		}
		File screenShot = new File(Config.ERROR_IMG_FOLDER + File.separator + itemId + "-sale-error.png");
		takeScreenShot(screenShot);
		return SALE_ERROR;
	}

	/**
	 * Clicks the draft button only when exactly one is found within 15 polls, then waits for the
	 * completion text.
	 */
	public int save() {
		try {
			for (int i = 0; i < 15; i++) {
				interval();
				List<WebElement> elms = findElementsByConteinText("下書き保存する");
				if (elms.size() == 1) {
					elms.get(0).click();
					break;
				}
			}

			if (isComplete("下書きの保存が完了しました")) {
				return DRAFT_SUCCESS;
			}
			return DRAFT_ERROR;

		} catch (Exception e) {
			System.out.println("save as draft error");
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			return DRAFT_ERROR;
		}
	}

	private boolean isSized() {
		List<WebElement> elms = driver.findElements(
				By.xpath("//*[contains(text(), 'サイズ情報を自動で反映')]"));
		for (WebElement elm : elms) {
			return true;
		}
		return false;
	}

	/**
	 * 色・サイズ選択
	 * 
	 * @param colorSize
	 */
	public void selectColorSize(ColorSize colorSize) {
		SizeColor sizeColor = new SizeColor();
		sizeColor.setDriver(driver);
		// 色の選択(必須)
		moveToPanel("色・サイズ");
		scroll(200);
		try {
			sizeColor.selectColors(colorSize.getColorList());
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			final String springSize =
					String.format(
							baseErrorMessageWithUrl,
							"色",
							colorSize.getColorList().toString(),
							"https://help.example/color");
			throw new MyException(springSize);
		}

		// サイズの選択（任意）
		moveToPanel("色・サイズ");
		scroll(200);
		// サイズ選択不可の場合は終了
		if (isSized()) {
			return;
		}
		try {
			sizeColor.selectSizes(colorSize.getSizeList());
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			final String springSize =
					String.format(
							"%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n%s\n参考ページ：%s",
							"サイズ",
							colorSize.getSizeList().toString(),
							"https://help.example/size");
			throw new MyException(springSize);
		}
	}
}
