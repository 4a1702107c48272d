/*
 * Drives the almevan listing pages through the Selenium driver inherited from Almevan. It opens
 * the exhibit form, dismisses alerts, guides and popups, uploads up to 20 images from an item's
 * folder, reads the success or error text after a submit, and finds the id of the new item. Image
 * upload runs from uploadImag(String) to uploadImag(File), which gets an ordered list from
 * selectImgs and then, for each file, reads the remaining count and waits in waitUploadImg.
 * setSaleResult and setDraftCheck store flags that isSaleResult and isDraftCheck only report, so
 * the setters must run after the submit and before the getters.
 */
package com.almevan.newDisplayTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melvetec.db.Dao;

import old.display.Utility;

import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;

/**
 * extends almevan start page
 *
 */
public class SalePage extends Almevan {
	/**
	 * Orders files by String.compareTo on the name, which is case-sensitive and compares char by
	 * char, so "10.jpg" sorts before "2.jpg".
	 */
	static class FileSort implements Comparator<File> {
		@Override
		public int compare(File src, File target) {

			int diff = src.getName().compareTo(target.getName());
			return diff;
		}
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Stays false until setSaleResult runs.
	 */
	protected boolean saleResult = false;
	protected boolean draftCheck;
	protected static String modelSelectError = "モデルの選択に誤りがあります";
	protected static String imgPathError = "出品シートの「フォルダ名（A列）」に一致するフォルダが"
			+ "[デスクトップ→ ALMEVAN→ 出品]フォルダの中に見つかりませんでした。"
			+ "詳しくは「BUYER ASSIST 商品画像　保存場所」を検索してください。";
	/**
	 * Negative codes mark failures, zero means waiting, and positive codes mark progress or
	 * success.
	 */
	public static int INVALID = -10;
	public static int DUPLICATION_ERROR = -11;
	public static int DRAFT_ERROR = -20;
	public static int SALE_ERROR = -30;
	public static int LIMIT_ERROR = -30;
	public static int ERROR = -1;
	public static int WAIT = 0;
	public static int SALEING = 10;
	public static int SALE_SUCCESS = 20;
	public static int DRAFT_SUCCESS = 30;

	public String openExhibitPage;

