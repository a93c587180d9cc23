package com.renlavan.book.share.base;

/**
 * {&#064;link ReaderInfoColumn}声明readerinfo列。
 */
public interface ReaderInfoColumn {
	/**
	 * 读者的借阅证id。
	 */
	public static final String RDID = "rdid";
	/**
	 * 读者证的类型
	 */
	public static final String RDTYPE = "rdtype";
	/**
	 * 读者证的密码
	 */
	public static final String RDPASSWD = "rdpasswd";
	/**
	 * 读者的登录id
	 */
	public static final String RDLOGINID = "rdloginid";
	/**
	 * 读者证是否全局有效。
	 */
	public static final String RDGLOBAL = "rdglobal";
	/**
	 * 读者证的有效期限
	 */
	public static final String RDENDDATE = "rdenddate";
	/**
	 * 读者证的办理日期
	 */
	public static final String RDSTARTDATE = "rdstartdate";
	/**
	 * 读者证的所属单位
	 */
	public static final String RDUNIT = "rdunit";
	/**
	 * 读者的姓名
	 */
	public static final String RDNAME = "rdname";
	/**
	 * 出生日期
	 */
	public static final String RDBORNDATE = "rdborndate";
	/**
	 * 性别
	 */
	public static final String RDSEX = "rdsex";
	/**
	 * 证件的验证状况
	 */
	public static final String RDCFSTATE = "rdcfstate";
	/**
	 * 读者的身份证号
	 */
	public static final String RDCERTIFY = "rdcertify";
	/**
	 * 电子邮件
	 */
	public static final String RDEMAIL = "rdemail";
	/**
	 * 电话号码
	 */
	public static final String RDPHONE = "rdphone";
	/**
	 * 读者证绑定的图书馆编号。
	 */
	public static final String RDLIB = "rdlib";
	/**
	 * 图书馆类别
	 */
	public static final String RDLIBTYPE = "rdlibtype";
	/**
	 * 通信地址。
	 */
	public static final String RDADDRESS = "rdaddress";
	/**
	 * 邮政编号
	 */
	public static final String RDPOSTCODE = "rdpostcode";
	/**
	 * 读者自定义分类1
	 */
	public static final String RDSORT1 = "rdsort1";
	/**
	 * 读者自定义分类2
	 */
	public static final String RDSORT2 = "rdsort2";
	/**
	 * 读者自定义分类3
	 */
	public static final String RDSORT3 = "rdsort3";
	/**
	 * 读者自定义分类4
	 */
	public static final String RDSORT4 = "rdsort4";
	/**
	 * 读者自定义分类5
	 */
	public static final String RDSORT5 = "rdsort5";
	
}
