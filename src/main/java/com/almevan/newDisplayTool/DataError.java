/*
 * Holds one error or warning as a sheet column position and its message.
 */
package com.almevan.newDisplayTool;

/** 出品シートの列(A列が0)のエラーか警告 */
public class DataError {
	int position;
	String message;

	DataError(int position, String message) {
		this.position = position;
		this.message = message;
	}
}
