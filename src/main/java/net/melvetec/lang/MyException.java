/*
 * Unchecked, so callers need not declare it; the constructors differ only in whether pos is given
 * or stays -1.
 */
package net.melvetec.lang;

/**
 * 出品シートの列(pos、A列が0)に結び付くエラー。列の無いエラーは pos が -1。
 */
public class MyException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public int pos = -1;

	public MyException(int pos, String message) {
		super(message);
		this.pos = pos;
	}

	public MyException(String message) {
		super(message);
	}
}
