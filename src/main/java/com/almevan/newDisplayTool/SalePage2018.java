/*
 * Fills in a web listing form through a Selenium driver, one form panel per method: typing text,
 * picking dropdown options, ticking boxes and filling stock, shipping, location and memo tables.
 * Methods typically bring their panel into view with moveToPanel and, on failure, log the cause
 * and throw a MyException that carries a numeric code and a Japanese message for the user.
 * Dropdown options are located by their aria-label with exact, contains or starts-with matching,
 * each polled a fixed number of times, and clicks go through clickWithIframeRetry, which falls
 * back to a JavaScript click when something covers the target. The page is opened with
 * openExhibitPage first, the field methods then fill it, and sale or save submits it and polls for
 * a completion text to pick one of the inherited status constants.
 */
package com.almevan.newDisplayTool;

import com.almevan.item.Category;
import com.almevan.item.ColorSize;
import com.almevan.item.Country;
import com.almevan.item.TextFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import net.melvetec.lang.MyException;

import org.openqa.selenium.By;
import org.openqa.selenium.ElementClickInterceptedException;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

import regex.com.Regex;

public class SalePage2018 extends SalePage {

	private static final long serialVersionUID = 1L;
	/**
	 * Template with two slots, filled as field name then offending input, for example
	 * String.format(baseErrorMessage, "シーズン", season).
	 */
	public static final String baseErrorMessage = "%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n「%s」";
	/**
	 * Same text as baseErrorMessage plus a third slot for a reference page address;
	 * selectColorSize uses it for color errors.
	 */
	public static final String baseErrorMessageWithUrl = "%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n「%s」\n参考ページ：%s";

	/**
	 * Scrolls to the element and clicks it; only an ElementClickInterceptedException triggers the
	 * fallback, which removes every iframe from the page, waits 300 ms and clicks through
	 * JavaScript, while any other exception reaches the caller.
	 */
	void clickWithIframeRetry(WebElement element) {
		try {
			moveToElement(element);
			element.click();
		} catch (ElementClickInterceptedException e) {
			getLog().getLogger().info("Click intercepted by iframe, retrying with JavaScript click");
			deleteAllIFrame();
			sleep(300);
			clickElementByJavascript(element);
		}
	}

	/**
	 * Loads the new-listing page, dismisses an alert if one is open, then lets waitThisPage retry
	 * with a 10-minute pause, returning the current URL or null when the page never clears.
	 */
	public String openExhibitPage() {
		String salePage = "http://www.almevan.com/my/sell/new/";
		driver.navigate().to(salePage);
		closeAlert();
		return waitThisPage("ご利用の端末からアクセス", 10 * 60 * 1000);
	}

