/*
 * Holds the app's shared constants as one interface, whose fields Java makes public, static and
 * final whether or not they say so. Most string values are String.format templates for server
 * endpoints: the leading %s takes a site base such as DEFAULT_SITEURL, and any later %s or %d
 * slots are filled in argument order. The int values are request, result and navigation codes
 * grouped by prefix. The remaining strings are key names for preferences, intent extras and
 * messages. Every field is a compile-time constant, so a class that reads one has the value copied
 * in when it is compiled, and a change here reaches that class only after it is recompiled.
 */
package com.renlavan.book.share.base;

public interface Constants {

    /**
     * A plain string held as is; nothing in this interface formats or reads it.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * A complete base with no trailing slash, so it can be the first argument of every "%s/..."
     * template below without doubling the slash.
     */
    public static final String DEFAULT_SITEURL = "https://cloudlib.example";

    public static final String RSC_BOOKIMG = "%s/cloudils/resources/images/books/%d.jpg";
    /**
     * Has only the base slot, so the formatted URL depends on the chosen site alone.
     */
    public static final String API_FAQ = "%s/cloudils/resources/FAQ.html";

    /**
     * PushMessage Type Define
     * 更新Metadata配置
     */
    public static final String PUSH_MESSAGE_TYPE_NAME = "type";
    /**
     * The value that goes with the key PUSH_MESSAGE_TYPE_NAME. That key is the same string "type"
     * as GENERATEORDER_TYPE_NAME, so the two share a name but carry unrelated values.
     */
    public static final String PUSH_MESSAGE_TYPE_UPDATEMETADATA = "update_metadataConfig";

    /**
     * Metadata Config Key Define
     */
    public static final String METADATA_CONFIG = "metadataConfig";
    /**
     * Entry names grouped under METADATA_CONFIG. String keys match exactly and by case, so the
     * mixed-case and all-lower-case spellings on these two lines must be used as written.
     */
    public static final String METADATA_CONFIG_ORDERSTATUSLIST = "orderStatusList";
    /**
     * Unlike its neighbour, this key is all lower case and has a space before the equals sign;
     * only the string value matters to a lookup.
     */
    public static final String METADATA_CONFIG_INTEGRALPERUNIT=  "integralperunit";

    /**
     * System Config type Define
     */
    public static final int  SYS_CONF_TYPE_INTEGRALPERUNIT = 1;
    /**
     * Default value 20 for system config type 1. INTEGRAL_LOGISTICS further down also holds 20,
     * but as a long; the two constants are separate, and changing one leaves the other as it is.
     */
    public static final int  SYS_CONF_VALUE_INTEGRALPERUNIT_DEFAULT = 20;

    /**
     * WebAction notificationType Define
     */
    public static final String NOTIFICATION_ACTION_NAME = "actionId";
    /**
     * Parameter names that go alongside the action id named by NOTIFICATION_ACTION_NAME. They are
     * strings, while the action ids themselves are the ints just below.
     */
    public static final String NOTIFICATION_ACTION_BOOKDETAIL_NAME =  "bookid";
    public static final String NOTIFICATION_ACTION_UNREAD_NAME =  "notiCount";

    /**
     * Small ints that also appear as values in other groups here (1 is RESULT_SUCCESS,
     * GO_PRE_PAY_BOOK and TO_EDIT_SHELFNAME), so a value only has meaning next to its key.
     */
    public static final int NOTIFICATION_ACTION_BOOKDETAIL =  1;
    public static final int NOTIFICATION_ACTION_UNREAD =  2;

    /**
     * System Config type Define UPDATEMETADATA相关
     */
    public static final String UPDATEMETADATA_UPDATE_WAIT = "0";
    /**
     * These flags are strings "0" and "1", not ints. Compare them to text with equals; they never
     * match the int RESULT_FAIL or RESULT_SUCCESS codes that have the same digits.
     */
    public static final String UPDATEMETADATA_UPDATE_SUCCESS = "1";

    /**
     * Intent Request Code Define
     */
    public static final String REQUEST_CODE = "request.code";

    /**
     * 其它页面返回值
     */
    public static final int REQUEST_OTHER = 999;
    /**
     * 其它页面返回值
     */
    public static final int RESULT_OTHER = 1009;

    /**
     * 内容页面请求代码
     */
    public static final int REQUEST_CONTENT = 101;

    /**
     * 读者借书籍
     */
    public static final int REQUEST_CURRENTBORROW = 113;

    /**
     * 浏览记录页面
     */
    public static final int REQUEST_BROWSEHISTORY = 117;
    /**
     * 借书详情页面
     */
    public static final int REQUEST_BOOKDETAIL = 109;
    /**
     * 设置页面请求代码
     */
    public static final int REQUEST_SETTINGS = 103;

    /**
     * Request codes in this group fill every number from 101 to 125 exactly once, plus 999 for
     * REQUEST_OTHER. A new code should take 126 or above, so that no two screens share a code and
     * a returning result is not taken for another.
     */
    public static final int REQUEST_MYCART = 102;

