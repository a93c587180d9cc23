package com.renlavan.mylib.util;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.renlavan.book.share.base.Constants;
import com.renlavan.book.share.data.Address;
import com.renlavan.book.share.data.AddressList;
import com.renlavan.book.share.data.AlipayDebt;
import com.renlavan.book.share.data.AreaList;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.BookCollections;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.BookLists;
import com.renlavan.book.share.data.BookLogs;
import com.renlavan.book.share.data.BookPraiseInfo;
import com.renlavan.book.share.data.BookSaleHoldingWithLibinfo;
import com.renlavan.book.share.data.BookSaleHoldingWithLibinfoList;
import com.renlavan.book.share.data.BookTypes;
import com.renlavan.book.share.data.BorrowBooks;
import com.renlavan.book.share.data.DeliverBookList;
import com.renlavan.book.share.data.FeedbackReplys;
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
import com.renlavan.book.share.data.MySaleBookCartBalanceInfo;
import com.renlavan.book.share.data.MyStudyBookLists;
import com.renlavan.book.share.data.MyStudyMo;
import com.renlavan.book.share.data.MyStudyScanBookMos;
import com.renlavan.book.share.data.Pay4UBook;
import com.renlavan.book.share.data.Pay4uBookClasses;
import com.renlavan.book.share.data.Pay4uBooks;
import com.renlavan.book.share.data.PreAddress;
import com.renlavan.book.share.data.PrepareBorrowBooks;
import com.renlavan.book.share.data.QueryPraiseFavMo;
import com.renlavan.book.share.data.ReturnBookHomeOrders;
import com.renlavan.book.share.data.ReturnBorrowedInfo;
import com.renlavan.book.share.data.RuleLoanList;
import com.renlavan.book.share.data.SaleBookHoldingList;
import com.renlavan.book.share.data.SaleTypeList;
import com.renlavan.book.share.data.SearchBookDetail;
import com.renlavan.book.share.data.SearchBooks;
import com.renlavan.book.share.data.SendBookHomeOrders;
import com.renlavan.book.share.data.SliderMos;
import com.renlavan.book.share.data.StudyInfo;
import com.renlavan.book.share.data.StudyInfoList;
import com.renlavan.book.share.data.StudyListCollection;
import com.renlavan.book.share.data.UnKnownISBNs;
import com.renlavan.book.share.data.UnapproveImageList;
import com.renlavan.book.share.data.User;
import com.renlavan.book.share.data.UserResets;
import com.renlavan.book.share.data.WeixinDebt;
import java.math.BigDecimal;
import java.util.List;
import org.json.JSONArray;

/**
 * The app's client of its library service. Each method posts a JSON body to its Constants.API_*
 * URL, stores what comes back in AppUtility and then reports to the callback on the main thread
 * with the handle its callers switch on. The reply carries "result" (1 = done) and "message"
 * beside its data.
 */
public class ApiHelper {

	public interface OnApiCallback {
		void onApiReturn(int handle, int code, String msg);
	}

	/** Stores a reply's data before the callback runs. */
	private interface Reply {
		void store(JSONObject json) throws JSONException;
	}

	/** The code a failed transport reports: no screen takes it for success. */
	public static final int NETWORK_ERROR = AjaxStatus.NETWORK_ERROR;

	private final OnApiCallback callback;
	private final Context context;
	private final View progress;

	public ApiHelper(OnApiCallback callback, Context context, View progress) {
		this.callback = callback;
		this.context = context;
		this.progress = progress;
	}

	/** Start-up calls that report to no screen. */
	public ApiHelper(Context context) {
		this(null, context, null);
	}

	/** Formats an API_* template: the site root first, then the given arguments. */
	private static String url(String template, Object... args) {
		Object[] all = new Object[args.length + 1];
		all[0] = PrefUtility.get(Constants.PREF_SITEURL, Constants.DEFAULT_SITEURL);
		System.arraycopy(args, 0, all, 1, args.length);
		return String.format(template, all);
	}

