/*
 * Keeps the working folder layout and the tool settings as static state shared across the tool.
 * The static block points every folder at Desktop/ALMEVAN under the home path. fileMaker or
 * modelingFileMaker then reloads the saved home directory, which may move all folders, and creates
 * them on disk; call one of them before using the folders. readUserInfo fills the other settings
 * from the config file, line by line, and returns its first line.
 */
package com.almevan.newDisplayTool;

import com.almevan.settings.SettingInfo;

import java.io.File;

import old.display.FileCharDetecter;
import old.display.MonoFile;
import old.display.Utility;

/**
 * ALMEVANフォルダの場所とツールの設定。フォルダは既定でデスクトップのALMEVAN、
 * 「ホームディレクトリの変更」で保存した場所があればそこ(次回の起動から)。
 */
public class Config {

	public static File ALMEVAN_FOLDER;
	public static File CONFIG_FOLDER;
	public static File CONFIG_FILE;
	public static File DISPLAY_FOLDER;
	public static File FINISH_FOLDER;
	public static File MODELING_FOLDER;
	public static File TEMPLATE_FOLDER;
	public static File ERROR_FOLDER;
	public static File ERROR_IMG_FOLDER;
	public static File ERROR_DISPLAY_FILE;

	private static String newItemCsv = "";
	private static boolean display = false;
	private static boolean headlssMode = false;
	private static int duplicateDateRange = 30;

	private static int notShipDiscountA = 0;
	private static String ship = "";
	private static boolean payed = true;

	static {
		// Sets only the default paths; nothing is created on disk until makeFolders runs.
		setFolders(new File(Utility.HOME_PATH() + File.separator + "Desktop" + File.separator + "ALMEVAN"));
	}

	/**
	 * Every folder field is derived from the one root, so changing the root moves all of them
	 * together.
	 */
	private static void setFolders(File almevan) {
		ALMEVAN_FOLDER = almevan;
		CONFIG_FOLDER = new File(almevan, ".config");
		CONFIG_FILE = new File(CONFIG_FOLDER, "config.txt");
		DISPLAY_FOLDER = new File(almevan, "出品");
		FINISH_FOLDER = new File(almevan, "完了");
		MODELING_FOLDER = new File(almevan, "モデリング");
		TEMPLATE_FOLDER = new File(almevan, "template");
		ERROR_FOLDER = new File(almevan, "エラー");
		ERROR_IMG_FOLDER = new File(ERROR_FOLDER, "img");
		ERROR_DISPLAY_FILE = new File(ERROR_FOLDER, "出品済み.txt");
	}

	/** 保存したホームディレクトリを読み、フォルダとテンプレートを作る */
	private static void makeFolders() {
		SettingInfo info = SettingInfo.getInstance();
		info.load();
		// A null saved path keeps the Desktop default.
		if (info.getHomePath() != null) {
			setFolders(info.getHomePath());
		}
		// The modelling folder is not in this list; only modelingFileMaker creates it.
		for (File folder : new File[] { CONFIG_FOLDER, DISPLAY_FOLDER, FINISH_FOLDER, TEMPLATE_FOLDER, ERROR_IMG_FOLDER }) {
			folder.mkdirs();
		}
		// Each template is created empty only when missing, so existing template text is kept.
		for (String name : new String[] { "CommentHeader.txt", "CommentFooter.txt", "ColorHeader.txt", "ColorFooter.txt" }) {
			File file = new File(TEMPLATE_FOLDER, name);
			if (!file.exists()) {
				createFile(file, "");
			}
		}
	}

	public static void fileMaker() {
		makeFolders();
		if (!CONFIG_FILE.exists()) {
			// Creates an empty config file when none exists, so readUserInfo has a file to read.
			Utility.outPutLogFile(CONFIG_FILE.getPath(), "");
		}
	}

	public static void modelingFileMaker() {
		makeFolders();
		MODELING_FOLDER.mkdirs();
	}

	/** テンプレートファイルを親フォルダごと作る */
	public static void createFile(File file, String text) {
		file.getParentFile().mkdirs();
		Utility.writeFile(file, text, false);
	}

	/**
	 * 設定ファイル(メール、出品シート、出品/下書き、重複チェック:日数、非常時モード:true/false)を読み、メールを返す
	 */
	public static String readUserInfo() {
		String text = MonoFile.readFile(CONFIG_FILE.getPath(), FileCharDetecter.encodeIs(CONFIG_FILE.getPath()));
		// A null read gives no lines, so every setting keeps its current value and "" is returned.
		String[] lines = text == null ? new String[0] : text.split("\n");
		if (lines.length > 1) {
			newItemCsv = lines[1];
		}
		if (lines.length > 2) {
			// Only the exact text "出品" turns display on; any other value turns it off.
			display = lines[2].equals("出品");
		}
		if (lines.length > 3) {
			setDuplicateDateRange(lines[3]);
		}
		if (lines.length > 4) {
			// Any fifth line ending in "true" turns headless mode on.
			headlssMode = lines[4].endsWith("true");
		}
		return lines.length > 0 ? lines[0] : "";
	}

	public static String getNewItemCsv() {
		return newItemCsv;
	}

	public static boolean isDisplay() {
		return display;
	}

	public static void setDisplay(boolean display) {
		Config.display = display;
	}

	public static boolean isHeadlssMode() {
		return headlssMode;
	}

	public static void setHeadlssMode(boolean headlssMode) {
		Config.headlssMode = headlssMode;
	}

	public static int getDuplicateDateRange() {
		return duplicateDateRange;
	}

	/** 数字以外は無視する。数字が無ければ0。 */
	public static void setDuplicateDateRange(String text) {
		// All digits are joined, so "30日" gives 30 and "1a2" gives 12; text without digits gives
		// 0.
		String days = text.replaceAll("[^0-9]", "");
		duplicateDateRange = days.length() == 0 ? 0 : Integer.parseInt(days);
	}

	public static int getNotShipDiscountA() {
		return notShipDiscountA;
	}

	public static void setNotShipDiscountA(int notShipDiscountA) {
		Config.notShipDiscountA = notShipDiscountA;
	}

	public static String getShip() {
		return ship;
	}

	public static void setShip(String ship) {
		Config.ship = ship;
	}

	public static void setPayed(boolean payed) {
		Config.payed = payed;
	}

	public static boolean getDeliveryATrack() {
		return false;
	}
}
