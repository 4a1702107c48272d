/*
 * Runs one relisting pass. It loads settings, opens Chrome and logs in with the cookie saved for
 * the configured mail. It then handles requested items, deletes stopped items and records the
 * listing count.
 */
package com.almevan.switcher;

import com.almevan.newDisplayTool.Almevan;
import com.almevan.newDisplayTool.Config;
import com.ixletra.StockConfig;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * 再出品ツール: リクエスト中の商品を在庫確認して期限を延長し、残りを停止・削除し、出品数を記録する。
 * 設定は ALMEVANフォルダの「.switcher」(mail, keywords, exception_ids, inStockTo, extend, stop, publish,
 * favorite, headless)。アクセスコードは出品ツールで保存したもの。
 */
public class Switcher {

	public static void main(String[] args) throws Exception {
		Config.fileMaker();
		Properties properties = new Properties();
		File settings = new File(Config.ALMEVAN_FOLDER, ".switcher");
		// With no settings file all properties are absent, so mail becomes "" and headless is
		// false.
		if (settings.exists()) {
			try (FileInputStream in = new FileInputStream(settings)) {
				properties.load(in);
			}
		}
		String mail = properties.getProperty("mail", "");

		ItemListPage page = new ItemListPage();
		// parseBoolean of a missing value is false, which opens a visible browser.
		page.startChrome(Boolean.parseBoolean(properties.getProperty("headless")));
		try {
			if (!page.setAlmevanCookie(Almevan.readCookie(mail))) {
				System.err.println("BUYMAのログインに失敗しました。出品ツールでアクセスコードを設定してください。" + mail);
				return;
			}
			// Read before the item steps and used only by the final count update.
			String userId = page.readUserId();
			page.saleRequestItems(new StockConfig(properties));
			page.deleteAllStopItems();
			page.updateUserDisplayCount(userId);
		} finally {
			page.getDriver().quit();
		}
	}
}
