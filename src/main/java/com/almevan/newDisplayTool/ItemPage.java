/*
 * Reads one item page at a time through the inherited driver, turning XPath lookups into strings,
 * prices, shipping rows and a Category. openItem navigates by id, and hasItem can then check the
 * page source for the removed-item or not-found messages before the readers run. The color,
 * style-number and size readers build newline-separated "label,value" lines and trim off the last
 * newline. Some optional fields fall back to an empty string, zero or a default label when absent,
 * while others let driver or indexing exceptions propagate. The only shared state is the driver
 * and the digit pattern used by getUserId.
 */
package com.almevan.newDisplayTool;

import com.almevan.item.Category;
import com.almevan.item.Shipping2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import old.display.Utility;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Reads ALMEVAN item pages through the inherited driver and turns them into the line formats used to
 * fill the sale form.
 */
public class ItemPage extends Almevan {
	private static final long serialVersionUID = 1L;

	/**
	 * Matches the first run of digits; getUserId applies it to the buyer link's URL.
	 */
	private Pattern patternNo = Pattern.compile("[0-9]+");
	
	/**
	 * 色の補足を読み取ります
	 * 
	 * @return
	 */
	public String readColor() {
		String colorLline = "";

		List<WebElement> elements = driver.findElements(By.xpath("//th[@class='cse-set__color']"));

		for (int i = 0; i < elements.size(); i++) {
			// Trimmed so the exact "no color specified" label still matches when the cell has
			// surrounding whitespace.
			String color = elements.get(i).getText().trim();

			// 色指定なし
			if (color.equals("色指定なし")) {
				colorLline = colorLline + (String.format("%s\n", color));
			} else {
				// Takes the second space-separated token of the swatch span's class, so the class
				// must hold at least two tokens, e.g. "icon red" gives "red".
				color = elements.get(i).findElement(By.xpath("./a/span[1]")).getAttribute("class").split(" ")[1];
				color = enColorNameToJp(color);

				String name = elements.get(i).findElement(By.xpath("./a/span[2]")).getText();
				// Produces lines such as "レッド系,name" from the mapped color and the link's second
				// span.
				colorLline = colorLline + (String.format("%s,%s\n", color, name));
			}

		}

		// With no color cells this returns an empty string.
		return colorLline.trim();
	}

	/**
	 * ブランド型番を読み取ります
	 * 
	 * @return
	 */
	public String readStyleNo() {
		String style = "";

		List<WebElement> elements = driver.findElements(By.xpath("//*[text()='ブランド型番']/..//span"));
		
		for (int i = 0; i < elements.size(); i++) {
			String text = elements.get(i).getText();
			// Each style number is written twice, e.g. "AB12" becomes the line "AB12,AB12".
			style = style + (String.format("%s,%s\n", text, text));
		}
		
		return style.trim();
	}
	
	/**
	 * Matching is exact and case-sensitive, so any unlisted or differently cased name falls to the
	 * default multicolor label.
	 */
	private String enColorNameToJp(String enColorName) {
		switch (enColorName) {
		case "white":
			return "ホワイト系";
		case"black":
			return "ブラック系";
		case"red":
			return "レッド系";
		case "orange":
			return "オレンジ系";
		case "yellow":
			return "イエロー系";
		case "green":
			return "グリーン系";
		case "blue":
			return "ブルー系";
		case "navy":
			return "ネイビー系";
		case "gray":
			return "グレー系";
		case "silver":
			return "シルバー系";
		case "gold":
			return "ゴールド系";
		case "clear":
			return "クリア系";
		case "brown":
			return "ブラウン系";
		case "khaki":
			return "カーキー系";
		case "beige":
			return "ベージュ系";
		case "pink":
			return "ピンク系";
		case "purple":
			return "パープル系";
		default:
			return "マルチカラー";
		}
	}

