/*
 * Holds constant strings for an update base address and a meta-data key.
 */
package com.galbedex.update;

public class UpdateConfig {

	public static final String GET_URL_BASC = "http://test.update.example/sm";

	public static final String META_KEY_UPDATE_CODE = "UPDATE_CODE";
}
