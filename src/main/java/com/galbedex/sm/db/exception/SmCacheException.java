/*
 * Message-only exception; as an IOException subclass, existing IOException handlers also catch it.
 */
package com.galbedex.sm.db.exception;

import java.io.IOException;

/**
 * 缓存异常
 */
public class SmCacheException  extends IOException{
	public SmCacheException(String msg) {
		super(msg);
	}
}
