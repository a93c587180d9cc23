package libraryserver;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in of the library service: the store's records written with the keys the app's data
 * classes read (Book, User, MyStudyMo, StudyInfo, BookList, SliderMo), shared by the endpoints.
 */
class Wire {

	private Wire() {
	}

	/** Book keys (Book.saveBook) of a catalogue book, as held by a library when h is given. */
	static JSONObject book(Store.Book b, Store.Holding h) throws JSONException {
		JSONObject o = new JSONObject();
		if (h != null) {
			o.put("bookRecNo", h.bookRecNo);
			o.put("libcode", h.libcode);
		}
		o.put("bookid", b.bookid);
		o.put("title", b.title);
		o.put("author", b.author);
		o.put("classNo", b.classNo);
		o.put("pubdate", b.pubdate);
		o.put("isbn", b.isbn);
		o.put("issn", b.issn);
		o.put("booksize", b.booksize);
		o.put("publisher", b.publisher);
		o.put("summary", b.summary);
		o.put("edition", b.edition);
		o.put("page", b.page);
		o.put("subject", b.subject);
		o.put("bookjpgs", b.bookjpgs);
		o.put("bookjpgb", b.bookjpgb);
		return o;
	}

	/** A study's book: the Book keys plus ShowBookDetails' and BookList's. */
	static JSONObject studyBook(Store.StudyBook sb, Store.Book b) throws JSONException {
		JSONObject o = book(b, null);
		o.put("price", sb.price);
		o.put("status", sb.status);
		o.put("totalnum", sb.totalnum);
		o.put("remainnum", sb.remainnum);
		o.put("loanprice", sb.loanprice);
		o.put("id", String.valueOf(sb.id));
		o.put("money", sb.money);
		o.put("upbookjpgs", sb.upbookjpgs);
		return o;
	}

	/** The whole user (User.saveUser overwrites every field), with fresh counts. */
	static JSONObject user(Store store, Store.Account a) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("userId", a.userId);
		o.put("userDisplay", a.userDisplay);
		o.put("userMobile", a.userMobile);
		o.put("userEmail", a.userEmail);
		o.put("cardNumber", a.cardNumber);
		o.put("address", a.address);
		o.put("startDate", a.startDate);
		o.put("endDate", a.endDate);
		o.put("debt", money(a.debt));
		o.put("money", money(a.balance));
		o.put("libcodes", a.libcodes);
		o.put("userSrc", a.userSrc);
		o.put("status", a.status);
		o.put("suspendflag", a.suspendflag);
		o.put("suspendmemo", a.suspendmemo);
		o.put("description", a.description);

		int unread = 0;
		for (Store.Notification n : store.notifications) {
			if (n.userid.equals(a.userId) && n.readed == 0) {
				unread++;
			}
		}
		int stored = 0;
		for (Store.Praise p : store.praises) {
			if (p.userid.equals(a.userId) && p.optype == 4) {
				stored++;
			}
		}
		Store.Study own = store.studyOf(a.userId);
		int fans = 0;
		int focus = 0;
		for (Store.Follow f : store.follows) {
			if (own != null && f.libid.equals(own.libid)) {
				fans++;
			}
			if (f.userid.equals(a.userId)) {
				focus++;
			}
		}
		o.put("notiCount", unread);
		o.put("enshrineCount", stored);
		o.put("fansCount", fans);
		o.put("focusCount", focus);

