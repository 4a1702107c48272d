/*
 * Drives a Selenium browser session against the shopping site: it signs in by planting a saved
 * access-code cookie, opens the login, sales and item-list pages, and reads counts and the user ID
 * from them. Every instance method works through the driver field, so it must be set before any of
 * them runs, as main does. Access codes are stored per mail address as files in the config folder
 * by saveCookie and read back by readCookie, whose result can be passed to setAlmevanCookie.
 * hasUser asks the database instead of the browser.
 */
package com.almevan.newDisplayTool;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.melvetec.db.Dao;
import net.melvetec.db.QueryResult;
import net.melvetec.selenium.Browser;

import old.display.Utility;

import org.json.JSONArray;
import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.firefox.FirefoxDriver;

public class Almevan extends Browser{

	
	/**
	 * Quits the driver in finally, so the browser closes even when the page load throws;
	 * System.exit is reached only on success.
	 */
	public static void main(String[] args) {
		
		Almevan almevan = new Almevan();
		try{
			almevan.driver = new FirefoxDriver();
			almevan.driver.get("http://landing.example/alpha/lp01/");
		
		}finally{
			almevan.driver.quit();
		}
		
		System.exit(0);
	}
	
	

	
	

	private static final long serialVersionUID = 1L;


	

	/**
	 * True only when the query succeeds and returns at least one row; a failed query counts as no
	 * user.
	 */
	public boolean hasUser(String mail) {

		QueryResult qr = Dao.selectUserByMail(mail);
		if (qr.isStatus()) {
			JSONArray da = qr.getDataArray();
			if (da.length() > 0) {
				return true;
			}
		}
		return false;
	}
	
	
	

	/**
	 * The home page is loaded first because Selenium adds a cookie only for the domain of the page
	 * currently open. Success means the my-page URL is still current after the reload; any
	 * redirect gives false, and a null code gives false after the first load.
	 */
	public boolean setAlmevanCookie(String acCode) {
		driver.get("https://almevan.com/");

		if (acCode == null) {
			return false;
		}

		this.sleep(3000);
		Cookie cookie = new Cookie("_GEWZxdbe2H2bte4N", acCode);

		driver.manage().addCookie(cookie);
		this.sleep(1000);
		driver.get("https://www.almevan.com/my/");

		if (driver.getCurrentUrl().equals("https://www.almevan.com/my/")) {
			return true;
		} else {
			return false;
		}
	}

	public static void saveCookie(String mail, String acCode) {
		File file = new File(Config.CONFIG_FOLDER.getAbsolutePath() + File.separator + mail);
		Utility.writeFile(file, acCode, false);
	}

	/**
	 * Returns "" for an empty mail, a missing file or an oversized file. Size is counted in whole
	 * kilobytes, so 21,503 bytes gives 20 and is read, while 21,504 bytes gives 21 and the file is
	 * deleted.
	 */
	public static String readCookie(String mail) {

		if (mail.length() == 0) {
			return "";
		}

		File file = new File(Config.CONFIG_FOLDER.getAbsolutePath() + File.separator + mail);

		if (file.exists()) {
			long fsize = file.length() / 1024;
			System.out.println("cookie file size: " + fsize + "KB");
			if (fsize > 20) {
				file.delete();
				System.out.println("Delete access code file.");
				return "";
			} else {
				return Utility.readFile(file);
			}
		} else {
			return "";
		}
	}

	// お知らせポップアップが出ていればクッキーを設定してログインページを開き直す
	public void closePopup() {
		if (driver.getPageSource().indexOf("CLOSE") != -1) {
			Cookie ck = new Cookie("announceGlobal", "1");
			driver.manage().addCookie(ck);
			driver.get("https://www.almevan.com/login/");
		}
	}

	
	/**
	 * Counts consecutive load timeouts across the recursive calls; it is reset on success and
	 * before rethrowing, so the next call starts from zero.
	 */
	private int loginTries = 0;

	public void openLoginPage() {
		try {

			// A page-load timeout makes this method call itself again, up to three loads in all;
			// the third timeout goes to the caller.
			driver.manage().timeouts().pageLoadTimeout(200, TimeUnit.SECONDS);
			driver.get("https://www.almevan.com/login/");

		} catch (TimeoutException tx) {
			if (++loginTries >= 3) {
				loginTries = 0;
				throw tx;
			}
			openLoginPage();
		}
		loginTries = 0;
		closePopup();
	}

	// ログイン後のBUYMAユーザーIDを取得する
	public String readUserId() {
		String source = null;

		// The user ID is the profile link's href with the buyer-page prefix and the .html suffix
		// removed, e.g. a link ending in 12345.html gives 12345.
		source = driver.findElement(By.xpath("//div[@class='my-page-profile__link']/a")).getAttribute("href");

		source = source.replace("https://www.almevan.com/buyer/", "").replace(".html", "");

		return source;
	}

	public int numConverter(By by) {
		// Thousands separators are removed first, so "1,234" gives 1234; other non-digit text
		// throws NumberFormatException.
		return Integer.parseInt(getText(by).replace(",", ""));
	}

	/**
	 * Parses the number between the label and the next 件 in the header list: with label "出品中", the
	 * text "出品中：1,234件" leaves "：1,234", which cleans to 1234. A missing label gives 0, and so
	 * does any exception in lookup or parsing.
	 */
	public int displayInfoFilter(String text) {
		int num = 0;
		try {
			String source = getText(By.xpath("//div[@id='MyCont_Head']/ul"));

			int tn = source.indexOf(text);
			if (tn > -1) {
				source = source.substring(tn);
				source = source.substring(text.length(), source.indexOf("件"));

				source = source.replace(",", "").replace("：", "").replace(" ", "");
				num = Integer.parseInt(source);
			}

		} catch (Exception e) {
			return 0;
		}
		return num;
	}



	

	
	protected boolean openOrderPage() {
		driver.get("https://www.almevan.com/my/buyersales/");
		return true;
	}
	
	protected boolean openSalePage(){		
		driver.get("https://www.almevan.com/my/buyersales/");
		return true;
	}

	
	/**
	 * The query string is appended before formatting, so %s still takes the user ID; a null
	 * display throws NullPointerException on unboxing.
	 */
	public void openAllItemPage(String userId, Boolean display) {
		String url = "https://www.almevan.com/r/-B%s/";

		if (display) {
			url += "?re=1";
		}
		url = String.format(url, userId);
		driver.get(url);
	}
	
	public int readItemCount() {
		String source = driver.findElement(By.xpath("//*[@id='totalitem_num']")).getText().replace(",", "");
		return Integer.parseInt(source);
	}

}
