package libraryserver;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in of the library service: its data. The seed file (/libraryserver/seed.json) loaded into
 * mutable records, one list per kind, plus small look-ups. A seed key is the name of the record's
 * field. The endpoints read and change these lists; tests read (and may change) them directly.
 */
public class Store {

	/** The app's latest version, as the version check reads it. */
	public static class AppVersion {
		public int serVersionCode;
		public String downurl;
		public String updateForce;
	}

	public static class Library {
		public String libcode;
		public String name;
	}

	/** A district of a library; its pick-up points belong to it. */
	public static class District {
		public String districtcode;
		public String district;
		public String libcode;
	}

	/** A pick-up point: a library terminal with boxes and the QR code shown on it. */
	public static class PickPoint {
		public int pickaddressid;
		public String libcode;
		public String districtcode;
		public String appartmentcode;
		public String appartment;
		public String address;
		public String description;
		public double latitude;
		public double longitude;
		public int isappartment;
		public int isopen;
		public String qrcode;
		public int boxes;
		/** "1" while the point is out of use; suspendmemo says why. */
		public String suspendflag;
		public String suspendmemo;
	}

	/** A reader's account with his wallet (points, balance, deposit). */
	public static class Account {
		public String userId;
		public String userName;
		public String password;
		public String userDisplay;
		public String userMobile;
		public String userEmail;
		public String cardNumber;
		public String address;
		public String startDate;
		public String endDate;
		/** "0" registered, "1" not yet registered. */
		public String status;
		/** 1 = may register himself. */
		public int prefRegister;
		public String libcodes;
		public String userSrc;
		public String suspendflag;
		public String suspendmemo;
		/** His pick-up point: district and appartment codes of a PickPoint. */
		public String districtcode;
		public String appartmentcode;
		public String description;
		public String idcard;
		public String realname;
		public String levelCode;
		public int points;
		public BigDecimal balance;
		public BigDecimal deposit;
		public BigDecimal giftmoney;
		public BigDecimal debt;
	}

	/** A reader's home study. */
	public static class Study {
		public String libid;
		public String userid;
		public String libname;
		public String nickname;
		public String pic;
		public String bgimg;
		public String description;
		public String province;
		public String city;
		public String region;
		public String regionCode;
		public double latitude;
		public double longitude;
		/** "0" = not shown on the map. */
		public String mapModeVisable;
		public int visits;
		public String created;
	}

	/** A book of the union catalogue. */
	public static class Book {
		public long bookid;
		public String isbn;
		public String issn;
		public String title;
		public String author;
		public String publisher;
		public String pubdate;
		public String classNo;
		public String subject;
		public String page;
		public String booksize;
		public String edition;
		public String price;
		public String summary;
		public String bookjpgs;
		public String bookjpgb;
	}

	/** A library's record of a catalogue book with its copies. */
	public static class Holding {
		public long bookRecNo;
		public long bookid;
		public String libcode;
		public int total;
		public int available;
		public int borrowCount;
		public String added;
	}

	/**
	 * A study's holding of a catalogue book. status: "" not shown yet, "1" to lend, "2"
	 * reservable, "3" for sale, "4" not lent, "5" drifting, "6" lent, "7" sold.
	 */
	public static class StudyBook {
		public long id;
		public String libid;
		public long bookid;
		public String status;
		public int totalnum;
		public int remainnum;
		/** Points a loan costs. */
		public long loanprice;
		/** Fee of a loan, or the sale price. */
		public long money;
		public String price;
		public String discount;
		public String upbookjpgs;
		public String added;
	}

	/** A book list (shelf) of a study. */
	public static class Shelf {
		public String shelfid;
		public String libid;
		public String shelfname;
		public String pic;
		public String description;
		public int praisenum;
		public int favnum;
		public String created;
		public List<Long> bookids = new ArrayList<Long>();
	}

	public static class Category {
		public String classNum;
		public String name;
	}

