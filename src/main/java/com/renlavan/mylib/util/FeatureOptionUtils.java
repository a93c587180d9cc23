package com.renlavan.mylib.util;

/**
 * Switches for the optional parts of the app.
 */
public class FeatureOptionUtils {

	/** Borrowing from other readers' studies (the personal deposit entry). */
	public static boolean PERSONAL_BORROW = true;

	/** Buying and selling second-hand books. */
	public static boolean SALE_BOOK = true;
}