    /**
     * 通知类信息
     */
    public static final int REQUEST_NOTIFICATION = 112;
    /**
     * 关于分享
     */
    public static final int REQUEST_SHARE = 105;
    /**
     *关于意见反馈
     */
    public static final int REQUEST_FEEDBACK = 104;
    /**
     * 我的喜爱
     */
    public static final int REQUEST_FAVORITE = 106;

    /**
     * 我的订单
     */
    public static final int REQUEST_MYORDER = 107;

    /**
     * 我的藏书管理
     */
    public static final int REQUEST_MYLIB = 108;
    /**
     * 取书地址管理
     */
    public static final int REQUEST_PICKADDRESS = 111;

    /**
     * 图书馆账户管理
     */
    public static final int REQUEST_MYACCOUNT = 110;

    /**
     * 借阅历史记录查询
     */
    public static final int REQUEST_BORROWHISTORY = 114;

    /**
     * 借阅续借
     */
    public static final int REQUEST_RENEWBOOK = 115;

    /**
     * 财务明细(缴款 支付)
     */
    public static final int REQUEST_FINMANAGEMENT = 116;

    /**
     * 修改记录密码
     */
    public static final int REQUEST_CHANGEPWD = 119;

    /**
     * 用户信息(password mobile realname manage)
     */
    public static final int REQUEST_MYINFO =  118;

    /**
     * 手机变更
     */
    public static final int REQUEST_CHANGEMOB = 120;

    /**
     * 图书归还
     */
    public static final int  REQUEST_RETURNBOOK = 121;

    /**
     * 免费快递
     */
    public static final int  REQUEST_PAY4U = 122;
    /**
     * 更新密码
     */
    public static final int  REQUEST_RESET_PASSWORD = 123;

    /**
     * 推荐借阅查看推荐功能
     */
    public static final int  REQUEST_BORROW_TO_SLIDE = 124;
    /**
     * 推荐借阅查看推荐功能
     */
    public static final int  REQUEST_INDEX_TO_SLIDE = 125;

    /**
     * activity result code
     */
    public static final int ACTIVITY_SSO = 10000;
    /**
     * The ACTIVITY_ codes run from 10000 to 10005, far from the request codes (101 to 125 and
     * 999), so the two sets cannot collide when handled together.
     */
    public static final int ACTIVITY_GALLERY = 10001;
    public static final int ACTIVITY_CAMERA = 10002;
    public static final int ACTIVITY_CHECKIN = 10003;
    public static final int ACTIVITY_FRIENDS = 10004;
    /**
     * This is the last ACTIVITY_ code; the next free value in the run is 10006.
     */
    public static final int ACTIVITY_POST = 10005;
    /**
     * QueryTypeDefine
     */
    public static final String RESULT_CODE = "result.code";

    /**
     * "result" is a different key from RESULT_CODE, "result.code", so a value stored under one is
     * not found under the other.
     */
    public static final String RESULT_NAME = "result";

    /**
     * The error code and error message keys are a separate pair from SUCCESS_MSG_NAME, which is
     * the plain word "message".
     */
    public static final String ERROR_CODE_NAME = "error_code";

    public static final String ERROR_MSG_NAME = "error_msg";

    public static final String SUCCESS_MSG_NAME = "message";

    /**
     * 0 and 1 are the only two values in this pair. Any int other than RESULT_SUCCESS fails an
     * equality test against it, not just RESULT_FAIL.
     */
    public static final int RESULT_FAIL = 0;

    public static final int RESULT_SUCCESS = 1;

    /**
     * login result
     */
    public static final int RESULT_START_BORROW = 1001;
    /**
     * The 1000 band is shared by several groups: 1001 to 1003 here and at RESULT_LOGOUT, 1009 for
     * RESULT_OTHER, and 1010 to 1013 for login and session. A new code there must avoid all of
     * these.
     */
    public static final int RESULT_COMMENT = 1002;

    /**
     * RESULT_INDEX through RESULT_PAY4U take 201 to 206 in order. They sit below the REQUEST_
     * codes (101 to 125) but in a different hundred, so the two runs do not meet.
     */
    public static final int RESULT_INDEX = 201;

    public static final int RESULT_QUERY = 202;

    public static final int RESULT_TYPE = 203;

    public static final int RESULT_MYLIB = 204;

    public static final int RESULT_MYORDER = 205;

    public static final int RESULT_PAY4U = 206;


    /**
     * Login success and failure are the adjacent values 1010 and 1011, just below the session
     * codes 1012 and 1013.
     */
    public static final int RESULT_LOGIN_SUCCESS = 1010;

    public static final int RESULT_LOGIN_FAILED = 1011;

    /**
     * session time out
     */
    public static final int RESULT_SESSION_TIMEOUT = 1012;

    /**
     * Session timeout (1012) and kick-off (1013) are distinct values, so code comparing against
     * them can tell the two cases apart.
     */
    public static final int RESULT_SESSION_KICKOFF = 1013;
    /**
     * login logout&exit
     */
    public static final int RESULT_LOGOUT = 1003;