	/** A banner slide; showspace 1 home page, 2 borrow tab. */
	public static class Slide {
		public int id;
		public String title;
		public String slidertype;
		public int action;
		public String actionid;
		public String description;
		public String picurl;
		public String ordr;
		public String createtime;
		public String createruser;
		public String updateuser;
		public String updatetime;
		public String weburl;
		public int showspace;
		public int authflag;
		public String startTime;
		public String endTime;
		public String shareTitle;
		public String shareThumbnail;
		public String shareUrl;
	}

	public static class Notification {
		public long myNotiID;
		public String userid;
		public long bookID;
		public String orderID;
		public String notiType;
		public String notiStatus;
		public String sender;
		public String notiMsg;
		public String notiTime;
		/** 0 = unread. */
		public int readed;
	}

	/**
	 * A user's like (optype 2) or store (optype 4) of a book. flag: 1 library book (libid =
	 * libcode), 2 study book (libid = study), 3 catalogue book. Or his praise (optype 1) or
	 * favourite (optype 3) of the book list shelfid.
	 */
	public static class Praise {
		public String userid;
		public long bookid;
		public long bookrecno;
		public int flag;
		public String libid;
		public int optype;
		public String optime;
		public String shelfid;
	}

	/** A user following a study. */
	public static class Follow {
		public String userid;
		public String libid;
		public String optime;
	}

	/** A text message the server sent: a verification code, or a new password after a reset. */
	public static class Sms {
		public String mobile;
		/** The verification code or the new password the text carries. */
		public String code;
		public String text;
	}

	/**
	 * A reader's order of a copy: a library record's (type 1: bookRecNo, libcode) or a study's
	 * (type 2: libid), with the pick-up point and the points it cost. state: "0" reserved, "1"
	 * ordered, "2" on loan, "3" returned, "4" cancelled.
	 */
	public static class Order {
		public String itemid;
		public String orderid;
		public String userid;
		public int type;
		public long bookid;
		public long bookRecNo;
		public String libcode;
		public String libid;
		public String district;
		public String appartment;
		public int points;
		public String state;
		public String created;
		/**
		 * When the reader got the copy (from its study's owner, or out of a box) and when it is
		 * due back.
		 */
		public String loanTime;
		public String returnTime;
		// ---- the loan and its parcel ----
		/** The copy's barcode; a study's copy has none: its order's itemid stands for it. */
		public String barcode = "";
		public int renewals;
		/** When the copy came back, "" while it is out. */
		public String returned = "";
		/** The parcel the copy travels in to the pick-up point, "" before it is packed. */
		public String packageid = "";
		/** "2" while a home order brings the copy home, "3" while a courier fetches it. */
		public String delivertype = "";
	}

	/** A reader's comment on a catalogue book with its grade (0 to 10). */
	public static class Comment {
		public long id;
		public long bookid;
		public String userid;
		public String userDisplayName;
		public String comments;
		public int grade;
		public String commentTime;
	}

	/** A review that the Douban stand-in gives for an ISBN (rating 0 to 10). */
	public static class DoubanReview {
		public String isbn;
		public String summary;
		public String peoplename;
		public int rating;
		public String published;
	}

	/**
	 * The Douban reviews of a book as the server keeps them: jsonComment holds the reply's
	 * "entry" array; fetched is when the app last handed them over or found them current.
	 */
	public static class ThirdPartyComment {
		public long bookid;
		public String isbn;
		public String jsonComment;
		public String fetched;
	}
	// ---- home, borrow tab and discovery ----

	/** A region (district) of a city, for the study rooms' area filter. */
	public static class Area {
		public String provinceCode;
		public String province;
		public String cityCode;
		public String city;
		public String code;
		public String name;
	}

	public final List<Area> areas = new ArrayList<Area>();

	// ---- second-hand shop: goods, sale orders and their comments ----

	/**
	 * A book a study puts up for sale (the app's SaleBookHolding). status: 1 under review, 2 on
	 * sale, 3 off the shelf, 4 rejected. imageCover is the cover's path, coverData the Base64
	 * picture uploaded for it.
	 */
	public static class SaleGoods {
		public long id;
		public String libid;
		public long bookid;
		public String title;
		public String author;
		public String isbn;
		public String publisher;
		public String pubdate;
		public String page;
		public String price;
		public String summary;
		public String catename;
		public String booksize;
		public String pingXiang;
		public String pingXiangDesc;
		public String zhuangDing;
		public String productNo;
		public String imageCover;
		public String coverData;
		public BigDecimal salePrice;
		public BigDecimal pointPrice;
		public int stockNum;
		public int status;
		public String updateTime;
	}

