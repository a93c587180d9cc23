package com.renlavan.book.share.base;

/**
 * 接口{@link Pay4UBookColumn}声明p4ubooks对应的column。
 */
public interface Pay4UBookColumn {
	/**
	 * 与表关联的id。
	 */
	public static final String ID = "id";
	/**
	 * 书的完整isbn
	 */
	public static final String ISBNFULL = "isbnfull";
	/**
	 * 书的isbn id或者自定义的id。
	 */
	public static final String ISBN = "isbn";
	/**
	 * book 标题。
	 */
	public static final String TITLE = "title";
	/**
	 * 与表关联的书的分类
	 */
	public static final String JDCLASS = "jdclass";
	/**
	 * 与招标书关联的作者。
	 */
	public static final String AUTHOR = "author";
	/**
	 * 与分标关联的出版商。
	 */
	public static final String PUBLISHER = "publisher";
	/**
	 * 书的出版时间
	 */
	public static final String PUBDATE = "pubdate";
	/**
	 * 书的备注、注释等。
	 */
	public static final String SUMMARY = "summary";
	/**
	 * 图书馆用的书号分类。
	 */
	public static final String CLASSNO = "classno";
	/**
	 * 与表关联的预定数量.
	 */
	public static final String RESERVENUM = "reservenum";
	/**
	 * 与招标书关联的小图。
	 */
	public static final String BOOKJPGS = "bookjpgs";
	/**
	 * 与招标书关联的同名大图。
	 */
	public static final String BOOKJPGB = "bookjpgb";
	/**
	 * 与招标书关联的建标的总量
	 */
	public static final String TOTAL = "total";
	/**
	 * 与招标书关联状态。
	 */
	public static final String STATUS = "status";
	/**
	 * 与招标书关联的是否完成标志。
	 */
	public static final String DONE = "done";
	/**
	 * 与招标书关联到网点的识别码。
	 */
	public static final String STORECODE = "storecode";
	/**
	 * 招标书的建标时间。
	 */
	public static final String CREATETIME = "createtime";
}
