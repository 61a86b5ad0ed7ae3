/*
 * Checked exception that carries only a message, with no cause or extra state.
 */
package com.galbedex.sm.db.exception;

/**
 * 自定义异常
 * Callback回调方法名错误
 */
public class SmWrongCallbackException extends Exception {
	public SmWrongCallbackException(String msg) {
		super(msg);
	}
}
