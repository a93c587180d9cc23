package com.renlavan.book.share.base;

/**
 * {&#064;link NotificationColumn}声明通知的column。
 */
public interface NotificationColumn {
	/**
	 * 属于哪个用户
	 */
	public static final String USERID = "userID";
	/**
	 * 通知的id
	 */
	public static final String NOTIID = "myNotiID";
	/**
	 * 指向什么
	 */
	public static final String REFCOL = "refCol";
	/**
	 * 是否读过
	 */
	public static final String READ = "readed";
	/**
	 * 发信人
	 */
	public static final String SENDER = "sender";
	/**
	 * 关联的订单
	 */
	public static final String ORDERID = "orderID";
	/**
	 * 关联的书籍
	 */
	public static final String BOOKID = "bookID";
	/**
	 * 通知类型
	 */
	public static final String NOTITYPE = "notiType";
	/**
	 * 通知时间
	 */
	public static final String NOTITIME = "notiTime";
	
	/**
	 * 是否送达
	 */
	public static final String DELIVERED ="delievered";
	/**
	 * 用户备注
	 */
	public static final String MEMO = "memo";
	/**
	 * 通告的状态
	 */
	public static final String NOTISTATUS = "notiStatus";
	/**
	 * 操作的时间
	 */
	public static final String OPTIME = "opTime";
	/**
	 * 通知的主题
	 */
	public static final String NOTIMSG = "notiMsg";
}
