package com.renlavan.mylib.util;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.GlobalBook;
import com.renlavan.book.share.data.MetadataConfig;
import com.renlavan.book.share.data.MyComments;
import com.renlavan.book.share.data.MyStudyMo;
import com.renlavan.book.share.data.OrderStatusList;
import com.renlavan.book.share.data.User;
import com.renlavan.book.share.data.AddressList;
import com.renlavan.book.share.data.AlipayDebt;
import com.renlavan.book.share.data.AreaList;
import com.renlavan.book.share.data.BookCollections;
import com.renlavan.book.share.data.BookLists;
import com.renlavan.book.share.data.BookLogs;
import com.renlavan.book.share.data.BookPraiseInfo;
import com.renlavan.book.share.data.BookSaleHoldingWithLibinfo;
import com.renlavan.book.share.data.BookSaleHoldingWithLibinfoList;
import com.renlavan.book.share.data.BookTypes;
import com.renlavan.book.share.data.BorrowBooks;
import com.renlavan.book.share.data.DeliverBookList;
import com.renlavan.book.share.data.DouBanComments;
import com.renlavan.book.share.data.EditIsbnInfo;
import com.renlavan.book.share.data.FeedbackReplys;
import com.renlavan.book.share.data.FindBookInfoList;
import com.renlavan.book.share.data.IntegralDetailList;
import com.renlavan.book.share.data.MoneyDetailList;
import com.renlavan.book.share.data.MyBooks;
import com.renlavan.book.share.data.MyBorrow;
import com.renlavan.book.share.data.MyBorrowHistory;
import com.renlavan.book.share.data.MyCategories;
import com.renlavan.book.share.data.MyDebtRecords;
import com.renlavan.book.share.data.MyDistricts;
import com.renlavan.book.share.data.MyGlobalBooks;
import com.renlavan.book.share.data.MyGoodsScanBookMos;
import com.renlavan.book.share.data.MyNotifications;
import com.renlavan.book.share.data.MyPackage;
import com.renlavan.book.share.data.MySaleBookCart;
import com.renlavan.book.share.data.MySaleBookCartBalanceInfo;
import com.renlavan.book.share.data.MyStudyBookLists;
import com.renlavan.book.share.data.MyStudyScanBookMos;
import com.renlavan.book.share.data.Pay4uBookClasses;
import com.renlavan.book.share.data.Pay4uBooks;
import com.renlavan.book.share.data.PreAddress;
import com.renlavan.book.share.data.PrepareBorrowBooks;
import com.renlavan.book.share.data.QueryPraiseFavMo;
import com.renlavan.book.share.data.ReceiveBookOrderDTOList;
import com.renlavan.book.share.data.RefuseDeliverReasonList;
import com.renlavan.book.share.data.ReturnBookHomeOrders;
import com.renlavan.book.share.data.ReturnBorrowedInfo;
import com.renlavan.book.share.data.RuleLoanList;
import com.renlavan.book.share.data.SaleBookHoldingList;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfoList;
import com.renlavan.book.share.data.SaleTypeList;
import com.renlavan.book.share.data.SearchBookDetail;
import com.renlavan.book.share.data.SearchBooks;
import com.renlavan.book.share.data.SendBookHomeOrders;
import com.renlavan.book.share.data.ShowBookDetails;
import com.renlavan.book.share.data.SliderMos;
import com.renlavan.book.share.data.StudyInfo;
import com.renlavan.book.share.data.StudyInfoList;
import com.renlavan.book.share.data.StudyListCollection;
import com.renlavan.book.share.data.UnKnownISBNs;
import com.renlavan.book.share.data.UnapproveImageList;
import com.renlavan.book.share.data.UserResets;
import com.renlavan.book.share.data.WalletInfo;
import com.renlavan.book.share.data.WeixinDebt;
import org.json.JSONObject;

/**
 * The app's static store: the logged-in user and session, the saved account, the app version,
 * the objects the screens pass on to each other, and what each ApiHelper call brought back.
 */
public class AppUtility {

	public static User user;
	public static MyStudyMo myStudyMo;
	/** 1 when the server lets a not yet registered user register himself (login reply). */
	public static int prefRegister;

	static String jwt = "";
	private static String appVersion = "";

	private static Book currentBook;
	private static GlobalBook currentGlobalBook;
	private static BookList currentBooklist;
	private static String packageid;
	private static final Map<Long, MyComments> comments = new HashMap<Long, MyComments>();
	private static final MetadataConfig metadataConfig = new MetadataConfig();

