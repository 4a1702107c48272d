/*
 * Picks a deadline in a react-datepicker widget on the page the given driver has open.
 * selectDeadline is the entry point: it ignores empty or non-ten-character input, returns early
 * when the input already shows the date, then opens the calendar, steps back one month and forward
 * until the header shows the wanted month, clicks the day and checks the input again. The date is
 * split on "/" into year, month and day, and only month and day are used for navigation.
 */
package com.almevan.newDisplayTool;

import java.util.Collections;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class DeadlineHandler {

	private WebDriver driver = null;

	public DeadlineHandler(WebDriver driver) {
		this.driver = driver;
	}

	/**
	 * Throws when the month cannot be reached or the input still lacks the date after the click.
	 */
	public void selectDeadline(String deadlineDate) throws Exception {
		if (deadlineDate == null || deadlineDate.equals("")) {
			System.err.println("date is null");
			return;
		}
		
		if (deadlineDate.length() != 10) {
			System.err.println(deadlineDate + " does not support format.");
			return;
		}
		
		System.err.println("Deadline: " + deadlineDate);
		
		// already selected
		if (isSelectedDate(deadlineDate)) {
			return;
		}

		String yearMonthDate[] = deadlineDate.split("/");

		openCalender();
		// open Previou month
		openPreviouMonth();
		// This loop compares only the month, never the year, and gives up after twelve steps. Stepping
		// starts one month back so that the current month is reached as well.
		int steps = 0;
		while (!isThisMonth(yearMonthDate[1])) {
			if (++steps > 12) {
				throw new Exception(deadlineDate + "　を選択できませんでした。");
			}
			openNextMonth();
			sleep(200);
		}

		selectDate(yearMonthDate[2]);

		if (isSelectedDate(deadlineDate)) {
			return;
		}

		throw new Exception(deadlineDate + "　を選択できませんでした。");
	}

	

	/**
	 * The leading zero is dropped to match the aria-label. When several cells share a label, the
	 * first one without a disabled class is clicked through JavaScript; for days 24 and up the
	 * search runs from the last match. If all matches are disabled nothing is clicked and the
	 * caller's recheck throws.
	 */
	private void selectDate(String date) throws Exception {

		if (date.startsWith("0")) {
			date = date.substring(1);
		}

		String xpath = "//*[@aria-label='day-" + date + "']";
		List<WebElement> elms = driver.findElements(By.xpath(xpath));

		if (Integer.parseInt(date) > 23) {
			Collections.reverse(elms);
		}

		for (int i = 0; i < elms.size(); i++) {
			String classNmaes = elms.get(i).getAttribute("class");

			System.out.println("class names: " + classNmaes);
			if (classNmaes.indexOf("disabled") == -1) {
				JavascriptExecutor jse = (JavascriptExecutor) driver;
				jse.executeScript("arguments[0].click();", elms.get(i));
				break;
			}
		}
		System.out.println("select date");
	}

	/**
	 * Clicks every matching previous-month button; with none on the page nothing happens.
	 */
	private void openPreviouMonth() {
		List<WebElement> elms = driver.findElements(

				By.xpath("//*[@class='react-datepicker__navigation react-datepicker__navigation--previous']"));

		for (WebElement ele : elms) {
			ele.click();
		}

	}

	private void openNextMonth() {
		driver.findElement(By.xpath("//*[@class='react-datepicker__navigation react-datepicker__navigation--next']"))
				.click();
	}

	/**
	 * Compares against the second space-separated word of the header with 月 removed, so a header
	 * whose second word is 3月 matches "03" and "3". A header without a space throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private boolean isThisMonth(String month) {
		if (month.startsWith("0")) {
			month = month.substring(1);
		}
		WebElement elm = driver.findElement(By.xpath("//*[@class='react-datepicker__current-month']"));
		String monthText = elm.getText().replace("月", "").split(" ")[1];
		if (monthText.equals(month)) {
			return true;
		}
		return false;
	}

	private void openCalender() {
		String dzateXpath = "//*[@class='react-datepicker__input-container']/input";
		WebElement dateBoxElement = driver.findElement(By.xpath(dzateXpath));
		dateBoxElement.click();
		sleep(1000);
	}

	

	private boolean isSelectedDate(String deadlineDate) {
		if (deadlineDate.startsWith("0")) {
			deadlineDate = deadlineDate.substring(1);
		}
		List<WebElement> elms = driver
				.findElements(By.xpath("//*[@class='react-datepicker-wrapper']//*[@value='" + deadlineDate + "']"));

		// The loop returns on its first element, so this only tests whether any matching element
		// exists.
		for (WebElement elm : elms) {
			return true;
		}

		return false;
	}

	/**
	 * Interruption is swallowed, so the pause can end early without notice.
	 */
	public void sleep(int milli) {
		try {
			Thread.sleep(milli);
		} catch (Exception ig) {
		}
	}

}
