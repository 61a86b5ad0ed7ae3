package com.galbedex.sm.util;

/**
 * Exception class with an optional status code.
 */
public class BearException extends Exception {
	private static final long serialVersionUID = -2623309261327598087L;
	/**
	 * Stays -1 unless a constructor that takes a code is used.
	 */
	private int statusCode = -1;

    public BearException(Exception cause) {
        super(cause);
    }

    public BearException(String msg) {
        super(msg);
    }

    public BearException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public BearException(String msg, Exception cause) {
        super(msg, cause);
    }
    
    public BearException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }
    /**
     * Return statuscode
     *
     * @return statuscode if status code is available, otherwise return -1
     */
    public int getStatusCode() {
        return statusCode;
    }
}
