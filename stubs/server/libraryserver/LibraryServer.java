package libraryserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in of the app's library service: an HTTP server on 127.0.0.1 answering the app's
 * Constants.API_* URLs from an in-memory Store that starts from the seed file. This class does
 * the HTTP part, the routing, the reply form and the login tokens; the endpoints live in one
 * class per area.
 *
 * Requests are POSTs with a JSON body (may be empty) and the header "jwt" (the login token).
 * Replies carry "result" (1 = done), "message", "error_code" and "error_msg" beside their data.
 * A URL no route matches answers HTTP 404; a call that needs a login without a valid token
 * answers result 100 (the app's session-out code), or 110 when the account has logged in again
 * elsewhere since: an account has one session at a time.
 */
public class LibraryServer {

	/** The app's code for a session that has ended. */
	public static final int SESSION_OUT = 100;
	/** The app's code for a session ended by a login of the same account elsewhere. */
	public static final int SESSION_REPLACED = 110;

	/** An endpoint: computes its reply from the request and the store. */
	public interface Endpoint {
		JSONObject answer(Request request) throws Exception;
	}

	/** Thrown by Request.login() when the call needs a login and the token is not valid. */
	static class SessionOut extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		SessionOut(int code) {
			this.code = code;
		}
	}

	/** One call: its body, the path arguments of its URL template and its token. */
	public class Request {
		public final JSONObject body;
		public final String token;
		private final List<String> args;

		Request(JSONObject body, String token, List<String> args) {
			this.body = body;
			this.token = token;
			this.args = args;
		}

		/** The i-th %s/%d of the URL template (from 0). */
		public String arg(int i) {
			return args.get(i);
		}

		/** The logged-in account of the token, or null. */
		public Store.Account account() {
			String userId = token == null ? null : tokens.get(token);
			return userId == null ? null : store.account(userId);
		}

		/** The logged-in account; a call without a valid token ends with result 100 (or 110). */
		public Store.Account login() throws SessionOut {
			Store.Account account = account();
			if (account == null) {
				throw new SessionOut(replaced.contains(token) ? SESSION_REPLACED : SESSION_OUT);
			}
			return account;
		}
	}

	private static class Route {
		final Pattern pattern;
		final Endpoint endpoint;

		Route(Pattern pattern, Endpoint endpoint) {
			this.pattern = pattern;
			this.endpoint = endpoint;
		}
	}

	private final Store store;
	private final HttpServer http;
	private final ExecutorService executor;
	private final List<Route> routes = new ArrayList<Route>();
	/** Login token → userId. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** Tokens ended by a later login of their account. */
	private final Set<String> replaced = new HashSet<String>();

	private LibraryServer(int port) throws IOException, JSONException {
		store = Store.seed();
		new AppInfoEndpoints(this).register();
		new AccountEndpoints(this).register();
		new LibraryBookEndpoints(this).register();
		new StudyEndpoints(this).register();
		new CredentialEndpoints(this).register();
		new SearchEndpoints(this).register();
		new BookEndpoints(this).register();
		new SaleBookEndpoints(this).register();
		new MyStudyEndpoints(this).register();
		new PrepayEndpoints(this).register();
		new WalletEndpoints(this).register();
		new PersonalEndpoints(this).register();
		new BorrowEndpoints(this).register();
		new DiscoveryEndpoints(this).register();
		new HomeEndpoints(this).register();
		new SaleBuyerEndpoints(this).register();

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "library-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(executor);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free one. */
	public static LibraryServer start(int port) throws IOException, JSONException {
		return new LibraryServer(port);
	}

	/** The site root, e.g. "http://127.0.0.1:8080": the app's pref.siteurl. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** Runs the server on the port given (8080 by default) until the process is ended. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		LibraryServer server = start(port);
		System.out.println(server.url());
	}

	// ---- routing ----

	/**
	 * Adds a route for an API_* template: its leading "%s" (the site root) is dropped, every
	 * other %s matches one path segment and %d an integer; the rest is matched as written.
	 */
	void route(String template, Endpoint endpoint) {
		String path = template.startsWith("%s") ? template.substring(2) : template;
		StringBuilder regex = new StringBuilder();
		Matcher m = Pattern.compile("%[sd]").matcher(path);
		int last = 0;
		while (m.find()) {
			regex.append(Pattern.quote(path.substring(last, m.start())));
			regex.append(m.group().equals("%d") ? "(-?\\d+)" : "([^/]+)");
			last = m.end();
		}
		regex.append(Pattern.quote(path.substring(last)));
		routes.add(new Route(Pattern.compile(regex.toString()), endpoint));
	}

	/** Where the site's static pages are (API_FAQ's): files beside this class, e.g. FAQ.html. */
	private static final String PAGES = "/cloudils/resources/";

	private void serve(HttpExchange exchange) throws IOException {
		try {
			// As sent: a path starting with "//" (API_SCAN_TO_MY_STUDY's) is no authority here.
			String path = exchange.getRequestURI().toString().split("\\?")[0];
			for (Route route : routes) {
				Matcher m = route.pattern.matcher(path);
				if (m.matches()) {
					List<String> args = new ArrayList<String>();
					for (int i = 1; i <= m.groupCount(); i++) {
						args.add(decode(m.group(i)));
					}
					send(exchange, 200, call(route.endpoint, exchange, args));
					return;
				}
			}
			try (InputStream page = path.startsWith(PAGES) && path.substring(PAGES.length()).matches("[\\w.-]+")
					? LibraryServer.class.getResourceAsStream(path.substring(PAGES.length()))
					: null) {
				if (page != null) {
					write(exchange, 200, "text/html", read(page));
					return;
				}
			}
			send(exchange, 404, fail(404, "no such URL: " + path));
		} finally {
			exchange.close();
		}
	}

	private JSONObject call(Endpoint endpoint, HttpExchange exchange, List<String> args)
			throws IOException {
		JSONObject body;
		String text = read(exchange.getRequestBody());
		try {
			body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
		} catch (JSONException e) {
			return fail(0, "请求格式错误");
		}
		Request request = new Request(body, exchange.getRequestHeaders().getFirst("jwt"), args);
		try {
			synchronized (store) {
				return complete(endpoint.answer(request));
			}
		} catch (SessionOut e) {
			return fail(e.code, e.code == SESSION_OUT ? "登录已失效，请重新登录" : "您的帐号已在其他位置登录");
		} catch (Exception e) {
			e.printStackTrace();
			return fail(0, "服务器错误：" + e);
		}
	}

	// ---- login tokens ----

	/** A new token for the account: the "jwt" its later calls send. His older tokens end. */
	String newToken(Store.Account account) {
		Iterator<Map.Entry<String, String>> older = tokens.entrySet().iterator();
		while (older.hasNext()) {
			Map.Entry<String, String> entry = older.next();
			if (entry.getValue().equals(account.userId)) {
				replaced.add(entry.getKey());
				older.remove();
			}
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account.userId);
		return token;
	}

	/** Ends a token's session. */
	void endToken(String token) {
		if (token != null) {
			tokens.remove(token);
		}
	}

	// ---- reply helpers ----

	/** A reply of a call done (result 1). */
	static JSONObject ok(String message) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("result", 1);
		reply.put("message", message);
		reply.put("error_code", 0);
		reply.put("error_msg", "");
		return reply;
	}

	static JSONObject ok() throws JSONException {
		return ok("");
	}

	/** A reply of a call refused with a code other than 1. */
	static JSONObject fail(int code, String message) {
		JSONObject reply = new JSONObject();
		try {
			reply.put("result", code);
			reply.put("message", message);
			reply.put("error_code", code);
			reply.put("error_msg", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return reply;
	}

	/** Gives a reply the form keys it lacks. */
	private static JSONObject complete(JSONObject reply) throws JSONException {
		if (!reply.has("result")) {
			reply.put("result", 1);
		}
		int result = reply.getInt("result");
		if (!reply.has("message")) {
			reply.put("message", "");
		}
		if (!reply.has("error_code")) {
			reply.put("error_code", result == 1 ? 0 : result);
		}
		if (!reply.has("error_msg")) {
			reply.put("error_msg", result == 1 ? "" : reply.getString("message"));
		}
		return reply;
	}

	// ---- HTTP ----

	private static String decode(String segment) throws UnsupportedEncodingException {
		return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
	}

	/** The whole stream as UTF-8 text; the caller closes it. */
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), "UTF-8");
	}

	private static void send(HttpExchange exchange, int status, JSONObject reply)
			throws IOException {
		write(exchange, status, "application/json", reply.toString());
	}

	private static void write(HttpExchange exchange, int status, String type, String text)
			throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
