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

import regex.com.Regex;

/**
 * Copies items whose ids are folder names under the modeling folder into new draft listings.
 */
public class ModelingDisplay {
	private final static String tool = "Modeling";

	private SalePage2018 salePage = new SalePage2018();
	private ItemPage itemPage = new ItemPage();

	private VersionChecker versionChecker = new VersionChecker();

	private ModelingTool window = new ModelingTool();
	private boolean beforeSaleCheck = false;
	private boolean userFilter = false;

	public static void main(String[] args) {

		final ModelingDisplay application = new ModelingDisplay();

		User user = new User();
		user.setEmail("user@mail.example");
		String pass = Almevan.readCookie(user.getEmail());
		user.setPassword(pass);

		application.saveAsDraft(user, false);

		System.exit(0);
	}

	public Item readItemInfo() {

		Item item = new Item();

		// Id and title are read before the closed check, but a closed item still yields null.
		item.setItemId(itemPage.getItemId());
		item.title.setName(itemPage.getItemTitle());

		// 公開終了になっていたらNULLを返す
		if (!itemPage.hasItem()) {
			System.out.println("Item was closed");
			return null;
		}

		Config.setDisplay(false);
		// 着払いの有無を設定
		Config.setPayed(itemPage.getPayedA());
		item.brand.setName(itemPage.getBrand());
		item.setModel(itemPage.readModel());
		// The listed price is the page price minus the configured discount; e.g. 20000 with a
		// discount of 1000 gives 19000.
		item.price.setPriceA(itemPage.getPrice() - Config.getNotShipDiscountA());
		item.price.setReferencePrice(itemPage.getReferencePrice());
		
		// 送料リストを取得
		item.shippingList = itemPage.getShippingList();

		// コメントを作成
		item.brand.makeEnName();
		item.comment.makeComment(item.brand.getEnName());

		item.getComment().setText(
				removeMark(item.comment.getText().replace("「商品コメント」", "")));

		item.setCategory(itemPage.getCategory());
		item.theme.setName(itemPage.getTheme());
		
		item.season.setTerm(itemPage.getSeason());
		
		item.getTag().setTags(itemPage.getTag());

		item.tag.removeTags();

		// 色サイズ
		item.colorSize.readColorHeader();
		item.colorSize.readColorFooter();
		ColorSize colorSize = new ColorSize();

		String colorDesc = "";

		colorSize.setColorDesc(colorDesc);

		// The color note is header, an empty middle part and footer, joined by line breaks.
		colorDesc = item.colorSize.getColorHeader()+"\n"
		+colorSize.getColorDesc()+"\n"
		+ item.colorSize.getColorFooter();
		item.colorSize.setColorDesc(colorDesc);

		item.colorSize.setColor(itemPage.readColor());
		item.colorSize.setSize(itemPage.readSize());

		item.setAmount("2");

		if (Config.getShip() != null && !Config.getShip().equals("")) {
			item.shipping.setShippingNames(Config.getShip());
		}

		item.setStylesNo(itemPage.readStyleNo());

		// 買い付け国を追加
		String area = itemPage.getBuyingArea();

		item.getImportFrom().setEachArea(area);
		item.getShipping().setMethodATracking(Config.getDeliveryATrack());
		item.getShipping().setBuyShopName("");

		return item;
	}

	/**
	 * サイズデータをもとに商品を出品します
	 * 
	 * @return
	 */
	public boolean exhibitItem(Item item) {

		salePage.openExhibitPage();

		// 画像をアップロードします
		File itemFolder = new File(Config.MODELING_FOLDER + File.separator + item.getItemId().trim());
		salePage.uploadImag(itemFolder);

		// タイトルを記入
		salePage.writeTitle(item.title.getName());

		// コメントを記入
		salePage.writeComment(item.comment.getText());
		
		// カテゴリ
		salePage.selectCategory(item.getCategory());
		
		// ブランド
		salePage.selectBrand(item.brand.getName(), true);

		// モデルを選択します()
		salePage.selectModel(item.getModel());

		// シーズンを選択します
		salePage.selectSeason(item.season.getTerm());

		// テーマを選択します
		salePage.selectTheme(item.theme.name);

		// タグ
		salePage.selectTag(item.getTag().getTags());

		// サイズカラー
		salePage.selectColorSize(item.colorSize);
		salePage.writeColorSize(item.colorSize.getColorDesc());

		// 在庫
		salePage.writeStock(item.getAmount());

		// スタイル番号
		salePage.writeStylelNo(item.brand.getName(), item.getStylesNo());

		// 配送方法
		salePage.selectMethod(item.shipping.getShippingNames());
		
		salePage.writeDeadLine(item.date.getDeadline());
		
		// 輸入元をエリアで選択します
		salePage.selectImportFrom(item.getImportFrom());

		// 価格を入力します
		salePage.writePrice(item.price.getPriceA());
		salePage.setReferencePrice(item.price.getPriceA(), item.price.getReferencePriceA());

		salePage.scroll(500);
		
		return true;
	}

