package com.renlavan.book.share.data;

/**
 * 错误代码
 */
public interface ErrorInfo {

	/**
	 * 0:代表成功，一定有根项目data,子项目根据不同接口
	 * 
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 0
	 * &quot;data&quot;:{}
	 * }
	 */
	int	ERROR_SUCCESS                   = 0;

	/**
	 * 没有JWT Token
	 * 100:代表JWT token不存在
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 100
	 * &quot;data&quot;:{}
	 * }
	 */
	int	ERROR_NOJWT_TOKEN               = 100;
	/**
	 * 用户密码错误
	 * 101:代表密码错误
	 */
	int	ERROR_PASSWORD_ERROR            = 101;
	/**
	 * 用户信息没有的，显示您的用户信息错误，请重新输入。
	 */
	int	ERROR_USER_NOTEXIST             = 102;
	/**
	 * 用户账号已停用，请联系图书馆了解详细情况，或选择使用其他账号。
	 */
	int	ERROR_USER_DISABLED             = 103;
	/**
	 * 您的图书馆账号未开通，请联系图书馆或者选择其他账号使用。
	 */
	int	ERROR_USER_NOTREGISTER          = 104;
	/**
	 * 创建用户失败
	 */
	int	ERROR_USER_CREATEFAILUER        = 105;
	/**
	 * 同样的用户 已经在另外手机登录
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 110
	 * &quot;data&quot;:{}
	 * }
	 */
	int	ERROR_SAMEUSER_ANOTHERLOGIN     = 110;

	/**
	 * 访问图书馆接口错误 
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1001
	 * &quot;data&quot;:{}
	 * }
	 */
	int	ERROR_SERVICE_ACCESS            = 1001;
	/**
	  	    未找到记录
			<pre>
			{
			 "errorcode":1002
			}
     */
	int	ERROR_NOT_FOUND                 = 1002;
	/**
	 * 记录已经存在
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1003
	 * &quot;data&quot;:{}
	 * }
	 */
	int	ERROR_RECORD_EXIST              = 1003;
	/**
	 * 智能箱没有启用 ，extid为另外智能箱id
	 * &quot;extid&quot;:{}
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1004
	 * }
	 */
	int	ERROR_BOX_NOTOPEN               = 1004;
	/**
	 * 创建通知失败
	 * &quot;extid&quot;:{}
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1064
	 * }
	 */
	int	ERROR_CREATE_NOTIFICATION       = 1064;
	/**
	 * 通线取件码不对,extid 为正确取件码。
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1065
	 * &quot;heading&quot;:{}
	 * 	   &quot;title&quot;:{}
	 * 		   &quot;message&quot;:{}
	 * 			 &quot;rid&quot;:{}
	 * 					 &quot;extid&quot;:{}
	 * }
	 */
	int	ERROR_NOTFOUND_APPARTMENTCODE   = 1065;
	/**
	 * 气压箱开箱失败
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1068
	 * &quot;heading&quot;:{}
	 * 	   &quot;title&quot;:{}
	 * 		   &quot;message&quot;:{}
	 * 			 &quot;rid&quot;:{}
	 * }
	 */
	int	ERROR_OPENBOX_ERROR             = 1068;
	/**
	 * 创建收藏错误
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1050
	 * }
	 */
	int	ERROR_CREATE_FAVORITE           = 1050;
	/**
	 * 删除收藏错误
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1051,
	 * }
	 */
	int	ERROR_DELETE_FAVORITE           = 1051;
	/**
	 * 创建订单
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1052
	 * }
	 */
	int	ERROR_CREATE_ORDER              = 1052;
	/**
	 * 删除图书错误
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1053,
	 * }
	 */
	int	ERROR_DELETE_ORDERITEM          = 1053;
	/**
	 * 找到对应的图书信息
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1054,
	 * }
	 */
	int	ERROR_ORDER_BOOKFINDING         = 1054;
	/**
	 * 代表所有图书都正常
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1055,
	 * }
	 */
	int	ERROR_ORDER_BOOKSUCCESS         = 1055;
	/**
	 * 没有找到对应的图书信息:extid:barcode,状态1计算，其他预约
	 * <pre>
	 *  &quot;extid&quot;:{barcode:"500000001",status:"1"}
	 * 	{
	 * &quot;errorcode&quot;: 1056,
	 * }
	 */
	int	ERROR_ORDER_BOOKNOTFOUND        = 1056;
	/**
	 * 图书状态状态错误，重新显示图书列表，如果不能加入订单，不在订单中显示。
	 * <pre>
	 * 	{
	 * &quot;errorcode&quot;: 1057,
	 * }
	 */
	int	ERROR_ORDER_BOOKNOTAVAILABLE    = 1057;
	/**
	 * 图书状态状态错误，重新显示图书列表，如果不能预约，不给预约按钮
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1058,
	 * }
	 */
	int	ERROR_ORDER_BOOKRESERVED        = 1058;
	/**
	 *非常规图书，下单失败
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1059,
	 * }
	 */
	int	ERROR_ORDER_BOOKRESERVE_FAIL    = 1059;
	/**
	 * 创建订单失败,extid 为反馈信息,{heading:"",title:"",message:"",rid:""}
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1060,
	 * }
	 */
	int	ERROR_ORDER_FAILURE             = 1060;
	/**
	 * 没有提供图书条码
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1061,
	 * }
	 */
	int	ERROR_ORDER_NOBARCODE           = 1061;
	/**
	 * 书本ID错误，不能订票,重新更新书本信息 
	 * <pre>
	 * &quot;extid&quot;:{}
	 * {
	 * &quot;errorcode&quot;: 1062,
	 * }
	 */
	int	ERROR_ORDER_BOOKIDERROR         = 1062;
	/**
	 * 符合条件的图书多个，不能确定所要的书本ID
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1063
	 * }
	 */
	int	ERROR_ORDER_BOOKIDDUPLICATE     = 1063;
	/**
	 * 物流登录不对
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 1066,
	 * }
	 */
	int	ERROR_LOGIS_LOGINFAILED         = 1066;

	/**
	 * 数据库操作引发异常错误
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 9998,
	 * }
	 */
	int	ERROR_DATABASE_EXCEPTION        = 9998;

	/**
	 * 系统可预料错误
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 9999,
	 * }
	 */
	int	ERROR_EXCEPTION                 = 9999;

	/**
	 * 参数输入，有为空，或者非法
	 * <pre>
	 * {
	 * &quot;errorcode&quot;: 2001,
	 * &quot;data&quot;:
	 * {
	 * &quot;type&quot;：&quot;barcode&quot;
	 * }
	 * }
	 */
	int	ERROR_INPUT_INVALID             = 2001;

	/**
	 * jwt header有问题
	 *&lt;pre&gt;
     *	{
	 *	error: {
	 *		code: 2002
	 *	},
	 *	data: {}
	 *	}
	 *	&lt;/pre&gt;
	 */
	int	ERROR_JWT_HEADER             = 2002;


}
