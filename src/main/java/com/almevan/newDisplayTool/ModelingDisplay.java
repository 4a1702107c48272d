/*
 * Reads product pages listed as folders in the modeling folder and saves each one as a new draft
 * listing, then moves the handled folder to the finish folder. saveAsDraft drives the whole run:
 * getUrlList turns folder names into item URLs, the browser is started and logged in by cookie,
 * and for each URL readItemInfo copies the open item page into an Item before exhibitItem types it
 * into the sale form. itemPage and salePage share one browser driver, handed over inside the loop,
 * so itemPage must start the browser first. readItemInfo also reads discount, payment and shipping
 * settings from Config, so Config must be filled before a run.
 */
package com.almevan.newDisplayTool;

import com.almevan.item.ColorSize;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.melvetec.db.Dao;

import old.display.Utility;

/**
 * BUYMAモデリングツールのアプリケーションクラス
 * Main
 * 
 */
public class ModelingDisplay {

	/**
	 * Tool name written to the start log together with the local version.
	 */
	private static final String tool = "Modeling";

	/**
	 * Gets its driver from itemPage in saveAsDraft; calling its methods before that hand-over has
	 * no browser to act on.
	 */
	private SalePage2018 salePage = new SalePage2018();
	private ItemPage itemPage = new ItemPage();
	private VersionChecker versionChecker = new VersionChecker();
	/**
	 * Constructing the field builds a full ModelingTool, which opens its own frame and runs the
	 * version check.
	 */
	private ModelingTool window = new ModelingTool();

	private boolean beforeSaleCheck = false;
	private boolean userFilter = false;

	/**
	 * Runs without the form: fixed login address, the stored cookie as access code, and the
	 * browser shown (headless false).
	 */
	public static void main(String[] args) {
		ModelingDisplay application = new ModelingDisplay();
		User user = new User();
		user.setEmail("user@mail.example");
		user.setPassword(Almevan.readCookie(user.getEmail()));
		application.saveAsDraft(user, false);
		System.exit(0);
	}

	/**
	 * 開いている商品ページのパラメータを、出品商品のパラメータにセット
	 * 
	 * @return 商品が無い時はnull
	 */
	public Item readItemInfo() {
		// Reads the page itemPage has open, so the caller must open the item first; the id and
		// title are read before the existence check.
		Item item = new Item();
		item.setItemId(itemPage.getItemId());

		item.title.setName(itemPage.getItemTitle());
		if (!itemPage.hasItem()) {
			// 404ページに飛ぶとき
			System.out.println("Item was closed");
			return null;
		}
		// Only reached once the page is known to hold an item.
		Config.setDisplay(false);

		Config.setPayed(itemPage.getPayedA());

		item.brand.setName(itemPage.getBrand());
		item.setModel(itemPage.readModel());
		// The configured discount is taken off the page price, e.g. page price 10000 and discount
		// 500 store 9500.
		item.price.setPriceA(itemPage.getPrice() - Config.getNotShipDiscountA()); // 値引いた金額をセット
		item.price.setReferencePrice(itemPage.getReferencePrice());
		item.shippingList = itemPage.getShippingList();

		// The English brand name must exist before makeComment, which receives it.
		item.brand.makeEnName();
		// システム側でコメントを作成する
		item.comment.makeComment(item.brand.getEnName());
		// 作成したコメントから記号を消す
		item.getComment()
				.setText(removeMark(item.comment.getText().replace("「商品コメント」", ""))); // 「商品コメント」のテキストは消す

		item.setCategory(itemPage.getCategory());
		item.theme.setName(itemPage.getTheme());

		// 季節を読み取る
		item.season.setTerm(itemPage.getSeason());

		// タグを読み取る
		item.getTag().setTags(itemPage.getTag());

		// タグを削除
		item.tag.removeTags();

		// Header and footer are loaded first because the description below is built from them.
		item.colorSize.readColorHeader();
		item.colorSize.readColorFooter();

		ColorSize colorSize = new ColorSize();
		String colorDesc = "";
		colorSize.setColorDesc(colorDesc);
		// Joins header, the fresh ColorSize's description and footer with line breaks, e.g. header
		// "H", description "D", footer "F" give "H\nD\nF".
		colorDesc = item.colorSize.getColorHeader() + "\n" + colorSize.getColorDesc() + "\n" + item.colorSize.getColorFooter();
		item.colorSize.setColorDesc(colorDesc);
		item.colorSize.setColor(itemPage.readColor());
		item.colorSize.setSize(itemPage.readSize());

		// in stockにセット
		item.setAmount("2");

		// 配送方法名が設定されている時だけセットする
		if (Config.getShip() != null && !Config.getShip().equals("")) {
			// With an empty or null setting the shipping names stay as the new Item left them.
			item.shipping.setShippingNames(Config.getShip());
		}

		item.setStylesNo(itemPage.readStyleNo());
		String area = itemPage.getBuyingArea();
		item.getImportFrom().setEachArea(area);

		item.getShipping().setMethodATracking(Config.getDeliveryATrack());
		item.getShipping().setBuyShopName("");

		return item;
	}