	/**
	 * モデリングフォルダの商品を下書き保存します
	 * 
	 * @param user
	 * @param headless
	 */
	public void saveAsDraft(User user, Boolean headless) {

		// モデリング対象アイテムが保存されたフォルダのurl/idをリストにセットする
		ArrayList<String> urlList = getUrlList();

		// With no item folders the user is told where to put them and nothing else runs.
		if (urlList.size() == 0) {
			System.out.println("[error]No model item.");
			JFrame frame = new JFrame();
			String msg = "<html>" + Config.MODELING_FOLDER.getPath()
					+ "<br>にモデリング対象のフォルダが見つかりませんでした。<br><br>「モデリング」フォルダにコピーしたいBUYMAの商品IDのフォルダを作成し、その中に商品画像を入れてください。</html>";
			JOptionPane.showMessageDialog(frame, msg);
			return;
		}

		System.out.println("[list count]" + urlList.size());

		// ブラウザをログイン状態で起動します
		itemPage.startChrome(headless);
		itemPage.getDriver().manage().timeouts().pageLoadTimeout(60, TimeUnit.SECONDS);
		
		String value = Regex.toLoginKey(user.getPassword());
		String userId = null;
		
		// Login relies on the cookie value derived from the stored password; on failure the run
		// stops before any item is opened.
		boolean isLogin = itemPage.setAlmevanCookie(value);
		if (!isLogin) {
			Utility.showMessage(
					"BUYMAのログインに失敗しました。マニュアルに沿って再度アクセスコードの設定を行ってください。パスワードは<PASSWORD>です。");
			Utility.openURI("https://buyerassist.example/how-to-set-buyer-asisst-access-code/");
			return;
		}
		
		//cookieを保存
		ItemPage.saveCookie(user.getEmail(),user.getPassword());
		userId = itemPage.readUserId();
		Dao.insertStartLog(userId,tool,versionChecker.getLocalVersion());
		Dao.updateUserIdByMail(userId,user.getEmail());
		
		for (int j = 0; j < urlList.size(); j++) {
			String url = urlList.get(j);
			System.out.println(j + " start " + url);

			Item item = new Item();
			String itemId = Item.toId(url);
			item.setItemId(itemId);

			try {
				// フォルダ名をセット
				urlList.set(j, item.getItemId() + File.separator);
				// 商品ページに直接アクセス
				itemPage.openItem(item.getItemId());

				if (itemPage.hasItem()) {

					// 商品データを読み込む
					item = readItemInfo();

					// 出品ページに遷移
					salePage.setDriver(itemPage.getDriver());
					salePage.openExhibitPage();

					// 出品を開始します（失敗時は再試行）
					if (!exhibitItem(item)) {
						exhibitItem(item);
					}

					// 下書き出品
					int result2 = salePage.save();
					// Folders are moved only after a successful draft save; otherwise the item
					// stays in the modeling folder and the loop waits five seconds.
					if (result2 == SalePage.DRAFT_SUCCESS) {
						// 出品された商品IDを読み取る
						String newItemId = salePage.readNewItemId(item.getTitle().getName());
						
						//WEB商品IDはパス
						String buyingUrl ="";
						
						//下書き出品リストに登録
						salePage.insertNewItem(newItemId, userId, buyingUrl);

						// 出品されたアイテムフォルダを作成する
						makeFinishItemFolder(item);
						// 流用元商品データを処理フォルダに移す
						moveToFinish(item);

					} else {
						salePage.sleep(5000);
					}
				} else {
					System.out.println("This is not item page.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println(j + " is closed or some problem. " + urlList.get(j));
			}

		}
		Utility.print("Finish!");
		Utility.showMessage("処理が完了しました");
	}

	private ArrayList<String> getUrlList() {
		ArrayList<String> urlList = new ArrayList<>();
		File file = new File(Config.MODELING_FOLDER.getPath());

		try {
			// If the modeling folder is missing, listFiles gives null, the loop throws, and an
			// empty list is returned.
			File[] files = file.listFiles();

			System.out.println("[modeling folder]" + file.getPath());

			for (int i = 0; i < files.length; i++) {
				// .DS_Storeはファイルとみなさない
				if (files[i].toString().indexOf(".DS_Store") == -1) {
					// The folder name is the last path component, which is converted into an item
					// URL.
					int start = files[i].toString().lastIndexOf(File.separator) + 1;
					String folderName = null;
					folderName = files[i].toString().substring(start);
					String url = Item.comvertToUrl(folderName);
					System.out.println("[URL]" + url);
					urlList.add(url);
				}
			}

			// modelingフォルダの中のフォルダをシャッフル
			Collections.shuffle(urlList);
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("please set upload folder");
		}
		System.out.println(urlList.size() + " items");
		return urlList;
	}

	/**
	 * 流用された商品フォルダを流用済み商品フォルダに移動させます
	 */
	public void moveToFinish(Item item) {
		System.out.println(Config.MODELING_FOLDER + File.separator + item.getItemId());
		System.out.println(Config.FINISH_FOLDER + File.separator + item.getItemId());
		Utility.fileMove(Config.MODELING_FOLDER + File.separator + item.getItemId(),
				Config.FINISH_FOLDER + File.separator + item.getItemId());
	}

	/**
	 * 流用された商品フォルダを作成します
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
	
	/**
	 * 3文字以上のテキストから記号（"と?）を除去します
	 * @param text
	 * @return
	 */
	protected String removeMark(String text) {
		// Texts of up to two characters are returned unchanged.
		if (text.length()<=2) {
			return text;
		}
		
		text = text.replace("\"", "");
		text = text.replace("?", "");
		
		return text;
	}

}
