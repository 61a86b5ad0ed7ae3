/*
 * Checked exception that carries only a message string.
 */
package com.galbedex.sm.db.exception;

public class ReturnJsonCodeException extends Exception{

	public ReturnJsonCodeException(String string) {
		super(string);
	}

}
