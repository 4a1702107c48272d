/*
 * Builds a product comment from three template files: a shared header, a per-brand file created
 * with a placeholder when absent, and a shared footer, joined with newlines and stripped of tabs.
 * makeComment resets the text, reads the header and footer, then the brand file; a failure on the
 * brand file becomes MyException code 2. removeList and commentList are only stored and returned
 * here.
 */
package com.almevan.item;

import com.almevan.newDisplayTool.Config;

import java.io.File;
import java.util.ArrayList;

import net.melvetec.lang.MyException;

import old.display.FileCharDetecter;
import old.display.MonoFile;

public class Comment {
	/** 最終のコメントテキスト */
	String text = null;
	/** プロトコルのないコメントのヘッダー文字列 */
	String header = "";
	/** ブランド別手動固定文字列 */
	String brandText = "";
	/**プロトコルのオススメ系がなければフッター文字列 */
	String footer = "";
	/** 最終的にコメントから除去するテキスト */
	ArrayList<String> removeList = new ArrayList<String>();
	/** コメントのコーナー・商品リスト */
	ArrayList<String> commentList = new ArrayList<String>();

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void makeComment(String brand) {
		// Resetting first means a failure on the brand file leaves text as "" rather than an
		// earlier comment.
		text = "";

		String folder = Config.TEMPLATE_FOLDER + File.separator;
		setHeader(folder + "CommentHeader.txt");
		setFooter(folder + "CommentFooter.txt");

		// Only brand-file creation and reading sit inside the try; errors from the header or
		// footer reads pass through unchanged.
		try {
			File f = new File(folder + brand + File.separator + brand + ".txt");
			if (f.exists() == false) {
				Config.createFile(f, "「商品コメント」");
				System.out.println("Made brand template : " + brand);
			}
			setBrandText(f.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			String message = "ブランド名に余計なスペースが含まれている可能性があります。\n['" + brand
					+ "']BUYMAの出品画面でブランド名を選択した時の名前を\n出品シートの“ブランド”にコピー・アンド・ペーストで修正してください。";
			throw new MyException(2, message);
		}

		// With header "H", brand text "B" and footer "F" the result is "H\nB\nF"; tabs are removed
		// after joining, so they vanish from all three parts.
		text = getHeader() + "\n" + getBrandText() + "\n" + getFooter();
		text = text.replace("\t", "");
		System.out.println("text : " + text);
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String path) {
		header = MonoFile.readFile(path, FileCharDetecter.encodeIs(path));
	}

	public String getBrandText() {
		return brandText;
	}

	public void setBrandText(String path) {
		this.brandText = MonoFile.readFile(path,
				FileCharDetecter.encodeIs(path));

	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String path) {
		footer = MonoFile.readFile(path, FileCharDetecter.encodeIs(path));
	}

	public ArrayList<String> getRemoveList() {
		return removeList;
	}

	public ArrayList<String> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<String> commentList) {
		// The given list itself is stored, so later changes by the caller show through
		// getCommentList.
		this.commentList = commentList;
	}

}