	/**
	 * A buyer's order of goods from one selling study, delivered to a pick-up point (point*).
	 * status: 1 to be confirmed by the seller, 3 cancelled, 4 to be paid, 5 to be shipped, 6
	 * shipped (awaiting receipt), 12 received (to comment), 13 commented by both sides. The books
	 * cost the sum of the items; totalPrice = that sum + pointPrice (the delivery fee); the buyer
	 * owes totalPrice - discountPrice, at least 1.
	 */
	public static class SaleOrder {
		public long id;
		public String orderno;
		public String buyer;
		public String libid;
		public String payType;
		public String province;
		public String city;
		public String region;
		public String pointAddr;
		public String pointName;
		public String pointPhone;
		public BigDecimal pointPrice = BigDecimal.ZERO;
		public BigDecimal discountPrice = BigDecimal.ZERO;
		public int status;
		/** Who cancelled (1 the seller) and why. */
		public int cancelType;
		public String cancelOrderReason;
		public String deliveryName;
		public String deliveryOrderno;
		/** 1 once that side has commented. */
		public int sellerCommented;
		public int buyerCommented;
		public String created;
		/** How many times the buyer asked for more time to confirm the receipt. */
		public int receiveDelay;
	}

	/** A line of a sale order: the goods as they were ordered and how many. */
	public static class SaleOrderItem {
		public long id;
		public long orderid;
		public long goodsid;
		public String title;
		public String imageCover;
		public BigDecimal salePrice;
		public int buyNum;
	}

	/**
	 * A side's comment on a sale order (isSeller 1: the seller on the buyer). grade 1 good, 2
	 * fair, 3 bad; rating1..3 stars (the seller: pay speed, receipt speed).
	 */
	public static class SaleComment {
		public String orderno;
		public String userid;
		public int isSeller;
		public int grade;
		public int rating1;
		public int rating2;
		public int rating3;
		public String content;
		public String created;
	}

	// ---- second-hand shop, the buyer's side: the cart ----

	/**
	 * A line of a reader's second-hand cart: goods and how many. checkedOut is 1 for the lines of
	 * his last check-out, which a cart order then orders.
	 */
	public static class SaleCartItem {
		public long id;
		public String userid;
		public long goodsid;
		public int buyNum;
		public int checkedOut;
	}

	public final List<SaleCartItem> saleCartItems = new ArrayList<SaleCartItem>();

	// ---- my study: unrecognised ISBNs, covers ----

	/** An ISBN a study's scan did not find in the catalogue, with what its owner filled in. */
	public static class UnknownIsbn {
		public String libid;
		public String isbn;
		public String creatTime;
		public String title;
		public String author;
		public String publisher;
		public String pubdate;
		public String page;
		public String price;
		public String booksize;
		public String summary;
		public String pic;
	}

	/** A cover a reader uploaded for a catalogue book, waiting for approval. */
	public static class Cover {
		public String userid;
		public long bookid;
		public String pic;
	}

	public final List<UnknownIsbn> unknownIsbns = new ArrayList<UnknownIsbn>();
	public final List<Cover> covers = new ArrayList<Cover>();

	// ---- prepay ----

	/**
	 * A book of "you pick, we pay": on a bookshop's shelf (storecode of the shop) or in the
	 * online shop (storecode PrepayEndpoints.ONLINE, class jdclass). total places, done bought,
	 * reservenum reserved. The fields are Pay4UBook's keys.
	 */
	public static class Pay4uBook {
		public int id;
		public String storecode;
		public String isbn;
		public String title;
		public String author;
		public String publisher;
		public String pubdate;
		public String classno;
		public int status;
		public int total;
		public int done;
		public int reservenum;
		public String createtime;
		public String isbnfull;
		public String bookjpgs;
		public String bookjpgb;
		public String jdclass;
		public String summary;
	}

