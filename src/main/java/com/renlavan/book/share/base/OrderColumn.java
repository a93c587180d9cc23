package com.renlavan.book.share.base;

/**
 * {@link OrderColumn}声明order表的列。
 */
public interface OrderColumn {
	/**
	 * 订单ID
	 */
	public static final String ORDERID = "orderId";
	/**
	 * 订单的类型
	 */
	public static final String ORDERTYPE = "orderType";
	/**
	 * 订单的状态
	 */
	public static final String ORDERSTATUS = "orderStatus";
	/**
	 * 订单创建时间
	 */
	public static final String CREATEDATE = "createDate";
	/**
	 * 订单中的预约取书时间
	 */
	public static final String GETBOOKDATE = "getBookDate";
	/**
	 * 订单中的预约还书时间
	 */
	public static final String RETURNBOOKDATE = "returnBookDate";
	/**
	 * 操作时间
	 */
	public static final String OPTIME = "opTime";
	/**
	 * 付款时间
	 */
	public static final String PAYDATE = "payDate";
	/**
	 * 箱子对应的密码
	 */
	public static final String BOXPWD = "boxPwd";
	/**
	 * 小区的名称
	 */
	public static final String APPARTMENT = "appartment";
	/**
	 * 关联的包裹id
	 */
	public static final String PACKAGEID = "packageId";
}