    /**
     * read more items per page
     */
    public static final int PAGE_COUNT = 4;

    /**
     * Names used as SQLite table names. Each is a fixed identifier, and renaming one points any
     * query that uses it at a different table.
     */
    public static final String SQLITE_QUERYTABLE = "cachedbook";

    public static final String SQLITE_RECOMMENDTABLE = "recommendbook";

    public static final String SQLITE_INTERESTTABLE = "interestbook";
    /**
     * search define
     */
    public static final String QUERY_SCOPE = "query.scope";

    /**
     * A key separate from QUERY_SCOPE, so a scope and its position are stored and read under two
     * different names.
     */
    public static final String QUERY_SCOPEPOS = "query.scope.pos";

    public static final String SEARCH_SCOPE_GLOBAL = "Global";

    public static final String QUERY_STRING = "query.sting";

    public static final String QUERY_CATEGORY = "query.category";

    /**
     * This is only the key name; the URL value is held elsewhere and is not in this constant.
     */
    public static final String PREF_SITEURL = "pref.siteurl";

    public static final String PREF_ABOUT = "pref.about";

    /**
     * These three keys share the "aq.fb." prefix but end differently, so each names its own entry.
     */
    public static final String PREF_ACTION_ITEM = "aq.fb.item";

    public static final String PREF_LAST_NOTI = "aq.fb.noti";

    public static final String PREF_NID = "aq.fb.nid";

    public static final String PREF_SSO = "sf.pref.sso";

    /**
     * The three login keys share the "login." prefix and differ only in the last word.
     */
    public static final String LOGIN_AUTO = "login.auto";

    public static final String LOGIN_PASSWORD = "login.password";

    public static final String LOGIN_USERNAME = "login.username";

    public static final String URL_IMGBASE = "%s/pics/htdocs/%s";

    public static final String PARA_SEARCHSCOPE = "searchscope";

    public static final String PARA_SEARCHSCOPE1 = "searchscope1";

    /**
     * The parameter name and its default value are kept as separate constants; the default is a
     * string, not a number.
     */
    public static final String APPVERSION_PARANAME = "appVersion";

    public static final String APPVERSION_DEFAULT = "1.0.4";

    /**
     * Each verify-code, SMS and real-name endpoint here has only the base slot, so any per-user
     * data must travel outside the URL.
     */
    public static final String API_VERIFY_CODE = "%s/cloudils/api/users/verifyCode";

    public static final String API_SEND_VERIFY_REALNAME = "%s/cloudils/api/users/authentication";

    public static final String API_CHECK_ID_AND_NAME = "%s/cloudils/api/users/password/forget/checkIDCardAndName";

    public static final String API_SEND_SMS_VERIFY_CODE = "%s/cloudils/api/sendSmsVerifyCode";

    public static final String API_SEND_VERICODE = "%s/cloudils/api/notification/verifycode";

    public static final String API_CONFIRM_VERICODE = "%s/cloudils/api/notification/verifycode/confirm";



    public static final String API_RESET_PASSWORD = "%s/cloudils/api/users/password/forget/resetPassword";

    public static final String API_FIND_BOOKS= "%s/cloudils/api/find/books/%d";

    public static final String API_SEARCH= "%s/cloudils/api/search/GlobalByindex";

    public static final String API_SEARCH_CATEGORY = "%s/cloudils/api/search/GlobalCategory";

    public static final String API_CATEGORY = "%s/cloudils/api/home/categories";

    public static final String API_NORMAL_SEARCH = "%s/cloudils/api/search/normal";

    public static final String API_ADVANCE_SEARCH = "%s/cloudils/api/search/senior";

    /**
     * The login, register, home, logout and slider endpoints need only the base argument.
     */
    public static final String API_LOGIN = "%s/cloudils/api/login";
    public static final String API_FINISH_REGISTER = "%s/cloudils/api/register/finish";
    public static final String API_HOME = "%s/cloudils/api/home";
    public static final String API_LOGOUT = "%s/cloudils/api/logout";
    public static final String API_MAIN_SLIDER = "%s/cloudils/api/showbook/getMainItem";

    /**
     * 意见反馈
     */
    public static final String API_FEEDBACK = "%s/cloudils/api/feedback";

    public static final String API_CONTACT = "%s/cloudils/api/feedback/getContactInfo";

    public static final String API_SUBMIT_FEEDBACK = "%s/cloudils/api/feedback/submit";

    public static final String API_SEE_FEEDBACK = "%s/cloudils/api/feedback/replylist";
    /**
     * 添加图书（扫码添加）
     */
    public static final String API_RECORD_BOOK ="%s/cloudils/api/showbook/addBook";


    /**
     * 预还书
     */
    public static final String API_READER_CURPRERETURN_BOOKS ="%s/cloudils/api/prereturn/reader";

    /**
     * Like the endpoints around it, this one formats from the base alone.
     */
    public static final String API_PREPARE_BORROW_BOOK ="%s/cloudils/api/showbook/booksCanBorrowAndDrift";

    public static final String API_RETURN_BOOK ="%s/cloudils/api/prereturn/returnbook";

