/*
 * Constant string names for the fields of a bibliographic record, from identifiers such as bookid
 * and isbn through descriptive, image, loan-type and holding fields. The interface has no methods
 * and holds only these values.
 */
package com.renlavan.book.share.base;

public interface BibliosColumn {
	public static final String BOOKID = "bookid";
	public static final String ISBN = "isbn";
	public static final String ISSN = "issn";
	public static final String TITLE = "title";
	public static final String AUTHOR = "author";
	public static final String SUBJECT = "subject";
	public static final String TYPE = "type";
	public static final String UNIONNO = "unionno";
	public static final String PUBLISHER = "publisher";
	public static final String PUBDATE = "pubdate";
	public static final String PAGE = "page";
	public static final String PRICE = "price";
	public static final String SUMMARY = "summary";
	/**
	 * The value keeps a capital N, "classNo", unlike the lowercase "classno" in BorrowBooksColumn.
	 */
	public static final String CLASSNO = "classNo";
	public static final String BOOKJPGS = "bookjpgs";
	public static final String BOOKJPGB = "bookjpgb";
	public static final String BOOKSIZE = "booksize";
	public static final String NOTES = "notes";
	public static final String LANGUAGE = "language";
	public static final String EDITION = "edition";

	public static final String CANLOANTYPE = "canloanType";

	public static final String LIBCODE = "libcode";
	/**
	 * The value "bookRecNo" is camel case, while BorrowBooksColumn spells it "bookrecno".
	 */
	public static final String BOOKRECNO = "bookRecNo";
	public static final String OPTIME = "opTime";
	public static final String STATUS = "status";
}
