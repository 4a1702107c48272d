package com.almevan.newDisplayTool;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.LogManager;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.melvetec.db.Dao;
import net.melvetec.db.QueryResult;
import net.melvetec.lang.MyException;

import old.display.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import regex.com.Regex;

public class NewDisplay {
	protected SalePage2018 salePage;
	private boolean beforeSaleCheck = false;
	private boolean userFilter = false;

	private static String csvErrorMessage = "<html>出品シートにエラーが見つかりました。<br><a href='http://diagnosis.example/check'>出品ツールの利用診断をお試しください。</a></html>";


	public NewDisplay() {
		salePage = new SalePage2018();
	}

	public SalePage getSalePage() {
		return salePage;
	}

	public boolean isBeforeSaleCheck() {
		return beforeSaleCheck;
	}

	public boolean isUserFilter() {
		return userFilter;
	}

	public int newDisplay(CsvItem csvItem, User user, int dateRange) {


		// 流用の回避対策
		// dateRange日以内に出品した商品と仕入先URLが同じなら出品しない
		if (csvItem.url != null && !csvItem.url.equals("")) {
			// Duplicate guard: skipped when the supplier URL is null or empty, so items without a
			// URL are never checked against recent listings.
			int cnt = Dao.countItemInDateRange(user.getUserId(), dateRange, csvItem.url);
			if (cnt > 0) {
				csvItem.addError(8,dateRange+ "日以内に出品した商品と「仕入先URL」が同じです。\nこの商品を出品する場合はツールの画面下にある「xx日以内に出品した商品は除外する」の期間を0にしてください。");
				csvItem.update();

				System.out.println("既に出品済みの商品です。");
				return SalePage.DUPLICATION_ERROR;
			}
		}

		ItemConverter itemConverter = new ItemConverter();
		Item item = new Item();
		// A conversion failure returns INVALID before any browser step runs, so the duplicate
		// check above is the only database access for such items.
		try {
			item = itemConverter.convertToItem(csvItem);
		}catch(MyException e) {
			salePage.getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			// The screenshot is named after the item's folder, so a later error for the same
			// folder overwrites the earlier image.
			File errorImage = new File(Config.ERROR_IMG_FOLDER + File.separator + csvItem.folder + ".png");
			salePage.takeScreenShot(errorImage);
			item.setStatus(SalePage.ERROR);
			csvItem.addError(e.pos,e.getMessage());
			csvItem.update();//エラー理由と共に問題となった項目を登録する
			return SalePage.INVALID;
		}


		try {


			long start = System.currentTimeMillis();

			//出品
			try {
				salePage.openExhibitPage();
				// The limit check runs only on the first attempt; the retry path calls exhibitItem
				// without it.
				if (salePage.isLimit()) return SalePage.LIMIT_ERROR;
				exhibitItem(item);
			}catch(Exception e) {
				//リトライ
				salePage.getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
				salePage.sleep(5000);
				salePage.openExhibitPage();
				exhibitItem(item);
			}

			//実行時間
			long end = System.currentTimeMillis();
			System.out.println((end - start) / 1000 + "sec");
			salePage.interval();

			// The sale or draft steps run only when the form was filled without setting a status;
			// any nonzero status is returned as it stands.
			if (item.isStatus() == 0) {

				// 流用の回避対策
				// 出品直前に再度重複を確認する
				if (csvItem.url != null && !csvItem.url.equals("")) {
					int cnt = Dao.countItemInDateRange(user.getUserId(), dateRange, csvItem.url);
					if (cnt > 0) {
						csvItem.addError(8,"既に出品済みの商品です。");
						csvItem.update();

						System.out.println("既に出品済みの商品です。");
						return SalePage.DUPLICATION_ERROR;
					}
				}

				int status = 0;
				// When Config.isDisplay() is false, status stays 0, which is not SALE_SUCCESS, so
				// the item is always saved as a draft.
				if (Config.isDisplay()) {
					status = salePage.sale(item.getItemId());
				}
				// 出品できなかった場合は下書き保存する
				if (status != SalePage.SALE_SUCCESS) {
					status = salePage.save();
				}
				// Waits up to 600000 ms, ten minutes, for the page after submitting.
				salePage.waitThisPage("ご利用の端末からアクセス", 600000);
				item.setStatus(status);

				// Only a positive status records the new item: its id is read back from the page
				// by title, stored in the database and appended to ERROR_DISPLAY_FILE.
				if(item.isStatus() > 0) {
					item.setItemId(salePage.readNewItemId(item.getTitle().getName()));
					insertNewItem(item,user.getUserId());
					String line = item.getItemId() + "," + csvItem.folder + "," + csvItem.itemName + "\n";
					Utility.writeFile(Config.ERROR_DISPLAY_FILE, line, true);
				}

				if (item.isStatus() == SalePage.ERROR || item.isStatus() == SalePage.DRAFT_ERROR) {
					String message = salePage.readErrorMessages();
					if(message.length() != 0) {
						message = "BUYMAの出品画面に表示されていたエラーは以下の通りです。\n\n" + message;
					}
					message += "\n画面左下の「エラーを確認」のimgからエラー発生時BUYMAの出品画面をご確認いただけます。\n"
							+ "また、再出品-ファイル名.csv はエラーが発生した商品だけをまとめた出品シートです。修正・再出品がスムーズに行なえます。\n\n"
							+ "※ 画面が切り替わるタイミングと自動操作のタイミングでエラーが発生することがあります。\n"
							+ "再出品シートで出品し直していただくことで問題なく出品が行なえます。\n\n"
							+ "出品シートの入力方法は出品シートの画面下にある「使い方」シートをご確認ください。\n\n"
							+ "出品シートを修正しても問題が解決しない場合は「再出品シート」を添付のうえSUPPORT DESKまでお問い合わせください。";
					// The MyException thrown here is caught just below, so the page error text
					// ends up on the sheet row through addError.
					throw new MyException(message);
				}
			}
		}catch(MyException e) {
			salePage.getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			takeScreenshot(csvItem.folder);
			item.setStatus(SalePage.ERROR);
			csvItem.addError(e.pos,e.getMessage());
			csvItem.update();//エラー理由と共に問題となった項目を登録する
		}catch(Exception e) {
			System.err.println("Error Exception: display error");
			salePage.getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			takeScreenshot(csvItem.folder);
			salePage.removeThisPage();
			item.setStatus(SalePage.ERROR);
		}finally {
			// Resets the global LogManager after every item, whatever the result, which removes
			// the handlers of all loggers, not only this page's.
			LogManager.getLogManager().reset();
		}

		// The return value is a status code: DUPLICATION_ERROR, INVALID, LIMIT_ERROR, ERROR, or
		// the result of sale or save.
		return item.isStatus();

	}

