/*
 * Constant string names for the fields of a fine entry: reader id, barcode, title, fee, fee name
 * and time.
 */
package com.renlavan.book.share.base;

/**
 * 罚金
 * 
 */
public interface FinColumn {
	public static final String RDID = "rdid";
	public static final String BARCODE = "barcode";
	public static final String TITLE = "title";
	public static final String FEE = "fee";
	public static final String FEENAME = "feeName";
	public static final String REGTIME = "regtime";
	}