        /**
         * 历史订单
         */
    public static final String API_HISTORY_PACKAGE = "%s/cloudils/api/order/historybookorderlist";
    /**
     * Current and history order lists differ only in the last path word.
     */
    public static final String API_CURRENT_PACKAGE = "%s/cloudils/api/order/currentbookorderlist";
    public static final String API_DELETE_BOOK_LIST = "%s/cloudils/api/showbook/deleteShelf";

    public static final String API_BOOK_LIBINFO =  "%s/cloudils/api/books/GlobalLibinfo";

    public static final String API_BORROWED_BOOK = "%s/cloudils/api/showbook/booksBorrowed";
    public static final String API_BOOKS_NEED_DELIVER = "%s/cloudils/api/showbook/booksNeedDeliver";
    public static final String API_CONFIRM_BOOKS_DELIVER = "%s/cloudils/api/showbook/booksDelivered";
    /**
     * The %s slot is filled as given, with no encoding applied, so the caller's string lands in
     * the path unchanged.
     */
    public static final String API_CANCEL_BOOKS_DELIVER = "%s/cloudils/api/showbook/booksDeliverRefused/%s";


    /**
     * Each seller endpoint in this block needs an integral id after the base.
     */
    public static final String API_SELLER_UPDATE_ITEM_COUNT = "%s/cloudils/api/salebook/order/sellerUpdateItemCount/%d";
    public static final String API_SELLER_UPDATE = "%s/cloudils/api/salebook/order/sellerUpdate/%d";
    /**
     * Takes two integral values after the base, in order: (base, 7, 3) gives
     * ".../salebook/order/cancel/7/3". Swapping the arguments swaps them in the path.
     */
    public static final String API_CANCEL_SALE_BOOK_ORDER = "%s/cloudils/api/salebook/order/cancel/%d/%d";
    public static final String API_SELLER_CONFIRM_SALE_BOOK_ORDER = "%s/cloudils/api/salebook/order/confirm/%d";
    public static final String API_SEND_BOOK = "%s/cloudils/api/salebook/order/sendBook";
    public static final String API_CONFIRM_RECEIVE_BOOK = "%s/cloudils/api/salebook/confirmReceiveBook";
    /**
     * 全局检索
     */
    public static final String API_ADVANCE_GLOBALSEARCH =  "%s/cloudils/api/search/seniorGlobal";

    /**
     * The normal and advanced global searches share "/cloudils/api/search/" and differ in the last
     * path word.
     */
    public static final String API_NORMAL_GLOBALSEARCH =  "%s/cloudils/api/search/normalGlobal";

    public static final String API_NORMAL_BOOK_SALE_SEARCH = "%s/cloudils/api/search/normalBookSale";

    public static final String API_SALE_BOOK_DELETE =  "%s/cloudils/api/salebook/deleteBook";
    public static final String API_SALE_BOOK_EDIT =  "%s/cloudils/api/salebook/editBook";
    /**
     * The last path word is spelled "serachBookList"; the template must keep that exact path.
     */
    public static final String API_SEARCH_BOOKLIST =  "%s/cloudils/api/search/serachBookList";


    /**
     * 我的藏书查询
     */
    public static final String API_SCAN_DETAIL = "%s//cloudils/api/showbook/isbn/scannDetail";

    public static final String API_SCAN_TO_MY_STUDY = "%s//cloudils/api/showbook/isbn/detailList";

    /**
     * 我的推荐
     */
    public static final String API_FAV_RECOMMEN =  "%s/cloudils/api/showbook/praise";

    public static final String API_QUREY_FAV_RECOMMEN =  "%s/cloudils/api/showbook/praiseInfo";

    /**
     * The id is a %s string slot, not %d, so it accepts text ids.
     */
    public static final String API_STUDYINFO_BYLIBID =  "%s/cloudils/api/showbook/getLibInfo/%s";


    /**
     * Both of these endpoints take one string after the base, at the end of the path.
     */
    public static final String API_GET_RETURN_BOOK_ORDERS =  "%s/cloudils/api/bookGetFromHome/receiveBookOrders/%s";

    public static final String API_RECEIVE_BOOK_ORDERS =  "%s/cloudils/api/bookGetFromHome/receiveBookOrdersAdd/%s";


    public static final String API_GET_PAY_INFO = "%s/cloudils/api/getPayInfo";

    public static final String API_GET_WEIXIN_PAY_INFO = "%s/cloudils/api/getPayWxInfo";

    public static final String API_GET_WALLETINFO  ="%s/cloudils/api/personal/walletInfo";

    public static final String API_UPDATE_TO_HOME_BOOKS = "%s/cloudils/api/bookToHome/updateToHomeBooks";

    /**
     * Two string slots after the base, filled in order into the last two path segments.
     */
    public static final String API_CANCEL_HOME_BOOKS = "%s/cloudils/api/bookToHome/cancelToHomeBooks/%s/%s";


    public static final String API_GET_UNAPPROVEIMAGE = "%s/cloudils/api/bookcover/getUnapproveImage";

