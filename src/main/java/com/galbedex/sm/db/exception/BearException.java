/*
 * Checked exception that carries an int status code with its message and cause; constructors
 * without a code leave it at -1.
 */
package com.galbedex.sm.db.exception;

public class BearException extends Exception {

	private static final long serialVersionUID = -2623309261327598087L;
	private int statusCode = -1;

	public BearException(String msg) {
		super(msg);
	}

	public BearException(Exception cause) {
		super(cause);
	}

	public BearException(String msg, Exception cause) {
		super(msg, cause);
	}

	public BearException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public BearException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return this.statusCode;
	}
}