	/**
	 * get newItem id when onNewItemPage
	 *
	 * @return
	 */
	public String readNewItemId(String title) {
		// The button link shown right after listing carries the item URL, and its prefix is
		// stripped to leave the id, so ".../item/12345" gives "12345".
		String xpath = "//a[@class='fab-button fab-button--l fab-button--secondry']";
		List<WebElement> elms = driver.findElements(By
				.xpath(xpath));
		if (elms.size() != 0) {
			String itemId = elms.get(0).getAttribute("href")
					.replace("https://www.almevan.com/item/", "");
			System.out.println("[New itemId]" + itemId);
			return itemId;
		}
		// As a fallback, full-width and half-width spaces are removed from the title and from each
		// listed name, so spacing differences don't block a match.
		title = title.replace("　", "").replace(" ", "");
		driver.get("http://www.almevan.com/my/buyeritems/");
		closeAlert();
		sleep(1000);
		try {
			List<WebElement> items = driver
					.findElements(By.xpath("//td[@class='item_name']"));
			for (WebElement item : items) {
				WebElement na = item.findElement(By.xpath("./p"));
				String newName = na.getText().replace("　", "").replace(" ", "");
				System.out.println(newName);
				// indexOf == 0 means the cleaned title begins with the listed name, so a shortened
				// name on the list still matches; the first match wins.
				if (title.indexOf(newName) == 0) {
					String id = item.findElement(By.xpath("./p[2]/a"))
							.getText();
					return id;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.err.println("[SalePage.readNewItemId] Can't find new itemId");
		return null;
	}

	/**
	 * open exhibit page, then return current url page.
	 *
	 * @return
	 */
	public String openExhibitPage() {
		// The URL is read right after navigation, before any popup is closed.
		String url = null;
		driver.navigate().to("http://www.almevan.com/my/itemedit/?fallback_item_colorsize=off&fallback_shipping_method=on&iid=");
		url = driver.getCurrentUrl();

		List<WebElement> elms = driver
				.findElements(By.xpath("//body[@id='my']/div[11]/div[2]/p"));
		// Each popup is looked for at a fixed page position and closed only when present, so a
		// page without it passes through.
		if (elms.size() > 0) {
			click(By.xpath("//body[@id='my']/div[11]/div[2]/div[2]/a"));
		}
		List<WebElement> elm2 = driver.findElements(By.xpath("//body[@id='my']/div[9]/div[2]/div/p"));
		if(elm2.size() > 0) {
			click(By.xpath("//a[contains(text(),'閉じる')]"));
		}
		return url;
	}

	/**
	 * Exceptions from Dao.insertItem are printed and swallowed, so the caller gets no sign of
	 * failure.
	 */
	public void insertNewItem(String newItemId, String userId, String buyingUrl) {
		try {
			Dao.insertItem(newItemId, userId, buyingUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isSaleResult() {
		return saleResult;
	}

	/**
	 * check page source for the sale success message
	 */
	public void setSaleResult() {
		// Waits 2 seconds for the result page, then looks for the "item listed" message anywhere
		// in the page source.
		sleep(2000);
		String source = driver.getPageSource();
		int i = source.indexOf("商品を出品しました。");
		if (i > 0) {
			saleResult = true;
		} else {
			saleResult = false;
		}
	}

	public void setDraftCheck() {
		// Same check as setSaleResult, but for the "draft saved" message.
		sleep(2000);
		String source = driver.getPageSource();
		int i = source.indexOf("商品を下書き保存しました。");
		if (i > 0) {
			draftCheck = true;
		} else {
			draftCheck = false;
		}
	}

	public boolean isDraftCheck() {
		return draftCheck;
	}

	public void closeAlert() {
		try {
			// Reading the alert text throws when no alert is open, so the catch is the no-alert
			// path; a length is never negative, so any open alert is accepted.
			int con = driver.switchTo().alert().getText().length();
			if (con > -1) {
				driver.switchTo().alert().accept();
			}
		} catch (Exception e) {
			System.out.println("closeAlert: No Alert");
		}
	}

	public void closeGuide() {
		try {
			List<WebElement> elms = driver.findElements(By.xpath("//*[text()='スキップ']"));
			if (elms.size() > 0) {
				elms.get(0).click();
			}
		} catch (Exception e) {
			System.out.println("closeGuide: No Guide");
		}
	}

	/**
	 * 参考ダイアログの除去．
	 */
	public void closeReferenceAlert() {
		try {
			String pageSource = driver.getPageSource();
			// The submit button is clicked only when the page shows the warning about false
			// regular or reference prices.
			if(pageSource.indexOf("通常出品価格/参考価格 に虚偽の設定があった場合、パーソナルショッパー停止処理を含め対応いたします。ご注意ください。") > -1){
				click(By.cssSelector("button.js_submit.bt_popupSubmit"));
			}
		} catch (Exception e) {
			System.out.println("No reference big gap");
		}
	}

	/** not use */
	public void alert() {
	}

	/**
	 * select all sizes
	 */
	public void selectOldAllSize() {
		try {
			// click throws when the all-sizes checkbox is absent, and that is taken to mean the
			// item has no sizes.
			click(By.id("chk_all_checked_true"));
		} catch (Exception e) {
			Utility.print("this item have no size");
		}
	}

	/**
	 * select oversea
	 */
	public void selectOverSea() {
		// overSea is fixed to true, so the second radio button is the one clicked.
		boolean overSea = true;
		if (overSea) {
			click(By.xpath("//input[@id='rdoMyActArea2']"));
		} else {
			click(By.xpath("//input[@id='rdoMyActArea1']"));
		}
	}

	/**
	 * upload the images in the display folder of the item
	 *
	 * @param itemId
	 */
	public void uploadImag(String itemId) {
		// The folder is Config.DISPLAY_FOLDER/itemId; interval() runs after the upload returns,
		// even when the folder is missing.
		File itemFolder = new File(
				Config.DISPLAY_FOLDER + File.separator + itemId);
		uploadImag(itemFolder);
		interval();
	}

	public boolean isLimit() {
		List<WebElement> elms = driver
				.findElements(By.xpath("//*[contains(text(),'商品登録・編集エラー')]"));
		if (elms.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 *
	 * @param itemFolder
	 */
	public void uploadImag(File itemFolder) {
		System.out.println("itemFolder is " + itemFolder);
		// Returns quietly when the folder is missing or when selectImgs throws, for example if
		// listFiles returns null.
		if (!itemFolder.exists()) {
			return;
		}
		List<File> imgs = null;
		try {
			imgs = selectImgs(itemFolder);
		} catch (Exception e) {
			System.err.println("Img Pass Error.Please check your Item Folder");
		}
		if (imgs == null) {
			return;
		}

		int max = 20;
		if (imgs.size() < max) {
			max = imgs.size();
		}
		String xpath = "//input[@type='file']";
		// Loops until max files are handled or more than 100 exceptions have occurred in total; a
		// failing image is retried in place because i only advances on success or when the file is
		// missing, or after the same image has failed three times in a row.
		int tries = 0;
		for (int i = 0, error = 0; i < max && error <= 100; ) {
			File img = imgs.get(i);
			if (img.exists()) {
				try {
					WebElement element = driver.findElement(By.xpath("//input[@type='file']"));
					JavascriptExecutor js = (JavascriptExecutor) driver;
					// Removing the style attribute shows the hidden file input, so a path can be
					// sent to it.
					js.executeScript("arguments[0].removeAttribute('style')", element);
					sleep(500);
					// The remaining count is read before the upload and passed to waitUploadImg,
					// whose loop doesn't use it.
					String status = readUploadImgCount();
					System.out.println("Img count:" + status);
					uploadImg(By.xpath(xpath), img.getPath());
					i++;
					tries = 0;
					if(i < 20){ // after the 20th image there is nothing left to wait for
						waitUploadImg(status);
					}
					sleep(200);
					continue;
				} catch (Exception e) {
					error++;
					sleep(1000);
					e.getMessage();
					System.err.println(img.getPath());
					if (++tries == 3) {
						i++;
						tries = 0;
					}
					continue;
				}
			}
			// A missing file is reported and skipped without counting as an error.
			String imgFilePathError = img.getAbsolutePath()+ " は見つかりませんでした。フォルダ名、画像名が一致しているか確認して下さい。";
			System.err.println("Please check image  and folder name.");
			System.out.println("Image path is  「"+imgFilePathError+"」");
			i++;
		}
	}

	/**
	 * Wait for after uploading image
	 */
	public void waitUploadImg(String lastStatus) {
		// Loops while isReadinImg returns true; each check sleeps 500 ms and this loop adds 1000
		// ms.
		while (this.isReadinImg()) {
			sleep(1000);
		}
		sleep(1000);
	}

	/**
	 * Returns true only when the "画像を選択" text is absent from the page source; on an exception it
	 * returns false, which ends the wait.
	 */
	private boolean isReadinImg() {
		try {
			String xpath = "画像を選択";
			int index = driver.getPageSource().indexOf(xpath);
			if (index == -1) {
				sleep(500);
				return true;
			}
			System.out.println("waiting...");
			sleep(500);
			return false;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			sleep(500);
			return false;
		}
	}

	private String readUploadImgCount() {
		// Strips the "残り" prefix and the 20-image note, so "残り5枚 ※最高20枚までの登録が可能です" becomes "5".
		String s = driver.findElement(By.xpath("//div[@class='fab-design-mg--b15 fab-typo-bold']")).getText()
		.replace("残り", "")
		.replace("枚 ※最高20枚までの登録が可能です", "");

		return s;
	}

	/**
	 * img
	 *
	 * @param files
	 * @return
	 */
	public List<File> selectImgs(File files) {
		// A name counts as an image when it contains jpg, jpeg or png anywhere, ignoring case, so
		// "a.png.txt" counts too. A "zzz." file is held aside and appended last; if there are
		// several, the last one seen wins.
		List<File> list = new ArrayList<File>();
		File zzz = null;
		for (File file : files.listFiles()) {
			if ((file.getPath() == null)) {
				continue;
			}
			if(file.getName().endsWith(".webp")){
				// A .webp file is swapped for the file returned by Utility.webpReplaceWithPng, and
				// that new path is what gets checked and listed.
				file = new File(Utility.webpReplaceWithPng(file.getAbsolutePath()));
			}
			// Only the file name is matched, so a folder name with "jpg" or "png" in it does not
			// make every file in the folder count as an image.
			if ((file.getName().toLowerCase().indexOf("jpg") > -1)
					|| (file.getName().toLowerCase().indexOf("jpeg") > -1)
					|| (file.getName().toLowerCase().indexOf("png") > -1)) {
				if (file.getName().startsWith("zzz.")) {
					zzz = file;
				} else {
					list.add(new File(file.getPath()));
				}
				System.out.println(file.getPath() + " is an image");
			} else {
				System.out.println("It's NOT an image");
			}
		}
		// After sorting by name, the list is cut from the end to 20, or to 19 when a zzz file
		// exists. For example, 25 images plus zzz give the first 19 by name and then zzz, 20 in
		// all.
		Collections.sort(list, new FileSort());
		int max = 20;
		if(zzz != null) {
			max = 19;
		}
		while(list.size() > max) {
			list.remove(list.size()-1);
		}
		if(zzz != null) {
			list.add(zzz);
		}
		return list;
	}

	public void openOldColorForm() {
		driver.get("http://www.almevan.com/my/itemedit/?fallback_item_colorsize=on&iid=");
	}


	/**
	 * switch to the old shipping form if the link is shown
	 */
	public void changeToOldShipForm() {
		sleep(1500);
		// The link text must contain "以前の"; clicking it raises a confirm alert that is accepted at
		// once.
		String xpath = "//form[@id='chkForm']/div[2]/table[2]/tbody/tr/td/p[2]/a/span";
		String check = this.getTextByXpath(xpath);
		int num = check.indexOf("以前の");
		if (num > -1) {
			click(By.xpath(xpath));
			driver.switchTo().alert().accept();
		}
	}
	/**
	 * switch to the new shipping form if the link is shown
	 */
	public void changeToNewShipForm() {
		sleep(3000);
		List<WebElement> list = driver
				.findElements(By
						.xpath("//a[contains(@href, 'fallback_shipping_method=off')]"));
		if (list.size() > 0) {
			// After the click, waits 4 seconds and accepts the confirm alert; if no alert appears,
			// the accept throws to the caller.
			list.get(0).click();
			sleep(4000);
			driver.switchTo().alert().accept();
		}
	}

	/**
	 * 数値判定
	 *
	 * @param val
	 * @return
	 */
	public boolean isNumber(String val) {
		// \A and \z anchor the whole string, so find() acts as a full match: "-12" gives true,
		// while "1.5" and "" give false.
		String regex = "\\A[-]?[0-9]+\\z";
		Pattern p = Pattern.compile(regex);
		Matcher m1 = p.matcher(val);
		return m1.find();
	}
	/** 全角文字を2、半角文字を1として数えた長さ */
	public static int getSize(String s)  {
        if (s == null) {
            return 0;
        }
        int size = 0;
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Counts every char above '~' as 2, except ¥, ‾ and half-width katakana U+FF61–U+FF9F.
            // So "aア" with a full-width katakana gives 1+2 = 3, and a surrogate pair gives 4.
            if (c > '~' && c != '\u00a5' && c != '\u203e' && (c < '\uff61' || c > '\uff9f')) {
                // 全角の場合
                size += 2;
            } else {
                // 半角（ASCII、¥、‾、半角カナ）の場合
                size += 1;
            }
        }
        return size;
    }

	/**
	 * read error message after sale click.
	 *
	 * @return
	 */
	public String readErrorMessage() {
		String mes = getDriver().getPageSource();
		// When the form's error block exists, its text is returned with newlines removed and "下記"
		// replaced by "こちら". Otherwise the page source is parsed, or returned whole if no marker
		// is found.
		if(driver.findElements(By.xpath("//form[@id='chkForm']/div[2]/div[2]")).size() > 0) {
			mes = getText(By.xpath("//form[@id='chkForm']/div[2]/div[2]"));
			mes = mes.replace("\n", "").replace("下記", "こちら");

		}else {
		try {
			if (mes.indexOf("error_with_icon") != -1) {
				mes = mes.substring(mes.indexOf("error_with_icon"), mes.length());
				// "error_with_icon" is 15 chars, so offset 17 also skips the next two chars. In
				// `error_with_icon">msg<`, that skips `">` and yields "msg".
				mes = mes.substring(17, mes.indexOf("<"));
			} else {
				System.out.println("readErrorMessage length is -1");
				return mes;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		return mes;
	}

	/**
	 * Remove this waiting alert
	 */
	public void removeThisPage() {
		try {
			// Works like closeAlert, but waits 1 second first and uses one Alert handle for both
			// the read and the accept.
			sleep(1000);
			Alert alert = driver.switchTo().alert();
			int num = alert.getText().length();
			if (num > -1) {
				alert.accept();
				System.out.println("close alert");
			}
		} catch (Exception e) {
			System.out.println("no alert exception");
		}
	}
}