	private void takeScreenshot(String filename) {
		File erroItemImage = new File(Config.ERROR_IMG_FOLDER + File.separator + filename + ".png");
		salePage.takeScreenShot(erroItemImage);
	}

	public String login(String mail, String password) {
		startBrowser(Config.isHeadlssMode());

		String key = Regex.toLoginKey(password);
		//Log in by setting the ALMEVAN cookie derived from the password
		if(key == null) return null;
		if(!salePage.setAlmevanCookie(key)) return null;

		//The cookie is saved here because the cookie was accepted
		Almevan.saveCookie(mail, password);

		String userId = salePage.readUserId();

		System.out.println("userId:" + userId);
		Dao.updateUserIdByMail(userId, mail);
		salePage.getLog().getLogger().info(String.format("JarFilePath:%s", Utility.getJarFilePath()));
		return userId;
	}

	public static void showDialog(String message) {
		JFrame frame = new JFrame();

		frame.setAlwaysOnTop(false);
		JOptionPane.showMessageDialog(frame, message);
		frame.setAlwaysOnTop(false);
	}

	public void setSalePage(SalePage2018 salePage) {
		this.salePage = salePage;
	}

	/**
	 * The fields are filled in this fixed order; each step can throw, and newDisplay then retries
	 * the whole sequence once.
	 */
	public boolean exhibitItem(Item item) {


		//画像アップロード
		salePage.uploadImag(item.getItemId());

		//商品名を入力
		salePage.writeTitle(item.title.getName());

		//コメントを入力
		salePage.writeComment(item.comment.getText());

		//カテゴリを選択
		salePage.selectCategory(item.getCategory());

		//ブランドを選択
		salePage.selectBrand(item.brand.getName(), false);

		//モデルを選択
		salePage.selectModel(item.getModel());

		//シーズンを選択
		salePage.selectSeason(item.season.getTerm());

		//テーマを選択
		salePage.selectTheme(item.theme.name);

		//タグを選択
		salePage.selectTag(item.getTag().getTags());

		//カラー・サイズを選択
		salePage.selectColorSize(item.colorSize);

		//カラー記入欄・サイズ記入欄入力
		salePage.writeColorSize(item.colorSize.getColorDesc());

		//在庫を入力
		salePage.writeStock(item.getAmount());

		//型番入力
		salePage.writeStylelNo(item.brand.getName(), item.getStylesNo());

		//配送方法
		salePage.selectMethod(item.shipping.getShippingNames());

		//期限を入力
		salePage.writeDeadLine(item.date.getDeadline());

		//仕入国を選択
		salePage.selectImportFrom(item.getImportFrom());

		//仕入店舗名
		salePage.writeShopName(item.getShipping().getBuyShopName());

		//発送元地域を選択
		salePage.selectShipFrom(item.getShipFrom());

		//価格を入力
		salePage.writePrice(item.price.getPriceA());

		//参考価格設定
		salePage.setReferencePrice(item.price.getPriceA(), item.price.getReferencePriceA());


		//輸入形態
		salePage.selectTariff(item.getTariff());


		//備考
		salePage.writeMemo(item.getMemo());


		//仕入値設定
		salePage.writeBuyingInfo(item.getWriteBuying(), item.getBuying());

		return true;
	}