	/**
	 * 商品の新規出品を行う
	 * 
	 * @param item
	 */
	public boolean exhibitItem(Item item) {
		// 　まず出品ページへ行く
		salePage.openExhibitPage();

		// Images come from the folder named by the trimmed item id, e.g. MODELING_FOLDER/12345.
		File ItemFolder = new File(Config.MODELING_FOLDER + File.separator + item.getItemId()
				.trim());
		salePage.uploadImag(ItemFolder);

		// //商品名
		salePage.writeTitle(item.title.getName());

		// コメントを選択
		salePage.writeComment(item.comment.getText());

		//カテゴリを選択
		salePage.selectCategory(item.getCategory());

		// ブランドを選択
		salePage.selectBrand(item.brand.getName(), true);

		//型番
		salePage.selectModel(item.getModel());

		//　シーズンを選択
		salePage.selectSeason(item.season.getTerm());

		// テーマを選択
		salePage.selectTheme(item.theme.name);

		// タグを登録
		salePage.selectTag(item.getTag().getTags());

		// カラーとサイズを選択
		salePage.selectColorSize(item.colorSize);

		// カラーとサイズをコメント欄にかく
		salePage.writeColorSize(item.colorSize.getColorDesc());

		//　在庫数を入れる
		salePage.writeStock(item.getAmount());

		//　スタイルNoを書く
		salePage.writeStylelNo(item.brand.getName(), item.getStylesNo());

		// 配送方法を選択
		salePage.selectMethod(item.shipping.getShippingNames());

		// 購入期限を書く
		salePage.writeDeadLine(item.date.getDeadline());

		// Sets where the item is bought from, using the area read from the item page.
		salePage.selectImportFrom(item.getImportFrom());

		// 価格を書く
		salePage.writePrice(item.price.getPriceA());

		//参考価格を比べる
		salePage.setReferencePrice(item.price.getPriceA(), item.price.getReferencePriceA());

		//ページ下にスクロール
		salePage.scroll(500);

		// No step here reports failure, so the result is true whenever the method returns.
		return true;
	}

	/**
	 * モデリングフォルダにある商品のモデリングを行う
	 * 
	 * @param user
	 * @param headless
	 */
	public void saveAsDraft(User user, Boolean headless) {

		//①フォルダをチェック
		ArrayList<String> urlList = getUrlList();
		// Stops before the browser starts and tells the user where to put item folders.
		if (urlList.size() == 0) {
			System.out.println("[error]No model item.");
			JFrame frame = new JFrame();
			String msg = "<html>" + Config.MODELING_FOLDER.getPath()
					+ "<br>にモデリング対象のフォルダが見つかりませんでした。<br><br>「モデリング」フォルダにコピーしたいBUYMAの商品IDのフォルダを作成し、その中に商品画像を入れてください。</html>";
			JOptionPane.showMessageDialog(frame, msg);
			return;
		} else {
			System.out.println("[list count]" + urlList.size());
		}

		//　②chromeを立ち上げ
		itemPage.startChrome(headless);
		// Pages that take longer than 60 seconds to load throw, and the catch below skips that
		// item.
		itemPage.getDriver()
				.manage()
				.timeouts()
				.pageLoadTimeout(60, TimeUnit.SECONDS);

		// ③ログインする

		//新しいcookie認証方式
		String token = user.getPassword();
		String userId = null;

		//BUYMAにログインする
		if (!itemPage.setAlmevanCookie(token)) {
			//ログインに失敗した時
			Utility.showMessage("BUYMAのログインに失敗しました。マニュアルに沿って再度アクセスコードの設定を行ってください。パスワードはPASSWORD_PLACEHOLDERです。");
			Utility.openURI("https://support.example/access-code/");
			// The browser is closed before returning so no window is left open on a failed login.
			itemPage.getDriver().quit();
			return;
		}

		//ログインできた時
		ItemPage.saveCookie(user.getEmail(), user.getPassword());
		// The user id read after login keys the start log and the saved drafts.
		userId = itemPage.readUserId();

		Dao.insertStartLog(userId, tool, versionChecker.getLocalVersion());
		Dao.updateUserIdByMail(userId, user.getEmail());

		// Items run one after another in the shuffled order from getUrlList.
		for (int j = 0; j < urlList.size(); j++) {
			String url = urlList.get(j);
			System.out.println(j + " start " + url);

			Item item = new Item();
			String itemId = Item.toId(url);
			item.setItemId(itemId);

			try {
				// Replaces the URL with the id path so the error message below names the folder.
				urlList.set(j, item.getItemId() + File.separator);

				itemPage.openItem(item.getItemId());

				// readItemInfo checks the page again and returns null for a closed item.
				if (itemPage.hasItem()) {
					item = readItemInfo();
					// Hands the logged-in driver to salePage so both pages use one session.
					salePage.setDriver(itemPage.getDriver());
					salePage.openExhibitPage();
					salePage.getDriver()
							.navigate()
							.refresh();

					// 商品出品
					if (!exhibitItem(item)) {
						exhibitItem(item); // 失敗したら、もう一回読み込む
					}

					//書き込みできたか確認 successの場合
					int result = salePage.save();
					// Only a saved draft is recorded and moved; otherwise the folder stays and is
					// picked up on the next run.
					if (result == SalePage.DRAFT_SUCCESS) {
						// url item_idを読み取り
						String newItemId = salePage.readNewItemId(item.getTitle().getName());

						String buyingUrl = "";
						salePage.insertNewItem(newItemId, userId, buyingUrl);

						// 完了フォルダに移動
						makeFinishItemFolder(item);
						// The finish folder for the id is created first, then the modeling folder
						// is moved there.
						moveToFinish(item);

					} else {
						// 保存できなかった時は少し待つ
						salePage.sleep(5000);
					}
				} else {
					System.out.println("This is not item page.");
				}
			} catch (Exception e) {
				// Any failure on one item is logged and the loop goes on to the next.
				e.printStackTrace();
				System.err.println(j + " is closed or some problem. " + urlList.get(j));
			}
		}

		itemPage.getDriver().quit();
		Utility.print("Finish!");
		Utility.showMessage("処理が完了しました");

	}

