package com.almevan.settings;

import static org.junit.jupiter.api.Assertions.*;

import com.almevan.newDisplayTool.Config;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** J4: 保存したホームディレクトリが次の起動から ALMEVAN フォルダになる */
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
}
