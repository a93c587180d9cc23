package com.renlavan.book.share.base;

/**
 * {@link PickAddressColumn} 声明存放本地网点
 * 的取书地址的列。
 */
public interface PickAddressColumn {
	/**
	 * 取书点的address id
	 */
	public static final String PICKADDRESSID = "pickaddressid";
	/**
	 * 书籍的馆藏来源，机构代码
	 */
	public static final String LIBCODE = "libcode";
	/**
	 * 该取书点对应的机构代码
	 */
	public static final String LIBARYCODE = "libarycode";
	/**
	 * 馆藏图书的区域码。
	 */
	public static final String DISTRICTCODE = "districtcode";
	/**
	 * 馆藏图书的区域码对应的中文别名。
	 */
	public static final String DISTRICT = "district";
	/**
	 * 取书点是否开放
	 */
	public static final String ISOPEN = "isopen";
	/**
	 * 取书点对应的小区描述或者是便民收货点描述
	 */
	public static final String DESCRIPTION = "description";
	/**
	 * 该取书点备注信息。
	 */
	public static final String MEMO = "memo";
	/**
	 * 记录该收货点或者小区的范围信息。
	 */
	public static final String DISTANCE = "distance";
	/**
	 * 收货点是否是小区，还是便民的高端小区等。
	 */
	public static final String ISAPPARTMENT = "isappartment";
	/**
	 * 便民收货点对应的小区编号。
	 */
	public static final String APPARTMENTCODE = "appartmentcode";
	/**
	 * 与收货点关联的小区.
	 */
	public static final String APPARTMENT = "appartment";
	/**
	 * 收货点的地址
	 */
	public static final String ADDRESS = "address";
	/**
	 * 地址信息对用的纬度
	 */
	public static final String LATITUDE = "latitude";	
	/**
	 * 收货点的经度
	 */
	public static final String LONGITUDE = "longitude";
	/**
	 * 最后一次更新的时间
	 */
	public static final String OPTIME = "optime";
	/**
	 * 是否暂停
	 */
	public static final String SUSPENDFLAG = "suspendflag";
	/**
	 * 收货点暂停的说明
	 */
	public static final String SUSPENDMEMO = "suspendmemo";
}
