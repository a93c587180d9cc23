package com.renlavan.book.share.base;

/**
 * {&#064;link PreAddressColumn}声明preaddress 的列。
 */
public interface PreAddressColumn {
	/**
	 * 地址code，兼id。
	 */
	public static final String PRECODE = "precode";
	/**
	 * 行政区的描述
	 */
	public static final String PRENAME = "prename";
	/**
	 * 行政区的状态
	 */
	public static final String STATE = "state";
	/**
	 * 地址描述
	 */
	public static final String PREADDRESS = "preaddress";
	/**
	 * 联系信息
	 */
	public static final String CONTACTINFO = "contactinfo";
}
