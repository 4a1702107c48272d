/*
 * Drives one browser listing page, held in the shared salePage field, to post sheet rows as
 * listings and record the results. login starts the browser, sets the session cookie and maps the
 * mail to a user id; newDisplay must come after it. For each row, newDisplay checks the database
 * for duplicates, converts the row to an Item, fills the form through exhibitItem, then lists the
 * item or saves a draft. Failures are written back to the row and captured as screenshots.
 * finallySetting quits the driver, so it must be the last call.
 */
package com.almevan.newDisplayTool;

import java.io.File;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.melvetec.db.Dao;
import net.melvetec.db.QueryResult;
import net.melvetec.lang.MyException;

import old.display.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewDisplay {
	protected SalePage2018 salePage = new SalePage2018();

	private boolean beforeSaleCheck = false;
	private boolean userFilter = false;

	private static String csvErrorMessage = "<html>出品シートにエラーが見つかりました。<br><a href='http://goo.gl/nb3RZ8'>出品ツールの利用診断をお試しください。</a></html>";

	public static void main(String[] args) {
		NewDisplay newDisplay = new NewDisplay();
		String email = "user@mail.example";
		String token = "YOUR_ALMEVAN_TOKEN";
		newDisplay.login(email, token);
	}

	public NewDisplay() {
	};

	public SalePage getSalePage() {
		return salePage;
	}

	public boolean isBeforeSaleCheck() {
		return beforeSaleCheck;
	}

	public boolean isUserFilter() {
		return userFilter;
	}

	/**
	 * Returns DUPLICATION_ERROR, INVALID or LIMIT_ERROR early; otherwise it returns the item's
	 * final status. dateRange is a number of days counted back in the database.
	 */
	public int newDisplay(CsvItem csvItem, User user, int dateRange) {

		// The duplicate check runs only when the row has a source URL; a null or empty URL skips
		// it.
		if (csvItem.url != null && !csvItem.url.equals("")) {
			int cnt = Dao.countItemInDateRange(user.getUserId(), dateRange, csvItem.url);
			if (cnt > 0) {
				csvItem
						.addError(
								8,
								"" + dateRange
										+ "日以内に出品した商品と「仕入先URL」が同じです。\nこの商品を出品する場合はツールの画面下にある「xx日以内に出品した商品は除外する」の期間を0にしてください。");
				csvItem.update();
				System.out.println("既に出品済みの商品です。");
				return SalePage.DUPLICATION_ERROR;
			}
		}
		ItemConverter itemConverter = new ItemConverter();

		Item item = new Item();
		try {
			item = itemConverter.convertToItem(csvItem);
		} catch (MyException e) {
			salePage.getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			File errorImage = new File(Config.ERROR_IMG_FOLDER + File.separator
					+ csvItem.folder + ".png");
			salePage.takeScreenShot(errorImage);
			item.setStatus(SalePage.ERROR);

			// The exception's pos chooses where on the row the error is recorded, and update()
			// writes the row back.
			csvItem.addError(e.pos, e.getMessage());
			csvItem.update();
			return SalePage.INVALID;
		}

		//
		// 商品を出品する。
		//

		try {
			long start = System.currentTimeMillis();
			// One retry is allowed: on any failure the page is reopened after 5 seconds and filled
			// again. A second failure goes to the outer catch blocks, and the limit check is not
			// repeated on that path.
			try {
				salePage.openExhibitPage();
				if (salePage.isLimit()) {
					return SalePage.LIMIT_ERROR;
				}
				exhibitItem(item);

			} catch (Exception e) {
				salePage.getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
				salePage.sleep(5000);
				salePage.openExhibitPage();
				exhibitItem(item);
			}
			long end = System.currentTimeMillis();
			System.out.println((end - start) / 1000 + "sec");

			//
			// 出品情報が入力されたので確認画面へ移動してボタンを押す。
			//
			salePage.interval();
			// Status 0 means filling raised no error. The URL is checked again here because rows
			// listed since the first check now count.
			if (item.isStatus() == 0) {
				if (csvItem.url != null && !csvItem.url.equals("")) {
					int cnt = Dao.countItemInDateRange(user.getUserId(), dateRange,
							csvItem.url);
					if (cnt > 0) {
						csvItem.addError(8, "既に出品済みの商品です。");
						csvItem.update();
						System.out.println("既に出品済みの商品です。");
						return SalePage.DUPLICATION_ERROR;
					}
				}
				// When listing is disabled, status stays 0 and is then compared with SALE_SUCCESS
				// to decide whether a draft is saved.
				int status = 0;
				if (Config.isDisplay()) {
					status = salePage.sale(item.getItemId());
				}
				// 出品に失敗したら下書き保存を行う
				if (status != SalePage.SALE_SUCCESS) {
					status = salePage.save();
				}
				// Waits up to 600000 ms, that is 10 minutes, for a page containing that text.
				salePage.waitThisPage("ご利用の端末からアクセス", 600000);
				item.setStatus(status);

				// 新規商品IDを読み込みDBに入れる。
				if (item.isStatus() > 0) {
					item.setItemId(salePage.readNewItemId(item.getTitle().getName()));
					insertNewItem(item, user.getUserId());

					String line = item.getItemId() + "," + csvItem.folder + ","
							+ csvItem.itemName + "\n";
					Utility.writeFile(Config.ERROR_DISPLAY_FILE, line, true);
				}

				// エラーのあるステータスの場合、エラーメッセージを生成
				if (item.isStatus() == SalePage.ERROR
						|| item.isStatus() == SalePage.DRAFT_ERROR) {

					String message = salePage.readErrorMessages();
					if (message.length() != 0) {
						message = "BUYMAの出品画面に表示されていたエラーは以下の通りです。\n\n" + message;
					}
					message += "\n画面左下の「エラーを確認」のimgからエラー発生時BUYMAの出品画面をご確認いただけます。\n"
							+ "また、再出品-ファイル名.csv はエラーが発生した商品だけをまとめた出品シートです。修正・再出品がスムーズに行なえます。\n\n"
							+ "※ 画面が切り替わるタイミングと自動操作のタイミングでエラーが発生することがあります。\n再出品シートで出品し直していただくことで問題なく出品が行なえます。\n\n"
							+ "出品シートの入力方法は出品シートの画面下にある「使い方」シートをご確認ください。\n\n"
							+ "出品シートを修正しても問題が解決しない場合は「再出品シート」を添付のうえSUPPORT DESKまでお問い合わせください。";

					// Throwing here sends page errors through the MyException handler below, which
					// takes the screenshot and records the message on the row.
					throw new MyException(message);
				}
			}

		} catch (MyException e) {
			salePage.getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			takeScreenshot(csvItem.folder);
			item.setStatus(SalePage.ERROR);
			csvItem.addError(e.pos, e.getMessage());
			csvItem.update();
		} catch (Exception e) {
			// 何かエラーが発生した場合
			System.err.println("Error Exception: display error");
			salePage.getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			takeScreenshot(csvItem.folder);
			salePage.removeThisPage();
			item.setStatus(SalePage.ERROR);
		} finally {
			// reset() removes every handler from every logger.
			LogManager.getLogManager().reset();
			// The root logger gets a console handler back, so later rows still log.
			Logger.getLogger("").addHandler(new ConsoleHandler());
		}
		return item.isStatus();
	}

	private void takeScreenshot(String filename) {
		File erroItemImage = new File(
				Config.ERROR_IMG_FOLDER + File.separator + filename + ".png");
		salePage.takeScreenShot(erroItemImage);
	}

	/**
	 * The browser is started even when the token is null. The method returns null if the token is
	 * null or the cookie is not accepted; otherwise it saves the cookie, reads the user id and
	 * stores it against the mail.
	 */
	public String login(String mail, String token) {
		startBrowser(Config.isHeadlssMode());

		if (token == null) {
			return null;
		}
		if (salePage.setAlmevanCookie(token) != true) {
			return null;
		}
		Almevan.saveCookie(mail, token);
		String userId = salePage.readUserId();
		System.out.println("userId:" + userId);
		Dao.updateUserIdByMail(userId, mail);
		salePage.getLog().getLogger().info(String.format("JarFilePath:%s", Utility.getJarFilePath()));
		return userId;
	}

	/**
	 * The owner frame is kept on top so the modal dialog appears above other windows. The flag is
	 * cleared only after the user dismisses the dialog.
	 */
	public static void showDialog(String message) {
		// Popup
		JFrame frame = new JFrame();
		frame.setAlwaysOnTop(true);
		JOptionPane.showMessageDialog(frame, message);
		frame.setAlwaysOnTop(false);
		return;
	}

	public void setSalePage(SalePage2018 salePage) {
		this.salePage = salePage;
	}

	/**
	 * Writes every form field in a fixed order and always returns true; any failure reaches the
	 * caller as an exception.
	 */
	public boolean exhibitItem(Item item) {
		salePage.uploadImag(item.getItemId());
		salePage.closeGuide();
		salePage.writeTitle(item.title.getName());
		salePage.writeComment(item.comment.getText());
		salePage.selectCategory(item.getCategory());
		salePage.selectBrand(item.brand.getName(), false);
		salePage.selectModel(item.getModel());
		salePage.selectSeason(item.season.getTerm());
		salePage.selectTag(item.getTag().getTags());
		salePage.writeStylelNo(item.brand.getName(), item.getStylesNo());
		salePage.selectTheme(item.theme.name);
		salePage.selectColorSize(item.colorSize);
		salePage.writeColorSize(item.colorSize.getColorDesc());
		salePage.writeStock(item.getAmount());
		salePage.selectMethod(item.shipping.getShippingNames());
		salePage.writeDeadLine(item.date.getDeadline());
		salePage.selectImportFrom(item.getImportFrom());
		salePage.writeShopName(item.getShipping().getBuyShopName());
		salePage.selectShipFrom(item.getShipFrom());
		salePage.writePrice(item.price.getPriceA());
		salePage.setReferencePrice(item.price.getPriceA(),
				item.price.getReferencePriceA());
		salePage.selectTariff(item.getTariff());
		salePage.writeMemo(item.getMemo());
		salePage.writeBuyingInfo(item.getWriteBuying(), item.getBuying());

		return true;

	}

	/**
	 * Keeps the last row whose "con" is not null. The result is 0 when the query fails or returns
	 * no rows.
	 */
	public int countUserItems(String userId, int days) {
		QueryResult queryResult = Dao.countRecentItems(userId, days);
		int con = 0;
		if (queryResult.isStatus()) {
			JSONArray array = queryResult.getDataArray();
			for (Object obj : array) {
				JSONObject jsonObject = (JSONObject) obj;
				if (jsonObject.get("con") != JSONObject.NULL) {
					con = jsonObject.getInt("con");
				}
			}
		}
		System.out.println("User listed " + con + " items within " + days + " days");
		return con;
	}

	public void finallySetting(JFrame frame) {

		String message = "%s処理が終わりました。%sができていない商品をクリックすると解決方法が画面下に表示されます。\n\nエラー発生時の解決方法は「Q&A」をご確認ください\n「エラーを確認」からエラーが出た商品だけをまとめた再出品シートをご利用いただけます。商品情報の編集・再出品をスムーズに行なえます。\n「img」フォルダにはエラー発生時のBUYMAの画面が保存されています。\n\n出品エラーに関するお問い合わせの際は次の情報を添えてLINEか support@helpdesk.example にお問い合わせください。\n１．どのような時にどんなエラーが出たか　２．(再)出品シート　３．画面下のエラーメッセージ　４．エラー発生時のBUYMAの画面";
		String condition = null;

		if (Config.isDisplay()) {
			condition = "出品";
		} else {
			condition = "下書き";
		}

		// The message has two %s slots, and both are filled with the same word.
		JOptionPane.showMessageDialog(frame, String.format(message, condition,
				condition));
		finallySetting();
	}

	/**
	 * After quit() the driver in salePage can no longer be used.
	 */
	public void finallySetting() {
		salePage.sleep(500);
		salePage.getDriver().quit();
		Utility.print("Finish!");
	}

	public void startBrowser(boolean headless) {

		String os = System.getProperty("os.name").toLowerCase();
		System.out.println(os);
		salePage.startChrome(headless);
		salePage.setWindwSize(1200, 1200);
	}

	// 画面のスクリーンショットを保存する。
	public void screen(File out, String url) {
		salePage.takeScreenShot(out, url);
	}

	public void insertNewItem(Item item, String userId) {
		salePage.insertNewItem(item.getItemId(), userId, item.getBuying());
	}

	public void moveToFinish(Item item) {
		Utility.fileMove(Config.DISPLAY_FOLDER + File.separator + item.getItemId(),
				Config.FINISH_FOLDER + File.separator + item.getItemId());
	}

	// -----------------------------------------------------------------------
	// 出品上限であるかを判定する
	// -----------------------------------------------------------------------
	public boolean isTooMatchDisplay(String userId) {

		int con = countUserItems(userId, 30);
		if (con > 5000) {
			return true;
		}
		con = countUserItems(userId, 1);
		if (con > 500) {
			return true;
		}
		return false;
	}

}
