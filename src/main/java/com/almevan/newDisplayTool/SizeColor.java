/*
 * Fills in the colour and size section of a listing form through Selenium, working on the page
 * `driver` inherited from SalePage2018. selectColors and selectSizes are the entry points: each
 * first clicks its own tab, then writes rows in order, adding a new row before every entry after
 * the first. Both entry points, selectSizeHeader and writeFreeSizeTable click dropdowns by index
 * under the same colour-and-size heading, so the row indices passed around must match the order of
 * rows on the page. Fixed sleeps between clicks give menus, windows and scrolling time to settle,
 * and lookup failures are turned into MyException messages for the user.
 */
package com.almevan.newDisplayTool;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import net.melvetec.lang.MyException;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.Select;

public class SizeColor extends SalePage2018{


	/**
	 * 色を選択する 色名を入れる
	 * @param colorArray String[] ",":色系統, 色名　例："黄色,イエロー"
	 */
	public  void selectColors(List<String> colorArray){
		String sizeTabXpath = "//li[text()='色']";
		driver.findElements(By.xpath(sizeTabXpath)).get(0).click();

		if(colorArray.size() == 0 ){return;}

		// The tab is clicked before the empty check, so an empty list still switches to the colour
		// tab. A row is added for every index above zero before null, empty or "色指定なし" entries are
		// skipped, so entry i always targets page row i even when earlier entries were skipped.
		for(int i = 0; i < colorArray.size(); i++){
			/*リストの2つめ以降に指定色がある場合は新しい色を 追加する*/
			String item = colorArray.get(i);
			if(i > 0){ addNewColorLine(); }
			if(item == null) {continue;}
			if(item.length() == 0) {continue;}
			if(item.equals("色指定なし")) {continue;}
			// An entry such as "黄色,イエロー" gives the category and then the colour name.
			String[] color = item.split(",");
			writeColorTable(color, i);
		}
	}

	/**
	 * 身長単位を選択する
	 * @param sizeunit
	 */
	public   void setSizeUnit(String sizeunit){
		// The wait also runs when sizeunit is null and the method returns without selecting
		// anything.
		sleep(1000);
		if (sizeunit == null) {
			return;
		}
		List<WebElement> sizeUnitSelects = driver.findElements(
				By.xpath("//th[@class='csp-table-size']/select"));
		Select sizeUnitSelect = new Select(sizeUnitSelects.get(0));
		sizeUnitSelect.selectByVisibleText(sizeunit);

	}

	/**
	 * サイズを入力する
	 * 参考サイズは「,」区切りに入れる
	 * @param sizeList
	 */
	public  void selectSizes(List<String> sizeList){
		String sizeTabXpath = "//li[text()='サイズ']";
		driver.findElements(By.xpath(sizeTabXpath)).get(0).click();
		//必要サイズ数分ループして新しい行を追加しながらサイズを入力する
		for(int i = 0; i < sizeList.size(); i++){
			// Entry 0 is the header, either a country name, a size category or free-size text
			// containing "size". Later entries are "name,type[,detail...]". For example,
			// ["日本","S,S","M,M,70"] writes page row 0 as S/S, adds a row, writes row 1 as M/M, and
			// enters 70 in row 1's edit window.
			if(i == 0){
				//サイズのタイプ（参考日本・アメリカなど）を選択
				selectSizeHeader(sizeList);
				// 見出しだけのフリーサイズも、フリーサイズ表に既定のサイズ系統を入れる
				if(sizeList.size() == 1 && sizeList.get(0).toLowerCase().indexOf("size") > -1){
					writeFreeSizeTable(sizeList);
					return;
				}
			}else{
				// When the header contains "size", this branch is reached at i == 1, and every
				// remaining entry is left to writeFreeSizeTable.
				if(sizeList.get(0).toLowerCase().indexOf("size") > -1){
					//フリーサイズ入力
					writeFreeSizeTable(sizeList);
					return;
				}
				// Page row 0 already exists, so new rows are added only from the second size entry
				// onward. The page row is i - 1 because entry 0 is the header.
				if(i > 1){addNewSizeLine();}
				String[] sizes = sizeList.get(i).trim().split(",");
				writeSizeTable(sizes, i - 1);

				// Parts from index 2 onward are detail measurements and are entered only when at
				// least one is present.
				if(sizes.length >= 3){
					int lineCount=i-1;
					writeSizeDescription(sizes, lineCount);
				}
			}
		}
		sleep(500);
	}