		o.put("userDistrict", a.districtcode);
		o.put("userAppartment", a.appartmentcode);
		String district = "";
		for (Store.District d : store.districts) {
			if (d.districtcode.equals(a.districtcode)) {
				district = d.district;
			}
		}
		String appartment = "";
		String pickAddress = "";
		for (Store.PickPoint p : store.pickPoints) {
			if (p.appartmentcode.equals(a.appartmentcode)) {
				appartment = p.appartment;
				pickAddress = p.address;
			}
		}
		o.put("district", district);
		o.put("appartment", appartment);
		o.put("pickAddress", pickAddress);
		return o;
	}

	/** A study as MyStudyMo reads it. */
	static JSONObject myStudy(Store.Study s) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("libid", s.libid);
		o.put("libname", s.libname);
		o.put("nickname", s.nickname);
		o.put("pic", s.pic);
		o.put("bgimg", s.bgimg);
		o.put("description", s.description);
		o.put("province", s.province);
		o.put("city", s.city);
		o.put("region", s.region);
		o.put("mapModeVisable", s.mapModeVisable);
		return o;
	}

	/** A study room as StudyInfo reads it: num = its number of books, distance in metres. */
	static JSONObject studyInfo(Store.Study s, int num, double distance) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("libid", s.libid);
		o.put("libname", s.libname);
		o.put("userid", s.userid);
		o.put("nickname", s.nickname);
		o.put("pic", s.pic);
		o.put("bgimg", s.bgimg);
		o.put("description", s.description);
		o.put("city", s.city);
		o.put("region", s.region);
		o.put("num", String.valueOf(num));
		o.put("latitude", s.latitude);
		o.put("longtitude", s.longitude);
		o.put("distance", distance);
		return o;
	}

	/** A banner slide as SliderMo reads it. */
	static JSONObject slide(Store.Slide s) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", s.id);
		o.put("title", s.title);
		o.put("slidertype", s.slidertype);
		o.put("action", s.action);
		o.put("actionid", s.actionid);
		o.put("description", s.description);
		o.put("picurl", s.picurl);
		o.put("ordr", s.ordr);
		o.put("createtime", s.createtime);
		o.put("createruser", s.createruser);
		o.put("updateuser", s.updateuser);
		o.put("updatetime", s.updatetime);
		o.put("weburl", s.weburl);
		o.put("showspace", s.showspace);
		o.put("authflag", s.authflag);
		o.put("startTime", s.startTime);
		o.put("endTime", s.endTime);
		o.put("shareTitle", s.shareTitle);
		o.put("shareThumbnail", s.shareThumbnail);
		o.put("shareUrl", s.shareUrl);
		return o;
	}

	// ---- second-hand shop ----

	/** Goods as SaleBookHolding reads them. */
	static JSONObject saleGoods(Store.SaleGoods g) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", g.id);
		o.put("title", g.title);
		o.put("imageCover", g.imageCover);
		o.put("salePrice", money(g.salePrice));
		o.put("stockNum", g.stockNum);
		o.put("pingXiang", g.pingXiang);
		o.put("pubdate", g.pubdate);
		o.put("status", g.status);
		return o;
	}

	/**
	 * A sale order as SaleBookOrderWithLibinfoList reads it, with its lines as SaleBookCartItem
	 * reads them. addBy is the buyer.
	 */
	static JSONObject saleOrder(Store store, Store.SaleOrder o) throws JSONException {
		JSONObject j = new JSONObject();
		Store.Study seller = store.study(o.libid);
		Store.Account buyer = store.account(o.buyer);
		j.put("id", o.id);
		j.put("orderno", o.orderno);
		j.put("addBy", buyer == null ? "" : buyer.userDisplay);
		j.put("libid", o.libid);
		j.put("libname", seller == null ? "" : seller.libname);
		j.put("libNickname", seller == null ? "" : seller.nickname);
		j.put("payType", o.payType);
		j.put("deliveryName", o.deliveryName);
		j.put("cancelOrderReason", o.cancelOrderReason);
		j.put("province", o.province);
		j.put("city", o.city);
		j.put("region", o.region);
		j.put("pointAddr", o.pointAddr);
		j.put("pointName", o.pointName);
		j.put("pointPhone", o.pointPhone);
		j.put("bookPrice", store.bookPrice(o));
		j.put("pointPrice", o.pointPrice);
		j.put("discountPrice", o.discountPrice);
		j.put("totalPrice", store.totalPrice(o));
		JSONArray items = new JSONArray();
		for (Store.SaleOrderItem i : store.itemsOf(o)) {
			JSONObject item = new JSONObject();
			item.put("id", i.id);
			item.put("saleBookHoldingId", i.goodsid);
			item.put("libid", o.libid);
			item.put("title", i.title);
			item.put("imageCover", i.imageCover);
			item.put("salePrice", i.salePrice);
			item.put("buyNum", i.buyNum);
			items.put(item);
		}
		j.put("items", items);
		return j;
	}

	// ---- second-hand shop, the buyer's side ----

	/** Goods with the book's details and the selling study, as BookSaleHoldingWithLibinfo reads them. */
	static JSONObject goodsWithLibinfo(Store store, Store.SaleGoods g) throws JSONException {
		JSONObject o = saleGoods(g);
		o.put("author", g.author);
		o.put("publisher", g.publisher);
		o.put("zhuangDing", g.zhuangDing);
		o.put("page", g.page);
		o.put("summary", g.summary);
		o.put("updateTime", g.updateTime);
		Store.Study study = store.study(g.libid);
		JSONObject lib = new JSONObject();
		lib.put("libname", study == null ? "" : study.libname);
		lib.put("nickname", study == null ? "" : study.nickname);
		o.put("libInfo", lib);
		return o;
	}

	// ---- book lists ----

	/** A book list as MyStudyBookList reads it; shelfnum is its number of books. */
	static JSONObject shelf(Store.Shelf s) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("shelfid", s.shelfid);
		o.put("libid", s.libid);
		o.put("shelfname", s.shelfname);
		o.put("pic", s.pic);
		o.put("description", s.description);
		o.put("praisenum", s.praisenum);
		o.put("favnum", s.favnum);
		o.put("shelfnum", s.bookids.size());
		return o;
	}

	// ---- parcels and home orders ----

	/**
	 * An ordered copy as Orderitem reads it, in a parcel or a home order: bookID is its library
	 * record, libCode its library or, for a study's copy, its study.
	 */
	static JSONObject orderitem(Store store, Store.Order o) throws JSONException {
		Store.Book book = store.book(o.bookid);
		JSONObject item = new JSONObject();
		item.put("bookID", o.bookRecNo);
		item.put("libCode", o.type == 2 ? o.libid : o.libcode);
		item.put("title", book.title);
		item.put("author", book.author);
		item.put("isbn", book.isbn);
		item.put("publisher", book.publisher);
		item.put("bookjpgs", book.bookjpgs);
		item.put("bookjpgb", book.bookjpgb);
		return item;
	}

	/** An amount as text with two decimals, "0.00" when absent. */
	static String money(BigDecimal amount) {
		return amount == null ? "0.00" : amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