    public static final String API_ADD_BOOK_COVER = "%s/cloudils/api/bookcover/addcover";

    /**
     * The four address endpoints (list, add, modify, delete) each take one string after the base
     * and differ only in the last path word.
     */
    public static final String API_GET_ADDRESSLST = "%s/cloudils/api/bookToHome/addressLst/%s";

    public static final String API_ADD_ADDRESSLST = "%s/cloudils/api/bookToHome/addressAdd/%s";

    public static final String API_MODIFY_ADDRESSLST = "%s/cloudils/api/bookToHome/addressModify/%s";

    public static final String API_DELETE_ADDRESSLST = "%s/cloudils/api/bookToHome/addressDelete/%s";

    /**
     * Takes two strings after the base, placed as the last two path segments.
     */
    public static final String API_SET_ADDRESSLST = "%s/cloudils/api/bookToHome/addressSetDefault/%s/%s";

    public static final String API_GET_SEND_BOOK_HOME_ORDERS = "%s/cloudils/api/bookToHome/toHomeBookOrders/%s";

    public static final String API_ADDRESS_PRECODE = "%s/cloudils/preaddress/info";

    public static final String API_MY_STUDY_TYPE = "%s/cloudils/api/showbook/gbcategorysummary";
    public static final String API_MY_STUDY_BOOK_LIST = "%s/cloudils/api/showbook/shelfList";
    /**
     * The slot sits in the middle of the path: (base, "u1") gives
     * ".../cloudils/api/showbook/u1/libInfo".
     */
    public static final String API_MY_STUDY_BY_USERID = "%s/cloudils/api/showbook/%s/libInfo";
    /**
     * Also places its string slot before the last path word.
     */
    public static final String API_UNKNOWN_ISBN  = "%s/cloudils/api/showbook/%s/usbookList";//非MM ISBN
    public static final String API_OTHER_STUDY_BOOK_LIST = "%s/cloudils/api/showbook/otherShelfList";
    public static final String API_STUDY_COLLECT = "%s/cloudils/api/showbook/getColLibList";
    public static final String API_ADD_OR_EDIT_MY_STAUDY_BOOK_LIST =  "%s/cloudils/api/showbook/addShelf";
    public static final String API_ADD_BOOK_TO_LIST =  "%s/cloudils/api/showbook/addtoShelf";
    public static final String API_EDIT_UNRECONGINZEDBOOK = "%s/cloudils/api/nsbook/editNSBook";
    public static final String API_NSBOOK_REMOVED = "%s/cloudils/api/nsbook/deleteNSBook";
    public static final String API_EDIT_DETAIL = "%s/cloudils/api/nsbook/getEditDetail";
    public static final String API_SHOW_BOOK_DETAIL = "%s/cloudils/api/GlobalBookDetail/Get";
    public static final String API_GET_BOOKDETAIL = "%s/cloudils/api/GlobalBookDetail/getBookDetail";
    public static final String API_GET_BOOK_DETAIL = "%s/cloudils/api/GlobalBookDetail/getBookDetails";

    public static final String API_BACKEND_PRODUCEORDERS = "%s/cloudils/api/backend/producerealorders";

    public static final String API_EDIT_BOOK_FROM_LIB = "%s/cloudils/api/showbook/showBook";

    public static final String API_REMOVE_BOOK_FROM_LIB = "%s/cloudils/api/showbook/deleteBook";

    public static final String API_GET_LOANRULELIST = "%s/cloudils/api/perLoan/loanRuleList";

    public static final String API_GET_LIB_LIST = "%s/cloudils/api/showbook/getLibListWithAuth";

    public static final String API_SAVE_MY_STUDY = "%s/cloudils/api/showbook/saveLib";

    /**
     * This template is character for character the same as API_COMMENT_BOOK, so both format to the
     * same URL.
     */
    public static final String API_COMMENT = "%s/cloudils/api/%d/comments";

    public static final String API_BESTBOOK = "%s/cloudils/api/home/GlobalMostborrows";

    public static final String API_RECOMMENDATION ="%s/cloudils/api/home/GlobalRecommends";

    public static final String API_PRAISE_BOOK  ="%s/cloudils/api/praise/praiseBook";

    public static final String API_PRAISE_BOOKLIST   ="%s/cloudils/api/praise/praiseBookList";

    public static final String API_GET_BOOK_PRISE_INFO ="%s/cloudils/api/praise/bookPraiseInfo";

    public static final String API_FAVORITE  ="%s/cloudils/api/favorite/byobj";

    /**
     * Takes a string user value, while API_FAVORITE_DELETE below takes an integral id.
     */
    public static final String API_FAVORITE_USER    ="%s/cloudils/api/favorite/user/%s";

    public static final String API_FAVORITE_DELETE   ="%s/cloudils/api/favorite/%d";

    /**
     * The number goes after "comments/" here, but before "comments" in API_COMMENT_BOOK, so the
     * two build different paths from the same id.
     */
    public static final String API_COMMENT_BOOK_NEW = "%s/cloudils/api/comments/%d/commentlist";