	//Count the number of items the user listed within the given days
	public int countUserItems(String userId, int days) {

		QueryResult queryResult = Dao.countRecentItems(userId, days);
		int con = 0;
		if (queryResult.isStatus()) {
			JSONArray array = queryResult.getDataArray();
			// When several rows come back, the last non-null "con" wins; with no rows or a failed
			// query the count is 0.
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

		String message = "%s処理が終わりました。%sができていない商品をクリックすると解決方法が画面下に表示されます。\n\n" +
						"エラー発生時の解決方法は「Q&A」をご確認ください\n" +
						"「エラーを確認」からエラーが出た商品だけをまとめた再出品シートをご利用いただけます。商品情報の編集・再出品をスムーズに行なえます。\n" +
						"「img」フォルダにはエラー発生時のBUYMAの画面が保存されています。\n\n"+
						"出品エラーに関するお問い合わせの際は次の情報を添えてLINEか support@helpdesk.example にお問い合わせください。\n" +
						"１．どのような時にどんなエラーが出たか　２．(再)出品シート　３．画面下のエラーメッセージ　４．エラー発生時のBUYMAの画面";

		String condition = null;
		if (Config.isDisplay()) {
			condition = "出品";
		}else {
			condition = "下書き";
		}

		JOptionPane.showMessageDialog(frame, String.format(message, condition,condition));
		finallySetting();
	}

	public void finallySetting() {
		//待ってからクローズ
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

	//画面をスクリーンショット
	public void screen(File out, String url) {
		salePage.takeScreenShot(out, url);
	}


	public void insertNewItem(Item item,String userId) {

    	salePage.insertNewItem(item.getItemId(),userId,item.getBuying());

	}

	//出品フォルダを完了フォルダへ移動
	public void moveToFinish(Item item) {
		Utility.move(Config.DISPLAY_FOLDER + File.separator + item.getItemId(),Config.FINISH_FOLDER + File.separator + item.getItemId());
	}

	//１ヶ月間の出品数が5000あるいは１日に出品数が500を超える出品は停止
	public boolean isTooMatchDisplay(String userId) {
		int con = countUserItems(userId,30);
		if (con > 5000) return true;

		con = countUserItems(userId,1);
		if (con > 500) return true;

		return false;
	}

}
