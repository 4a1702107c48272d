/*
 * Reads and writes listing sheets whose first row is a header and whose data rows hold columns A
 * to Y. load detects the file encoding, checks the header width and turns each non-blank row into
 * a CsvItem. save writes the fixed header and then each item's values in the same column order.
 */
package com.almevan.newDisplayTool;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import old.display.FileCharDetecter;

/**
 * 出品シート(1行目が見出し、A列〜Y列)の読み書き
 */
public class CsvLoader {

	private static final String[] HEADER = { "フォルダ名(A列)", "商品名(B列)", "ブランド(C列)", "モデル・ライン(D列)", "カテゴリ(E列)",
			"商品コメント(F列)", "サイズ補足(G列)", "購入期限(H列)", "仕入れ先URL(I列)", "買付け地(J列)", "ショップ名(K列)", "発送地(L列)",
			"連絡事項(M列)", "色の系統(N列)", "サイズ展開(O列)", "シーズン(P列)", "タグ(Q列)", "テーマ(R列)", "価格(S列)", "参考価格(T列)",
			"配送方法(U列)", "数量(V列)", "型番：メモ(W列)", "関税負担(X列)", "メモ(Y列)" };

	/** 見出しが Y列まで無いシートは読めない */
	public static List<CsvItem> load(File file) throws Exception {
		String encoding = FileCharDetecter.encodeIs(file.getAbsolutePath());
		// When no encoding is detected, UTF-8 is used.
		Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
		List<CsvItem> items = new ArrayList<CsvItem>();
		try (CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(file), charset))) {
			String[] header = reader.readNext();
			// A header shorter than 25 columns fails the whole load with an IOException.
			if (header == null || header.length < HEADER.length) {
				throw new IOException("The header must reach column Y: " + file);
			}
			String[] values;
			while ((values = reader.readNext()) != null) {
				// Rows whose cells are all empty or whitespace are skipped.
				if (String.join("", values).trim().length() == 0) {
					continue;
				}
				CsvItem item = new CsvItem();
				item.setValues(values);
				items.add(item);
			}
		}
		return items;
	}

	/** 再出品シートとして同じ形式で書く */
	public static void save(File file, List<CsvItem> items) {
		file.getParentFile().mkdirs();
		// Always writes UTF-8, whatever encoding the source sheet used.
		try (CSVWriter writer = new CSVWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			writer.writeNext(HEADER);
			for (CsvItem item : items) {
				writer.writeNext(item.getValues());
			}
		} catch (IOException e) {
			// A write failure is only printed, so the caller gets no exception.
			e.printStackTrace();
		}
	}
}
