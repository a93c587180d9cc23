package com.renlavan.book.share.base;

/**
 * {@link OrderitemColumn}声明订单item列的接口定义.
 */
public interface OrderitemColumn {
	/**
	 * 本地网点的图书关联的订单项的item id
	 */
	public static final String ITEMID = "itemid";
	/**
	 * 外联网点的图书id
	 */
	public static final String BARCODE = "barcode";
	/**
	 * 馆藏的类型
	 */
	public static final String TYPE = "type";
	/**
	 * 借阅图书的状态
	 */
	public static final String STATUS = "status";
	/**
	 * 图书在网点的分区
	 */
	public static final String DISTRICT = "district";
	/**
	 * 借阅外联网点的图书时的借阅证号
	 */
	public static final String CARD = "ucardno";
	/**
	 * 预约的图书关联的是否收藏了其他的书籍。
	 */
	public static final String ISFAV = "isfav";
	/**
	 * 关联的订单id
	 */
	public static final String ORDERID = "orderid";
	/**
	 * 获取所在的网点。
	 */
	public static final String LIBCODE = "libcode";
	/**
	 * 预约或者借阅的图书的归档编号 isbn13。
	 */
	public static final String ISBN = "isbn";
	/**
	 * issn id
	 */
	public static final String ISSN = "issn";
	/**
	 * book 的标题
	 */
	public static final String TITLE = "title";
	/**
	 * 图书的作者
	 */
	public static final String AUTHOR = "author";
	/**
	 * 订单项相关的价格
	 */
	public static final String PRICE = "price";
	/**
	 * 访问 远程book json地址等
	 */
	public static final String BOOKRECNO = "bookrecno";
	/**
	 * 与订单项关联的注释。
	 */
	public static final String NOTES = "notes";
	/**
	 * book的版本
	 */
	public static final String EDITION = "edition";
	/**
	 * book 页码
	 */
	public static final String PAGE = "page";
	/**
	 * book的主题。
	 */
	public static final String SUBJECT = "subject";
	/**
	 * book的语言。
	 */
	public static final String LANGUAGE = "language";
	/**
	 * 图书大小。
	 */
	public static final String BOOKSIZE = "booksize";
	/**
	 * book的摘要。
	 */
	public static final String SUMMARY = "summary";
	/**
	 * book的发行日期。
	 */
	public static final String PUBDATE = "pubdate";
	/**
	 * book的出版商
	 */
	public static final String PUBLISHER = "publisher";
	/**
	 * book的小图的url
	 */
	public static final String BOOKJPGS = "bookjpgs";
	/**
	 * book的大图的url
	 */
	public static final String BOOKJPGB = "bookjpgb";
	/**
	 * book的识别码。
	 */
	public static final String UNIONNO = "unionno";
	/**
	 * 预约本地网点图书的所在的小区。
	 */
	public static final String APPARTMENT = "appartment";
	/**
	 * 订单项的针对本地网点操作的时间
	 */
	public static final String OPTIME = "optime";
	/**
	 * 获取书的其他id信息。
	 */
	public static final String FINDRESULT = "findresult";
	/**
	 * 订单项的用户。
	 */
	public static final String USERID = "userid";
	/**
	 * order item 的创建时间。
	 */
	public static final String GETDATE = "getDate";
	/**
	 * 本地网点的外借图书的还书日期。
	 */
	public static final String RETURNBOOKDATE = "returnDate";
	/**
	 * 本地网点借阅本地书籍时，get 与return book date 重用
	 */
	public static final String GETBOOKDATE = "getBookDate";
	/**
	 * 本地网点借阅外借图书时的单位，小时或者是天。默认为小时
	 */
	public static final String PAYDATE = "returnBookDate";
	/**
	 * 与订单项相关联的网点编号。
	 */
	public static final String LIBNAME = "libname";
	/**
	 *  与订单项相关的类号。
	 */
	public static final String CLASSNO = "classNo";
}
