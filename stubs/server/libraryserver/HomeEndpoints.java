package libraryserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, books to and from home: the reader's delivery addresses, one
 * of them his default.
 */
class HomeEndpoints {

	private final LibraryServer server;
	private final Store store;

	HomeEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_GET_ADDRESSLST, this::addresses);
		server.route(Constants.API_ADD_ADDRESSLST, this::addAddress);
		server.route(Constants.API_MODIFY_ADDRESSLST, this::modifyAddress);
		server.route(Constants.API_DELETE_ADDRESSLST, this::deleteAddresses);
		server.route(Constants.API_SET_ADDRESSLST, this::setDefault);
	}

	/** An address as Address reads it. */
	static JSONObject address(Store.Address a) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("appartmentid", a.appartmentid);
		json.put("userid", a.userid);
		json.put("province", a.province);
		json.put("city", a.city);
		json.put("region", a.region);
		json.put("pointAddr", a.pointAddr);
		json.put("pointName", a.pointName);
		json.put("pointPhone", a.pointPhone);
		json.put("postcode", a.postcode);
		json.put("primaryAddr", a.primaryAddr);
		return json;
	}

	/** The reader's address of the id, or null. */
	Store.Address address(Store.Account reader, String appartmentid) {
		for (Store.Address a : store.addresses) {
			if (a.userid.equals(reader.userId) && a.appartmentid.equals(appartmentid)) {
				return a;
			}
		}
		return null;
	}

	/** Sets an address's fields from a body of the app's address keys. */
	private static void fill(Store.Address a, JSONObject body) {
		a.province = body.optString("province");
		a.city = body.optString("city");
		a.region = body.optString("region");
		a.pointAddr = body.optString("pointAddr");
		a.pointName = body.optString("pointName");
		a.pointPhone = body.optString("pointPhone");
		a.postcode = body.optString("postcode");
	}

	/** Makes the address the reader's default one and no other. */
	private void makeDefault(Store.Account reader, Store.Address chosen) {
		for (Store.Address a : store.addresses) {
			if (a.userid.equals(reader.userId)) {
				a.primaryAddr = a == chosen ? 1 : 0;
			}
		}
	}

	/** URL (userid): the reader's addresses ("data"). */
	JSONObject addresses(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		JSONArray data = new JSONArray();
		for (Store.Address a : store.addresses) {
			if (a.userid.equals(reader.userId)) {
				data.put(address(a));
			}
		}
		return LibraryServer.ok().put("data", data);
	}

	/** URL (userid), body the address: a new address; a reader's first one is his default. */
	JSONObject addAddress(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		Store.Address a = new Store.Address();
		int last = 1000;
		boolean first = true;
		for (Store.Address other : store.addresses) {
			last = Math.max(last, Integer.parseInt(other.appartmentid.substring(1)));
			first &= !other.userid.equals(reader.userId);
		}
		a.appartmentid = "A" + (last + 1);
		a.userid = reader.userId;
		fill(a, r.body);
		a.primaryAddr = first ? 1 : 0;
		store.addresses.add(a);
		return LibraryServer.ok("添加地址成功");
	}

	/** URL (userid), body the address with its appartmentid: the address changed. */
	JSONObject modifyAddress(LibraryServer.Request r) throws Exception {
		Store.Address a = address(r.login(), r.body.optString("appartmentid"));
		if (a == null) {
			return LibraryServer.fail(0, "没有这个地址");
		}
		fill(a, r.body);
		return LibraryServer.ok("修改地址成功");
	}

	/**
	 * URL (userid), body {appartmentidLst}: the addresses deleted; when the default one goes, the
	 * first one left becomes the default.
	 */
	JSONObject deleteAddresses(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		JSONArray ids = r.body.optJSONArray("appartmentidLst");
		List<Store.Address> gone = new ArrayList<Store.Address>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			gone.add(address(reader, ids.getString(i)));
		}
		if (gone.isEmpty() || gone.contains(null)) {
			return LibraryServer.fail(0, "没有这个地址");
		}
		store.addresses.removeAll(gone);
		Store.Address first = null;
		for (Store.Address a : store.addresses) {
			if (a.userid.equals(reader.userId)) {
				if (a.primaryAddr == 1) {
					return LibraryServer.ok("删除地址成功");
				}
				first = first == null ? a : first;
			}
		}
		if (first != null) {
			first.primaryAddr = 1;
		}
		return LibraryServer.ok("删除地址成功");
	}

	/** URL (userid, appartmentid): that address becomes the reader's default one. */
	JSONObject setDefault(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		Store.Address a = address(reader, r.arg(1));
		if (a == null) {
			return LibraryServer.fail(0, "没有这个地址");
		}
		makeDefault(reader, a);
		return LibraryServer.ok("设置默认地址成功");
	}
}