	// ---- account and session ----

	/** True when the last login asked to be remembered and the account is saved. */
	public static boolean checkMyAccount() {
		return "1".equals(PrefUtility.get("login.auto", "0")) && getAccountName().length() > 0
				&& getAccountPwd().length() > 0;
	}

	public static String getAccountName() {
		return PrefUtility.get("login.username", "");
	}

	/** The saved password: the reverse of LoginActivity.setRemember's hex AES with MYSEED. */
	public static String getAccountPwd() {
		String saved = PrefUtility.get("login.password", "");
		if (saved.length() == 0) {
			return "";
		}
		try {
			SecretKeySpec k = new SecretKeySpec(CipherUtil.MYSEED.getBytes(), "AES");
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.DECRYPT_MODE, k);
			return new String(c.doFinal(Hex.decodeHex(saved.toCharArray())), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Forgets the saved login, so the app no longer logs in by itself. */
	public static void clearAccountFlag() {
		PrefUtility.put("login.auto", "0");
		PrefUtility.put("login.password", "");
	}

	/** Ends the session: the user, his token and what was loaded for him. */
	public static void logout(Context context) {
		user = null;
		myStudyMo = null;
		jwt = "";
		prefRegister = 0;
		currentBooklist = null;
		comments.clear();
	}

	public static String getJwt() {
		return jwt;
	}

	// ---- app version ----

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static void initAppVersion(Context context) {
		appVersion = getVersionName(context);
	}

	public static String getAppVersion() {
		return appVersion;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// ---- objects the screens hand on ----

	public static MyStudyMo getMyStudyMo() {
		if (myStudyMo == null) {
			myStudyMo = new MyStudyMo();
		}
		return myStudyMo;
	}

	public static void setCurrentBook(Book book) {
		currentBook = book;
	}

	public static Book getCurrentBook() {
		return currentBook;
	}

	public static void setCurrentGlobalBook(GlobalBook book) {
		currentGlobalBook = book;
	}

	public static void setCurrentBooklist(BookList booklist) {
		currentBooklist = booklist;
	}

	public static BookList getCurrentBooklist() {
		return currentBooklist;
	}

	public static void resetCurrentBooklist() {
		currentBooklist = null;
	}

	public static void setPackageid(String id) {
		packageid = id;
	}

	public static String getPackageid() {
		return packageid;
	}

	/** The comments of one book, kept per book record number. */
	public static MyComments getMycomments(Long bookid) {
		MyComments mycomms = comments.get(bookid);
		if (mycomms == null) {
			mycomms = new MyComments();
			comments.put(bookid, mycomms);
		}
		return mycomms;
	}

	// ---- server configuration ----

	public static MetadataConfig getMetadataConfig() {
		return metadataConfig;
	}

	public static OrderStatusList getOrderStatusList() {
		return metadataConfig.getOrderStatusList();
	}

	public static int getIntegralPerUnti() {
		return metadataConfig.getIntegralPerUnti();
	}


	// ---- what ApiHelper's calls brought back: book detail, borrowing, praise, studies, debts ----

	/** startObtainBestbook */
	static MyBooks bestBooks = new MyBooks();
	/** startObtainNewbook */
	static MyBooks recommend = new MyBooks();
	/** The last page of a library search (requestAdvanceSearch). */
	static MyBooks queryBook = new MyBooks();
	/** The last page of a union-catalogue search (requestAdvanceGlobalSearch). */
	static MyGlobalBooks queryGlobalBook = new MyGlobalBooks();
	/** requestBookDetail; the screen reads it even after a failed reply, so it starts with zeros. */
	static SearchBookDetail searchBookDetail = new SearchBookDetail(new JSONObject());
	/** getBookDetail */
	static SearchBookDetail rankBook = new SearchBookDetail(new JSONObject());
	/** queryBookPraiseInfo */
	static BookPraiseInfo bookPraiseInfo = new BookPraiseInfo();
	/** queryFavBookList */
	static QueryPraiseFavMo queryPraiseFavMo = new QueryPraiseFavMo();
	/** queryOtherStudyInfo */
	static StudyInfo selectStudyMo = new StudyInfo(new JSONObject());
	/** queryMyStudyBookType */
	static BookTypes bookTypes = new BookTypes();
	/** queryPrePareBorrowBook */
	static PrepareBorrowBooks prepareBorrowBooks = new PrepareBorrowBooks();
	/** addOrderitem: what a refused borrow lacks. */
	static ReturnBorrowedInfo returnBorrowedInfo = new ReturnBorrowedInfo();
	/** startObtainPickAddress; not checked until a list has arrived. */
	static MyDistricts districts = new MyDistricts();
	/** getBookOrderLog, queryPackageStatusDetail */
	static BookLogs bookLogs = new BookLogs();
	/** obtainMyDebtRecords */
	static MyDebtRecords myDebtRecords = new MyDebtRecords();
	/** payDebtUseAlipay */
	static AlipayDebt alipayDebt = new AlipayDebt();
	/** Filled by MetadataConfig.parseRefuseDeliverReason from the metadata config. */
	static RefuseDeliverReasonList refuseDeliverReasonList = new RefuseDeliverReasonList();

	public static MyBooks getBestBooks() {
		return bestBooks;
	}

	public static MyBooks getRecommend() {
		return recommend;
	}

	public static MyBooks getQueryBook() {
		return queryBook;
	}

	public static MyGlobalBooks getQueryGlobalBook() {
		return queryGlobalBook;
	}

	public static SearchBookDetail getSearchBookDetail() {
		return searchBookDetail;
	}

	public static SearchBookDetail getRankBook() {
		return rankBook;
	}

	public static BookPraiseInfo getBookPraiseInfo() {
		return bookPraiseInfo;
	}

	public static QueryPraiseFavMo getQueryPraiseFavMo() {
		return queryPraiseFavMo;
	}

	public static StudyInfo getSelectStudyMo() {
		return selectStudyMo;
	}

	public static BookTypes getBookTypes() {
		return bookTypes;
	}

	public static PrepareBorrowBooks getPrepareBorrowBooks() {
		return prepareBorrowBooks;
	}

	public static ReturnBorrowedInfo getReturnBorrowedInfo() {
		return returnBorrowedInfo;
	}

	public static MyDistricts getDistricts() {
		return districts;
	}

	public static BookLogs getBookLogs() {
		return bookLogs;
	}

	public static MyDebtRecords getMyDebtRecords() {
		return myDebtRecords;
	}

	public static AlipayDebt getAlipayDebt() {
		return alipayDebt;
	}

	public static RefuseDeliverReasonList getRefuseDeliverReasonList() {
		return refuseDeliverReasonList;
	}

	// ---- home, borrow, find, search, packages, wallet, goods on sale ----

	/** Banner slides of the home page or the borrow tab, whichever was asked last. */
	static SliderMos sliderMos = new SliderMos();
	/** Book categories; checked once loaded. */
	static MyCategories categories = new MyCategories();
	/** The last page of books related to a book. */
	static SearchBooks serachBook = new SearchBooks();
	/** The last page of queryBookList, as Books (friends' recommendations) and as BookLists. */
	static MyBooks friendbooks = new MyBooks();
	static BookLists bookLists = new BookLists();
	/** Douban reviews of the book on show. */
	static DouBanComments douBanComments = new DouBanComments();
	static MyBorrow myBorrow = new MyBorrow();
	static MyBorrowHistory myBorrowHistory = new MyBorrowHistory();
	/** Current or past parcels, whichever was asked last. */
	static MyPackage myPackages = new MyPackage();
	static MoneyDetailList moneyDetailList = new MoneyDetailList();
	static IntegralDetailList integralDetailList = new IntegralDetailList();
	/** Books of the find tab; the screen clears it before each load. */
	static FindBookInfoList findBookInfoList = new FindBookInfoList();
	/** Every book list the find tab has shown; the screen fills it. */
	static MyStudyBookLists mapStudyBookLists = new MyStudyBookLists();
	/** The last page of study rooms. */
	static StudyInfoList studyInfoList = new StudyInfoList();
	/** Every study room the find tab has shown, for the map; the screen fills it. */
	static StudyInfoList mapStudyLists = new StudyInfoList();
	static AreaList areaList = new AreaList();
	static BookSaleHoldingWithLibinfoList bookSaleHoldingWithLibinfoList =
			new BookSaleHoldingWithLibinfoList();
	static SaleBookHoldingList saleBookHoldingList = new SaleBookHoldingList();

	public static SliderMos getSliderMos() {
		return sliderMos;
	}

	public static MyCategories getCategories() {
		return categories;
	}

	public static SearchBooks getSerachBook() {
		return serachBook;
	}

	public static MyBooks getFriendbooks() {
		return friendbooks;
	}

	public static BookLists getBookLists() {
		return bookLists;
	}

	public static DouBanComments getDouBanComments() {
		return douBanComments;
	}

	public static MyBorrow getMyBorrow() {
		return myBorrow;
	}

	public static MyBorrowHistory getMyBorrowHistory() {
		return myBorrowHistory;
	}

	public static MyPackage getMyPackages() {
		return myPackages;
	}

	public static MoneyDetailList getMoneyDetailList() {
		return moneyDetailList;
	}

	public static IntegralDetailList getIntegralDetailList() {
		return integralDetailList;
	}

	public static FindBookInfoList getFindBookInfoList() {
		return findBookInfoList;
	}

	public static MyStudyBookLists getMapStudyBookLists() {
		return mapStudyBookLists;
	}

	public static StudyInfoList getStudyInfoList() {
		return studyInfoList;
	}

	public static StudyInfoList getMapStudyLists() {
		return mapStudyLists;
	}

	public static AreaList getAreaList() {
		return areaList;
	}

	public static BookSaleHoldingWithLibinfoList getBookSaleHoldingWithLibinfoList() {
		return bookSaleHoldingWithLibinfoList;
	}

	public static SaleBookHoldingList getSaleBookHoldingList() {
		return saleBookHoldingList;
	}

	// ---- my study ----

	/** Shelves of a study (queryMyStudyBookList, queryOtherShelfList). */
	static MyStudyBookLists myStudyBookLists = new MyStudyBookLists();
	/** Books of a study that are lent out (queryBorrowBook). */
	static BorrowBooks borrowBooks = new BorrowBooks();
	/** Borrow requests waiting for delivery (requestBooksNeedDeliver). */
	static DeliverBookList deliverBookList = new DeliverBookList();
	/** Covers waiting for approval (getUnapproveImage). */
	static UnapproveImageList unapproveImageList = new UnapproveImageList();
	/** Sale categories (getTypeList). */
	static SaleTypeList saleTypeList = new SaleTypeList();
	/** The study book shown by ShowBookDetailsActivity (queryShowBookDetails). */
	static ShowBookDetails showBookDetails = new ShowBookDetails();
	/** Unrecognised ISBNs of the study (queryUnknowISBN). */
	static UnKnownISBNs unKnownISBNs = new UnKnownISBNs();
	/** Candidates of a scanned ISBN (scanIsbnToMyStudy). */
	static MyStudyScanBookMos myStudyScanBookMos = new MyStudyScanBookMos();
	/** Known data of an unrecognised ISBN; queryEditIsbn fills this same object. */
	static final EditIsbnInfo editIsbnInfo = new EditIsbnInfo();

	public static MyStudyBookLists getMyStudyBookLists() {
		return myStudyBookLists;
	}

	public static BorrowBooks getBorrowBooks() {
		return borrowBooks;
	}

	public static DeliverBookList getDeliverBookList() {
		return deliverBookList;
	}

	public static UnapproveImageList getUnapproveImageList() {
		return unapproveImageList;
	}

	public static SaleTypeList getSaleTypeList() {
		return saleTypeList;
	}

	public static ShowBookDetails getShowBookDetails() {
		return showBookDetails;
	}

	public static UnKnownISBNs getUnKnownISBNs() {
		return unKnownISBNs;
	}

	public static MyStudyScanBookMos getMyStudyScanBookMos() {
		return myStudyScanBookMos;
	}

	public static EditIsbnInfo getEditIsbnInfo() {
		return editIsbnInfo;
	}

	// ---- personal centre ----

	/** requestWalletInfo; starts with empty texts, since screens compare the status on any reply. */
	static final WalletInfo walletInfo = emptyWalletInfo();
	/** checkIdAndName: the accounts a password reset may choose from, and the chosen one. */
	static UserResets userResets = new UserResets();
	/** startObtainNotification */
	static MyNotifications notis = new MyNotifications();
	/** requestStudyCollect: the last page of followed studies or fans. */
	static StudyListCollection studyListCollection = new StudyListCollection();
	/** requestPraiseList: the last page of liked books. */
	static BookCollections bookCollection = new BookCollections();
	/** seeFeedback: the last page of the user's feedback. */
	static FeedbackReplys feedbackReplys = new FeedbackReplys();
	/** getAddressList */
	static AddressList addressList = new AddressList();
	/** getSendHomeBookOrders */
	static SendBookHomeOrders sendBookHomeOrders = new SendBookHomeOrders();
	/** getReturnBookHomeOrders */
	static ReturnBookHomeOrders returnBookHomeOrders = new ReturnBookHomeOrders();
	/** The books picked for a home pick-up; filled by SelectBookHomeActivity, no API call. */
	private static final ReceiveBookOrderDTOList receiveBookOrderDTOList = new ReceiveBookOrderDTOList();

	private static WalletInfo emptyWalletInfo() {
		WalletInfo info = new WalletInfo();
		info.setUserid("");
		info.setLevelCode("");
		info.setSaving("");
		info.setMoney("");
		info.setGiftmoney("");
		info.setIntegral("");
		info.setStatus("");
		return info;
	}

	public static WalletInfo getWalletInfo() {
		return walletInfo;
	}

	public static UserResets getUserResets() {
		return userResets;
	}

	public static MyNotifications getNotis() {
		return notis;
	}

	public static StudyListCollection getStudyListCollection() {
		return studyListCollection;
	}

	public static BookCollections getBookCollection() {
		return bookCollection;
	}

	public static FeedbackReplys getFeedbackReplys() {
		return feedbackReplys;
	}

	public static AddressList getAddressList() {
		return addressList;
	}

	public static SendBookHomeOrders getSendBookHomeOrders() {
		return sendBookHomeOrders;
	}

	public static ReturnBookHomeOrders getReturnBookHomeOrders() {
		return returnBookHomeOrders;
	}

	public static ReceiveBookOrderDTOList getReceiveBookOrderDTOList() {
		return receiveBookOrderDTOList;
	}

	// ---- second-hand shop, payments, "you pick, we pay", self-service return ----

	/** Catalogue data of the last scanned ISBN to sell (scanIsbnDetail). */
	static MyGoodsScanBookMos myGoodsScanBookMos = new MyGoodsScanBookMos();
	/** The book on sale GoodsInformationActivity shows (getSaleBookDetail). */
	static BookSaleHoldingWithLibinfo currentBookSaleHolding = new BookSaleHoldingWithLibinfo(
			new JSONObject());
	/** The user's second-hand cart (requestMySaleBookCartInfo fills this object). */
	static final MySaleBookCart mySaleBookCart = new MySaleBookCart();
	/** The last cart check-out, grouped by study (balanceMySaleBookCart). */
	static MySaleBookCartBalanceInfo mySaleBookCartBalanceInfo = new MySaleBookCartBalanceInfo();
	/** The last page of sale orders (getSaleBookOrderList fills this object). */
	static final SaleBookOrderWithLibinfoList saleBookOrderWithLibinfoList = new SaleBookOrderWithLibinfoList();
	/** The last WeChat prepay request (requestWeixinPayInfo). */
	static WeixinDebt weixinDebt = new WeixinDebt();
	/** Books of "you pick, we pay": the last page or ISBN lookup, and the rules text. */
	static Pay4uBooks payBooks = new Pay4uBooks();
	/** Classes of the online books (queryPay4Classes). */
	static Pay4uBookClasses payBookClasses = new Pay4uBookClasses();
	/** The return terminal scanned last (getPreAddress). */
	static PreAddress preAddress = new PreAddress();
	/** Deposit levels of personal borrowing (requestLoanRuleList). */
	static RuleLoanList loanRules = new RuleLoanList();

	public static MyGoodsScanBookMos getMyGoodsScanBookMos() {
		return myGoodsScanBookMos;
	}

	public static BookSaleHoldingWithLibinfo getCurrentBookSaleHolding() {
		return currentBookSaleHolding;
	}

	public static MySaleBookCart getMySaleBookCart() {
		return mySaleBookCart;
	}

	public static MySaleBookCartBalanceInfo getMySaleBookCartBalanceInfo() {
		return mySaleBookCartBalanceInfo;
	}

	public static SaleBookOrderWithLibinfoList getSaleBookOrderWithLibinfoList() {
		return saleBookOrderWithLibinfoList;
	}

	public static WeixinDebt getWeixinDebt() {
		return weixinDebt;
	}

	public static Pay4uBooks getPayBooks() {
		return payBooks;
	}

	public static Pay4uBookClasses getPayBookClasses() {
		return payBookClasses;
	}

	public static PreAddress getPreAddress() {
		return preAddress;
	}

	public static RuleLoanList getLoanRules() {
		return loanRules;
	}
}