    public static final String API_COMMENT_BOOK ="%s/cloudils/api/%d/comments";

    /**
     * Uses the same id slot as API_COMMENT_BOOK, with "/counts" added after it.
     */
    public static final String API_COMMENT_COUNT  = "%s/cloudils/api/%d/comments/counts";

    public static final String API_PACKAGE_STATUS_DETAIL = "%s/cloudils/api/booklog/packagelog";

    public static final String API_SALE_ORDER_TYPE_LIST = "%s/cloudils/api/salebook/typeList";

    public static final String API_FIND_SALE_BOOK_LIST =  "%s/cloudils/api/salebook/list/find";

    public static final String API_COMMENT_WITH_THIRD_PARTY =  "%s/cloudils/api/comments/withThirdparty/commentlist";

    public static final String API_COMMIT_THIRD_PARTY_COMMENTS = "%s/cloudils/api/comments/%d/thirdparty/comments";

    /**
     * Takes two integral ids, in order: (base, 5, 9) gives ".../cloudils/api/5/comments/9".
     */
    public static final String API_COMMENT_DELETE   ="%s/cloudils/api/%d/comments/%d";

    public static final String API_GET_APPVERSION = "%s/cloudils/api/appInfo/appVersion";

    /**
     * API_GET_APPVERSION is the same path without the trailing string slot.
     */
    public static final String API_SERVER_VERSION = "%s/cloudils/api/appInfo/appVersion/%s";

    public static final String API_DISTRICT = "%s/cloudils/api/district";
    /**
     * user
     */
    public static final String API_DISTRICT_DISTANCE = "%s/cloudils/api/personal/pickaddressList";

    public static final String API_AREA_LIST = "%s/cloudils/api/personal/areaList";

    public static final String API_USER_UPDATEPICKADDRESS = "%s/cloudils/api/users/pickaddress/update";

    public static final String API_CHANGE_PWD = "%s/cloudils/api/users/password/update";

    public static final String API_CHANGE_MOBILEPHONE = "%s/cloudils/api/users/mobileupdate";

    public static final String API_CHANGE_MOBILE = "%s/cloudils/api/users/changeMobile";

    public static final String API_GENERATE_ORDER = "%s/cloudils/api/salebook/order/generate";

    public static final String API_GENERATE_ORDER_DIRECT = "%s/cloudils/api/salebook/order/generate/directly";

    public static final String API_ORDER_COMMENT = "%s/cloudils/api/salebook/orderComment";

    public static final String API_ORDER_DELAY = "%s/cloudils/api/salebook/orderDelay";

    /**
     * Identical to API_NOTIFICATION on the next line, so both format to the same URL for the same
     * arguments.
     */
    public static final String API_NOTIFICATION_DELETEALL = "%s/cloudils/api/notification/user/%s";

    public static final String API_NOTIFICATION = "%s/cloudils/api/notification/user/%s";
    /**
     * Each order endpoint here takes one string, placed at the end of the path.
     */
    public static final String API_NEWORDER_HISTORYITEMS = "%s/cloudils/api/order/archive/items/%s";
    public static final String API_REALORDER_CURRENTITEMS = "%s/cloudils/api/order/currentitems/%s";
    /**
     * The reserve and borrow endpoints have only the base slot; the cancel endpoints below each
     * add a trailing string.
     */
    public static final String API_REALORDER_RESERVE = "%s/cloudils/api/order/reserve/GlobalReal";
    public static final String API_REALORDER_BORROW = "%s/cloudils/api/order/borrow/GlobalReal";
    public static final String API_REALORDER_CANCELRESERVE = "%s/cloudils/api/order/GlobalCancelReserve/real/%s";
    public static final String API_REALORDER_CANCELBORROW = "%s/cloudils/api/order/GlobalCancelBorrow/real/%s";

    public static final String API_NOTIFICATION_COUNT  = "%s/cloudils/api/notification/count";

    public static final String API_NOTIFICATION_READEDALL    = "%s/cloudils/api/notification/readed/all";

    /**
     * The read and remove endpoints need an integral notification id, while the read-all and
     * remove-many endpoints need only the base.
     */
    public static final String API_NOTIFICATION_READED   = "%s/cloudils/api/notification/readed/%d";

    public static final String API_NOTIFICATION_REMOVED  = "%s/cloudils/api/notification/%d";

    public static final String API_NOTIFICATION_REMOVED_MORE  = "%s/cloudils/api/notification/removeNotifications";

    /**
     * The order string is placed before "bookOrderLog", not at the end of the path.
     */
    public static final String API_BOOK_ORDER_LOG  = "%s/cloudils/api/order/%s/bookOrderLog";

    public static final String API_CHASHTOBALANCE  = "%s/cloudils/api/enchashmentToBalance";

    /**
     * Each of these reader endpoints takes one string, at the end of the path.
     */
    public static final String API_MY_GLOBALBORRW = "%s/cloudils/api/mmlib/global/myborrow/%s";
    public static final String API_MY_DEBT_INFO = "%s/cloudils/api/mmlib/mydebt/info/%s";