	/**
	 * モデリングフォルダ内のフォルダ名から商品URLのリストを作る
	 */
	private ArrayList<String> getUrlList() {
		// Each entry of MODELING_FOLDER becomes one URL, e.g. ".../Modeling/12345" gives folder
		// name "12345", which comvertToUrl turns into an item URL.
		ArrayList<String> urlList = new ArrayList<String>();

		File file = new File(Config.MODELING_FOLDER.getPath());
		try {
			// listFiles gives null when the path is not a readable directory; the loop then throws
			// and the catch returns an empty list.
			File[] files = file.listFiles();
			System.out.println("[modeling folder]" + file.getPath());
			for (int i = 0; i < files.length; i++) {
				//　.DSストアは抜き飛ばし
				if (files[i].toString()
						.indexOf(".DS_Store") != -1)
					continue;

				// 一番最後のフォルダ名がアイテムIDになる
				int start = files[i].toString()
						.lastIndexOf(File.separator) + 1;
				String folderName = null;
				folderName = files[i].toString()
						.substring(start);

				//URLに変換
				String url = Item.comvertToUrl(folderName);
				System.out.println("[URL]" + url);
				urlList.add(url);
			}
			// URLリストをシャッフルする
			Collections.shuffle(urlList);

		} catch (Exception e) {
			// On failure the URLs collected so far are returned, so the caller may see a partial
			// or empty list.
			e.printStackTrace();
			System.err.println("please set upload folder");
		}

		System.out.println(urlList.size() + " items");
		return urlList;
	}

	/**
	 * Moves MODELING_FOLDER/id to FINISH_FOLDER/id.
	 */
	public void moveToFinish(Item item) {
		System.out.println(Config.MODELING_FOLDER + File.separator + item.getItemId());
		System.out.println(Config.FINISH_FOLDER + File.separator + item.getItemId());

		Utility.fileMove(Config.MODELING_FOLDER + File.separator + item.getItemId(), Config.FINISH_FOLDER + File.separator + item.getItemId());
	}

	/**
	 * mkdir makes one level only and its false result, such as when the folder already exists, is
	 * ignored.
	 */
	public void makeFinishItemFolder(Item item) {
		File newdir = new File(Config.FINISH_FOLDER + File.separator + item.getItemId());
		newdir.mkdir();
	}

	public boolean isBeforeSaleCheck() {
		return beforeSaleCheck;
	}

	public boolean isUserFilter() {
		return userFilter;
	}

	public ModelingTool getWindow() {
		return window;
	}

	public void setWindow(ModelingTool window) {
		this.window = window;
	}

	// 3文字以上の時、"と?を消す
	protected String removeMark(String text) {
		// Texts of two characters or fewer are returned unchanged, e.g. "a?b" becomes "ab" but
		// "?\"" stays as is.
		if (text.length() > 2) {
			text = text.replace("\"", "");
			text = text.replace("?", "");
		}
		return text;
	}
}
