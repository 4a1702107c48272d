/*
 * Holds a tool user's login details and two permission flags; load fills the flags from the
 * database row found by email.
 */
package com.almevan.newDisplayTool;

import net.melvetec.db.Dao;
import net.melvetec.db.QueryResult;

import org.json.JSONObject;

/**
 * ツールの利用者。display と modeling は出品ツール・モデリングツールの利用許可(1で許可)
 */
public class User {
	private String email = "";
	private String password = "";
	private String userId = null;
	private int display = 0;
	private int modeling = 0;

	/** メールアドレスで利用者の登録を読む。登録が無ければどちらも0。 */
	public void load() {
		// Uses the email as it is set now, so setEmail must come before load.
		QueryResult result = Dao.selectUserByMail(email);
		// A failed query or an empty result leaves both flags as they were, which is 0 before any
		// successful load.
		if (result.isStatus() && result.getDataArray().length() > 0) {
			// Only the first matching row is read.
			JSONObject row = result.getDataArray().getJSONObject(0);
			// A missing field counts as 0, not allowed.
			display = row.optInt("display", 0);
			modeling = row.optInt("modeling", 0);
		}
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getDisplay() {
		return display;
	}

	public int getModeling() {
		return modeling;
	}
}