	/**
	 * 新しいサイズ行を追加する
	 */
	private void addNewSizeLine(){
		String addNewSizeLineXpath = "//*[text()='新しいサイズを追加']";
		WebElement element = driver.findElements(
				By.xpath(addNewSizeLineXpath)).get(0);
		clickElementByJavascript(element);
		scroll(80);
		sleep(500);
	}



	/**
	 * 新しい指定色行を追加する
	 */
	private void addNewColorLine(){
		WebElement element = findElementsByConteinText("新しい色を追加").get(0);
		clickElementByJavascript(element);
		scroll(80);
		sleep(500);
	}



	/**
	 * サイズ詳細を入力する
	 * @param sizeArray
	 * @param lineCount
	 */
	private void writeSizeDescription(String[] sizeArray, int lineCount){
		// The edit window is opened for the same row that writeSizeTable filled. sizeArray[2] goes
		// into box 0, sizeArray[3] into box 1, and so on.
		openEditWindow(lineCount);
		List<WebElement> sizeTextBoxElements = findSizeBoxElements();
		int n = 0;
		for(int i = 2; i < sizeArray.length; i++){
			if(sizeArray[i] != null){sizeArray[i] = sizeArray[i].trim();}
			sizeTextBoxElements.get(n).sendKeys(sizeArray[i]);
			n++;
		}
		closeEditWindow();
	}



	/**
	 * サイズテーブルの値を入力（最初の２つ）
	 * @param sizeArray
	 * @param lineCount
	 */
	private void writeSizeTable(String[] sizeArray, int lineCount){
		//サイズ名を入力
		String textBoxXpath = "//div[contains(@class,'bmm-c-form-table bmm-c-form-table--no-highlight sell-size-table')]//tr//input[@class='bmm-c-text-field']";
		// Both the name inputs and the type dropdowns are picked by lineCount, so row n of the
		// table must already exist.
		driver.findElements(By.xpath(textBoxXpath)).get(lineCount).sendKeys(sizeArray[0]);

		//サイズ系統を選択
		String openSizeListXpath="//div[contains(@class,'bmm-c-form-table bmm-c-form-table--no-highlight sell-size-table')]//tr//div[@class='Select-control']";
		driver.findElements(By.xpath(openSizeListXpath)).get(lineCount).click();

		sleep(100);
		//サイズ系統名のWebElementを取得
		selectSizeFromMenu(sizeArray[1]);
		sleep(100);
	}

	/**
	 * 取得したサイズ系統名のリストからサイズ系統をクリックして選択する
	 * @param size
	 */
	protected void selectSizeFromMenu(String size){
		try{
			// Uppercase "CM" is lowered before the aria-label match in selectTextFromMenu. If the
			// match fails, the size falls back to "指定なし". Only when that also fails is error code
			// 14 raised, naming the size that was asked for.
			size = size.replace("CM", "cm");
			selectTextFromMenu(size);
		}catch(Exception e1){
			try{
				selectTextFromMenu("指定なし");
			}catch(Exception e2){
				getLog().getLogger().log(Level.WARNING, e2.getMessage(), e2);
				String message = "サイズ選択でエラーが発生しました。"
						+"このカテゴリで参考日本サイズ「%s」は見つかりませんでした。\n"
						+"BUYMAの出品ページでこのカテゴリで選択できる参考日本サイズを"
						+ "ご確認ください。https://www.almevan.com/my/sell/new/";
				throw new MyException(14 ,String.format(message, size));
			}
		}
	}


	/**
	 * 色名を選択する
	 * @param color String[] ①色系統, ②色名
	 * @param lineCount
	 */
	private void writeColorTable(String[] color, int lineCount){
		//色系統を選択

		String colorXpath = "//p[text()='色・サイズ']/../../..//div[@class='Select-control']";
		// Colour dropdowns are picked by lineCount, matching the rows added by addNewColorLine.
		driver.findElements(By.xpath(colorXpath)).get(lineCount).click();
		sleep(1000);

		if(!selectByContainDropDownLabel(color[0].trim())) {
			throw new MyException(13,
				"BUYMAの選択肢に無いカラー名か、色の入力方法に誤りがあります。"
				+ "「"+ color[0].trim() +"」\n"
				+ "出品ページで選択できるカラー系統名と色の入力方法を確認してください。"
				+ "https://docs.example/color-guide");
		}
		//色名を入力
		if(color.length == 1){
			// With no comma, the category text is also used as the colour name.
			color= new String[]{color[0].trim(),color[0].trim()};
		}

		String labelXpath = "//p[text()='色・サイズ']/../../..//input";

		WebElement elm = driver.findElements(By.xpath(labelXpath)).get(lineCount);

		 // The name is typed and then also set through JavaScript, which passes the text as a
		 // script argument so it is never spliced into the script.
		 elm.sendKeys(color[1].trim());
		 // 色名はスクリプトに埋め込まず引数で渡す
		 String script="arguments[0].value=arguments[1];";
		 getJavascriptExecutor().executeScript(script, elm, color[1].trim());

	}

