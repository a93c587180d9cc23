package com.renlavan.book.share.base;

/**
 * 定义app的用户列
 */
public interface UsersColumn {
	/**
	 * 用户的id
	 */
	public static final String USERID = "userId";
	/**
	 * 用户的显示名称
	 */
	public static final String UDISPLAY = "userDisplay";
	/**
	 * 用户的性别
	 */
	public static final String USEX = "sex";
	/**
	 * 用户的邮箱
	 */
	public static final String UEMAIL = "userEmail";
	/**
	 * 用户的卡号
	 */
	public static final String UCARDNO = "cardNumber";
	/**
	 * 用户的手机
	 */
	public static final String UMOB = "userMobile";
	/**
	 * 用户的地址
	 */
	public static final String UADDRESS = "address";
	/**
	 * 用户的备注
	 */
	public static final String UMEMO = "memo";
	/**
	 * 用户开始注册的时间。
	 */
	public static final String STARTDATE = "startDate";
	/**
	 * 用户注册的本地网点或者是家校等信息。
	 */
	public static final String USERDISTRICT = "userDistrict";
	/**
	 * 用户的小区等信息
	 */
	public static final String USERAPPARTMENT = "userApartment";
	/**
	 * 终端用户的登录密码。
	 */
	public static final String UPWD = "upwd";
	/**
	 * 用户的密码
	 */
	public static final String UPASSWORD = "password";
	/**
	 * 用户的登录名
	 */
	public static final String UNAME = "userName";
	/**
	 * 用户的生日
	 */
	public static final String UBIRTH = "birthDay";
	/**
	 * 用户注册的证书结束日期。
	 */
	public static final String ENDDATE = "endDate";
	/**
	 * 用户的资源
	 */
	public static final String USRC = "userSrc";
	/**
	 * 用户的授权位
	 */
	public static final String UTYPE = "userType";
	/**
	 * 用户的status对应的字段
	 */
	public static final String USTATUS = "status";
	/**
	 * 用户个性化的option选项
	 */
	public static final String USEROPTION = "userOptions";
	/**
	 * 用户的最近一次选择的id。
	 */
	public static final String UNEAREST = "nearest";
	/**
	 * 用户的取书方式
	 */
	public static final String PICKADDR = "pickAddr";
	/**
	 * 用户的默认机构编号。
	 */
	public static final String LIBCODES = "libcodes";
	/**
	 * 用注册用户的头像等图片。
	 */
	public static final String UJPG = "userImage";
	/**
	 * 用户的配置文件中的对象编码
	 */
	public static final String UBOOKCARTID = "bookcartId";
	/**
	 * 类特征变量的图片
	 */
	public static final String PIC = "pic";
	
	/**
	 * 未读的通知消息数量
	 */
	public static final String NOTICOUNT = "NotificationCount";
	/**
	 * fans count
	 */
	public static final String FANSCOUNT = "fansCount";
	
	/**
	 * focus count
	 */
	public static final String FOCUSCOUNT = "focusCount";
	
	/**
	 * enshrine count
	 */
	public static final String ENSHRINECOUNT = "enshrineCount";
	
	/**
	 * 收藏的书的数量。
	 */
	public static final String FAVCOUNT = "FavoritesCount";
	
}
