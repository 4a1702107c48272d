/*
 * Holds one sheet row as 25 column strings, A to Y, together with its status, a display label and
 * its error and warning lists. setValues and getValues map the columns in the same fixed order.
 * Validation records messages through addError and addWarm, update turns recorded errors into an
 * invalid status, and toStringArray and getErrorMessage turn the result into a table row and a
 * message text.
 */
package com.almevan.newDisplayTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 出品シートの一行(A列〜Y列)と、その状態・エラー
 */
public class CsvItem {
	String folder = "";
	String itemName = "";
	String brand = "";
	String model = "";
	String category = "";
	String comment = "";
	String sizeComment = "";
	String dedline = "";
	String url = "";
	String area = "";
	String shopName = "";
	String dispatchArea = "";
	String writeBuying = "";
	String colorLine = "";
	String sizeLine = "";
	String season = "";
	String tag = "";
	String thema = "";
	String priceA = "";
	String referencePrice = "";
	String shippingMethod = "";
	String ammount = "";
	String stylesNo = "";
	String tariff = "";
	String memo = "";

	/**
	 * Each row starts as waiting and only becomes invalid through update.
	 */
	int status = SalePage.WAIT;
	String lavel = "";
	String error = "";
	/**
	 * Errors block listing; warnings are only shown and do not change the status.
	 */
	List<DataError> dataErrorList = new ArrayList<DataError>();
	List<DataError> dataWarmList = new ArrayList<DataError>();

	/** A列〜Y列の値を並べる */
	String[] getValues() {
		return new String[] { folder, itemName, brand, model, category, comment, sizeComment, dedline, url, area,
				shopName, dispatchArea, writeBuying, colorLine, sizeLine, season, tag, thema, priceA, referencePrice,
				shippingMethod, ammount, stylesNo, tariff, memo };
	}

	/** A列〜Y列の値を入れる。足りない列は空。 */
	void setValues(String[] values) {
		// Pads to 25 columns: missing or null cells become "", and cells past column Y are
		// dropped.
		String[] v = new String[25];
		for (int i = 0; i < v.length; i++) {
			v[i] = i < values.length && values[i] != null ? values[i] : "";
		}
		folder = v[0];
		itemName = v[1];
		brand = v[2];
		model = v[3];
		category = v[4];
		comment = v[5];
		sizeComment = v[6];
		dedline = v[7];
		url = v[8];
		area = v[9];
		shopName = v[10];
		dispatchArea = v[11];
		writeBuying = v[12];
		colorLine = v[13];
		sizeLine = v[14];
		season = v[15];
		tag = v[16];
		thema = v[17];
		priceA = v[18];
		referencePrice = v[19];
		shippingMethod = v[20];
		ammount = v[21];
		stylesNo = v[22];
		tariff = v[23];
		memo = v[24];
	}

	public void addError(int pos, String message) {
		dataErrorList.add(new DataError(pos, message));
	}

	public void addWarm(int pos, String message) {
		dataWarmList.add(new DataError(pos, message));
	}

	/** エラーがあれば出品しない行にし、表示するエラーを更新する */
	public void update() {
		// Shows only the first line of the first error; an empty error list leaves the status and
		// label unchanged.
		if (dataErrorList.size() > 0) {
			status = SalePage.INVALID;
			lavel = "入力エラー";
			error = dataErrorList.get(0).message.split("\n")[0];
		}
	}

	/** 表の一行: 0列目はこの行自身、1列目は状態、2列目はエラー、3列目からA列〜Y列 */
	public Object[] toStringArray() {
		List<Object> row = new ArrayList<Object>();
		// The row object itself is put in cell 0, so the table can map a selected row back to its
		// item.
		row.add(this);
		row.add(lavel);
		row.add(error);
		for (String value : getValues()) {
			row.add(value);
		}
		return row.toArray();
	}

	public String getErrorMessage() {
		StringBuilder sb = new StringBuilder();
		appendMessages(sb, "エラー", dataErrorList);
		appendMessages(sb, "注意", dataWarmList);
		return sb.toString();
	}

	private void appendMessages(StringBuilder sb, String kind, List<DataError> list) {
		for (DataError dataError : list) {
			// Position 0 gives "A列" and 3 gives "D列"; a negative position gives no column tag,
			// producing "【エラー】message".
			String column = dataError.position >= 0 ? (char) ('A' + dataError.position) + "列" : "";
			sb.append("【").append(kind).append(column.length() > 0 ? " " + column : "").append("】")
					.append(dataError.message).append("\n\n");
		}
	}
}