	/**
	 * サイズ系統を選択する
	 * @param sizeList  1.サイズ系統.参考サイズ
	 */
	private void selectSizeHeader(List<String> sizeList){
		//参照渡しを避けるための処理
		List<String> localSizeList = new ArrayList<String>(sizeList);

		// This heading-relative path is also used by writeFreeSizeTable. Match 0 is the variation
		// dropdown, match 1 the size-category dropdown and match 2 the free-size type dropdown.
		String dropDowntXpath = "//p[text()='色・サイズ']/../../..//div[@class='Select-control']";

		try{
			//リストボックスをクリック
			driver.findElements(
					By.xpath(dropDowntXpath)).get(0).click();
			sleep(1000);
		}catch(Exception e){
			getLog().getLogger().log(Level.WARNING,
					"Please select color befor click size tab", e);
			throw new RuntimeException("Please select color befor click size tab");
		}

		//リストボックス内の固定２択（バリエーションあり・なし）のどちらかを選択
		String size = localSizeList.get(0).trim().toLowerCase();
		String variation = "バリエーションあり";
		// Header text containing "size" selects the no-variation choice. Any other header selects
		// the variation choice.
		if(size.indexOf("size") > -1){variation = "バリエーションなし";}


		WebElement variationLabel = findElementsByConteinText(variation)
				.get(0);
		variationLabel.click();
		//ラベルのクリック後、テーブルのスクロールが発生するのでそれが終わるのを待つ
		sleep(1000);


		//世界のカテゴリの場合、コピーボタンを押して、自動入力する
		if(size.equals("日本") ||size.equals("アメリカ")
			||size.equals("イタリア")||size.equals("フランス")
			||size.equals("イギリス")||size.equals("その他ヨーロッパ")
			||size.equals("ヨーロッパ")){
			// The lower-cased header is passed as typed, so only the exact listed names take the
			// size-guide copy path.
			selectByCountryName(size);
			//サイズを選択終了
		}else{
			//サイズ系統を選択のドロップダウン
			try{
				//サイズ系統プルダウンメニューをクリック
				driver.findElements(
						By.xpath(dropDowntXpath)).get(1).click();
				sleep(1000);

				// translate lowers only ASCII letters, so the match is case-insensitive against
				// the header part before the first comma.
				String sizeTypeXpath = "//div[@role = 'option' and contains(translate(text(),'ABCDEFGHIJKLMNOPQRSTUVWXYZ','abcdefghijklmnopqrstuvwxyz'),'"
						+ size.split(",")[0].toLowerCase() +"')]";
				driver.findElement(By.xpath(sizeTypeXpath))
						.click();
			}catch(Exception e){
				throw new MyException(
						String.format("%sの入力中にエラーが発生しました。"
								+ "入力内容に誤りがないかご確認ください。\n"
								+ "「%s」\n"
								+ "参考ページ：%s", "サイズ", size.split(",")[0] ,"https://docs.example/size-guide")  );
			}
		}
	}

	/**
	 *
	 * フリーサイズ**サイズ系統および詳細サイズ **と入力する場合
	 * あらかじめサイズ系統は"M"をセットして「**内サイズ入力」ウインドウを開く
	 * @param sizeList
	 */
	protected void writeFreeSizeTable(List<String> sizeList){
		String size = sizeList.get(0).trim().toLowerCase();
		String dropDowntXpath = "//p[text()='色・サイズ']/../../..//div[@class='Select-control']";
		driver.findElements(
				By.xpath(dropDowntXpath)).get(2).click();
		// The default "M" is appended to the caller's own list, not to a copy. Only entry 1 is
		// read, for example "M,55,60" selects type M, then enters 55 and 60 in the row 0 edit
		// window.
		if(sizeList.size() < 2){sizeList.add("M");}
		size = sizeList.get(1).trim();
		String[] sizes = size.split(",");
		selectSizeFromMenu(sizes[0].toUpperCase());

		// With no detail parts, the edit window is never opened.
		if(sizes.length == 1) {
			return;
		}

		openEditWindow(0);
		List<WebElement> sizeTextBoxElements = findSizeBoxElements();
		int n = 0;
		for(int i = 1; i < sizes.length; i++){
			if(sizes[i] != null){sizes[i] = sizes[i].trim();}
			sizeTextBoxElements.get(n).sendKeys(sizes[i]);
			n++;
		}
		closeEditWindow();
	}