	/**
	 * Returns the current URL as soon as the page source lacks message; otherwise it sleeps
	 * interval ms and reloads, checking six times in all, so the last reload is never checked
	 * before the dialog appears and null is returned.
	 */
	public String waitThisPage(String message, int interval) {
		for (int i = 0; i < 6; i++) {
			if (driver.getPageSource().indexOf(message) == -1) {
				return driver.getCurrentUrl();
			}
			// With openExhibitPage's 600000 ms this loop can wait about an hour (6 × 10 minutes)
			// before giving up; 600000 fits comfortably in an int.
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
		if (!itemFolder.exists())
			return;

		List<File> imgs = null;
		try {
			imgs = selectImgs(itemFolder);
		} catch (Exception e) {
			getLog().getLogger().warning(e.toString());
			System.err.println("Image Path Error.Please check your Item Folder");
		}
		if (imgs == null) {
			return;
		}

		// Caps the upload at 20 files in list order: a list of 25 uploads the first 20, a list of
		// 7 uploads all 7.
		int max = 20;
		if (imgs.size() < max) {
			max = imgs.size();
		}

		int i = 0;
		int status = 0;
		int error = 0;
		// i advances after a successful upload; a failed upload retries the same file after an
		// interval, and a file that fails 3 times in a row is skipped.
		while (i < max) {
			File img = imgs.get(i);
			if (img.exists()) {
				try {
					// The file input is matched by its accept attribute; its inline style is
					// stripped before each upload so uploadImg can target it.
					String imageFormXPath = "//input[@accept='image/jpeg,image/gif,image/png']";
					removeDisplayNone(imageFormXPath);
					sleep(2000);
					// The count is read only for console output and does not affect the loop.
					status = readUploadImgCount();
					System.out.println("uploaded count:" + status);

					uploadImg(By.xpath(imageFormXPath), img.getPath());

					// Waits until the uploader's loader elements are gone before moving to the
					// next file, so uploads do not overlap.
					waitUploadImg();
					i++;
					error = 0;
				} catch (Exception e) {
					// Example: a file that fails twice and then succeeds resets error to 0 on
					// success; a file that fails three times in a row is skipped with error reset,
					// so the next file starts a fresh count.
					interval();
					getLog().getLogger().warning(img.getPath());
					getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
					if (++error == 3) {
						error = 0;
						i++;
					}
					continue;
				}
			} else {
				System.err.println("Please check image  and folder name.");
			}
		}
	}

	/**
	 * Removes the whole style attribute of the first matching input with JavaScript; findElement
	 * throws when no input matches, which uploadImag treats as a failed attempt.
	 */
	private void removeDisplayNone(String imageFormXPath) {

		WebElement element =  driver.findElement(By.xpath(imageFormXPath));
		getJavascriptExecutor().executeScript("arguments[0].removeAttribute('style')",element);

	}

	/**
	 * Counts the image tiles currently shown in the uploader.
	 */
	private int readUploadImgCount() {
		return driver.findElements(By.xpath("//div[@class='bmm-c-img-upload__item']")).size();
	}

	/**
	 * Polls up to 60 intervals and returns as soon as no loader element remains; after the 60th
	 * poll it returns in either case without throwing.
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
			moveToPanel("商品名");

			// getSize measures the title against a limit of 60 half-width characters, per the
			// message.
			int s = getSize(itemName);
			if (s > 60) {
				String message = "タイトルは半角60文字以内で入力してください。";
				getLog().getLogger().warning(message);
				throw new MyException(1, message);
			}

			// Selects the input inside the second bmm-c-panel on the page, so it depends on the
			// panels' order; writeComment uses the same panel with its textarea.
			String titleXpath = "//div[@class='bmm-c-panel'][2]//input";
			inputText(By.xpath(titleXpath), itemName);
			
			System.out.println("set Title:" + itemName);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(1, "タイトルの入力中にエラーが発生しました。");
		}

	}

	public void writeComment(String comment) {
		try {
			moveToPanel("商品コメント");
			interval();
			// Text is passed through TextFilter.removeErrorText before being typed; a failure
			// anywhere becomes error code 5.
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
	 * Chooses the big and middle levels, then the small level only when it is non-empty; a
	 * MyException from selectCategoryByText passes through unchanged, any other failure becomes
	 * code 4 with the whole category and a hint to pick again from the sheet's dropdown.
	 */
	protected void selectCategory(Category category) {

		System.out.println("[BigCategory]" + category.getBig());
		System.out.println("[MiddleCategory]" + category.getMiddle());
		System.out.println("[SmallCategory]" + category.getSmall());

		moveToPanel("カテゴリ");
		try {
			selectCategoryByText(category.getBig());
			selectCategoryByText(category.getMiddle());
			if (category.getSmall().length() > 0)
				selectCategoryByText(category.getSmall());
			System.out.println("selected Category");
			System.out.println("selected Category");
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			String message = String.format(baseErrorMessage, "カテゴリ",
					category.toString() + "\n誤りがある場合は出品シートのドロップダウンメニューから再度選択し直してください。");
			throw new MyException(4, message);
		}

	}

	/**
	 * Drops every 系 and turns ASCII parentheses into full-width ones before matching, for example
	 * "A系(B)" becomes "A（B）"; polls 10 times at 100 ms, about one second, and clicks the first
	 * option whose label contains the result.
	 */
	protected boolean selectByContainDropDownLabel(String text) {
		text = text.replace("系", "").replace("(", "（").replace(")", "）");
		String selectCategoryXpath = String.format("//div[@role='option' and contains(@aria-label,'%s')]", text);
		List<WebElement> selectLabelElements = null;
		for (int i = 0; i < 10; i++) {
			sleep(100);
			selectLabelElements = driver.findElements(By.xpath(selectCategoryXpath));
			if (selectLabelElements.size() > 0) {
				clickWithIframeRetry(selectLabelElements.get(0));
				return true;
			}
		}
		getLog().getLogger().warning(selectCategoryXpath);
		return false;
	}

	/**
	 * Matches labels that begin with text; polls 10 times with interval() and uses a plain click
	 * with no iframe fallback.
	 */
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

	/**
	 * Exact label match polled 10 times; failing that, the wave dash 〜 is replaced by the
	 * full-width tilde ～ and the exact match is polled 3 more times, so "S〜M" can still find an
	 * option labelled "S～M".
	 */
	protected boolean selectByDropDownMatchLabel(String text) {
		String selectCategoryXpath = String.format("//div[@role='option' and @aria-label='%s']", text);

		List<WebElement> selectLabelElements = null;
		for (int i = 0; i < 10; i++) {
			interval();
			selectLabelElements = driver.findElements(By.xpath(selectCategoryXpath));
			if (selectLabelElements.size() > 0) {
				sleep(300);
				clickWithIframeRetry(selectLabelElements.get(0));
				return true;
			}
		}

		String normalizedText = text.replace("〜", "～");
		String normalizedXpath = String.format("//div[@role='option' and @aria-label='%s']", normalizedText);
		List<WebElement> normalizedSelectLabelElements = null;
		System.out.println("Retry normalizedText:" + normalizedText);
		for (int i = 0; i < 3; i++) {
			interval();
			normalizedSelectLabelElements = driver.findElements(By.xpath(normalizedXpath));
			if (normalizedSelectLabelElements.size() > 0) {
				clickWithIframeRetry(normalizedSelectLabelElements.get(0));
				return true;
			}
		}
		getLog().getLogger().warning(normalizedXpath);
		return false;
	}

	private void selectCategoryByText(String text) {
		try {
			moveToPanel("カテゴリ");
			// Opens the first placeholder found under the カテゴリ heading before each level is
			// chosen.
			String xpath = "//p[text()='カテゴリ']/../../..//div[@class='Select-placeholder']";
			WebElement dropdownElement = driver.findElement(By.xpath(xpath));
			clickWithIframeRetry(dropdownElement);
			// base is the text before the first ASCII "(", for example "Tシャツ(半袖)" gives "Tシャツ";
			// the short-circuit && stops at the first of exact full text, exact base and base
			// prefix that succeeds.
			String base = text.split("\\(")[0];
			if (!selectByDropDownMatchLabel(text) && !selectByDropDownMatchLabel(base) && !selectByDropDownStartLabel(base)) {
				throw new MyException(4, String.format("Error when selecet " + text));
			}
		} catch (Exception e) {
			String message = "カテゴリの入力中にエラーが発生しました。「%s」がBUYMAのカテゴリと一致しているかご確認ください。BUYMAのカテゴリが変わっている場合はBUYER ASSISTまでお知らせください。";
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(4, String.format(message, text));
		}
	}

	/**
	 * Null, empty and 指定なし all count as no brand.
	 */
	private boolean isNobrand(String brand) {
		if (brand == null || brand.equals("") || brand.equals("指定なし")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With no brand it ticks the no-brand option; otherwise the converted name is typed with "!"
	 * removed and a trailing "(", and the "(" is then deleted again. A name containing "!" stops
	 * right after typing; any other name waits up to 20 × 500 ms for suggestions and clicks the
	 * first whose lower-cased text, with full-width parentheses made ASCII, starts with the name
	 * plus "(", for example "gucci" matches "gucci(グッチ)".
	 */
	public void selectBrand(String brand, Boolean no_brand) {
		try {
			if (isNobrand(brand)) {
				notSelectBrand();
				return;
			}
			moveToPanel("ブランド");
			String brandhName = Regex.toBrandName(brand);
			System.out.println("brandhName:" + brandhName);

			String brandBoxXpath = "//input[@placeholder='ブランド名を入力すると候補が表示されます']";
			String inputName = brandhName.replace("!", "") + "(";
			inputText(By.xpath(brandBoxXpath), inputName);
			scroll(100);
			driver.findElement(By.xpath(brandBoxXpath)).sendKeys(Keys.BACK_SPACE); //"("だけ削除する
			if (brandhName.indexOf("!") != -1)
				return;
			scroll(100);

			List<WebElement> brandElements = null;
			for (int i = 0; i < 20; i++) {
				sleep(500);
				brandElements = driver.findElements(By.xpath("//p[@class='bmm-c-suggest__main']"));
				if (brandElements.size() > 0) {
					break;
				}
			}
			// Only logged; the loop below then finds nothing and the no_brand flag decides between
			// returning and failing.
			if (brandElements.size() == 0) {
				getLog().getLogger().warning(String.format("Almevan does not have 「%s」", brand));
			}
			for (WebElement brandElement : brandElements) {
				if (brandElement.getText() == null)
					continue;
				String dropDownBrandName = brandElement.getText().toLowerCase().replace("（", "(");

				if (dropDownBrandName.startsWith(brandhName + "(")) {
					System.out.println("Dropdown brand:" + dropDownBrandName);

					brandElement.click();
					interval();
					System.out.println("Selected " + brandhName);
					return;
				}
			}
			// When no suggestion matched, a true no_brand leaves the field as typed; false throws,
			// which the catch turns into code 2.
			if (no_brand)
				return;

			throw new Exception();
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);

			throw new MyException(2, "ブランドの選択中にエラーが発生しました。\n" + "入力内容に誤りがないかご確認ください。"
					+ "「" + brand + "」\nBUYMAに登録されていないブランドは「指定なし」と入力してください。");
		}
	}

	/**
	 * Clicks the span containing ブランド指定なし and waits 500 ms for the form to react.
	 */
	private void notSelectBrand() {
		click(By.xpath("//span[contains(text(),'ブランド指定なし')]"));

		sleep(500);
	}

	/**
	 * Skips an empty or 指定なし model and pages without a モデル heading; waits up to 5 intervals for
	 * the model dropdown's value label four levels above the heading, and findElement throws if it
	 * is still missing.
	 */
	public void selectModel(String model) {
		moveToPanel("モデル");

		if (model.length() == 0 || model.equals("指定なし"))
			return;

		List<WebElement> hasModel = driver.findElements(By.xpath("//p[text()='モデル']"));
		if (hasModel.size() == 0)
			return;

		String openModelXpath = "../../../..//*[@class='Select-value-label']";
		int count = 0;
		while (hasModel.get(0).findElements(By.xpath(openModelXpath)).size() == 0 && count < 5) {
			interval();
			count++;
		}

		clickWithIframeRetry(hasModel.get(0).findElement(By.xpath(openModelXpath)));

		interval();
		// Keeps the part before "(", lower-cased and trimmed, for example "Speedy 30(Bag)" gives
		// "speedy 30"; XPath translate lower-cases only ASCII A–Z on the page side, and any
		// element under the panel whose text contains the name is accepted.
		String modelName = model.split("\\(")[0].toLowerCase().trim();
		String xpath = "//p[text()='モデル']/../../../..//*[contains(translate(text(),'ABCDEFGHIJKLMNOPQRSTUVWXYZ','abcdefghijklmnopqrstuvwxyz'),'" + modelName + "')]";
		List<WebElement> modelElements = driver.findElements(By.xpath(xpath));
		if (modelElements.size() == 0) {
			System.err.println("Error select model");
			// This constructor takes no numeric code, unlike most errors in this class.
			throw new MyException(String.format(baseErrorMessage, "モデル", modelName
					+ "\nブランド名は英語で入力してください。\nスペルミスなどにご注意ください。"));
		}

		clickWithIframeRetry(modelElements.get(0));

		interval();
		System.out.println("Selected model " + model);
	}

	public void selectSeason(String season) {

		// Null, values under 4 characters and 指定なし are skipped without touching the form.
		if (season == null || season.length() < 4 || season.equals("指定なし")) {
			System.out.println("skip season: 「" + season + "」 is too short");
			return;
		}
		moveToPanel("シーズン");
		WebElement seasonDropdown = driver.findElement(By.xpath("//p[text()='シーズン']/../../..//div[@class='Select-placeholder']"));
		clickWithIframeRetry(seasonDropdown);
		// Polls 10 intervals with whitespace-insensitive exact text matching and clicks the first
		// hit; no hit gives code 16.
		for (int i = 0; i < 10; i++) {
			interval();
			List<WebElement> elms = findElementsByName(season);
			if (elms.size() > 0) {
				clickWithIframeRetry(elms.get(0));
				interval();
				System.out.println("Selected season " + season);
				return;
			}
		}
		System.err.println(season + " couldn't select.");
		throw new MyException(16, String.format(baseErrorMessage, "シーズン", season));
	}

	/**
	 * Themes under 3 characters or 指定なし are skipped; an option that cannot be found is only logged
	 * after Escape closes the dropdown, and only an exception raises code 17.
	 */
	protected void selectTheme(String name) {

		String message = "テーマ「%s」の選択でエラーが発生しました。「%s」がBUYMAで選択できるカテゴリーか確認して入力してください。";
		System.out.println("Theme:" + name);
		if (name == null || name.length() < 3 || name.equals("指定なし")) {

			return;
		}
		moveToPanel("テーマ");
		try {
			WebElement themeDropdown = driver.findElement(By.xpath("//p[text()='テーマ']/../../..//div[@class='Select-placeholder']"));
			clickWithIframeRetry(themeDropdown);

			interval();
			List<WebElement> elms = findElementsByName(name);
			if (elms.size() == 0) {
				driver.findElement(By.xpath("//body")).sendKeys(Keys.ESCAPE);
				interval();
				getLog().getLogger().log(Level.WARNING, String.format(message, name, name));
				return;
			} else {
				clickWithIframeRetry(elms.get(0));
				interval();
				return;
			}
		} catch (Exception e) {
			// Tries Escape to close an open dropdown before reporting; any error from that attempt
			// is discarded so the code-17 error below is the one reported.
			try {
				driver.findElement(By.xpath("//body")).sendKeys(Keys.ESCAPE);
				interval();
			} catch (Exception e1) {

			}
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(17, String.format(message, name, name));
		}
	}

	private List<WebElement> findElementsByName(String name) {
		return driver.findElements(By.xpath(String.format("//*[translate(text(),'　 ','') = '%s' ]", name.replaceAll("\\s", ""))));
	}

	public void selectTag(String tags) {
		// An empty tag string leaves the tag panel untouched; opening the tag window fails with
		// code 18.
		if (tags.length() == 0) {
			return;
		}

		moveToPanel("タグ");
		String selectableTag;

		try {
			WebElement openTagWindowElement = findElementsByName("一覧からタグを選択").get(0);
			clickElementByJavascript(openTagWindowElement);
			selectableTag = "//*[text()='選択したタグを設定']";
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(18, "タグの選択画面を表示できませんでした。カテゴリの選択で問題がないか確認してください。");
		}

		// This polls every 100 ms until the tag window's confirm button exists, for up to 30
		// seconds.
		int waitCount = 0;
		while (driver.findElements(By.xpath(selectableTag)).size() == 0) {
			// waiting
			System.out.println("waiting tag window...");
			sleep(100);
			if (++waitCount > 300) {
				throw new MyException(18, "タグの選択画面を表示できませんでした。カテゴリの選択で問題がないか確認してください。");
			}
		}

		// Splits on both the full-width 、 and ASCII commas and trims each part: "A、B, C" gives A,
		// B and C.
		String[] taglist = tags.replace("、", ",").split(",");
		for (String tag : taglist) {
			tag = tag.trim();
			try {
				// continue skips the pause and scroll after this tag as well.
				if (tag.length() == 0) {
					continue;
				}

				final String xpath = String.format("//div[@class='sell-tag-group__body']//span[@class='bmm-c-checkbox__body' and text()='%s']", tag);
				List<WebElement> elms = driver.findElements(By.xpath(xpath));

				// A tag with no matching checkbox is logged and skipped, and an exception for one
				// tag is logged too, so later tags are still tried.
				if (elms.size() == 0) {
					System.err.println(tag + "dose not found.");
					getLog().getLogger()
							.log(Level.WARNING, String.format("タグ「%s」に一致するタグが見つかりませんでした。表記に誤りがないかご確認ください。", tag));
					continue;
				} else {
					// Clicks the checkbox span's parent through JavaScript.
					clickElementByJavascript(elms.get(0).findElement(By.xpath("..")));
				}

			} catch (Exception e) {
				getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			}
			sleep(200);
			scroll(15);
		}

		// Select "選択したタグを設定"
		WebElement doneTagElement = findElementsByName("選択したタグを設定").get(0);
		// Confirms the selection; get(0) throws if the confirm button is gone.
		clickElementByJavascript(doneTagElement);

		interval();
	}

	/**
	 * Clears and fills the textarea of the fourth bmm-c-panel, so it depends on the panels' order,
	 * after passing the text through TextFilter.removeErrorText.
	 */
	public void writeColorSize(String colorComment) {
		interval();
		colorComment = TextFilter.removeErrorText(colorComment);
		String sizeColorTextAreaXpath = "//div[@class='bmm-c-panel'][4]//textarea";
		driver.findElement(By.xpath(sizeColorTextAreaXpath)).clear();
		inputText(By.xpath(sizeColorTextAreaXpath), colorComment);
		System.out.println("wrote color and size comment");
	}

	/**
	 * Each entry is split on commas: one value is typed as the overall quantity, two values
	 * (color, size) mark that row out of stock, and three values (color, size, count) mark it in
	 * stock with count passed through Item.toIntPric. Any other number of values does nothing.
	 * Failures give code 21.
	 */
	public void writeStock(List<String> amounts) {
		interval();

		String tergetColor = null;
		String tergetSize = null;
		String count = null;

		for (String amount : amounts) {
			// Example: "Black, M, 3" gives color "black", size "m" and a three-value stock entry.
			String[] values = amount.split(",");

			if (values.length == 1) {
				try {
					inputText(By.xpath("//div[@class='sell-amount-input']/input"), 
							values[0]);
					System.out.println("wrote Stock");
				} catch (Exception e) {
					getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
					throw new MyException(21, String.format("数量の入力中にエラーが発生しました。数量の入力方法に誤りがないかご確認ください。\n「%s」", values[0]));
				}
			} else {
				try {
					if (values.length == 2) {
						//在庫なし
						tergetColor = values[0].trim().toLowerCase();
						tergetSize = values[1].trim().toLowerCase();
						System.out.println("color=" + tergetColor + " size=" + tergetSize);

						selectRemoveStock(tergetColor, tergetSize);
					} else if (values.length == 3) {
						//在庫あり
						tergetColor = values[0].trim().toLowerCase();
						tergetSize = values[1].trim().toLowerCase();
						count = String.valueOf(Item.toIntPric(values[2]));

						selectStockAmount(tergetColor, tergetSize, count);
						System.out.println("InStock:" + Arrays.toString(values));
					}
				} catch (Exception e) {
					getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
					throw new MyException(21, "在庫の設定中にエラーが発生しました。\n在庫設定の入力方法に誤りがないかご確認ください。「" + Arrays.toString(values) + "」\nhttps://manual.example/stock");
				}
			}
		}
	}

	/**
	 * Row 0 is skipped as the header. Color carries forward from the last non-empty color cell, so
	 * rows [Black, S] and [ , M] are both read as black; sizes go through Item.toSmallNumber to
	 * match the lower-cased target. Only the first matching row is changed, and no match changes
	 * nothing.
	 */
	private void selectRemoveStock(String tergetColor, String tergetSize) {
		List<WebElement> tableRow = driver.findElements(By.xpath("//p[text()='販売可否/在庫']/../../..//tr"));
		List<WebElement> elms;
		String color = null;
		String rowColor;
		String rowSize;

		for (int j = 1; j < tableRow.size(); j++) {

			elms = tableRow.get(j).findElements(By.xpath("./td"));
			rowColor = elms.get(0).getText();
			if (rowColor != null && rowColor.length() > 0) {
				color = rowColor.trim().toLowerCase();
			}
			rowSize = Item.toSmallNumber(elms.get(1).getText().trim().toLowerCase());

			if (tergetColor.equals(color) && tergetSize.equals(rowSize)) {
				moveToElement(elms.get(0));

				// The third cell opens the availability dropdown, where 在庫なし is picked by exact
				// label.
				elms.get(2).click();
				sleep(300);
				selectByDropDownMatchLabel("在庫なし");
				break;

			}
		}
	}

	/**
	 * Matches rows like selectRemoveStock, sets the first matching row to 手元に在庫あり and types amount
	 * into that row's quantity input; no match changes nothing.
	 */
	private void selectStockAmount(String tergetColor, String tergetSize, String amount) {
		List<WebElement> tableRow = driver.findElements(By.xpath("//p[text()='販売可否/在庫']/../../..//tr"));
		List<WebElement> elms;
		String color = null;
		String rowColor;
		String rowSize;

		for (int j = 1; j < tableRow.size(); j++) {

			elms = tableRow.get(j).findElements(By.xpath("./td"));
			rowColor = elms.get(0).getText();
			if (rowColor != null && rowColor.length() > 0) {
				color = rowColor.trim().toLowerCase();
			}
			rowSize = Item.toSmallNumber(elms.get(1).getText().trim().toLowerCase());

			if (tergetColor.equals(color) && tergetSize.equals(rowSize)) {
				try {
					elms.get(2).click();
					interval();
					selectByDropDownMatchLabel("手元に在庫あり");
					interval();
					// tr[j] is XPath's 1-based position among sibling rows while j is the 0-based
					// list index that includes the first row found, so the two agree when that
					// first row sits in a separate parent such as a thead.
					WebElement elm = driver.findElement(By.xpath("//p[text()='販売可否/在庫']/../../..//tr[" + j + "]/td[4]/input"));
					elm.sendKeys(amount);
					break;
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			}

		}
	}

	/**
	 * Clicks the checkbox under 連絡事項 through JavaScript only when its state differs from want, so
	 * calling it twice with the same value leaves it unchanged.
	 */
	public void colorSizeIsMust(boolean want) {
		WebElement element = driver.findElement(By.xpath("//*[text()='連絡事項']/../../../..//input[@class='bmm-c-checkbox__input']"));

		if (element.isSelected()) {
			if (!want) {
				clickElementByJavascript(element);
			}
		} else {
			if (want)
				clickElementByJavascript(element);
		}

		interval();
	}

	/**
	 * Compares names with parentheses of both widths, ideographic spaces and whitespace removed,
	 * for example "EMS (追跡あり)" becomes "EMS追跡あり", and clicks the row of the first cell that
	 * matches exactly.
	 */
	public void selectMethod(ArrayList<String> shippingNames) {
		moveToPanel("配送方法");

		String regex = "[（）()　\\s\\n]";
		List<WebElement> elms;

		String message = "BUYMAで配送方法を追加してください。\n→ https://www.almevan.com/my/shipping_methods/";

		for (String shippingName : shippingNames) {
			List<String> methodNames = new ArrayList<String>();
			boolean result = false;
			shippingName = shippingName.replaceAll(regex, "");
			if (shippingName.length() == 0)
				continue;
			String elmText;
			elms = driver.findElements(By.xpath("//p[text()='配送方法']/../../..//tr/td[2]"));
			for (WebElement elm : elms) {

				elmText = elm.getText().replaceAll(regex, "");

				methodNames.add(elmText);
				if (elmText.equals(shippingName)) {
					clickElementByJavascript(elm.findElement(By.xpath("..")));

					System.out.println("Slected:" + elmText);
					result = true;
					break;
				}
			}
			// An empty table gives code 20 asking the user to add shipping methods; when
			// Config.isDisplay() is false the method returns at the first unmatched name without
			// processing the rest; otherwise the error lists every available method name.
			if (!result) {

				if (elms.size() == 0)
					throw new MyException(20, message);

				if (!Config.isDisplay())
					return;

				message = "「" + shippingName + "」は選択可能な配送方法と一致しませんでした。\n次の中から配送方法名を出品シートに入力してください。\n";
				for (String methodName : methodNames) {
					message = message + "「" + methodName + "」\n";
				}
				message = message
						+ "\n同じ名前の配送方法名は初めに表示されている配送方法名が選択されます。\n配送方法名を区別するために「補足説明」を追加して他の配送方法名と違う名前にしてください。\n配送方法の追加と編集はBUYMAの配送方法管理から行えます。\n→ https://www.almevan.com/my/shipping_methods/\n\n配送方法の入力方法はこちらをご確認ください\n→ https://manual.example/shipping";

				throw new MyException(20, message);
			}
		}
	}

	/**
	 * Scrolls to the first summary title equal to text, waits one interval and returns true, or
	 * false when none exists; most callers ignore the result and continue.
	 */
	public boolean moveToPanel(String text) {
		String TheardPanelXpath = "//p[@class='bmm-c-summary__ttl' and text()='" + text + "']";
		List<WebElement> elms = driver.findElements(By.xpath(TheardPanelXpath));
		for (WebElement elm : elms) {
			moveToElement(elm);
			interval();
			return true;
		}
		return false;
	}

	/**
	 * Date handling is delegated to DeadlineHandler; any exception becomes code 7, whose message
	 * states the deadline may be at most 89 days from today, followed by the date.
	 */
	public void writeDeadLine(String date) {
		moveToPanel("買付先ショップ名");
		try {
			DeadlineHandler deadlineHandler = new DeadlineHandler(driver);
			deadlineHandler.selectDeadline(date);

		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(7, "購入期限の入力中にエラーが発生しました。購入期限は本日から最大89日です。入力に誤りがないかご確認ください。"
					+ date);
		}
	}

	/**
	 * Sets the domestic or overseas radio from country.isOverSee(), then picks area, country and
	 * local in the first, second and third select boxes under the targetName heading. Each stage's
	 * failure gives code 9 naming that stage's value; a missing radio button throws outside the
	 * try blocks and is wrapped by the caller.
	 */
	public void selectLocation(String targetName, Country country) {
		String value = "domestic";
		if (country.isOverSee()) {
			value = "overseas";
		}
		String radioButtonXpath = "//p[text()='" + targetName + "']/../../..//input[@value='" + value + "']";
		WebElement radioButton = driver.findElement(By.xpath(radioButtonXpath));
		clickElementByJavascript(radioButton);

		// 国を順番に選択する
		String selectBoxXpath = "//p[text()='" + targetName + "']/../../..//div[@class='Select-control']";
		// First slot is the panel heading, second the option text.
		String selectTextXpath = "//p[text()='%s']/../../..//*[text()='%s']";

		try {
			driver.findElements(By.xpath(selectBoxXpath)).get(0).click();
			interval();
			driver.findElements(By.xpath(String.format(selectTextXpath, targetName, country.getArea()))).get(0).click();
			interval();
		} catch (Exception e) {
			throw new MyException(9, String.format(baseErrorMessage, targetName, country.getArea()));
		}

		// A null country stops after the area. The wait for the country option ends after 60
		// intervals; a missing option then fails below with the location error.
		if (country.getCountry() == null)
			return;
		List<WebElement> selectBoxElements = driver.findElements(By.xpath(selectBoxXpath));
		// With fewer than two select boxes there is no country dropdown, so selection stops after
		// the area.
		if (selectBoxElements.size() < 2)
			return;
		try {
			driver.findElements(By.xpath(selectBoxXpath)).get(1).click();
			int waitCount = 0;
			while (driver.findElements(By.xpath(String.format(selectTextXpath, targetName, country.getCountry()))).size() == 0) {
				interval();
				if (++waitCount > 60)
					break;
			}
			driver.findElements(By.xpath(String.format(selectTextXpath, targetName, country.getCountry()))).get(0).click();
			interval();
		} catch (Exception e) {
			throw new MyException(9, String.format(baseErrorMessage, targetName, country.getCountry()));
		}

		try {
			// No local value, 選択なし, or fewer than three select boxes ends the selection after the
			// country.
			if (country.getLocal() == null || country.getLocal().equals("選択なし"))
				return;
			selectBoxElements = driver.findElements(By.xpath(selectBoxXpath));
			if (selectBoxElements.size() < 3)
				return;
			selectBoxElements.get(2).click();
			interval();
			driver.findElements(By.xpath(String.format(selectTextXpath, targetName, country.getLocal()))).get(0).click();
			interval();
		} catch (Exception e) {
			throw new MyException(9, String.format(baseErrorMessage, targetName, country.getLocal()));
		}
	}

	/**
	 * Uses the 買付地 heading; a MyException from selectLocation passes through, any other failure
	 * becomes code 9.
	 */
	public void selectImportFrom(final Country country) {

		try {
			selectLocation("買付地", country);
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(9, "買付け地の入力中にエラーが発生しました。入力に誤りがあります。\n出品シートのドロップダウンメニューから再度選択してください。");
		}

	}

	public void writeShopName(String store) {
		try {
			// Null or empty store names are skipped; an input failure gives code 10.
			if (store == null || store.isEmpty()) {
				return;
			}
			interval();
			inputText(By.xpath("//p[text()='買付先ショップ名']/../../..//input"), store);

			System.out.println("Set shop name " + store);
			interval();
			scroll(100);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(10, "買付先ショップ名の入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。");
		}
	}

	/**
	 * Scrolls to 発送地 first; any non-MyException failure becomes code 11.
	 */
	public void selectShipFrom(Country country) {
		moveToPanel("発送地");
		try {
			selectLocation("発送地", country);
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(11, "発送地の入力中にエラーが発生しました。入力に誤りがあります。\n出品シートのドロップダウンメニューから再度選択してください。");
		}

	}

	public void writePrice(int price) {
		try {
			// Scrolls to the 関税 panel and then types into the input under the 商品価格 heading; a
			// failure gives code 18.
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
	 * Zero means no reference price; a refPrice below price minus Config.getNotShipDiscountA() is
	 * also skipped. Example: price 10000 and a discount of 500 skip any refPrice under 9500 and
	 * enter 9500 or more. Entering it clicks the 参考価格 option and fills the half-size text field; a
	 * failure gives code 19.
	 */
	public void setReferencePrice(int price, int refPrice) {
		moveToPanel("参考価格/通常出品価格");
		if (refPrice == 0) {
			System.out.println("No ReferencePrice.");
			return;
		} else if (refPrice < price - Config.getNotShipDiscountA()) {
			System.err.println("Set reference price " + refPrice + " is lower than price " + price);
			return;
		}

		try {
			String radioButtonXpath = "//span[text()='参考価格']/..";
			click(By.xpath(radioButtonXpath));
			interval();
			inputText(By.xpath("//p[text()='参考価格/通常出品価格']/../../..//input[@class='bmm-c-text-field bmm-c-text-field--half-size-char']"), String.valueOf(refPrice));

			interval();
			System.out.println("ReferencePrice is " + refPrice);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(19, "参考価格の入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。「" + refPrice + "」");
		}
	}

	/**
	 * A false writeBuying skips the panel; a listed keyword anywhere in the whole buyingUrls
	 * string skips all URLs, not just the matching one.
	 */
	protected void writeBuyingInfo(Boolean writeBuying, String buyingUrls) {
		if (!writeBuying)
			return;
		moveToPanel("買付先メモ");

		final String[] BLACK_LIST = new String[] { "bonanza", "jollychic", "rakuten", "amazon", "shopping.yahoo.",
				"dena-ec", "netsea", "moshimo", "speed-trade", "ebay", "auction", "marketplace.asos", "sammydress", "wholesale7", "rosegal", "dear-lover", "onecases",
				"fusionswag", "lovelywholesale", "sheinside", "shein.com", "aliexpress", "kenex", "netsea", "facebook", "bidders", "modaqueen", "miraitonya",
				"taobao", "lovedesignerbags", "yourfashionmojo", "q0010", "fashion58", "romwe", "alibaba", "jomashop", "g6range", "zaful", "dhgate",
				"joli.sg", "fabrixquare", "ticwatches", "designerposhwatches" };
		for (String keyword : BLACK_LIST) {
			if (buyingUrls.indexOf(keyword) != -1) {
				System.out.println("black list keyword:" + keyword);

				return;
			}
		}

		String[] urls = buyingUrls.split(",");
		System.out.println("buying url count:" + urls.length);
		int con = 0;
		int line = 0;
		for (String url : urls) {
			scroll(200);

			// Each memo row takes three inputs, the first for the shop name and the second for the
			// URL, so row line starts at input line × 3: row 2 uses inputs 6 and 7.
			con = line * 3;
			String[] words = url.split("/");

			if (words.length > 2) {
				String domain = words[2].replace("www.", "");

				List<WebElement> elms = driver.findElements(By.xpath("//p[text()='買付先メモ']/../../..//input[@class='bmm-c-text-field']"));
				moveToElement(elms.get(con));

				elms.get(con).sendKeys(domain);
				elms.get(con + 1).sendKeys(url);
			}

			line++;
			// A new row is added after every URL except the last, so the next iteration finds its
			// inputs.
			if (urls.length > line) {
				driver.findElement(By.xpath("//*[text()='買付先メモを追加']")).click();
				sleep(100);
			}
		}
	}

	/**
	 * Reports whether the 品番/識別メモ heading exists; writeStylelNo uses it only to choose an error
	 * message.
	 */
	private boolean hasStyleForm() {
		if (driver.findElements(By.xpath("//p[text()='品番/識別メモ']")).size() == 0) {
			return false;
		}
		return true;
	}

	public void writeStylelNo(String brandName, List<String> stylesNo) {
		moveToPanel("品番/識別メモ");
		String NobrandCanNotSelectStyleNo = "BUYMAに登録されていないブランドで型番メモの入力はできません。他の項目をご利用ください。";
		// No-brand items return without input; a null list is skipped too, while a brand
		// containing an ASCII or full-width "!" throws and takes the error path.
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
				// Rows after the first are added by clicking 品番を追加, so entry i fills row i + 1.
				if (i > 0) {
					scroll(250);
					findElementsByName("品番を追加").get(0).click();
					interval();
				}

				String line = stylesNo.get(i).trim();
				if (line.length() > 0) {
					line = TextFilter.removeErrorText(line);
				}
				if (line.indexOf(",") == -1) { //,　がない場合
					line = line + "," + line;  //自動で二つ目を作る
				}

				// An empty entry becomes ",", which split returns as an empty array, so its row is
				// left blank.
				String[] styleMemo = line.split(",");

				int lineNum = i + 1;
				if (styleMemo.length != 0) {
					inputText(By.xpath("//div[contains(@class, 'sell-model-number-table')]//tbody/tr[" + lineNum + "]/td[1]/input"), String.valueOf(styleMemo[0]));
					interval();
					inputText(By.xpath("//div[contains(@class, 'sell-model-number-table')]//tbody/tr[" + lineNum + "]/td[2]/input"), String.valueOf(styleMemo[1]));
					interval();
				}
			}
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			// Without the form, a "!" brand gives the no-brand message and any other brand a hint
			// that the brand may not be selected; with the form present the error points to the
			// input format. All use code 22.
			if (!hasStyleForm()) {
				if (brandName.replace("！", "!").indexOf("!") != -1) {
					throw new MyException(22, NobrandCanNotSelectStyleNo);
				} else {

					throw new MyException(22,
							"型番、識別メモの入力中にエラーが発生しました。\n" + "ブランドの選択ができていない可能性があります。出品シートからブランド名を選択し直してください。\n"
									+ "また、出品中にBUYMAの画面でブランドを選択できているかご確認ください。\n" + "BUYMAに登録されていないブランドやノーブランドで型番の設定は行えません。");
				}
			} else {
				String message = "型番、識別メモの入力中にエラーが発生しました。入力方法に誤りがないかご確認ください。https://manual.example/style-no";
				throw new MyException(22, message);
			}
		}
		scroll(300);
	}

	/**
	 * お客様負担 leaves the default; any other value selects the duty-included option, and 購入者申請時、全額負担
	 * additionally selects that sub-option. Any failure, including a null tariff, gives code 23.
	 */
	public void selectTariff(String tariff) {
		moveToPanel("関税");
		try {
			System.out.println("[Tariff]" + tariff);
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
			throw new MyException(23, "関税の設定中にエラーが発生しました。入力内容に誤りがないかご確認ください。「" + tariff + "」");
		}
	}

	public void writeMemo(String memo) {
		interval();
		moveToPanel("品番/識別メモ");
		try {
			// Scrolls to the 品番/識別メモ panel and then fills the textarea under the 出品メモ heading; a
			// failure gives code 24.
			inputText(By.xpath("//p[text()='出品メモ']/../../..//textarea"), String.valueOf(memo));

			interval();
			System.out.println("Write memo " + memo);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(24, "メモの入力中にエラーが発生しました。特殊文字などBUYMAで利用できない文字を使っていないかご確認ください。");
		}
	}

	/**
	 * Joins the text of every alert box, each preceded by a newline: alerts "A" and "B" give
	 * "\nA\nB"; no alerts, or a lookup failure before any text was read, give an empty string.
	 */
	public String readErrorMessages() {
		String message = "";
		try {
			List<WebElement> elements = driver.findElements(By.xpath("//div[@class=\"bmm-c-box--alert\"]"));
			for (int i = 0; i < elements.size(); i++) {
				message = message + "\n" + elements.get(i).getText();
			}
			return message;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
		}

		return message;
	}

	/**
	 * Polls 30 intervals for exactly one element containing keyword; zero or several matches keep
	 * it polling, and it returns false when polling ends.
	 */
	private boolean isComplete(String keyword) {
		for (int j = 0; j < 30; j++) {
			interval();
			int countCompleted = findElementsByConteinText(keyword).size();
			if (countCompleted == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clicks the confirm button (get(0) throws if it is absent), then polls 15 intervals for 公開する.
	 * Clicking it returns SALE_SUCCESS only when the completion text appears; if the button never
	 * shows, a screenshot named after itemId is saved to Config.ERROR_IMG_FOLDER and SALE_ERROR is
	 * returned.
	 */
	public int sale(String itemId) {

		interval();
		findElementsByConteinText("入力内容を確認する").get(0).click();

		for (int i = 0; i < 15; i++) {
			interval();
			List<WebElement> elements = findElementsByConteinText("公開する");
			if (elements.size() > 0) {
				elements.get(0).click();
				if (isComplete("出品が完了しました")) {
					return SALE_SUCCESS;
				}
				return SALE_ERROR;
			}
		}

		File screenShot = new File(Config.ERROR_IMG_FOLDER + File.separator + itemId + "-sale-error.png");
		takeScreenShot(screenShot);

		return SALE_ERROR;
	}

	public int save() {
		try {
			for (int i = 0; i < 15; i++) {
				interval();
				List<WebElement> elms = findElementsByConteinText("下書き保存する");
				// Clicks only when exactly one draft button is found, calling disableAlart first;
				// if none is found the completion check below still runs and usually returns
				// DRAFT_ERROR.
				if (elms.size() == 1) {
					disableAlart();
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

	/**
	 * True when any element contains the text about automatic size reflection, in which case
	 * selectColorSize leaves sizes alone.
	 */
	private boolean isSized() {
		final List<WebElement> elms = driver.findElements(By.xpath("//*[contains(text(), 'サイズ情報を自動で反映')]"));

		for (WebElement elm : elms) {
			return true;
		}

		return false;
	}

	/**
	 * Sets colors first and then, unless the page shows the automatic size text, sizes through a
	 * SizeColor helper sharing this driver. A MyException passes through; other failures are
	 * wrapped with the list text and a reference page.
	 */
	public void selectColorSize(ColorSize colorSize) {
		SizeColor sizeColor = new SizeColor();
		sizeColor.setDriver(driver);

		//## 色設定 ##//
		moveToPanel("色・サイズ");
		scroll(200);

		try {
			sizeColor.selectColors(colorSize.getColorList());
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);

			throw new MyException(String.format(baseErrorMessageWithUrl, "色", colorSize.getColorList().toString(), "https://manual.example/color"));
		}

		//## サイズ設定 ##//
		moveToPanel("色・サイズ");
		scroll(200);
		if (isSized()) {
			return;
		}

		try {
			sizeColor.selectSizes(colorSize.getSizeList());
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);

			throw new MyException(String.format("%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n%s\n参考ページ：%s", "サイズ", colorSize.getSizeList().toString(), "https://manual.example/size"));
		}
	}
}