	/** A reader's reservation of a Pay4uBook. */
	public static class Pay4uReservation {
		public int bookId;
		public String userid;
	}

	/** A yearly deposit level of personal borrowing; the fields are RuleLoan's keys. */
	public static class LoanRule {
		public String ruleno;
		public String rulename;
		public String levelCode;
		public String deposit;
		public String loannum;
		public String loandays;
		public String integralLoan;
		public String overdayIntegral;
		public String overdayMaxintergal;
		public String lostChargeRate;
		public String logisticsIntegral;
		public String bookpriceIntegral;
	}

	/**
	 * A payment by Alipay (way "alipay") or WeChat ("weixin") prepared for the app: what model
	 * pays, the sum (money as sent) and whether the payment service has said it is paid.
	 */
	public static class Payment {
		public String outTradeNo;
		public String userid;
		public String way;
		public String model;
		public String money;
		public String levelcode;
		public String orderno;
		public int paid;
	}

	/** "You pick, we pay": its rules text, the books, the reservations and a reader's most. */
	public String pay4uRules;
	public int pay4uQuota;
	public final List<Pay4uBook> pay4uBooks = new ArrayList<Pay4uBook>();
	public final List<Pay4uReservation> pay4uReservations = new ArrayList<Pay4uReservation>();
	/** The yearly deposit levels, and the payments by Alipay or WeChat, oldest first. */
	public final List<LoanRule> loanRules = new ArrayList<LoanRule>();
	public final List<Payment> payments = new ArrayList<Payment>();

	// ---- personal centre ----

	/** An entry of a reader's history of points ("integral"), balance or deposit (kind). */
	public static class WalletEntry {
		public String userid;
		public String kind;
		public String title;
		/** Points or money moved, signed: "+20", "-3.50". */
		public String amount;
		/** The business the entry comes from, as the app's payment screens number it. */
		public String model;
		public String bookid;
		public String status;
		public String added;
	}

	/** A fine or fee a reader owes; Account.debt is the sum of his unpaid ones. */
	public static class Debt {
		public String userid;
		public String barcode;
		public String title;
		public String feeName;
		public String fee;
		public String regtime;
		public int paid;
	}

	/** A reader's feedback and the library's reply ("" until replied). */
	public static class Feedback {
		public String userid;
		public String phone;
		public String content;
		/** The photo sent with it, Base64 (PNG), or "". */
		public String photo;
		public String versionName;
		public String reply;
		public String created;
		public String replied;
	}

	public final List<WalletEntry> walletEntries = new ArrayList<WalletEntry>();
	public final List<Debt> debts = new ArrayList<Debt>();
	public final List<Feedback> feedbacks = new ArrayList<Feedback>();