	/**
	 * 国名指定のドロップダウンリストを選択する
	 * @param countryName
	 */
	protected void selectByCountryName(String countryName){
		//サイズガイドからコピーボタンを押す
		findElementsByConteinText("サイズガイドからコピー").get(0).click();

		interval();

		//サイズガイドの選択肢をコピーをクリック

		String xpath = "//li[@class='bmm-c-dropdown__item' and contains(text(),'"
				+ countryName + "')]";

		// The first dropdown item whose text contains the country name is clicked through
		// JavaScript.
		WebElement element = driver.findElements(
				By.xpath(xpath)).get(0);

		clickElementByJavascript(element);

		interval(); //ウインド開く
	}

	/**
	 * 色とサイズテーブルの編集アイコンをクリックしてウインドウを開く
	 * @param num
	 */
	private void openEditWindow(int num){

		String openEditXpath = "//p[text()='色・サイズ']/../../..//*[text()='編集']";
		// num counts 編集 links in page order, which line up with table rows.
		driver.findElements(By.xpath(openEditXpath)).get(num).click();
	}
    /**
     * サイズ直接入力おの場合のサイズ指定ボックスを検索しwebElementを返す
     * @return
     */
    private List<WebElement> findSizeBoxElements(){
    	sleep(1000);
    	String sizeTextBoxXpath ="//div[@class='sell-size-detail-form']//input";
        return driver.findElements(
                By.xpath(sizeTextBoxXpath));
    }
    /**
     * サイズ直接入力中に「設定完了」ボタンの WebElementをクリックして
     * サイズ系統一の編集ウインドウを閉じる
     */
    private void closeEditWindow(){
    	sleep(1000);
    	findElementsByConteinText("設定完了").get(0).click();
    }

    /**
     * メニュー展開中 選択肢の英語名を指定してクリックする
     * メニューの選択肢はDiv要素
     */
    private void  selectTextFromMenu(String text){
    	//ドロップダウン展開を待つ
		sleep(1000);

    	// The option must match aria-label exactly, and the text is placed directly inside the
    	// quoted XPath literal.
    	String xpath = "//div[@aria-label='"+ text +"']";

		WebElement elm=driver.findElements(By.xpath(xpath)).get(0);
    	moveToElement(elm);
        elm.click();
    }

    /**
     * サイズを指定せず「数字でサイズ展開」をクリック
     * @param size
     */
    public void setNoSize(String size){

		// The select is found by a fixed absolute path and chosen by its exact visible text.
		click(By.id("rdoSelectSize2"));

		interval();//ドロップダウン表示待ち
		WebElement sizeSelect =  driver.findElement(By.xpath("//*[@id='components']/div/div[1]/div[4]/table/tbody/tr[2]/td[2]/select"));

		Select s = new Select( sizeSelect);
		s.selectByVisibleText(size);
	}

    /**
     * 世界カテゴリで「国名からコピーボタン」を押した際、気に入る国名のアイコンを選択し表示されるテーブルに色・サイズを設定する
     * @param lang
     */
    public void copySizeGuide(String lang) {
        interval();
        Actions actions = new Actions(driver);

		WebElement mouseTarget = null;
		// A missing header link means the category cannot copy sizes by country, so the failure is
		// raised as error code 14 with input advice.
		try{
			mouseTarget = driver.findElement(
					By.xpath("//a[contains(@class,'js-size-guide-header')]"));
		}catch(Exception e){
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(14,"この"
					+ "カテゴリはサイズ展開を国名で指定できません。"
					+ "「指定なし\nS,S\nM,M\nL:L\n」などの入力方法をご利用ください");
		}

		//国名コピーの　選択肢　を取得
		List<WebElement> list = driver.findElements(
				By.xpath("//span[contains(@class,'cursor_pointer js-color-size-set-from-temlpate')]"));

		// The same option list is scanned up to ten times, and the header is hovered before each
		// check. Only an exact text match is clicked. Each element's data-lang is printed to
		// standard output.
		for (int con = 0; con < 10; con++) {
		for(WebElement element : list){
			actions.moveToElement(mouseTarget).build().perform();
			System.out.println(element.getAttribute("data-lang"));
			if (element.getText().equals(lang)) {element.click(); return;}
		}
		}

		// Reached only when no pass found a match.
		throw new MyException(14, lang + "はこのカテゴリで選択できない"
				+ "国名のサイズ展開です。\nBUYMAでカテゴリを選択後、"
				+ "サイズ展開から選択できる国名を確認してください。");
	}
}
