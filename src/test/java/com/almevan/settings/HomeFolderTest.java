/*
 * The saved home path must appear in a dot-file in the user's home directory. Config.fileMaker
 * then uses that path as its main folder and creates the listing folder and the comment template
 * under it.
 */
package com.almevan.settings;

import static org.junit.jupiter.api.Assertions.*;

import com.almevan.newDisplayTool.Config;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** 保存したホームディレクトリが次の起動から ALMEVAN フォルダになる。保存した設定が戻る */
class HomeFolderTest {

	@Test
	void savedHomeFolderIsUsedAtTheNextStart() throws Exception {
		File home = Files.createTempDirectory("almevan").toFile();
		SettingInfo info = SettingInfo.getInstance();
		info.setHomePath(home);
		info.save();
		assertTrue(Files.readString(new File(System.getProperty("user.home"), ".NewDisplayTool").toPath())
				.contains(home.getName()));

		Config.fileMaker();
		assertEquals(home.getAbsolutePath(), Config.ALMEVAN_FOLDER.getAbsolutePath());
		assertTrue(new File(home, "出品").isDirectory());
		assertTrue(new File(home, "template/CommentHeader.txt").isFile());
		assertEquals(Config.CONFIG_FILE.getParentFile().getParentFile(), home);
	}

	@Test
	void savedSettingsComeBack() throws Exception {
		Config.fileMaker();
		// The test expects the e-mail on line one and the sheet path on line two, "出品" to turn
		// display on, and "key:value" lines for the duplicate range and the emergency-mode flag,
		// which maps to headless.
		Files.writeString(Config.CONFIG_FILE.toPath(), "user@mail.example\n/tmp/list.csv\n出品\n重複チェック:7\n非常時モード:true");
		assertEquals("user@mail.example", Config.readUserInfo());
		assertEquals("/tmp/list.csv", Config.getNewItemCsv());
		assertTrue(Config.isDisplay());
		assertEquals(7, Config.getDuplicateDateRange());
		assertTrue(Config.isHeadlssMode());

		// An empty file must give an empty e-mail rather than an error.
		Files.writeString(Config.CONFIG_FILE.toPath(), "");
		assertEquals("", Config.readUserInfo());
	}
}
