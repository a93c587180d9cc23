/*
 * Constant string names for the fields of a borrowing-history record: reader and library identity,
 * the book's bibliographic fields, and loan and return times. Every constant here also exists in
 * BorrowBooksColumn under the same name and with the same value.
 */
package com.renlavan.book.share.base;

/**
 * 所借书籍的表结构
 *
 */
public interface BorrowHistoryColumn {
    public static final String USERID = "userid";
    /**
     * CARD holds "rdid" rather than "card".
     */
    public static final String CARD = "rdid";
    public static final String RDLOGINID = "rdloginid";
    public static final String LIBCODE = "libcode";
    public static final String IPADDR = "ipaddr";
	
	/**
	 * BOOKID holds "bookrecno", matching BorrowBooksColumn rather than the "bookid" value used in
	 * BibliosColumn and GlobalBibliosColumn.
	 */
	public static final String BOOKID = "bookrecno";
	public static final String BOOKSIGN = "booksign";
    public static final String OPTIME = "optime";
	public static final String ADDRESS = "address";
	public static final String CONTROLNO = "controlno";
	public static final String TITLE = "title";
	public static final String AUTHOR = "author";
	public static final String BARCODE = "barcode";
	public static final String ORDERNO = "orderno";
	public static final String BOOKSIZE = "booksize";
	public static final String BOOKJPGS = "bookjpgs";
    public static final String BOOKJPGB = "bookjpgb";
	public static final String LOGTYPE = "logtype";
	public static final String TYPE = "type";
	public static final String ISSN = "issn";
    public static final String LANGUAGE = "language";
    public static final String EDITION = "edition";
    public static final String PRICE = "price";
  	public static final String LOAN_TIME = "loan_time";
	public static final String RETURN_TIME = "return_time";
	public static final String PUBLISHER = "publisher";
	public static final String PAGE = "page";
	public static final String PUBDATE = "pubdate";
	public static final String SUBJECT = "subject";
	public static final String SUMMARY = "summary";
	public static final String ISBN = "isbn";
	public static final String CLASSNO = "classno";
	public static final String REGTIME = "regtime";
   
}
