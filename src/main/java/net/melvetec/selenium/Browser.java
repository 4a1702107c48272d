/*
 * Wraps one Selenium WebDriver and offers small page actions on it: clicking, typing, reading text
 * and links, scrolling and clicking through injected JavaScript, screenshots, tabs and silencing
 * dialogs. The driver must first be set by startChrome or setDriver, because every action
 * dereferences it. Subclasses reach the protected driver directly, and each instance carries its
 * own Log.
 */
package net.melvetec.selenium;

import com.almevan.newDisplayTool.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.WindowType;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

/**
 * Selenium の WebDriver を操作するページの基底クラス
 */
public class Browser {

	/** 操作の間に待つ時間(ms) */
	public static final int INTERVAL = 500;

	protected WebDriver driver;

	private Log log = new Log();

	/**
	 * Chrome を起動する。システムプロパティ chrome.args の引数("--"で始まる)も渡す。
	 */
	public void startChrome(boolean headless) {
		ChromeOptions options = new ChromeOptions();
		if (headless) {
			options.addArguments("--headless=new");
		}
		// The value is split only at whitespace that is followed by "--", so an argument with
		// spaces inside stays whole. For example, "--user-agent=A B --lang=ja" gives two
		// arguments.
		String args = System.getProperty("chrome.args", "").trim();
		if (args.length() > 0) {
			for (String arg : args.split("\\s+(?=--)")) {
				options.addArguments(arg);
			}
		}
		driver = new ChromeDriver(options);
	}

	public WebDriver getDriver() {
		return driver;
	}

	public void setDriver(WebDriver driver) {
		this.driver = driver;
	}

	public Log getLog() {
		return log;
	}

	public void setWindwSize(int width, int height) {
		driver.manage().window().setSize(new Dimension(width, height));
	}

	public void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void interval() {
		sleep(INTERVAL);
	}

	public void click(By by) {
		driver.findElement(by).click();
	}

	public void inputText(By by, String text) {
		driver.findElement(by).sendKeys(text);
	}

	public String getText(By by) {
		return driver.findElement(by).getText();
	}

	public String getTextByXpath(String xpath) {
		return getText(By.xpath(xpath));
	}

	public String getLinkByXpath(String xpath) {
		return driver.findElement(By.xpath(xpath)).getAttribute("href");
	}

	public List<WebElement> findElementsByConteinText(String text) {
		return driver.findElements(By.xpath("//*[contains(text(),'" + text + "')]"));
	}

	public JavascriptExecutor getJavascriptExecutor() {
		return (JavascriptExecutor) driver;
	}

	public void scroll(int px) {
		// Scrolls relative to the current position; a negative px scrolls up.
		getJavascriptExecutor().executeScript("window.scrollBy(0, arguments[0]);", px);
	}

	public void moveToElement(WebElement element) {
		getJavascriptExecutor().executeScript("arguments[0].scrollIntoView({block: 'center'});", element);
	}

	public void clickElementByJavascript(WebElement element) {
		// Clicks from JavaScript, so unlike WebDriver's click it does not require the element to
		// be visible or unobscured.
		getJavascriptExecutor().executeScript("arguments[0].click();", element);
	}

	/** ファイル入力にローカルファイルのパスを送る */
	public void uploadImg(By by, String path) {
		// Resolves the path against the working directory, because a file input takes an absolute
		// path.
		driver.findElement(by).sendKeys(new File(path).getAbsolutePath());
	}

	public void takeScreenShot(File file) {
		try {
			// Needs a driver that implements TakesScreenshot, as ChromeDriver does. A write
			// failure is only printed, so the file may not exist afterwards.
			FileUtils.writeByteArrayToFile(file, ((TakesScreenshot) driver).getScreenshotAs(OutputType.BYTES));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void takeScreenShot(File file, String url) {
		driver.get(url);
		takeScreenShot(file);
	}

	public void openNewTab() {
		driver.switchTo().newWindow(WindowType.TAB);
	}

	public ArrayList<String> getTabs() {
		return new ArrayList<String>(driver.getWindowHandles());
	}

	public void deleteAllIFrame() {
		getJavascriptExecutor().executeScript("document.querySelectorAll('iframe').forEach(function(f) { f.remove(); });");
	}

	public void disableAlart() {
		// Turns alert into a no-op and makes confirm always return true, so dialogs neither block
		// nor cancel. This lasts only until the next page load.
		getJavascriptExecutor().executeScript("window.alert = function() {}; window.confirm = function() { return true; };");
	}
}
