/*
 * Strips characters that cannot be listed from text before it is used.
 */
package com.almevan.item;

public class TextFilter {

	/**
	 * BUYMAで使えない文字(絵文字などBMP外の文字と、改行・タブ以外の制御文字)を除く
	 */
	public static String removeErrorText(String text) {
		StringBuilder sb = new StringBuilder();
		// Drops every code point above 0xFFFF, which includes emoji, and every control character
		// except newline and tab, so "\r" is removed too.
		text.codePoints().filter(c -> c <= 0xFFFF && (!Character.isISOControl(c) || c == '\n' || c == '\t'))
				.forEach(sb::appendCodePoint);
		return sb.toString();
	}
}
