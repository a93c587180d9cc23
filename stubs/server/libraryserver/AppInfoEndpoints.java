package libraryserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, the app's start: its latest version, its configuration and
 * the banner slides of the home page and the borrow tab.
 */
class AppInfoEndpoints {

	/** showspace of the home page's slides and of the borrow tab's. */
	static final int SPACE_HOME = 1;
	static final int SPACE_BORROW = 2;

	private final LibraryServer server;
	private final Store store;

	AppInfoEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_GET_APPVERSION, this::appVersion);
		server.route(Constants.API_GET_ALL_METADATA_CONFIG, this::metadataConfig);
		server.route(Constants.API_GET_SLIDER, r -> sliders(r, SPACE_HOME));
		server.route(Constants.API_MAIN_SLIDER, r -> sliders(r, SPACE_BORROW));
	}

	/** Body {libcode, appsystem}: the latest version, its download URL and whether it is forced. */
	JSONObject appVersion(LibraryServer.Request r) throws JSONException {
		JSONObject reply = LibraryServer.ok();
		reply.put("serVersionCode", String.valueOf(store.appVersion.serVersionCode));
		reply.put("downurl", store.appVersion.downurl);
		reply.put("updateForce", store.appVersion.updateForce);
		return reply;
	}

	/** The app's configuration under "data". */
	JSONObject metadataConfig(LibraryServer.Request r) throws JSONException {
		JSONObject reply = LibraryServer.ok();
		reply.put("data", new JSONObject(store.metadataConfig.toString()));
		return reply;
	}

	/**
	 * Body {type}: the slides of that place (showspace; the URL's own place when absent) whose
	 * startTime..endTime covers now, in ordr order.
	 */
	JSONObject sliders(LibraryServer.Request r, int place) throws JSONException {
		int space = r.body.optInt("type", place);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		List<Store.Slide> shown = new ArrayList<Store.Slide>();
		for (Store.Slide s : store.slides) {
			if (s.showspace == space && (empty(s.startTime) || s.startTime.compareTo(now) <= 0)
					&& (empty(s.endTime) || s.endTime.compareTo(now) >= 0)) {
				shown.add(s);
			}
		}
		shown.sort((a, b) -> Integer.compare(order(a), order(b)));
		JSONArray data = new JSONArray();
		for (Store.Slide s : shown) {
			data.put(Wire.slide(s));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		reply.put("totalResults", shown.size());
		return reply;
	}

	private static int order(Store.Slide s) {
		try {
			return Integer.parseInt(s.ordr.trim());
		} catch (RuntimeException e) {
			return Integer.MAX_VALUE;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
