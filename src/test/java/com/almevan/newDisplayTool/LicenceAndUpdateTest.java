/*
 * A unique address is built from System.nanoTime, so no earlier run can have registered it.
 */
package com.almevan.newDisplayTool;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** 出品ツールとモデリングツールの利用許可の確認と更新確認(スタンドインのサーバーに対して) */
class LicenceAndUpdateTest {

	@Test
	void unknownUserIsNotLicensed() {
		User user = new User();
		user.setEmail("nobody-" + System.nanoTime() + "@mail.example");
		user.load();
		assertEquals(0, user.getDisplay());
		assertNotEquals(1, user.getModeling());
	}

	/**
	 * Overrides only the local version, padded to three digits; for example, 41 becomes "041".
	 */
	static VersionChecker localVersion(int version) {
		return new VersionChecker() {
			@Override
			public String getLocalVersion() {
				return String.format("%03d", version);
			}
		};
	}

	@Test
	void updateIsOfferedOnlyForANewerVersion() throws Exception {
		int latest = Integer.parseInt(Files.readString(Paths.get("stubs/version")).trim());
		String page = "https://tool.example/download/";
		assertEquals(String.valueOf(latest), new VersionChecker().getLastVersion(page));
		// A local version one below the latest must be offered an update, and an equal one must
		// not.
		assertTrue(localVersion(latest - 1).hasNewVersion(page));
		assertFalse(localVersion(latest).hasNewVersion(page));
	}
}
