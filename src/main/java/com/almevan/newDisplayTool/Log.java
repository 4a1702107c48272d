/*
 * Wraps the java.util.logging logger named com.almevan.
 */
package com.almevan.newDisplayTool;

import java.util.logging.Logger;

public class Log {
	private Logger logger = Logger.getLogger("com.almevan");

	public Logger getLogger() {
		return logger;
	}
}
