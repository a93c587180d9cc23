package com.renlavan.book.share.base;

/**
 * {&#064;link NewbooksColumn}声明新书的column。
 */
public interface NewbooksColumn {
	/**
	 * book的内部编号
	 */
	public static final String BOOKRECNO = "bookrecno";
	/**
	 * 书的isbn13 id
	 */
	public static final String ISBN = "isbn";
	/**
	 * 书的issn id
	 */
	public static final String ISSN = "issn";
	/**
	 * 书的价格
	 */
	public static final String PRICE = "price";
	/**
	 * 书的标题
	 */
	public static final String TITLE = "title";
	/**
	 * isbn书的作者
	 */
	public static final String AUTHOR = "author";
	/**
	 * 书的说明
	 */
	public static final String NOTES = "notes";
	/**
	 * 书的版本
	 */
	public static final String EDITON = "edition";
	/**
	 * 书的大小
	 */
	public static final String BOOKSIZE = "booksize";
	/**
	 * 书的语言
	 */
	public static final String LANGUAGE = "language";
	/**
	 * 书的页数
	 */
	public static final String PAGE = "page";
	/**
	 * 书分的主题
	 */
	public static final String SUBJECT = "subject";
	/**
	 * 书的摘要
	 */
	public static final String SUMMARY = "summary";
	/**
	 * 书的主题词
	 */
	public static final String TYPE = "type";
	/**
	 * 书的出版日期
	 */
	public static final String PUBDATE = "pubdate";
	/**
	 * 书的出版商
	 */
	public static final String PUBLISHER = "publisher";
	/**
	 * book的小图
	 */
	public static final String BOOKJPGS = "bookjpgs";
	/**
	 * book的大图
	 */
	public static final String BOOKJPGB = "bookjpgb";
	/**
	 * 书的馆藏来源，机构代码 
	 */
	public static final String LIBCODE = "libcode";
	/**
	 * 书的识别码
	 */
	public static final String UNIONNO = "unionno";
	/**
	 * 用户更新或者获取的时间
	 */
	public static final String OPTIME = "opTime";
}