    public static final String API_PAY_BY_ACCOUNT = "%s/cloudils/api/payByAccount";

    /**
     * The path word here is "mydept", while API_MY_DEBT_INFO uses "mydebt"; each template must
     * keep its own path exactly.
     */
    public static final String API_MY_DEBT = "%s/cloudils/api/mmlib/mydept/%s";
    public static final String API_PAY4U_RULE = "%s/cloudils/api/pay4u/rules";

    public static final String API_PAY4U_CLASSES = "%s/cloudils/api/pay4u//book/classes";
    public static final String API_PAY4U_CLASSES_BOOKS = "%s/cloudils/api/pay4u/book/class";

    public static final String API_PAY4U_QUERY_ISBN = "%s/cloudils/api/pay4u/prePayBook";
    public static final String API_PAY4U_PRE_BOOK = "%s/cloudils/api/pay4u/prePayBook/reserve";

    public static final String API_PAY4U_READER_QUALIFICATION = "%s/cloudils/api/pay4u/reader/qualification";

    public static final String API_PAY4U_ONLINE_QUERY_TITLE = "%s/cloudils/api/pay4u/prePayBook/online/query/title";
    /**
     * Takes two integral values, in order, into the last two path segments.
     */
    public static final String API_PAY4U_ONLINE_QUERY = "%s/cloudils/api/pay4u/prePayBook/online/query/%d/%d";
    public static final String API_PAY4U_ONLINE_PRE_BOOK = "%s/cloudils/api/pay4u/prePayBook/online/reserve";

    public static final String API_CART_ITEMS  = "%s/cloudils/api/cart/items";
    /**
     * API_CART_ITEM is the same path without the trailing string slot.
     */
    public static final String API_CART_ITEM_DEL  = "%s/cloudils/api/cart/item/%s";
    public static final String API_CART_ITEM  = "%s/cloudils/api/cart/item";
    /*------------------------------支购图书---------------------------*/

    /**
     * sale book define
     */

    public static final String API_BOOK_LIST  = "%s/cloudils/api/showbook/getBookList";

    public static final String API_GET_SLIDER  = "%s/cloudils/api/showbook/getSliders";
    public static final String API_SALE_BOOK_SALING = "%s/cloudils/api/salebook/saling";

    public static final String API_SALE_BOOK_WITHDRAW = "%s/cloudils/api/salebook/withdraw";

    public static final String API_SALE_BOOK_CART = "%s/cloudils/api/salebook/cart/itemList";
    public static final String API_SALE_BOOK_CART_BALANCE = "%s/cloudils/api/salebook/cart/balance";
    /**
     * Delete takes one integral id; update and add take two integral values, filled in order into
     * the last two segments.
     */
    public static final String API_SALE_BOOK_CART_ITEM_DELETE = "%s/cloudils/api/salebook/cart/itemDelete/%d";
    public static final String API_SALE_BOOK_CART_ITEM_UPDATE = "%s/cloudils/api/salebook/cart/itemUpdate/%d/%d";
    /** Goods id and count: that many of the goods join the reader's cart. */
    public static final String API_SALE_BOOK_CART_ITEM_ADD = "%s/cloudils/api/salebook/cart/itemAdd/%d/%d";

    /**
     * One system config versus all of them; both have only the base slot.
     */
    public static final String API_GET_SYSTEM_CONFIG = "%s/cloudils/api/systemConfig/getSystemConfig";
    public static final String API_GET_ALL_SYSTEM_CONFIG = "%s/cloudils/api/systemConfig/getAllSystemConfigs";

    public static final String API_GET_ALL_METADATA_CONFIG = "%s/cloudils/api/systemConfig/getAllMetadataConfigs";

    public static final String API_GEN_ORDER = "%s/cloudils/api/cart/userordergen";



    /**
     * Takes one string after the base, at the end of the path.
     */
    public static final String API_SALE_BOOK_ON_LIB =  "%s/cloudils/api/salebook/list/lib/%s";
    public static final String API_SALE_BOOK_ORDER_LIST =  "%s/cloudils/api/salebook/orderList";
    /**
     * Identical to API_SALE_ORDER_TYPE_LIST, so both format to the same URL.
     */
    public static final String API_SALE_TYPE_LIST =  "%s/cloudils/api/salebook/typeList";
    public static final String API_GET_SALE_BOOK_DETAIL =  "%s/cloudils/api/salebook/detail/%s";
    /**
     * Takes two strings after the base, placed as the last two path segments.
     */
    public static final String API_BOX_PWD  = "%s/cloudils/api/mmlib/setboxpwd/%s/%s";

    public static final String API_ALIPAY_DEBT = "%s/cloudils/api/getpayinfo/%s";

    public static final String API_PAY_DEBT   ="%s/cloudils/api/mmlib/payDebt/%s";
    /**
     * 默认用户资源
     */
    public static final String API_RENEW_BOOK ="%s/cloudils/api/mmlib/renewbook";
    public static final String API_MY_BRROW  = "%s/cloudils/api/mmlib/myborrow/%s";

