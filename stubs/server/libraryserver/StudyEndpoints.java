package libraryserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, the readers' home studies: a user's study, the study rooms
 * found by area, name and place, and pages of the studies' books.
 */
class StudyEndpoints {

	private final LibraryServer server;
	private final Store store;

	StudyEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_MY_STUDY_BY_USERID, this::studyOfUser);
		server.route(Constants.API_GET_LIB_LIST, this::studyRooms);
		server.route(Constants.API_BOOK_LIST, this::bookList);
	}

	/** URL (userId): his study under "data"; a user without one gets libid "". */
	JSONObject studyOfUser(LibraryServer.Request r) throws Exception {
		r.login();
		Store.Study study = store.studyOf(r.arg(0));
		JSONObject data;
		if (study != null) {
			data = Wire.myStudy(study);
		} else {
			data = new JSONObject();
			data.put("libid", "");
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/**
	 * Body {libid, latitude, longitude, pageNo, pageSize, province, city, region, name, orderType
	 * [, type, northLat, southLat, westLng, eastLng]}: the study rooms other than libid in that
	 * province and city (names) and region (code or name; "" = any) whose name contains name,
	 * sorted by orderType (0 nearest to the place, 1 most visited, 2 most books), one page. Type 2
	 * gives every room shown on the map inside the bounds instead of a page.
	 */
	JSONObject studyRooms(LibraryServer.Request r) throws JSONException {
		JSONObject b = r.body;
		String libid = b.optString("libid");
		String province = b.optString("province");
		String city = b.optString("city");
		String region = b.optString("region");
		String name = b.optString("name");
		double latitude = b.optDouble("latitude", 0);
		double longitude = b.optDouble("longitude", 0);
		boolean map = b.optInt("type", 0) == 2;

		final Map<Store.Study, Double> distance = new HashMap<Store.Study, Double>();
		final Map<Store.Study, Integer> books = new HashMap<Store.Study, Integer>();
		List<Store.Study> found = new ArrayList<Store.Study>();
		for (Store.Study s : store.studies) {
			if (s.libid.equals(libid)
					|| (!province.isEmpty() && !province.equals(s.province))
					|| (!city.isEmpty() && !city.equals(s.city))
					|| (!region.isEmpty() && !region.equals(s.regionCode) && !region.equals(s.region))
					|| (!name.isEmpty() && !s.libname.contains(name))) {
				continue;
			}
			if (map && ("0".equals(s.mapModeVisable)
					|| s.latitude > b.optDouble("northLat") || s.latitude < b.optDouble("southLat")
					|| s.longitude < b.optDouble("westLng") || s.longitude > b.optDouble("eastLng"))) {
				continue;
			}
			found.add(s);
			distance.put(s, Store.distance(latitude, longitude, s.latitude, s.longitude));
			books.put(s, store.studyBooksOf(s.libid).size());
		}
		switch (b.optInt("orderType", 0)) {
		case 1:
			found.sort((x, y) -> Integer.compare(y.visits, x.visits));
			break;
		case 2:
			found.sort((x, y) -> Integer.compare(books.get(y), books.get(x)));
			break;
		default:
			found.sort(Comparator.comparingDouble(distance::get));
			break;
		}
		if (!map) {
			found = Store.page(found, b.optInt("pageNo", 1), b.optInt("pageSize", 10));
		}
		JSONArray data = new JSONArray();
		for (Store.Study s : found) {
			data.put(Wire.studyInfo(s, books.get(s), distance.get(s)));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/**
	 * Body {typeid, libid, bookName, type, shelfid, pageNo, pageSize}: a page of study books by
	 * type: "0" on shelf shelfid; "1" of study libid in category typeid (classNo prefix); "2" of
	 * libid, newest first; "3" of libid whose title contains bookName; "4" of libid not on shelf
	 * shelfid; "5" the shown books of all studies, newest first (friends' recommendations); "6"
	 * the shown books of libid (status set).
	 */
	JSONObject bookList(LibraryServer.Request r) throws JSONException {
		JSONObject b = r.body;
		String type = b.optString("type");
		String libid = b.optString("libid");
		String typeid = b.optString("typeid");
		String bookName = b.optString("bookName");
		Store.Shelf shelf = store.shelf(b.optString("shelfid"));

		List<Store.StudyBook> found = new ArrayList<Store.StudyBook>();
		for (Store.StudyBook sb : store.studyBooks) {
			Store.Book book = store.book(sb.bookid);
			boolean ofStudy = sb.libid.equals(libid);
			boolean onShelf = shelf != null && shelf.libid.equals(sb.libid)
					&& shelf.bookids.contains(sb.bookid);
			boolean shown = sb.status != null && !sb.status.isEmpty();
			boolean take;
			switch (type) {
			case "0":
				take = onShelf;
				break;
			case "1":
				take = ofStudy && book.classNo != null && book.classNo.startsWith(typeid);
				break;
			case "2":
				take = ofStudy;
				break;
			case "3":
				take = ofStudy && book.title.contains(bookName);
				break;
			case "4":
				take = ofStudy && !onShelf;
				break;
			case "5":
				take = shown;
				break;
			case "6":
				take = ofStudy && shown;
				break;
			default:
				return LibraryServer.fail(0, "未知的书单类型：" + type);
			}
			if (take) {
				found.add(sb);
			}
		}
		if (type.equals("2") || type.equals("5")) {
			found.sort((x, y) -> y.added.compareTo(x.added));
		}
		JSONArray data = new JSONArray();
		for (Store.StudyBook sb : Store.page(found, b.optInt("pageNo", 1), b.optInt("pageSize", 10))) {
			data.put(Wire.studyBook(sb, store.book(sb.bookid)));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		reply.put("totalResults", found.size());
		return reply;
	}
}
