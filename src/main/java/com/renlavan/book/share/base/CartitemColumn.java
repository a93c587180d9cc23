/*
 * Constant string names for the fields of a cart item: the cart and book identifiers, the book's
 * bibliographic and image fields, an item id and an active flag.
 */
package com.renlavan.book.share.base;

public interface CartitemColumn {
	/**
	 * BOOKCARTID holds "bookcart", without an id suffix.
	 */
	public static final String BOOKCARTID = "bookcart";
	/**
	 * BOOKRECNO holds "bookID" with a capital ID, unlike the "bookrecno" value in
	 * BorrowBooksColumn.
	 */
	public static final String BOOKRECNO = "bookID";
	public static final String AUTHOR = "author";
	public static final String BOOKJPGB = "bookjpgb";
	public static final String BOOKJPGS = "bookjpgs";
	public static final String BOOKSIZE = "booksize";
	public static final String CONTROLNO = "controlNo";
	public static final String EDITION = "edition";
	public static final String ISBN = "isbn";
	public static final String ISSN = "issn";
	public static final String LANGUAGE = "language";
	public static final String LIBCODE = "libcode";
	public static final String NOTES = "notes";
	public static final String PAGE = "page";
	public static final String PRICE = "price";
	public static final String PUBLISHER = "publisher";
	public static final String PUBDATE = "pubdate";
	public static final String SUBJECT = "subject";
	public static final String SUMMARY = "summary";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String UNIONNO = "unionno";
	public static final String OPTIME = "opTime";
	public static final String ITEMID = "itemID";
    public static final String ACTIVE = "active";
}
