package com.galbedex.sm.ui.util.nativephoto;

/**
 * Settings of the photo picker.
 */
public class Constant {

	/** How many photos may be picked at most. */
	public static int max = 4;
}