    /**
     * Takes three strings after the base, filled in order into the last three path segments.
     */
    public static final String API_MY_BRROW_HISTORY  = "%s/cloudils/api/mmlib/global/myborrowhistory/%s/%s/%s";

    public static final String API_MY_MONEY_INFO  = "%s/cloudils/api/mmlib/money/%s";


    /**
     * Has no "/cloudils" segment and puts its second slot in a query parameter: (base, "123")
     * gives base + "/InterlibQuery/Query?Cmd=GetReaderBaseInfo&Card=123", with the value inserted
     * unencoded.
     */
    public static final String API_MY_INFO = "%s/InterlibQuery/Query?Cmd=GetReaderBaseInfo&Card=%s";

    /**
     *
     * 系统积分
     */
    public static final String API_GET_INTERGRAL_DETAIL  = "%s/cloudils/api/integral/detailList";
    /**
     * 使用现金支付
     */
    public static final String API_GET_MONEY_DETAIL  = "%s/cloudils/api/personal/moneyDetailList";

    /**
     * Takes one string after the base, at the end of the path.
     */
    public static final String API_PERSONAL_SPECIALCOUNTS= "%s/cloudils/api/personal/getSpecialCounts/%s";

    /**
     * 社交
     */
    public static final String API_SOCIAL_HOTWORD = "%s/cloudils/api/social/hotword";


    /**
     * 取书
     */
    public static final String API_GET_BOOK_FROM_BOX  = "%s/cloudils/api/order/getBookFromBox";



    /**
     * The two values 1 and 2 go under the key GENERATEORDER_TYPE_NAME. Any other int matches
     * neither of them.
     */
    public final static int GENERATEORDER_TYPE_DIRECTLY = 1;
    public final static int GENERATEORDER_TYPE_CART = 2;

    public final static String GENERATEORDER_TYPE_NAME = "type";


    /**
     * This is a long literal, unlike the int codes around it, so it can be used in long arithmetic
     * without widening.
     */
    public static final long  INTEGRAL_LOGISTICS = 20L;
    /**
     * skip other page
     */
    public static final int GO_PRE_PAY_BOOK = 1;
    /**
     * The GO_ codes run from 1 to 33 with no gaps or repeats, so the next free value is 34. They
     * overlap the TO_EDIT_ codes and other small ints, so they should be compared only against
     * other GO_ codes.
     */
    public static final int GO_PRE_RETURN_BOOK = 2;
    public static final int GO_CURRENT_BORROW_BOOKS = 3;
    public static final int GO_MY_ORDER = 4;
    public static final int GO_SHOW_BOOK = 5;
    public static final int GO_MY_STUDAY = 6;
    public static final int GO_SCAN_BOOK = 7;
    public static final int GO_BOOK_LIST = 8;
    public static final int GO_BOOK_DETAILS_BORROW = 9;
    public static final int GO_BOOK_DETAILS_FAV = 10;
    public static final int GO_BOOK_DETAILS_PRAISE = 11;

    /**
     * This continues straight on from GO_BOOK_DETAILS_PRAISE at 11, keeping the run unbroken.
     */
    public static final int GO_MY_BOOK_EDIT = 12;
    public static final int GO_MY_SCAN_BOOK = 13;
    public static final int GO_BOOK_DETAILS_COMMENT = 14;
    public static final int GO_MY_LIST = 15;
    public static final int GO_BOOK_COMMENT_EDIT = 16;
    public static final int GO_FIND_FRIEND_BOOK_LIST = 17;
    public static final int GO_COMMENT = 18;
    public static final int GO_SHOW_BOOK_LOGIN = 19;
    public static final int GO_DEPOSIT = 20;
    public static final int GO_BORROW_SUCCESS = 21;
    public static final int GO_PAY_WAY = 22;
    public static final int GO_PREPAY_CREDIT = 23;
    public static final int GO_PREPAY_BALANCE = 24;
    public static final int GO_PREPAY_DEPOSIT = 25;
    public static final int GO_PREPAY_BALANCE_DIRECT = 26;
    public static final int GO_INTERGRAL = 27;
    public static final int GO_STUDY_SETTING = 28;
    public static final int GO_SEND_BOOK_HOME = 29;
    public static final int GO_SELECT_BOOK_TO_HOME = 30;
    public static final int GO_ADD_ADDRESS_SEND_BOOK_HOME = 31;
    public static final int GO_MANAGE_ADDRESS_SEND_BOOK_HOME = 32;
    /**
     * GO_SCAN is the highest GO_ value.
     */
    public static final int GO_SCAN = 33;

    /**
     * activity result code2
     */
    public static final int TO_EDIT_SHELFNAME  = 1;
    /**
     * TO_EDIT_ values 1 to 3 repeat GO_ values 1 to 3, so these codes are meaningful only where
     * TO_EDIT_ codes are expected.
     */
    public static final int TO_EDIT_LIBNAME  = 2;
    /**
     * The last TO_EDIT_ code; the next free value in this group is 4.
     */
    public static final int TO_EDIT_NICKNAME  = 3;

}