	/**
	 * サイズ情報を商品ページ読みます
	 * 
	 * @return
	 */
	public String readSize() {
		// The result always starts with the unspecified-size line unless one of the early returns
		// below fires.
		String sizeLine = "指定なし\n";

		List<WebElement> elements = driver.findElements(By.xpath("//table[@class='cse-set__table']//tr/td[1]"));

		for (int i = 0; i < elements.size(); i++) {
			String size = elements.get(i).getText();
			// Splits at the last "(", e.g. "M (38)" gives end 2, sizeName "M" and searchSize "38",
			// since the substring stops one character before the end to drop ")".
			int end = size.lastIndexOf("(");

			if (end == -1) {
				// These early returns discard any lines already built from earlier rows.
				if (size.equals("ONE SIZE")) {
					return size;
				}
				if (size.equals("FREE")) {
					return "FREE SIZE";
				}
				sizeLine = sizeLine + (String.format("%s,指定なし\n", size));
			} else {
				String sizeName = size.substring(0, end).trim();
				String searchSize = size.substring(end + 1, size.length() - 1).trim();
				sizeLine = sizeLine + (String.format("%s,%s\n", sizeName, searchSize));

			}

		}

		// サイズが未設定
		if (elements.size() == 0) {
			// The loop does not run on an empty table, so this check after it is what turns a page
			// without size cells into FREE SIZE.
			return "FREE SIZE";
		}

		return sizeLine.trim();
	}

	public void openItem(String id) {
		driver.navigate().to("http://www.almevan.com/item/" + id);
	}
	
