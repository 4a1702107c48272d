/*
 * Keeps one shared, lazily created settings object whose only persisted value is a folder path,
 * stored as the "path" property of a properties file in the user's home directory; load fills
 * homePath from that file, save writes it back, and any failure in either becomes a
 * RuntimeException.
 */
package com.almevan.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import old.display.Utility;

public class SettingInfo {

	// ホームディレクトリ下に設定ファイルを置く
	File config = new File(Utility.HOME_PATH() + File.separator + ".NewDisplayTool");
	private Properties properties = new Properties();

	private File homePath = null;
	private static SettingInfo instance = null;

	public static SettingInfo getInstance() {

		if (instance == null) {
			instance = new SettingInfo();
		}
		return instance;
	}

	/**
	 * 設定ファイルを読み込む
	 */
	public void load() {
		try {
			// 設定ファイルが存在しない場合は何もしない
			if (!config.exists()) {
				return;
			}

			try (FileInputStream in = new FileInputStream(config)) {
				properties.load(in);
			}
			String path = properties.getProperty("path");
			// A file without a "path" entry makes new File(null) throw NullPointerException, which
			// becomes the RuntimeException below.
			homePath = new File(path);
		}catch (Exception e){
			throw new RuntimeException("ERROR: Read ALMEVAN folder paht. Please remove .NewDisplayTool.");
		}
	}

	/**
	 * 設定ファイルに保存する
	 */
	public void save() {
		try {
			// A null or no longer existing folder is not written, so the file keeps whatever path
			// was loaded earlier.
			if (homePath != null && homePath.exists()) {
				properties.setProperty("path", homePath.getAbsolutePath());
			}

			try (FileOutputStream out = new FileOutputStream(config)) {
				properties.store(out, "Comments");
			}
		}catch (Exception e){
			throw new RuntimeException("アプリデータファイル読み込みに失敗しました");
		}
	}

	public File getHomePath() {
		return homePath;
	}

	public void setHomePath(File homePath) {
		this.homePath = homePath;
	}
}