	/** The time now as the store writes it. */
	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
				.format(new java.util.Date());
	}

	/**
	 * Writes an entry of the reader's history of that kind, added now, and gives it: amount is
	 * signed, points whole, money with two decimals.
	 */
	public WalletEntry addWalletEntry(Account a, String kind, String title, BigDecimal amount,
			String model) {
		WalletEntry e = new WalletEntry();
		e.userid = a.userId;
		e.kind = kind;
		e.title = title;
		e.amount = (amount.signum() > 0 ? "+" : "")
				+ (kind.equals("integral") ? amount.toPlainString() : Wire.money(amount));
		e.model = model;
		e.bookid = "";
		e.status = "1";
		e.added = now();
		walletEntries.add(e);
		return e;
	}

	// ---- parcels and the log of orders ----

	/**
	 * A parcel of a reader's ordered copies (Order.packageid) for his pick-up point (appartment
	 * code). ostatus: 8 packing, 3 on its way, 4 in a box of the terminal, 9 taken by the reader.
	 */
	public static class Parcel {
		public String packageid;
		public String userid;
		public String appartment;
		public int ostatus;
		/** The password that opens its box, "" until the reader asks for one. */
		public String boxpwd = "";
		/** When it was packed, sent and taken. */
		public String created;
		public String payDate = "";
		public String taken = "";
	}

	/** A step in the life of an order item (ref = its itemid) or of a parcel (ref = packageid). */
	public static class OrderLog {
		public String ref;
		/** The app's log codes, e.g. 1000 ordered, 1007 arrived, 1020 taken, 1021 renewed. */
		public int logtype;
		public String opuser;
		public String optime;
	}

	public final List<Parcel> parcels = new ArrayList<Parcel>();
	public final List<OrderLog> orderLogs = new ArrayList<OrderLog>();

	public Parcel parcel(String packageid) {
		for (Parcel p : parcels) {
			if (p.packageid.equals(packageid)) {
				return p;
			}
		}
		return null;
	}

	// ---- books to and from home ----

	/** A reader's delivery address; primaryAddr 1 marks his default one. */
	public static class Address {
		public String appartmentid;
		public String userid;
		public String province;
		public String city;
		public String region;
		public String pointAddr;
		public String pointName;
		public String pointPhone;
		public String postcode;
		public int primaryAddr;
	}

	/**
	 * A reader's home order (kind "2": his ordered or reserved copies sent home, kind "3": his
	 * loans fetched from home by a courier) with its address, postage (pointPrice) and, for a
	 * fetch, the day and time window. status: 0 postage unpaid, 1 paid, 4 cancelled.
	 */
	public static class HomeOrder {
		public String orderno;
		public String userid;
		public String kind;
		public List<String> itemids = new ArrayList<String>();
		public String province;
		public String city;
		public String region;
		public String pointAddr;
		public String pointName;
		public String pointPhone;
		public int pointPrice;
		/** 1 postage per trip, 2 per book. */
		public int sendBookType;
		public int status;
		public String pickDate;
		public String startTime;
		public String endTime;
		public String addTime;
		public String updateTime;
	}

	public final List<Address> addresses = new ArrayList<Address>();
	public final List<HomeOrder> homeOrders = new ArrayList<HomeOrder>();

	/** A user's address of the id, or null. */
	public Address address(String userId, String appartmentid) {
		for (Address a : addresses) {
			if (a.userid.equals(userId) && a.appartmentid.equals(appartmentid)) {
				return a;
			}
		}
		return null;
	}

	public AppVersion appVersion;
	/** The app's configuration, as updateMetaDataConfigInfo reads it. */
	public JSONObject metadataConfig;
	public final List<Library> libraries = new ArrayList<Library>();
	public final List<District> districts = new ArrayList<District>();
	public final List<PickPoint> pickPoints = new ArrayList<PickPoint>();
	public final List<Account> accounts = new ArrayList<Account>();
	public final List<Study> studies = new ArrayList<Study>();
	public final List<Category> categories = new ArrayList<Category>();
	public final List<Book> books = new ArrayList<Book>();
	public final List<Holding> holdings = new ArrayList<Holding>();
	public final List<StudyBook> studyBooks = new ArrayList<StudyBook>();
	public final List<Shelf> shelves = new ArrayList<Shelf>();
	public final List<Slide> slides = new ArrayList<Slide>();
	public final List<Notification> notifications = new ArrayList<Notification>();
	public final List<Praise> praises = new ArrayList<Praise>();
	public final List<Follow> follows = new ArrayList<Follow>();
	/** The SMS sent, oldest first; the texts a phone would receive. */
	public final List<Sms> outbox = new ArrayList<Sms>();
	public final List<Order> orders = new ArrayList<Order>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<DoubanReview> doubanReviews = new ArrayList<DoubanReview>();
	public final List<ThirdPartyComment> thirdPartyComments = new ArrayList<ThirdPartyComment>();
	public final List<SaleGoods> saleGoods = new ArrayList<SaleGoods>();
	public final List<SaleOrder> saleOrders = new ArrayList<SaleOrder>();
	public final List<SaleOrderItem> saleOrderItems = new ArrayList<SaleOrderItem>();
	public final List<SaleComment> saleComments = new ArrayList<SaleComment>();

	/** A store holding the seed file's data. */
	public static Store seed() throws IOException, JSONException {
		try (InputStream in = Store.class.getResourceAsStream("/libraryserver/seed.json")) {
			if (in == null) {
				throw new IOException("/libraryserver/seed.json is not on the class path");
			}
			return new Store(new JSONObject(LibraryServer.read(in)));
		}
	}

	public Store(JSONObject seed) throws JSONException {
		appVersion = fill(new AppVersion(), seed.getJSONObject("appVersion"));
		metadataConfig = seed.getJSONObject("metadataConfig");
		load(seed, "libraries", libraries, Library.class);
		load(seed, "districts", districts, District.class);
		load(seed, "pickPoints", pickPoints, PickPoint.class);
		load(seed, "accounts", accounts, Account.class);
		load(seed, "studies", studies, Study.class);
		load(seed, "categories", categories, Category.class);
		load(seed, "books", books, Book.class);
		load(seed, "holdings", holdings, Holding.class);
		load(seed, "studyBooks", studyBooks, StudyBook.class);
		load(seed, "shelves", shelves, Shelf.class);
		load(seed, "slides", slides, Slide.class);
		load(seed, "notifications", notifications, Notification.class);
		load(seed, "praises", praises, Praise.class);
		load(seed, "follows", follows, Follow.class);
		load(seed, "outbox", outbox, Sms.class);
		load(seed, "orders", orders, Order.class);
		load(seed, "comments", comments, Comment.class);
		load(seed, "doubanReviews", doubanReviews, DoubanReview.class);
		load(seed, "thirdPartyComments", thirdPartyComments, ThirdPartyComment.class);
		load(seed, "saleGoods", saleGoods, SaleGoods.class);
		load(seed, "saleOrders", saleOrders, SaleOrder.class);
		load(seed, "saleOrderItems", saleOrderItems, SaleOrderItem.class);
		load(seed, "saleComments", saleComments, SaleComment.class);
		load(seed, "saleCartItems", saleCartItems, SaleCartItem.class);
		load(seed, "unknownIsbns", unknownIsbns, UnknownIsbn.class);
		pay4uRules = seed.optString("pay4uRules");
		pay4uQuota = seed.optInt("pay4uQuota");
		load(seed, "pay4uBooks", pay4uBooks, Pay4uBook.class);
		load(seed, "loanRules", loanRules, LoanRule.class);
		load(seed, "walletEntries", walletEntries, WalletEntry.class);
		load(seed, "debts", debts, Debt.class);
		load(seed, "feedbacks", feedbacks, Feedback.class);
		load(seed, "parcels", parcels, Parcel.class);
		load(seed, "orderLogs", orderLogs, OrderLog.class);
		load(seed, "areas", areas, Area.class);
		load(seed, "addresses", addresses, Address.class);
	}

	// ---- look-ups ----

	public Account account(String userId) {
		for (Account a : accounts) {
			if (a.userId.equals(userId)) {
				return a;
			}
		}
		return null;
	}

	public Account accountByName(String userName) {
		for (Account a : accounts) {
			if (a.userName.equals(userName)) {
				return a;
			}
		}
		return null;
	}

	public Study study(String libid) {
		for (Study s : studies) {
			if (s.libid.equals(libid)) {
				return s;
			}
		}
		return null;
	}

	/** The study of a user, or null. */
	public Study studyOf(String userId) {
		for (Study s : studies) {
			if (s.userid.equals(userId)) {
				return s;
			}
		}
		return null;
	}

	/** A user's follow of a study, or null. */
	public Follow follow(String userId, String libid) {
		for (Follow f : follows) {
			if (f.userid.equals(userId) && f.libid.equals(libid)) {
				return f;
			}
		}
		return null;
	}

	public Book book(long bookid) {
		for (Book b : books) {
			if (b.bookid == bookid) {
				return b;
			}
		}
		return null;
	}

	/** The catalogue books of an ISBN. */
	public List<Book> booksOfIsbn(String isbn) {
		List<Book> list = new ArrayList<Book>();
		for (Book b : books) {
			if (b.isbn.equals(isbn)) {
				list.add(b);
			}
		}
		return list;
	}

	public Shelf shelf(String shelfid) {
		for (Shelf s : shelves) {
			if (s.shelfid.equals(shelfid)) {
				return s;
			}
		}
		return null;
	}

	/** The library records of a catalogue book. */
	public List<Holding> holdingsOf(long bookid) {
		List<Holding> list = new ArrayList<Holding>();
		for (Holding h : holdings) {
			if (h.bookid == bookid) {
				list.add(h);
			}
		}
		return list;
	}

	/** A library's record of a book (bookRecNo in library libcode), or null. */
	public Holding holding(long bookRecNo, String libcode) {
		for (Holding h : holdings) {
			if (h.bookRecNo == bookRecNo && h.libcode.equals(libcode)) {
				return h;
			}
		}
		return null;
	}

	/** The reservations (orders in state "0") waiting for a copy of a library record. */
	public int reservations(Holding h) {
		int reserved = 0;
		for (Order o : orders) {
			if (o.type == 1 && o.bookRecNo == h.bookRecNo && "0".equals(o.state)) {
				reserved++;
			}
		}
		return reserved;
	}

	/** The holdings of a study. */
	public List<StudyBook> studyBooksOf(String libid) {
		List<StudyBook> list = new ArrayList<StudyBook>();
		for (StudyBook sb : studyBooks) {
			if (sb.libid.equals(libid)) {
				list.add(sb);
			}
		}
		return list;
	}

	public SaleGoods saleGoods(long id) {
		for (SaleGoods g : saleGoods) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	public SaleOrder saleOrder(long id) {
		for (SaleOrder o : saleOrders) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	public SaleOrder saleOrderByNo(String orderno) {
		for (SaleOrder o : saleOrders) {
			if (o.orderno.equals(orderno)) {
				return o;
			}
		}
		return null;
	}

	/** The lines of a sale order. */
	public List<SaleOrderItem> itemsOf(SaleOrder order) {
		List<SaleOrderItem> list = new ArrayList<SaleOrderItem>();
		for (SaleOrderItem i : saleOrderItems) {
			if (i.orderid == order.id) {
				list.add(i);
			}
		}
		return list;
	}

	/** What the books of a sale order cost: the sum of its lines. */
	public BigDecimal bookPrice(SaleOrder order) {
		BigDecimal sum = BigDecimal.ZERO;
		for (SaleOrderItem i : itemsOf(order)) {
			sum = sum.add(i.salePrice.multiply(new BigDecimal(i.buyNum)));
		}
		return sum;
	}

	/** The books and the delivery fee, before the discount. */
	public BigDecimal totalPrice(SaleOrder order) {
		return bookPrice(order).add(order.pointPrice);
	}

	/** Great-circle distance in metres (haversine). */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** One page (pageNo from 1) of a list; empty past the end. */
	public static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
		int from = Math.max(0, (pageNo - 1) * pageSize);
		if (pageSize <= 0 || from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + pageSize)));
	}

	// ---- loading the seed ----

	private static <T> void load(JSONObject seed, String key, List<T> list, Class<T> type)
			throws JSONException {
		JSONArray array = seed.optJSONArray(key);
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(fill(type.newInstance(), array.getJSONObject(i)));
			} catch (InstantiationException e) {
				throw new IllegalStateException(e);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Sets each public field of the record from the seed key of the same name. */
	static <T> T fill(T record, JSONObject json) throws JSONException {
		for (Field f : record.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) {
				continue;
			}
			String name = f.getName();
			Class<?> type = f.getType();
			try {
				if (type == int.class) {
					f.setInt(record, json.getInt(name));
				} else if (type == long.class) {
					f.setLong(record, json.getLong(name));
				} else if (type == double.class) {
					f.setDouble(record, json.getDouble(name));
				} else if (type == String.class) {
					f.set(record, json.getString(name));
				} else if (type == BigDecimal.class) {
					f.set(record, new BigDecimal(json.getString(name)));
				} else if (type == List.class) {
					f.set(record, list(json.getJSONArray(name), f.getGenericType()));
				} else {
					throw new JSONException("field " + name + " of unknown type " + type);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return record;
	}

	private static List<Object> list(JSONArray array, Type listType) throws JSONException {
		Type element = ((ParameterizedType) listType).getActualTypeArguments()[0];
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			if (element == Long.class) {
				list.add(array.getLong(i));
			} else if (element == Integer.class) {
				list.add(array.getInt(i));
			} else {
				list.add(array.getString(i));
			}
		}
		return list;
	}
}