	private void post(final int handle, final String url, final JSONObject body, final Reply reply) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// A worker thread's call is sent from the main thread, which alone may show the progress.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					post(handle, url, body, reply);
				}
			});
			return;
		}
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
				int code;
				String message;
				if (json == null) {
					code = NETWORK_ERROR;
					message = "网络连接失败，请稍后再试";
				} else {
					code = json.optInt("result");
					message = json.optString("message", json.optString("error_msg"));
					try {
						if (reply != null) {
							reply.store(json);
						}
					} catch (JSONException e) {
						code = AjaxStatus.TRANSFORM_ERROR;
						message = "数据解析失败";
					}
				}
				if (callback != null) {
					callback.onApiReturn(handle, code, message);
				}
			}
		};
		StringEntity entity = null;
		try {
			entity = new StringEntity(body.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		cb.url(url).type(JSONObject.class).method(AQuery.METHOD_POST)
				.header("Content-Type", "application/json")
				.header("jwt", AppUtility.getJwt())
				.param("%entity", entity);
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		new AQuery(context).ajax(cb);
	}

	// ---- login, registration, book detail, borrowing, praise, studies, debts ----

	/** The logged-in user's id, or "" before a login. */
	private static String userId() {
		return AppUtility.user == null ? "" : AppUtility.user.getUserId();
	}

	/**
	 * Logs in (handle 101). The reply carries the user, his token, whether he may register himself
	 * and his study; a reply without a user (a failed login) changes nothing.
	 */
	public void startLoginApi(String userName, String password) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userName", userName);
		body.put("password", password);
		post(101, url(Constants.API_LOGIN), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject user = json.optJSONObject("user");
				if (user != null) {
					AppUtility.user = new User(user);
					AppUtility.jwt = json.optString("jwt", "");
					AppUtility.prefRegister = json.optInt("prefRegister", 0);
					JSONObject study = json.optJSONObject("myStudy");
					AppUtility.myStudyMo = study == null ? null : new MyStudyMo(study);
				}
			}
		});
	}

	/** The server's metadata config, at start-up (handle 105, reported to nobody). */
	public void updateMetaDataConfigInfo() throws JSONException {
		metadataConfig(105);
	}

	private void metadataConfig(int handle) {
		post(handle, url(Constants.API_GET_ALL_METADATA_CONFIG), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.getMetadataConfig().parse(json);
			}
		});
	}

	/**
	 * After a login: the metadata config again, whose "orderStatusList" tells per library who may
	 * reserve (handle 191).
	 */
	public void requestGetCanOrder() throws JSONException {
		metadataConfig(191);
	}

	/** Sends a verification code by SMS to a mobile number (handle 238). */
	public void sendSmsVerifyCode(String mobile, long time, String clientid, String sign)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("mobile", mobile);
		body.put("time", time);
		body.put("clientid", clientid);
		body.put("sign", sign);
		post(238, url(Constants.API_SEND_SMS_VERIFY_CODE), body, null);
	}

	/** Checks the SMS code and makes the number the user's mobile (handle 184). */
	public void verifyAndChangeMobile(String mobile, String verifyCode) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("mobile", mobile);
		body.put("verifyCode", verifyCode);
		post(184, url(Constants.API_CHANGE_MOBILE), body, null);
	}

	/** Ends a self-registration: the user becomes a regular one (handle 239). */
	public void sendFinishRegist(String userid) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userid);
		post(239, url(Constants.API_FINISH_REGISTER), body, null);
	}

	/** Confirms a verification code; the message of a success is the code (handle 144). */
	public void confirmVerifyCode(String vcode) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("vcode", vcode);
		post(144, url(Constants.API_CONFIRM_VERICODE), body, null);
	}

	/** The home page's most borrowed books (handle 103). */
	public void startObtainBestbook() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("pageIndex", 1);
		post(103, url(Constants.API_BESTBOOK), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.bestBooks = json.optJSONArray("books") == null ? new MyBooks()
						: new MyBooks("books", json);
			}
		});
	}

	/** The home page's new (recommended) books (handle 102). */
	public void startObtainNewbook() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("pageIndex", 1);
		post(102, url(Constants.API_RECOMMENDATION), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.recommend = json.optJSONArray("books") == null ? new MyBooks()
						: new MyBooks("books", json);
			}
		});
	}

	/** One page of an advanced search of the libraries' books, replacing the store (handle 168). */
	public void requestAdvanceSearch(String title, String author, String publisher, String pubdate,
			String isbn, int pageIndex, int pageCounts) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("title", title);
		body.put("author", author);
		body.put("publisher", publisher);
		body.put("pubdate", pubdate);
		body.put("isbn", isbn);
		body.put("pageIndex", pageIndex);
		body.put("pageCounts", pageCounts);
		post(168, url(Constants.API_ADVANCE_SEARCH), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.queryBook = json.optJSONArray("books") == null ? new MyBooks()
						: new MyBooks("books", json);
			}
		});
	}

	/** One page of an advanced search of the union catalogue, replacing the store (handle 168). */
	public void requestAdvanceGlobalSearch(String title, String author, String publisher,
			String pubdate, String isbn, int pageIndex, int pageCounts) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("title", title);
		body.put("author", author);
		body.put("publisher", publisher);
		body.put("pubdate", pubdate);
		body.put("isbn", isbn);
		body.put("pageIndex", pageIndex);
		body.put("pageCounts", pageCounts);
		post(168, url(Constants.API_ADVANCE_GLOBALSEARCH), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.queryGlobalBook = json.optJSONArray("books") == null
						? new MyGlobalBooks() : new MyGlobalBooks("books", json);
			}
		});
	}

	/** A union-catalogue book with its library and study holdings (handle 199). */
	public void requestBookDetail(String bookid) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("bookid", bookid);
		post(199, url(Constants.API_GET_BOOK_DETAIL), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					AppUtility.searchBookDetail = new SearchBookDetail(data);
				}
			}
		});
	}

	/** A library book known only by its ids, e.g. from a favourite or a link (handle 199). */
	public void getBookDetail(Long bookrecno, String libcode, String bookid) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("bookrecno", bookrecno);
		body.put("libcode", libcode);
		body.put("bookid", bookid);
		post(199, url(Constants.API_GET_BOOKDETAIL), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					AppUtility.rankBook = new SearchBookDetail(data);
				}
			}
		});
	}

	/** A library book's holdings, written into the current Book's LibInfo (handle 130). */
	public void obtainBookLibInfo(Long bookrecno, String libcode, String isbn, String classno)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("bookrecno", bookrecno);
		body.put("libcode", libcode);
		body.put("isbn", isbn);
		body.put("classno", classno);
		post(130, url(Constants.API_BOOK_LIBINFO), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				Book book = AppUtility.getCurrentBook();
				JSONObject data = json.optJSONObject("data");
				if (book != null && data != null) {
					book.saveDetailInfo(data);
					if (data.has("price")) {
						book.setPrice(data.optString("price"));
					}
				}
			}
		});
	}

	/** The pick-up points, nearest first, around a location (handle 120). */
	public void startObtainPickAddress(double latitude, double longitude) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("latitude", latitude);
		body.put("longitude", longitude);
		post(120, url(Constants.API_DISTRICT_DISTANCE), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					MyDistricts districts = new MyDistricts();
					districts.parse("data", json);
					AppUtility.districts = districts;
				}
			}
		});
	}

	/** Borrows a library copy (handle 109); shortfalls (-1, -2, -7, -8) carry the amounts. */
	public void addOrderitem(Long bookrecno, String district, String appartment, String libcode)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("bookrecno", bookrecno);
		body.put("district", district);
		body.put("appartment", appartment);
		body.put("libcode", libcode);
		post(109, url(Constants.API_REALORDER_BORROW), body, borrowedInfoReply());
	}

	/** Borrows a copy of a reader's study for points (type 2) (handle 109). */
	public void addOrderitem(Long bookid, String district, String appartment, String libid,
			int type) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("bookid", bookid);
		body.put("district", district);
		body.put("appartment", appartment);
		body.put("libid", libid);
		body.put("type", type);
		post(109, url(Constants.API_REALORDER_BORROW), body, borrowedInfoReply());
	}

	/** Stores a borrow reply's amounts; a reply without them leaves an empty record. */
	private static Reply borrowedInfoReply() {
		return new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				ReturnBorrowedInfo info = new ReturnBorrowedInfo();
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					info.pareseData(data);
				}
				AppUtility.returnBorrowedInfo = info;
			}
		};
	}

	/** Reserves a library book whose copies are all lent (handle 111). */
	public void reserveOrderitem(Long bookrecno, String district, String appartment, String libcode)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("bookrecno", bookrecno);
		body.put("district", district);
		body.put("appartment", appartment);
		body.put("libcode", libcode);
		post(111, url(Constants.API_REALORDER_RESERVE), body, null);
	}

	/**
	 * Like count and the user's like/store state of a book (handle 175). flag: 1 library book,
	 * 2 book of a study (libid), 3 union-catalogue book.
	 */
	public void queryBookPraiseInfo(String bookid, String libid, Long bookrecno, int flag)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("bookid", bookid);
		body.put("libid", libid);
		body.putOpt("bookrecno", bookrecno);
		body.put("flag", flag);
		post(175, url(Constants.API_GET_BOOK_PRISE_INFO), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					BookPraiseInfo info = new BookPraiseInfo();
					info.saveBookPraiseInfo(data);
					AppUtility.bookPraiseInfo = info;
				}
			}
		});
	}

	/** As above for a book without a record number (flags 2 and 3). */
	public void queryBookPraiseInfo(String bookid, String libid, int flag) throws JSONException {
		queryBookPraiseInfo(bookid, libid, null, flag);
	}

	/**
	 * Likes (optype 2) or stores (optype 4) a book, or undoes it when already done (handle 169).
	 * flag as in queryBookPraiseInfo.
	 */
	public void praiseBook(String bookid, int optype, String libid, Long bookrecno, int flag)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("bookid", bookid);
		body.put("optype", optype);
		body.put("libid", libid);
		body.putOpt("bookrecno", bookrecno);
		body.put("flag", flag);
		post(169, url(Constants.API_PRAISE_BOOK), body, null);
	}

	/** As above for a book without a record number (flags 2 and 3). */
	public void praiseBook(String bookid, int optype, String libid, int flag) throws JSONException {
		praiseBook(bookid, optype, libid, null, flag);
	}

	/**
	 * Recommends (optype 2) or favours (optype 4) a book, praises (1) or favours (3) a book list
	 * (shelfid), or follows a study (optype 5); opstatus 1 does it, 0 undoes it (handle 169).
	 */
	public void requestFavPraise(String bookid, String userid, int optype, int opstatus,
			String shelfid, String libid) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("bookid", bookid);
		body.put("userid", userid);
		body.put("optype", optype);
		body.put("opstatus", opstatus);
		body.put("shelfid", shelfid);
		body.put("libid", libid);
		post(169, url(Constants.API_FAV_RECOMMEN), body, null);
	}

	/** As above without a study. */
	public void requestFavPraise(String bookid, String userid, int optype, int opstatus,
			String shelfid) throws JSONException {
		requestFavPraise(bookid, userid, optype, opstatus, shelfid, "");
	}

	/**
	 * The user's recommend/favour state of a book (type "1"), list ("2") or study ("3")
	 * (handle 175).
	 */
	public void queryFavBookList(String bookid, String userid, String type, String shelfid,
			String libid) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("bookid", bookid);
		body.put("userid", userid);
		body.put("type", type);
		body.put("shelfid", shelfid);
		body.put("libid", libid);
		post(175, url(Constants.API_QUREY_FAV_RECOMMEN), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					AppUtility.queryPraiseFavMo = new QueryPraiseFavMo(data);
				}
			}
		});
	}

	/** As above without a study. */
	public void queryFavBookList(String bookid, String userid, String type, String shelfid)
			throws JSONException {
		queryFavBookList(bookid, userid, type, shelfid, "");
	}

	/** Another reader's study (handle 164). */
	public void queryOtherStudyInfo(String libid) throws JSONException {
		post(164, url(Constants.API_STUDYINFO_BYLIBID, libid), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					AppUtility.selectStudyMo = new StudyInfo(data);
				}
			}
		});
	}

	/** The book categories of a study, with a count each (handle 185). */
	public void queryMyStudyBookType(String libid) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("libid", libid);
		post(185, url(Constants.API_MY_STUDY_TYPE), body, bookTypesReply());
	}

	/** As above, for another reader's study (type 1) (handle 185). */
	public void queryMyStudyBookType(String libid, int type) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("libid", libid);
		body.put("type", type);
		post(185, url(Constants.API_MY_STUDY_TYPE), body, bookTypesReply());
	}

	private static Reply bookTypesReply() {
		return new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.bookTypes = json.optJSONArray("data") == null ? new BookTypes()
						: new BookTypes("data", json);
			}
		};
	}

	/** One page of the books a study lends (handle 176); the store holds that page. */
	public void queryPrePareBorrowBook(String libid, int pageNo, int pageSize, String userid)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("libid", libid);
		body.put("pageNo", pageNo);
		body.put("pageSize", pageSize);
		body.put("userid", userid);
		post(176, url(Constants.API_PREPARE_BORROW_BOOK), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				PrepareBorrowBooks books = new PrepareBorrowBooks();
				if (json.optJSONArray("data") != null) {
					books.parseData("data", json);
				}
				AppUtility.prepareBorrowBooks = books;
			}
		});
	}

	/** The log of a parcel (handle 183). */
	public void queryPackageStatusDetail(String packageid) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("packageid", packageid);
		post(183, url(Constants.API_PACKAGE_STATUS_DETAIL), body, bookLogsReply());
	}

	/** The log of an order (handle 237). */
	public void getBookOrderLog(String orderid) throws JSONException {
		post(237, url(Constants.API_BOOK_ORDER_LOG, orderid), new JSONObject(),
				bookLogsReply());
	}

	private static Reply bookLogsReply() {
		return new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				BookLogs logs = new BookLogs();
				if (json.optJSONArray("data") != null) {
					logs.parse("data", json);
				}
				AppUtility.bookLogs = logs;
			}
		};
	}

	/**
	 * The user's library fines, with his debt and card balance (handle 142): result 1 = no debt,
	 * -1 = debt to pay.
	 */
	public void obtainMyDebtRecords() throws JSONException {
		post(142, url(Constants.API_MY_DEBT, userId()), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.myDebtRecords = json.optJSONArray("data") == null ? new MyDebtRecords()
						: new MyDebtRecords("data", json);
				if (AppUtility.user != null) {
					if (json.has("debt")) {
						AppUtility.user.setDebt(json.optString("debt"));
					}
					if (json.has("money")) {
						AppUtility.user.setMoney(json.optString("money"));
					}
				}
			}
		});
	}

	/** Pays the user's debt from his balance (handle 147; -1 = not paid). */
	public void payDebt() throws JSONException {
		post(147, url(Constants.API_PAY_DEBT, userId()), new JSONObject(), null);
	}

	/** The Alipay order that pays the user's debt (handle 164). */
	public void payDebtUseAlipay() throws JSONException {
		post(164, url(Constants.API_ALIPAY_DEBT, userId()), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					AppUtility.alipayDebt = new AlipayDebt(data);
				}
			}
		});
	}

	// ---- home, borrow, find, search, packages, wallet, goods on sale ----

	/** Banner of the home page (handle 182); type 1. */
	public void querySlider(int type) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("type", type);
		post(182, url(Constants.API_GET_SLIDER), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.sliderMos = json.optJSONArray("data") != null ? new SliderMos("data", json)
						: new SliderMos();
			}
		});
	}

	/** Banner of the borrow tab (handle 182); type 2. */
	public void queryMainSlider(int type) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("type", type);
		post(182, url(Constants.API_MAIN_SLIDER), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.sliderMos = json.optJSONArray("data") != null ? new SliderMos("data", json)
						: new SliderMos();
			}
		});
	}

	/**
	 * The book categories, kept as checked once loaded so they are fetched once (handle 106; the
	 * screen takes any).
	 */
	public void startObtainCategory() throws JSONException {
		post(106, url(Constants.API_CATEGORY), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("categories") != null) {
					MyCategories categories = new MyCategories("categories", json);
					categories.setChecked(true);
					AppUtility.categories = categories;
				}
			}
		});
	}

	/** Whether the user may use "you choose, we pay" (handle 160). */
	public void queryPay4UQualification() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", AppUtility.user.getUserId());
		post(160, url(Constants.API_PAY4U_READER_QUALIFICATION), body, null);
	}

	/**
	 * A page of study books (handle 166). type: "0" on shelf shelfid, "1" of category typeid, "2"
	 * newest of study libId, "3" titles containing bookName, "4" of the study but not on shelf
	 * shelfid, "5" friends' recommendations, "6" the study's shown books. The page goes to both
	 * stores the callers read: as Books (getFriendbooks) and as BookLists (getBookLists).
	 */
	public void queryBookList(String typeid, String libId, String bookName, String type,
			String shelfid, int pageNo, int pageSize) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("typeid", typeid);
		body.put("libid", libId);
		body.put("bookName", bookName);
		body.put("type", type);
		body.put("shelfid", shelfid);
		body.put("pageNo", pageNo);
		body.put("pageSize", pageSize);
		post(166, url(Constants.API_BOOK_LIST), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					AppUtility.bookLists = new BookLists("data", json);
					AppUtility.friendbooks = new MyBooks("data", json);
				} else {
					AppUtility.bookLists = new BookLists();
					AppUtility.friendbooks = new MyBooks();
				}
			}
		});
	}

	/** Keyword search in the local library, one page (handle 168). */
	public void requestNormalSearch(String keywords, int pageIndex, int pageCounts)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("keywords", keywords);
		body.put("pageIndex", pageIndex);
		body.put("pageCounts", pageCounts);
		post(168, url(Constants.API_NORMAL_SEARCH), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.queryBook = json.optJSONArray("books") != null ? new MyBooks("books", json)
						: new MyBooks();
			}
		});
	}

	/** Keyword search over all libraries, one page (handle 168). */
	public void requestNormalGlobalSearch(String keywords, int pageIndex, int pageCounts)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("keywords", keywords);
		body.put("pageIndex", pageIndex);
		body.put("pageCounts", pageCounts);
		post(168, url(Constants.API_NORMAL_GLOBALSEARCH), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.queryGlobalBook = json.optJSONArray("books") != null
						? new MyGlobalBooks("books", json) : new MyGlobalBooks();
			}
		});
	}

	/**
	 * Books related to a book, one page (handle 171): type "1" same class, "0" same author, "2"
	 * read by its readers.
	 */
	public void requestSearchBookList(String bookRecNo, String type, String classNo,
			String author, String pageNum, String pageSize) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("bookRecNo", bookRecNo);
		body.put("type", type);
		body.put("classNo", classNo);
		body.put("author", author);
		body.put("pageNum", pageNum);
		body.put("pageSize", pageSize);
		post(171, url(Constants.API_SEARCH_BOOKLIST), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				SearchBooks books = new SearchBooks();
				if (json.optJSONArray("data") != null) {
					books.parseData("data", json);
				}
				AppUtility.serachBook = books;
			}
		});
	}

	/** The Douban reviews of a book, kept whole: the screen reads its "entry" array (handle 167). */
	public void getDoubanComment(String isbn) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("isbn", isbn);
		post(167, url(Constants.API_COMMENT_WITH_THIRD_PARTY), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.getDouBanComments().setdoubanCommentJson(json);
			}
		});
	}

	/** Tells the server the Douban reviews it holds for the book are still current (handle 243). */
	public void commitThirdPartyComment(Long bookid, String bookname, int updateComment,
			String isbn) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("bookid", bookid);
		body.put("bookname", bookname);
		body.put("updateComment", updateComment);
		body.put("isbn", isbn);
		post(243, url(Constants.API_COMMIT_THIRD_PARTY_COMMENTS, bookid), body, null);
	}

	/** Hands the server newer Douban reviews of the book to keep (handle 243). */
	public void commitThirdPartyComment(Long bookid, String bookname, int updateComment,
			JSONObject doubanJson, String isbn) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("bookid", bookid);
		body.put("bookname", bookname);
		body.put("updateComment", updateComment);
		body.put("jsonComment", doubanJson == null ? null : doubanJson.toString());
		body.put("isbn", isbn);
		post(243, url(Constants.API_COMMIT_THIRD_PARTY_COMMENTS, bookid), body, null);
	}

	/** The user's current loans and reservations (handle 139). */
	public void obtainMyBorrowGlobal() throws JSONException {
		post(139, url(Constants.API_MY_GLOBALBORRW, AppUtility.user.getUserId()), new JSONObject(),
				new Reply() {
					@Override
					public void store(JSONObject json) throws JSONException {
						AppUtility.myBorrow = json.optJSONArray("data") != null
								? new MyBorrow("data", json) : new MyBorrow();
					}
				});
	}

	/** The user's loans between two days, "yyyy-MM-dd" (handle 140). */
	public void obtainMyBorrowHistory(String startDate, String endDate) throws JSONException {
		post(140, url(Constants.API_MY_BRROW_HISTORY, AppUtility.user.getUserId(), startDate, endDate),
				new JSONObject(), new Reply() {
					@Override
					public void store(JSONObject json) throws JSONException {
						AppUtility.myBorrowHistory = json.optJSONArray("data") != null
								? new MyBorrowHistory("data", json) : new MyBorrowHistory();
					}
				});
	}

	/** Renews a loan (handle 143). */
	public void renewBook(String barcode) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", AppUtility.user.getUserId());
		body.put("barcode", barcode);
		post(143, url(Constants.API_RENEW_BOOK), body, null);
	}

	/** Cancels a borrow order not yet handed out (handle 128). */
	public void cancelBorrowOrderitem(String itemid, String bookType) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", AppUtility.user.getUserId());
		body.put("bookType", bookType);
		post(128, url(Constants.API_REALORDER_CANCELBORROW, itemid), body, null);
	}

	/** Cancels a reservation (handle 129). */
	public void cancelReserveitem(String itemid) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", AppUtility.user.getUserId());
		post(129, url(Constants.API_REALORDER_CANCELRESERVE, itemid), body, null);
	}

	/** The user's current parcels (handle 104). */
	public void startObtainOrderitem() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", AppUtility.user.getUserId());
		post(104, url(Constants.API_CURRENT_PACKAGE), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.myPackages = json.optJSONArray("data") != null ? new MyPackage("data", json)
						: new MyPackage();
			}
		});
	}

	/** The user's parcels between two days, "yyyy-MM-dd" (handle 132). */
	public void startObtainHistoryOrder(String startDate, String endDate) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", AppUtility.user.getUserId());
		body.put("startDate", startDate);
		body.put("endDate", endDate);
		post(132, url(Constants.API_HISTORY_PACKAGE), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.myPackages = json.optJSONArray("data") != null ? new MyPackage("data", json)
						: new MyPackage();
			}
		});
	}

	/** Sets the password of the box holding an order; the reply's message is the password (148). */
	public void getBoxPwd(String orderid) throws JSONException {
		post(148, url(Constants.API_BOX_PWD, AppUtility.user.getUserId(), orderid), new JSONObject(),
				null);
	}

	/** A page of the user's deposit or balance entries, kind "deposit" or "balance" (handle 195). */
	public void requestMoneyDetail(String type, int pageNo, int pageNum) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", AppUtility.user.getUserId());
		body.put("type", type);
		body.put("pageNo", pageNo);
		body.put("pageNum", pageNum);
		post(195, url(Constants.API_GET_MONEY_DETAIL), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.moneyDetailList = json.optJSONArray("data") != null
						? new MoneyDetailList("data", json) : new MoneyDetailList();
			}
		});
	}

	/** A page of the user's integral entries (handle 194). */
	public void requestIntegralDetail(int pageNo, int pageNum) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", AppUtility.user.getUserId());
		body.put("pageNo", pageNo);
		body.put("pageNum", pageNum);
		post(194, url(Constants.API_GET_INTERGRAL_DETAIL), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				IntegralDetailList list = new IntegralDetailList();
				JSONObject data = json.optJSONObject("data");
				if (data != null && data.optJSONArray("detailList") != null) {
					list.parse("data", json);
				}
				AppUtility.integralDetailList = list;
			}
		});
	}

	/**
	 * Newest (0) or most borrowed (1) books of the find tab (handle 198); they replace the list,
	 * which the screen adds to the rows it keeps.
	 */
	public void queryFindBooks(int findType) throws JSONException {
		post(198, url(Constants.API_FIND_BOOKS, findType), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					AppUtility.getFindBookInfoList().clear();
					AppUtility.getFindBookInfoList().parse("data", json);
				}
			}
		});
	}

	/** The study of a user; it becomes the current study (handle 163). */
	public void getMyStudy(String userId) throws JSONException {
		post(163, url(Constants.API_MY_STUDY_BY_USERID, userId), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					AppUtility.myStudyMo = new MyStudyMo(data);
				}
			}
		});
	}

	/**
	 * Other users' book lists, one page (handle 165): type 3 nearest to the given place, 2 most
	 * praised, 1 newest.
	 */
	public void queryOtherShelfList(String libid, int type, double latitude, double longitude,
			int pageNo, int pageNum) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("libid", libid);
		body.put("type", type);
		body.put("latitude", latitude);
		body.put("longitude", longitude);
		body.put("pageNo", pageNo);
		body.put("pageNum", pageNum);
		post(165, url(Constants.API_OTHER_STUDY_BOOK_LIST), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.myStudyBookLists = json.optJSONArray("data") != null
						? new MyStudyBookLists("data", json) : new MyStudyBookLists();
			}
		});
	}

	/**
	 * Study rooms, one page (handle 186), filtered by area and name and sorted by orderType: 0
	 * distance from the given place, 1 most visited, 2 most books. libid is the user's own study.
	 */
	public void requestStudyInfo(String libid, double latitude, double longitude, String pageNo,
			String pageSize, String province, String city, String region, String name,
			int orderType) throws JSONException {
		post(186, url(Constants.API_GET_LIB_LIST), studyInfoBody(libid, latitude, longitude,
				Integer.parseInt(pageNo), Integer.parseInt(pageSize), province, city, region, name,
				orderType), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				storeStudyInfo(json);
			}
		});
	}

	/** The same for a user without a study of his own (handle 186). */
	public void requestStudyInfo(double latitude, double longitude, String pageNo, String pageSize,
			String province, String city, String region, String name, int orderType)
			throws JSONException {
		requestStudyInfo(null, latitude, longitude, pageNo, pageSize, province, city, region, name,
				orderType);
	}

	/** Study rooms inside the map's bounds (handle 186); type 2 asks for every room in them. */
	public void requestStudyInfo(String libid, double latitude, double longitude, int pageNo,
			int pageSize, String province, String city, String region, String name, int orderType,
			int type, double northLat, double southLat, double westLng, double eastLng)
			throws JSONException {
		JSONObject body = studyInfoBody(libid, latitude, longitude, pageNo, pageSize, province, city,
				region, name, orderType);
		body.put("type", type);
		body.put("northLat", northLat);
		body.put("southLat", southLat);
		body.put("westLng", westLng);
		body.put("eastLng", eastLng);
		post(186, url(Constants.API_GET_LIB_LIST), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				storeStudyInfo(json);
			}
		});
	}

	private static JSONObject studyInfoBody(String libid, double latitude, double longitude,
			int pageNo, int pageSize, String province, String city, String region, String name,
			int orderType) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("libid", libid);
		body.put("latitude", latitude);
		body.put("longitude", longitude);
		body.put("pageNo", pageNo);
		body.put("pageSize", pageSize);
		body.put("province", province);
		body.put("city", city);
		body.put("region", region);
		body.put("name", name);
		body.put("orderType", orderType);
		return body;
	}

	private static void storeStudyInfo(JSONObject json) {
		AppUtility.studyInfoList = json.optJSONArray("data") != null ? new StudyInfoList("data", json)
				: new StudyInfoList();
	}

	/** Provinces with their cities and regions, for the area filter (handle 200). */
	public void requestAreaList(String province, String city) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("province", province);
		body.put("city", city);
		post(200, url(Constants.API_AREA_LIST), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				AppUtility.areaList = json.optJSONArray("data") != null ? new AreaList("data", json)
						: new AreaList();
			}
		});
	}

	/** Second-hand books for sale, one page (handle 219); type 0 all kinds, orderType 0 newest. */
	public void findSaleBookList(int pageIndex, int pageCounts, int type, int orderType)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("pageIndex", pageIndex);
		body.put("pageCounts", pageCounts);
		body.put("type", type);
		body.put("orderType", orderType);
		post(219, url(Constants.API_FIND_SALE_BOOK_LIST), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				AppUtility.bookSaleHoldingWithLibinfoList = data != null
						&& data.optJSONArray("data") != null
						? new BookSaleHoldingWithLibinfoList("data", json)
						: new BookSaleHoldingWithLibinfoList();
			}
		});
	}

	/**
	 * The goods of the user's study, one page (handle 218): status 1 under review, 2 on sale, 3
	 * off the shelf, 4 rejected.
	 */
	public void getSaleBookOnLib(int pageNo, int pageNum, int status) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("pageNo", pageNo);
		body.put("pageNum", pageNum);
		body.put("status", status);
		post(218, url(Constants.API_SALE_BOOK_ON_LIB, AppUtility.getMyStudyMo().getLibid()), body,
				new Reply() {
					@Override
					public void store(JSONObject json) throws JSONException {
						SaleBookHoldingList list = new SaleBookHoldingList();
						if (json.optJSONObject("data") != null) {
							list.parse("data", json);
						}
						AppUtility.saleBookHoldingList = list;
					}
				});
	}

	/** Puts goods on sale again (handle 234). */
	public void saleBookSaling(List<Long> ids) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("ids", new JSONArray(ids));
		post(234, url(Constants.API_SALE_BOOK_SALING), body, null);
	}

	/** Takes goods off sale (handle 233). */
	public void saleBookWithDraw(List<Long> ids) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("ids", new JSONArray(ids));
		post(233, url(Constants.API_SALE_BOOK_WITHDRAW), body, null);
	}

	/** Deletes goods (handle 244). */
	public void saleBookDelete(List<Long> ids) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("ids", new JSONArray(ids));
		post(244, url(Constants.API_SALE_BOOK_DELETE), body, null);
	}

	// ---- my study: shelves, books, deliveries, scans ----

	/** Creates a shelf (shelfid "") or edits one; pic is Base64 or null (handle 173). */
	public void addEditBookList(String shelfid, String libid, String shelfname, String pic,
			String desc) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("shelfid", shelfid);
		body.put("libid", libid);
		body.put("shelfname", shelfname);
		body.put("pic", pic);
		body.put("description", desc);
		post(173, url(Constants.API_ADD_OR_EDIT_MY_STAUDY_BOOK_LIST), body, null);
	}

	/** Adds books of the study to a shelf (handle 171). */
	public void showBookAndAddToList(String shelfid, List<String> bookidList) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("shelfid", shelfid);
		body.put("bookidList", new JSONArray(bookidList));
		post(171, url(Constants.API_ADD_BOOK_TO_LIST), body, null);
	}

	/** Deletes shelves (handle 180). */
	public void queryDeleteBookList(List<String> shelfidList) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("shelfidList", new JSONArray(shelfidList));
		post(180, url(Constants.API_DELETE_BOOK_LIST), body, null);
	}

	/** One page of a study's shelves (handle 165). */
	public void queryMyStudyBookList(String libid, int istime, int pageNo, int pageSize)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("libid", libid);
		body.put("istime", istime);
		body.put("pageNo", pageNo);
		body.put("pageSize", pageSize);
		post(165, url(Constants.API_MY_STUDY_BOOK_LIST), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					AppUtility.myStudyBookLists = new MyStudyBookLists("data", json);
				}
			}
		});
	}

	/** Sets status, fee or price, copies and discount of book holdings (handle 179). */
	public void editBookFromLib(String status, String money, List<String> bookidList, int booknum,
			int discount) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("status", status);
		body.put("money", money);
		body.put("bookidList", new JSONArray(bookidList));
		body.put("booknum", booknum);
		body.put("discount", discount);
		post(179, url(Constants.API_EDIT_BOOK_FROM_LIB), body, null);
	}

	/** Removes books from a study (type 2, id = libid) or a shelf (type 1, id = shelfid) (handle 180). */
	public void removeBookFromLib(String id, List<String> bookidList, int type) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("id", id);
		body.put("bookidList", new JSONArray(bookidList));
		body.put("type", type);
		post(180, url(Constants.API_REMOVE_BOOK_FROM_LIB), body, null);
	}

	/** Uploads a cover (Base64) for a book; it waits for approval (handle 187). */
	public void requestAddCoverImage(long bookid, String pic) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("bookid", bookid);
		body.put("pic", pic);
		body.put("userid", AppUtility.user == null ? "" : AppUtility.user.getUserId());
		post(187, url(Constants.API_ADD_BOOK_COVER), body, null);
	}

	/** The user's covers still waiting for approval (handle 200). */
	public void getUnapproveImage() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", AppUtility.user == null ? "" : AppUtility.user.getUserId());
		post(200, url(Constants.API_GET_UNAPPROVEIMAGE), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					UnapproveImageList list = new UnapproveImageList();
					list.parse("data", json);
					AppUtility.unapproveImageList = list;
				}
			}
		});
	}

	/** One page of a study's books that are lent out (handle 177). */
	public void queryBorrowBook(String libid, int pageNo, int pageSize) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("libid", libid);
		body.put("pageNo", pageNo);
		body.put("pageSize", pageSize);
		post(177, url(Constants.API_BORROWED_BOOK), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null && data.optJSONArray("data") != null) {
					BorrowBooks books = new BorrowBooks();
					books.parseData("data", json);
					AppUtility.borrowBooks = books;
				}
			}
		});
	}

	/** One page of borrow requests waiting for the study to deliver (handle 210). */
	public void requestBooksNeedDeliver(String libid, int pageNo, int pageSize) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("libid", libid);
		body.put("pageNo", pageNo);
		body.put("pageSize", pageSize);
		post(210, url(Constants.API_BOOKS_NEED_DELIVER), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null && data.optJSONArray("data") != null) {
					DeliverBookList list = new DeliverBookList();
					list.parse("data", json);
					list.setTotalnum(data.optInt("totalnum"));
					AppUtility.deliverBookList = list;
				}
			}
		});
	}

	/** Confirms that a requested copy was delivered to its borrower (handle 212). */
	public void confirmBooksDeliver(String barcode, String userid, String libid) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("barcode", barcode);
		body.put("userid", userid);
		body.put("libid", libid);
		post(212, url(Constants.API_CONFIRM_BOOKS_DELIVER), body, null);
	}

	/** Refuses a borrow request with a reason code (handle 211). */
	public void cancelDeliver(String itemid, String reasoncode) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("reasoncode", reasoncode);
		post(211, url(Constants.API_CANCEL_BOOKS_DELIVER, itemid), body, null);
	}

	/** The sale categories (handle 216). */
	public void getTypeList() throws JSONException {
		post(216, url(Constants.API_SALE_TYPE_LIST), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					SaleTypeList list = new SaleTypeList();
					list.parse("data", json);
					AppUtility.saleTypeList = list;
				}
			}
		});
	}

	/** One book of a study, for its detail screen (handle 181). */
	public void queryShowBookDetails(String libid, String bookid) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("libid", libid);
		body.put("bookid", bookid);
		post(181, url(Constants.API_SHOW_BOOK_DETAIL), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					AppUtility.showBookDetails = new BookList(data);
				}
			}
		});
	}

	/** The ISBNs the study's scans could not recognise (handle 170). */
	public void queryUnknowISBN() {
		String libid = AppUtility.getMyStudyMo().getLibid();
		post(170, url(Constants.API_UNKNOWN_ISBN, libid), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					AppUtility.unKnownISBNs = new UnKnownISBNs("data", json);
				}
			}
		});
	}

	/** Deletes unrecognised ISBNs from the study (handle 175). */
	public void removeUnrecoginzedIsbn(List<String> isbnList) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("libid", AppUtility.getMyStudyMo().getLibid());
		body.put("isbnList", new JSONArray(isbnList));
		post(175, url(Constants.API_NSBOOK_REMOVED), body, null);
	}

	/** What is known of an unrecognised ISBN; fills the EditIsbnInfo the screen holds (handle 174). */
	public void queryEditIsbn(String isbn) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("isbn", isbn);
		post(174, url(Constants.API_EDIT_DETAIL), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					AppUtility.getEditIsbnInfo().saveBook(data);
				}
			}
		});
	}

	/** Submits the user's data for an unrecognised ISBN for review; pic is Base64 or null (handle 170). */
	public void requestUnrecoginzedBook(String bookname, String authername, String publishername,
			String publishtime, String bookisbn, String bookpage, String bookprice, String booksize,
			String pic, String bookdis) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("title", bookname);
		body.put("author", authername);
		body.put("publisher", publishername);
		body.put("pubdate", publishtime);
		body.put("isbn", bookisbn);
		body.put("page", bookpage);
		body.put("price", bookprice);
		body.put("booksize", booksize);
		body.put("pic", pic);
		body.put("summary", bookdis);
		body.put("libid", AppUtility.getMyStudyMo().getLibid());
		body.put("userid", AppUtility.user == null ? "" : AppUtility.user.getUserId());
		post(170, url(Constants.API_EDIT_UNRECONGINZEDBOOK), body, null);
	}

	/** Looks up the books of a scanned or typed ISBN (handle 162). */
	public void scanIsbnToMyStudy(String isbn) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("isbn", isbn);
		post(162, url(Constants.API_SCAN_TO_MY_STUDY), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					AppUtility.myStudyScanBookMos = new MyStudyScanBookMos("data", json);
				}
			}
		});
	}

	/** Adds the scanned books to the study: known ones by bookid, the rest by ISBN (handle 178). */
	public void recordToLibAddToList(String libid, List<String> bookIds, List<String> isbnList)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("libid", libid);
		body.put("bookIds", new JSONArray(bookIds));
		body.put("isbnList", new JSONArray(isbnList));
		post(178, url(Constants.API_RECORD_BOOK), body, null);
	}

	/** Creates the user's study (libid empty) or saves its settings; images are Base64 or null (handle 164). */
	public void saveMyStudy(String libid, String libName, String nickName, String pic,
			String bgimage, String province, String city, String area, String dis, double lat,
			double lng, String mapModeVisable) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", AppUtility.user == null ? "" : AppUtility.user.getUserId());
		body.put("libid", libid);
		body.put("libname", libName);
		body.put("nickname", nickName);
		body.put("pic", pic);
		body.put("bgimg", bgimage);
		body.put("province", province);
		body.put("city", city);
		body.put("region", area);
		body.put("description", dis);
		body.put("latitude", lat);
		body.put("longitude", lng);
		body.put("mapModeVisable", mapModeVisable);
		post(164, url(Constants.API_SAVE_MY_STUDY), body, null);
	}

	/** Saves only the study's position on the map (handle 164). */
	public void saveMyStudyLocation(String libid, double latitude, double longitude)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", AppUtility.user == null ? "" : AppUtility.user.getUserId());
		body.put("libid", libid);
		body.put("latitude", latitude);
		body.put("longitude", longitude);
		post(164, url(Constants.API_SAVE_MY_STUDY), body, null);
	}

	// ---- personal centre: account, wallet, notifications, addresses, home delivery ----


	/** Puts an address's fields into a body under the keys Address reads. */
	private static void putAddress(JSONObject body, Address address) throws JSONException {
		body.put("appartmentid", address.getAppartmentid());
		body.put("pointName", address.getPointName());
		body.put("pointPhone", address.getPointPhone());
		body.put("province", address.getProvince());
		body.put("city", address.getCity());
		body.put("region", address.getRegion());
		body.put("pointAddr", address.getPointAddr());
		body.put("postcode", address.getPostcode());
	}

	/** Ends the session on the server (handle 100); the screen then clears the local login. */
	public void startLogout() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		post(100, url(Constants.API_LOGOUT), body, null);
	}

	/** The user again, with his header counts (handle 197). */
	public void queryPersonalSpecialCounts(String userId) throws JSONException {
		post(197, url(Constants.API_PERSONAL_SPECIALCOUNTS, userId), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject user = json.optJSONObject("user");
				if (user != null && AppUtility.user != null) {
					AppUtility.user.saveUser(user);
				}
			}
		});
	}

	/** The user's points, balance, deposit and borrowing status (handle 196). */
	public void requestWalletInfo() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		post(196, url(Constants.API_GET_WALLETINFO), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONObject("data") != null) {
					AppUtility.walletInfo.saveWalletInfo(json);
				}
			}
		});
	}

	/** Takes the reserved book out of the box whose QR code was scanned (handle 190). */
	public void requestGetBookFromBox(String qrcode) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("qrcode", qrcode);
		post(190, url(Constants.API_GET_BOOK_FROM_BOX), body, null);
	}

	/** Changes the password (handle 123; 1002 = refused, the message says why). */
	public void changeUserPwd(String oldpwd, String newpwd) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("oldpwd", oldpwd);
		body.put("newpwd", newpwd);
		post(123, url(Constants.API_CHANGE_PWD), body, null);
	}

	/** Makes a number the user's mobile without an SMS check (handle 151). */
	public void changeUserMobilePhone(String mobile) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("mobile", mobile);
		post(151, url(Constants.API_CHANGE_MOBILEPHONE), body, null);
	}

	/** Password reset, step 1: the accounts of an ID-card number and real name (handle 240). */
	public void checkIdAndName(String idcard, String realname) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("idcard", idcard);
		body.put("realname", realname);
		post(240, url(Constants.API_CHECK_ID_AND_NAME), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					UserResets resets = new UserResets();
					resets.parse("data", json);
					AppUtility.userResets = resets;
				}
			}
		});
	}

	/** Password reset: checks the SMS code sent to the chosen account's mobile (handle 241). */
	public void verifyCode(String verifyCode) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("uname", AppUtility.getUserResets().getUname());
		body.put("verifyCode", verifyCode);
		post(241, url(Constants.API_VERIFY_CODE), body, null);
	}

	/** Password reset, last step: resets the chosen account's password, signed (handle 242). */
	public void resetPassword(String sign) throws JSONException {
		resetPassword(sign, null);
	}

	/** As resetPassword(sign), to the new password the user typed; null lets the server pick one. */
	public void resetPassword(String sign, String newpwd) throws JSONException {
		UserResets resets = AppUtility.getUserResets();
		JSONObject body = new JSONObject();
		body.put("idcard", resets.getIdcard());
		body.put("realname", resets.getRealname());
		body.put("uname", resets.getUname());
		body.put("sign", sign);
		body.putOpt("newpwd", newpwd);
		post(242, url(Constants.API_RESET_PASSWORD), body, null);
	}

	/** Makes a pick-up point the user's (handle 122). */
	public void updateUserPickAddress(String districtcode, String appartmentcode)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("districtcode", districtcode);
		body.put("appartmentcode", appartmentcode);
		post(122, url(Constants.API_USER_UPDATEPICKADDRESS), body, null);
	}

	/** Ends a registration with the pick-up point the new user chose (handle 121). */
	public void updatePickAddressByUser(String districtcode, String appartmentcode)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("districtcode", districtcode);
		body.put("appartmentcode", appartmentcode);
		post(121, url(Constants.API_FINISH_REGISTER), body, null);
	}

	/** The user's notifications (handle 124). */
	public void startObtainNotification() throws JSONException {
		post(124, url(Constants.API_NOTIFICATION, userId()), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					AppUtility.notis = new MyNotifications("data", json);
				}
			}
		});
	}

	/** Marks a notification read; a success's message is its id (handle 125). */
	public void readNotification(Long notiID) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		post(125, url(Constants.API_NOTIFICATION_READED, notiID), body, null);
	}

	/** Deletes notifications (handle 145). */
	public void removeNotification(List<Long> notiIDList) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("notiIDList", new JSONArray(notiIDList));
		post(145, url(Constants.API_NOTIFICATION_REMOVED_MORE), body, null);
	}

	/** One page of the studies the user follows (handle 188). */
	public void requestStudyCollect(String pageNo, String pageSize) throws JSONException {
		requestStudyCollect(pageNo, pageSize, "1");
	}

	/** One page of the studies the user follows (type "1") or of his fans (type "2") (handle 188). */
	public void requestStudyCollect(String pageNo, String pageSize, String type)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("pageNo", pageNo);
		body.put("pageSize", pageSize);
		body.put("type", type);
		post(188, url(Constants.API_STUDY_COLLECT), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					AppUtility.studyListCollection = new StudyListCollection("data", json);
				}
			}
		});
	}

	/** One page of the books the user liked (handle 172). */
	public void requestPraiseList(String pageNo, String pageSize) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("pageNo", pageNo);
		body.put("pageSize", pageSize);
		post(172, url(Constants.API_PRAISE_BOOKLIST), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					BookCollections books = new BookCollections();
					books.parse("data", json);
					AppUtility.bookCollection = books;
				}
			}
		});
	}

	/** Sends feedback from the user with the photo taken for it, if any (handle 166). */
	public void submitFeedback(String content, String phone, int versionCode, String versionName,
			byte[] photo) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("content", content);
		body.put("phone", phone);
		body.put("versionCode", versionCode);
		body.put("versionName", versionName);
		if (photo != null) {
			body.put("photo", android.util.Base64.encodeToString(photo, android.util.Base64.NO_WRAP));
		}
		post(166, url(Constants.API_SUBMIT_FEEDBACK), body, null);
	}

	/** How to contact the library; a success's message is the text (handle 188). */
	public void queryCotact() throws JSONException {
		post(188, url(Constants.API_CONTACT), new JSONObject(), null);
	}

	/** One page of the user's feedback with the replies (handle 167). */
	public void seeFeedback(int pageNo, int pageSize) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		body.put("pageNo", pageNo);
		body.put("pageSize", pageSize);
		post(167, url(Constants.API_SEE_FEEDBACK), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					AppUtility.feedbackReplys = new FeedbackReplys("data", json);
				}
			}
		});
	}

	/** The user's delivery addresses (handle 201). */
	public void getAddressList() throws JSONException {
		post(201, url(Constants.API_GET_ADDRESSLST, userId()), new JSONObject(),
				new Reply() {
					@Override
					public void store(JSONObject json) throws JSONException {
						if (json.optJSONArray("data") != null) {
							AddressList addresses = new AddressList();
							addresses.parse("data", json);
							AppUtility.addressList = addresses;
						}
					}
				});
	}

	/** Adds a delivery address (handle 202). */
	public void addAddressList(String province, String city, String region, String pointAddr,
			String pointName, String pointPhone, String postcode) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("province", province);
		body.put("city", city);
		body.put("region", region);
		body.put("pointAddr", pointAddr);
		body.put("pointName", pointName);
		body.put("pointPhone", pointPhone);
		body.put("postcode", postcode);
		post(202, url(Constants.API_ADD_ADDRESSLST, userId()), body, null);
	}

	/** Deletes delivery addresses (handle 203). */
	public void deleteAddress(List<String> appartmentidLst) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("appartmentidLst", new JSONArray(appartmentidLst));
		post(203, url(Constants.API_DELETE_ADDRESSLST, userId()), body, null);
	}

	/** Makes an address the user's primary one (handle 204). */
	public void setDefaultAddress(String appartmentid) throws JSONException {
		post(204, url(Constants.API_SET_ADDRESSLST, userId(), appartmentid),
				new JSONObject(), null);
	}

	/** Changes a delivery address (handle 205). */
	public void modifyAddress(String appartmentid, String province, String city, String region,
			String pointAddr, String pointName, String pointPhone, String postcode)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("appartmentid", appartmentid);
		body.put("province", province);
		body.put("city", city);
		body.put("region", region);
		body.put("pointAddr", pointAddr);
		body.put("pointName", pointName);
		body.put("pointPhone", pointPhone);
		body.put("postcode", postcode);
		post(205, url(Constants.API_MODIFY_ADDRESSLST, userId()), body, null);
	}

	/**
	 * Orders delivery of the user's reserved copies (itemids) to an address, charged postage per
	 * trip (sendBookType 1) or per book (2) (handle 206).
	 */
	public void updateToHomeBooks(Address address, List<String> itemidLst, String postage,
			int sendBookType) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		putAddress(body, address);
		body.put("itemidLst", new JSONArray(itemidLst));
		body.put("postage", postage);
		body.put("sendBookType", sendBookType);
		post(206, url(Constants.API_UPDATE_TO_HOME_BOOKS), body, null);
	}

	/** Cancels a home-delivery order (handle 207). */
	public void cancelToHomeBooks(String orderno) throws JSONException {
		post(207, url(Constants.API_CANCEL_HOME_BOOKS, userId(), orderno),
				new JSONObject(), null);
	}

	/**
	 * Orders a courier to fetch borrowed books from an address on a day ("yyyy-M-d") between two
	 * times ("H:m") (handle 208).
	 */
	public void receiveBookOrdersAdd(Address address, List<JSONObject> itemLst, String pointPrice,
			String pointDate, String startTime, String endTime) throws JSONException {
		JSONObject body = new JSONObject();
		putAddress(body, address);
		body.put("itemLst", new JSONArray(itemLst));
		body.put("pointPrice", pointPrice);
		body.put("pointDate", pointDate);
		body.put("startTime", startTime);
		body.put("endTime", endTime);
		post(208, url(Constants.API_RECEIVE_BOOK_ORDERS, userId()), body, null);
	}

	/** The user's home-delivery orders (handle 213). */
	public void getSendHomeBookOrders() throws JSONException {
		post(213, url(Constants.API_GET_SEND_BOOK_HOME_ORDERS, userId()), new JSONObject(),
				new Reply() {
					@Override
					public void store(JSONObject json) throws JSONException {
						if (json.optJSONArray("data") != null) {
							SendBookHomeOrders orders = new SendBookHomeOrders();
							orders.parse("data", json);
							AppUtility.sendBookHomeOrders = orders;
						}
					}
				});
	}

	/** The user's home pick-up orders (handle 213). */
	public void getReturnBookHomeOrders() throws JSONException {
		post(213, url(Constants.API_GET_RETURN_BOOK_ORDERS, userId()), new JSONObject(),
				new Reply() {
					@Override
					public void store(JSONObject json) throws JSONException {
						if (json.optJSONArray("data") != null) {
							ReturnBookHomeOrders orders = new ReturnBookHomeOrders();
							orders.parse("data", json);
							AppUtility.returnBookHomeOrders = orders;
						}
					}
				});
	}

	// ---- second-hand shop, payments, "you pick, we pay", self-service return ----


	/** Catalogue data of a scanned ISBN, to put a book up for sale (handle 162). */
	public void scanIsbnDetail(String isbn) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("isbn", isbn);
		body.put("userid", userId());
		post(162, url(Constants.API_SCAN_DETAIL), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					AppUtility.myGoodsScanBookMos = new MyGoodsScanBookMos("data", json);
				}
			}
		});
	}

	/** Puts a book up for sale (id 0) or edits one; images are Base64 or "" (handle 215). */
	public void addBookOnSaleInformation(Long id, Long bookid, String title, String author,
			String booksize, String isbn, String page, String price, String summary,
			String catename, String pubdate, String publisher, String pingXiang,
			String pingXiangDesc, String zhuangDing, BigDecimal salePrice, BigDecimal pointPrice,
			int stockNum, String productNo, String imageCover, String image1, String image2,
			String image3, String image4, String image5, String image6, String image7,
			String image8, String image9, String image10) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("id", id);
		body.put("bookid", bookid);
		body.put("title", title);
		body.put("author", author);
		body.put("booksize", booksize);
		body.put("isbn", isbn);
		body.put("page", page);
		body.put("price", price);
		body.put("summary", summary);
		body.put("catename", catename);
		body.put("pubdate", pubdate);
		body.put("publisher", publisher);
		body.put("pingXiang", pingXiang);
		body.put("pingXiangDesc", pingXiangDesc);
		body.put("zhuangDing", zhuangDing);
		body.put("salePrice", salePrice);
		body.put("pointPrice", pointPrice);
		body.put("stockNum", stockNum);
		body.put("productNo", productNo);
		body.put("imageCover", imageCover);
		String[] images = { image1, image2, image3, image4, image5, image6, image7, image8,
				image9, image10 };
		for (int i = 0; i < images.length; i++) {
			body.put("image" + (i + 1), images[i]);
		}
		body.put("userid", userId());
		post(215, url(Constants.API_SALE_BOOK_EDIT), body, null);
	}

	/** Same query as getSaleBookOrderList (handle 223). */
	public void getSaleOrderList(int pageNo, int pageNum, int type, String libid, int status)
			throws JSONException {
		getSaleBookOrderList(pageNo, pageNum, type, libid, status);
	}

	/** One book on sale with its selling study (handle 220). */
	public void getSaleBookDetail(Long id) throws JSONException {
		post(220, url(Constants.API_GET_SALE_BOOK_DETAIL, id), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					AppUtility.currentBookSaleHolding = new BookSaleHoldingWithLibinfo(data);
				}
			}
		});
	}

	/** The seller changes the count of one item of an order (handle 226). */
	public void updateItemCount(BigDecimal salePrice, BigDecimal totalPrice, int buyNum,
			Long cartItemId) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("salePrice", salePrice);
		body.put("totalPrice", totalPrice);
		body.put("buyNum", buyNum);
		post(226, url(Constants.API_SELLER_UPDATE_ITEM_COUNT, cartItemId), body, null);
	}

	/** The user's second-hand cart (handle 210). */
	public void requestMySaleBookCartInfo() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("userid", userId());
		post(210, url(Constants.API_SALE_BOOK_CART), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONObject("data") != null) {
					AppUtility.mySaleBookCart.parse("data", json);
				}
			}
		});
	}

	/** Removes one item from the cart (handle 211). */
	public void deleteSaleBookCartItem(Long id) throws JSONException {
		post(211, url(Constants.API_SALE_BOOK_CART_ITEM_DELETE, id), new JSONObject(), null);
	}

	/** Sets the count of one cart item (handle 212). */
	public void updateSaleBookCartItem(Long id, int buyNum) throws JSONException {
		post(212, url(Constants.API_SALE_BOOK_CART_ITEM_UPDATE, id, buyNum), new JSONObject(),
				null);
	}

	/** Puts that many of the goods in the reader's cart (handle 245). */
	public void addSaleBookCartItem(Long goodsId, int buyNum) throws JSONException {
		post(245, url(Constants.API_SALE_BOOK_CART_ITEM_ADD, goodsId, buyNum), new JSONObject(), null);
	}

	/** Checks out the chosen cart items: groups them by study with prices (handle 213). */
	public void balanceMySaleBookCart(List<Long> cartItemIds) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("cartItemIds", new JSONArray(cartItemIds));
		body.put("userid", userId());
		post(213, url(Constants.API_SALE_BOOK_CART_BALANCE), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					MySaleBookCartBalanceInfo info = new MySaleBookCartBalanceInfo();
					info.parse("saleBookOrderByLibLst", data);
					info.parseError("balanceErrorInfoLst", data);
					AppUtility.mySaleBookCartBalanceInfo = info;
				}
			}
		});
	}

	/** Orders one book on sale directly; orderInfo is built by SaleBookOrderActivity (handle 221). */
	public void generateSaleDirectly(JSONObject orderInfo) throws JSONException {
		orderInfo.put("userid", userId());
		post(221, url(Constants.API_GENERATE_ORDER_DIRECT), orderInfo, null);
	}

	/** Orders the cart items of the last check-out (handle 221). */
	public void generateSale(JSONObject orderInfo) throws JSONException {
		orderInfo.put("userid", userId());
		post(221, url(Constants.API_GENERATE_ORDER), orderInfo, null);
	}

	/**
	 * Rates an order: grade 1 good / 2 fair / 3 bad, three star ratings, a text; holdingId is a
	 * comma list of the order's item ids; isSeller 1 from the seller's screen (handle 232).
	 */
	public void submitOrderComment(String libid, String orderno, int totalComment, int rating1,
			int rating2, int rating3, String content, String pointName, String holdingId,
			int isSeller) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("libid", libid);
		body.put("orderno", orderno);
		body.put("totalComment", totalComment);
		body.put("rating1", rating1);
		body.put("rating2", rating2);
		body.put("rating3", rating3);
		body.put("content", content);
		body.put("pointName", pointName);
		body.put("holdingId", holdingId);
		body.put("isSeller", isSeller);
		body.put("userid", userId());
		post(232, url(Constants.API_ORDER_COMMENT), body, null);
	}

	/** One page of sale orders; type 1 = bought, 2 = sold by study libid; status = stage (handle 223). */
	public void getSaleBookOrderList(int pageNo, int pageNum, int type, String libid, int status)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("pageNo", pageNo);
		body.put("pageNum", pageNum);
		body.put("type", type);
		body.put("libid", libid);
		body.put("status", status);
		body.put("userid", userId());
		post(223, url(Constants.API_SALE_BOOK_ORDER_LIST), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					AppUtility.saleBookOrderWithLibinfoList.parse("data", json);
				}
			}
		});
	}

	/** The seller sets an order's postage and discount (handle 224). */
	public void requestSellerUpdate(BigDecimal pointPrice, BigDecimal discountPrice,
			BigDecimal totalPrice, Long id) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("pointPrice", pointPrice);
		body.put("discountPrice", discountPrice);
		body.put("totalPrice", totalPrice);
		post(224, url(Constants.API_SELLER_UPDATE, id), body, null);
	}

	/** Cancels an order; type 1 = by the seller (handle 225). */
	public void cancelSaleBookOrder(int type, String cancelOrderReason, Long id)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("cancelOrderReason", cancelOrderReason);
		post(225, url(Constants.API_CANCEL_SALE_BOOK_ORDER, id, type), body, null);
	}

	/** The seller confirms an order (handle 227). */
	public void confirmSaleBookOrder(Long id) throws JSONException {
		post(227, url(Constants.API_SELLER_CONFIRM_SALE_BOOK_ORDER, id), new JSONObject(), null);
	}

	/** The seller ships an order (handle 229). */
	public void sendBook(String deliveryName, String deliveryOrderno, Long id)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("id", id);
		body.put("deliveryName", deliveryName);
		body.put("deliveryOrderno", deliveryOrderno);
		post(229, url(Constants.API_SEND_BOOK), body, null);
	}

	/** Asks for more time before the receipt must be confirmed (handle 230). */
	public void requestTakeReceiveDelay(Long id, int delay) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("id", id);
		body.put("delay", delay);
		post(230, url(Constants.API_ORDER_DELAY), body, null);
	}

	/** Confirms that an order's books arrived (handle 231). */
	public void confirmReceiveBook(Long id) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("id", id);
		post(231, url(Constants.API_CONFIRM_RECEIVE_BOOK), body, null);
	}

	/** Pays from the user's balance; model says what is paid (handle 198). */
	public void requestBalancePay(String money, String model, String levelcode, String orderno)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("money", money);
		body.put("model", model);
		body.put("levelcode", levelcode);
		body.put("orderno", orderno);
		body.put("userid", userId());
		post(198, url(Constants.API_PAY_BY_ACCOUNT), body, null);
	}

	/** The Alipay order for a payment (handle 189). */
	public void requestPrePayInfo(String model, String money, String levelcode)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("model", model);
		body.put("money", money);
		body.put("levelcode", levelcode);
		body.put("userid", userId());
		post(189, url(Constants.API_GET_PAY_INFO), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					AppUtility.alipayDebt = new AlipayDebt(data);
				}
			}
		});
	}

	/** The WeChat prepay request for a payment (handle 228). */
	public void requestWeixinPayInfo(String model, String money, String levelcode, String ip,
			String orderno) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("model", model);
		body.put("money", money);
		body.put("levelcode", levelcode);
		body.put("ip", ip);
		body.put("orderno", orderno);
		body.put("userid", userId());
		post(228, url(Constants.API_GET_WEIXIN_PAY_INFO), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					AppUtility.weixinDebt = new WeixinDebt(data);
				}
			}
		});
	}

	/** Moves money from the deposit to the balance (handle 197). */
	public void requestEnchashmentToBalance(String money) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("money", money);
		body.put("userid", userId());
		post(197, url(Constants.API_CHASHTOBALANCE), body, null);
	}

	/** The last rules text of "you pick, we pay" the server sent, kept across book pages. */
	private static String payRules;

	/** The rules text of "you pick, we pay" (handle 161). */
	public void queryPay4URule() throws JSONException {
		post(161, url(Constants.API_PAY4U_RULE), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.has("rules")) {
					payRules = json.optString("rules");
					AppUtility.payBooks.setRules(payRules);
				}
			}
		});
	}

	/** One page of the online books of "you pick, we pay" (handle 158). */
	public void queryPay4UOnlineBook(int page, int size) throws JSONException {
		post(158, url(Constants.API_PAY4U_ONLINE_QUERY, page, size), new JSONObject(),
				payBooksReply());
	}

	/** One page of the online books whose title matches (handle 159). */
	public void queryPay4UOnlineBookByTitle(String title, int page, int size)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("title", title);
		body.put("pageNo", page);
		body.put("pageSize", size);
		post(159, url(Constants.API_PAY4U_ONLINE_QUERY_TITLE), body, payBooksReply());
	}

	/** One page of the online books of one class (handle 158, as the unfiltered list). */
	public void queryPay4ClassesBook(String className, int page, int size) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("className", className);
		body.put("pageNo", page);
		body.put("pageSize", size);
		post(158, url(Constants.API_PAY4U_CLASSES_BOOKS), body, payBooksReply());
	}

	/** The classes of the online books (handle 162). */
	public void queryPay4Classes() throws JSONException {
		post(162, url(Constants.API_PAY4U_CLASSES), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					AppUtility.payBookClasses = new Pay4uBookClasses("data", json);
				}
			}
		});
	}

	/** Reserves an online book (handle 161). */
	public void queryPay4UOnlinePre(int id) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("id", id);
		body.put("userid", userId());
		post(161, url(Constants.API_PAY4U_ONLINE_PRE_BOOK), body, null);
	}

	/** The bookstore's books of an ISBN (handle 156). */
	public void queryPay4UBookByIsbn(String isbn) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("isbn", isbn);
		post(156, url(Constants.API_PAY4U_QUERY_ISBN), body, payBooksReply());
	}

	/** Reserves a bookstore book (handle 157). */
	public void queryPay4UPre(Pay4UBook book) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("id", book.getId());
		body.put("storecode", book.getStorecode());
		body.put("isbn", book.getIsbn());
		body.put("userid", userId());
		post(157, url(Constants.API_PAY4U_PRE_BOOK), body, null);
	}

	/** Replaces AppUtility.getPayBooks()'s books with the reply's page, keeping the rules. */
	private static Reply payBooksReply() {
		return new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					Pay4uBooks books = new Pay4uBooks("data", json);
					if (json.has("rules")) {
						payRules = json.optString("rules");
					}
					if (payRules != null) {
						books.setRules(payRules);
					}
					AppUtility.payBooks = books;
				}
			}
		};
	}

	/** The return terminal of a scanned QR code (handle 153). */
	public void getPreAddress(String precode) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("precode", precode);
		post(153, url(Constants.API_ADDRESS_PRECODE), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					PreAddress address = new PreAddress();
					address.savePreAddress(data);
					AppUtility.preAddress = address;
				}
			}
		});
	}

	/** Returns a book at the terminal precode (handle 154). */
	public void returnBook(String barcode, String precode) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("barcode", barcode);
		body.put("precode", precode);
		body.put("userid", userId());
		post(154, url(Constants.API_RETURN_BOOK), body, null);
	}

	/** One system setting, kept in the metadata config under its key (handle 192). */
	public void querySystemConfig(final String key, int type) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("key", key);
		body.put("type", type);
		post(192, url(Constants.API_GET_SYSTEM_CONFIG), body, new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					AppUtility.getMetadataConfig().getMetadataConfigJSON().put(key, data);
				}
			}
		});
	}

	/** The deposit levels of personal borrowing (handle 200). */
	public void requestLoanRuleList() throws JSONException {
		post(200, url(Constants.API_GET_LOANRULELIST), new JSONObject(), new Reply() {
			@Override
			public void store(JSONObject json) throws JSONException {
				if (json.optJSONArray("data") != null) {
					AppUtility.loanRules = new RuleLoanList("data", json);
				}
			}
		});
	}
}
