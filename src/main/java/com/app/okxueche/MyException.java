/*
 * Checked exception carrying a message and, optionally, the underlying cause.
 */
package com.app.okxueche;

public class MyException extends Exception {

	private static final long serialVersionUID = 1L;

	public MyException(String message) {
		super(message);
	}

	public MyException(String message, Throwable cause) {
		super(message, cause);
	}
}
