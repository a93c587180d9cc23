/*
 * Constant string names for the fields of a current pre-return record: card, barcode, time, codes,
 * state and book title and author.
 */
package com.renlavan.book.share.base;

public interface CurPreReturnBookColumn {
	public static final String CARD = "card";
	public static final String BARCODE = "barcode";
	public static final String PRERETURNTIME = "prereturntime";
	public static final String LOCALCODE = "localcode";
	public static final String LIBCODE = "libcode";
	public static final String PRENAME = "prename";
	/**
	 * PRESTATENAME holds "statename" and PRESTATE holds "state", without the pre prefix.
	 */
	public static final String PRESTATENAME = "statename";
	public static final String PRESTATE = "state";
	public static final String TITLE = "title";
	public static final String AUTHOR = "author";
	public static final String PRECODE = "precode";
	}