	public boolean hasItem() {
		String page = this.getDriver().getPageSource();
		int check = page.indexOf("申し訳ございません。お探しの商品は既に出品がとりやめられました。");
		// Each indexOf gives -1 when absent, so with neither message the sum is -2 and true is
		// returned; one message found at index k with the other absent gives k-1.
		check = check + page.indexOf("お客様がお探しのページは見つかりませんでした。");
		if (check > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Puts the size table text, minus its header line, first, then a blank line, then the first
	 * free-text paragraph; that paragraph must exist or get(0) throws.
	 */
	public String getColorDesc() {
		// 色補足
		String text = driver.findElements(By.xpath("//p[@class='free_txt']")).get(0).getText();
		// サイズ補足
		text = getTextByXpath("//*[@class='cse-set__table-wrap']").replace("サイズの名称 (参考日本サイズ)\n", "") + "\n\n" + text + "\n";
		return text;
	}

	/**
	 * 着払いなどが明記されたものは除外
	 * @return
	 */
	public boolean getPayedA() {
		boolean result = true;

		String payed = getTextByXpath("//div[@class='info_box_wrap']");
		// Any occurrence of 着払 in the info box text makes the result false.
		int con = payed.indexOf("着払");
		if (con == -1) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public String getComment() {
		// Reads the second free-text paragraph, so the page needs at least two.
		String comment = driver.findElements(By.xpath("//p[@class='free_txt']")).get(1).getText();
		return comment;
	}

	/**
	 * モデルの型番を読み取ります
	 * @return
	 */
	public String readModel() {
		String model = "";

		// Any exception from the lookup leaves the empty string as the result.
		try {
			model = getTextByXpath("//span[@itemprop='model']");
			System.out.println("Model:" + model);
		} catch (Exception e) {
			System.out.println("No model");
		}

		return model;
	}

	/**
	 * 商品価格に送料が含まれるものは除外
	 * 
	 * @return
	 */
	public boolean getIncludeShip() {
		String text = driver.getPageSource();
		boolean shipr = false;

		// True only when this exact shipping label is absent from the page source.
		int ship = text.indexOf("国内発送 (送料着払)");
		if (ship == -1) {
			shipr = true;
		} else {
			shipr = false;
		}

		return shipr;
	}
	
	public String getUserName(){
		return getTextByXpath("//p[@id='buyer_name']/a");
	}
	public String getUserId(){
		String url = getLinkByXpath("//p[@id='buyer_name']/a");

		Matcher m = patternNo.matcher(url);
		// For a link like ".../12345/" this yields "12345"; a link with no digits throws with the
		// URL in the message.
		if (m.find()) {
			url = m.group();
			System.out.println("UserId:" + url);
			return url;
		} else {
			throw new RuntimeException(String.format("Not found user id from %s",url));
		}
	}

	public int getPrice() {
		String priceString = null;
		priceString = getTextByXpath("//span[@class='price_txt']");
		int price = Item.toIntPric(priceString);
		return price;
	}

	public int getReferencePrice() {
		try {
			List<WebElement> webElements = driver.findElements(By.xpath("//span[@class='percent_refer']"));
			// An absent element, or any exception below, gives 0.
			if(webElements.size() <=0) {
				return 0;
			}
			int rf = Item.toIntPric(webElements.get(0).getText());
			return rf;
		}catch(Exception e) {
			Utility.print("No ReferencePrice");
			return 0;
		}
	}
	/**
	 * 送料リストを取得します
	 */
	public List<Shipping2> getShippingList() {

		List<Shipping2> list = new ArrayList<>();
		// Index of the price cell in each row, with the title in the cell before it; a leading
		// 価格種類 header adds a column, shifting price to td[2] and title to td[1].
		int priceIndex = 1;
		
		// 日本送料のTH TDを取得します
		String x2 = "//table[@class='fab-table fab-table-bordered']/thead/tr/th[1]";
		List<WebElement> webElements = driver.findElements(By.xpath(x2));

		if (webElements.size() > 0 && webElements.get(0).getText().equals("価格種類")) {
			priceIndex = 2;
		}
		
		String x = "//table[@class='fab-table fab-table-bordered']/tbody/tr";
		webElements = driver.findElements(By.xpath(x));

		for (WebElement webElement : webElements) {
			List<WebElement> tds = webElement.findElements(By.xpath("td"));
			System.out.println(tds.size());
			Shipping2 shipping = new Shipping2();
			String price = tds.get(priceIndex).getText();

			// Cash-on-delivery rows carry no price and are left out of the list.
			if (price.equals("着払い")) {
				continue;
			}
			// Strips "+" signs so only the amount text reaches the conversion.
			price = price.replaceAll("\\+", "");
			int p = Item.toIntPric(price);
			shipping.setTitle(tds.get(priceIndex-1).getText());
			shipping.setPrice(p);

			list.add(shipping);
		}
		return list;
	}
	
	/**
	 * シーズンを取得します
	 * @return
	 */
	public String getSeason(){
		
		// The catch returns an empty string, so null is not returned unless the lookup itself
		// yields null.
		String season = null;
		
		try {
			season = getTextByXpath("//dt[text() = 'シーズン']/../dd");
			System.out.println("[season]"+season);
		}catch(Exception e) {
			System.out.println("No season");
			return "";
		}
		
		return season;
	}

	public String getItemId() {
		String link = driver.getCurrentUrl();
		String itemId = Item.toId(link);
		Utility.print(itemId);
		return itemId;
	}

	public String getItemTitle() {
		String title = getTextByXpath("//h1/span");
		// Replaces the half-width middle dot with a space.
		title = title.replace("･", " ");
		return title;
	}

	public Category getCategory() {
		Category categ = new Category();
		try {
			String xPath = "//ol[@class='fab-topic-path--simple']/li";
			List<WebElement> cateElements = driver.findElements(By.xpath(xPath));

			// Breadcrumb entry 0 is skipped, 1 is big and 2 is middle; with five or more entries,
			// entry 3 becomes small. Fewer entries throw, and the partly filled category is still
			// returned.
			categ.setBig(cateElements.get(1).getText());
			categ.setMiddle(cateElements.get(2).getText());
			// 小カテゴリがある場合
			if (cateElements.size() > 4) {
				categ.setSmall(cateElements.get(3).getText());
			}
		} catch (Exception e) {
			System.out.println("getCategory() has same error ");
		}

		return categ;

	}

	public String getTag() {

		String tagPath = "//li[@class='n_common_TagStyle']/a";
		List<WebElement> tagsElements = driver.findElements(By.xpath(tagPath));
		String tags = "";

		for (WebElement webElement : tagsElements) {

			// A comma is added only between tags, so no tags give "" and one tag has no comma.
			if (!tags.equals("")) {
				tags = tags + ",";
			}

			tags = tags + webElement.getText();

		}
		return tags;
	}

	public String getTheme() {

		String unlineLinkXpath = "//a[@class='ulinelink']";
		List<WebElement> elms = driver.findElements(By.xpath(unlineLinkXpath));
		for (WebElement elm : elms) {
			// Links without data-vt are skipped; the first whose data-vt contains "theme" supplies
			// the result.
			String data = elm.getAttribute("data-vt");
			if (data == null)
				continue;
			if (data.indexOf("theme") != -1) {
				String theme = elm.getText().trim();
				System.out.println("[Theme]" + theme);
				return theme;
			}
		}
		System.out.println("No theme");
		return "";
	}

	public String getBuyingArea() {
		return getTextByXpath("//dl[@id='s_buying_area']/dd/a");
	}

	public String getBrand() {
		 List<WebElement> elms = driver.findElements(By.xpath("//*[@id='s_brand']/dd/a"));
		 
		 if(elms.size() == 0 ) {
			 return "指定なし";
		 }
		 
		 String brand = elms.get(0).getText().trim();
		 //全角の括弧を変換
		 brand = brand.replace(" )", ")").replace("（", "(");
		 brand = brand.replace("）", ")");
		 
		 return brand;
	}
	
}
