package com.renlavan.mylib.util;

/**
 * Key material of the app's own ciphers.
 */
public class CipherUtil {

	/**
	 * AES key (16 bytes in UTF-8, i.e. AES-128) that encrypts the remembered login password
	 * (LoginActivity.setRemember) and decrypts it again for the automatic login.
	 */
	public static String MYSEED = "BookShareSeed#16";
}
