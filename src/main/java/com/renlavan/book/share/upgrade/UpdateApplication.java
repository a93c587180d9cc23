/*
 * Static, mutable update-check values: version numbers, download link, and force flag "0".
 */
package com.renlavan.book.share.upgrade;

public class UpdateApplication {
	public static int localVersion=0;
	public static int serverVersion=0;
	public static String dwonloadUrl="http://apk.r1.market.hiapk.com/data/upload/2014/12_01/15/com.renlavan.mylib_154850.apk";
	public static String updateForce="0";
}
