package pushserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.renlavan.book.share.push.AESUtil;
import com.renlavan.book.share.push.JSONUtil;
import com.renlavan.book.share.push.MobileMsg;
import com.renlavan.book.share.push.PushObj;
import com.renlavan.book.share.push.RqstMsg;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in of the push server that push/ServerUtilities subscribes the device with: an HTTP server
 * on 127.0.0.1. It reads the posted RqstMsg through the app's own JSONUtil (the message classes of
 * the push package), records the PushObj of a "push.subscribe" and answers with that subscription
 * as JSON, AES-encrypted and Base64-encoded through the app's AESUtil with the same key: the form
 * ServerUtilities.requestPost reads. Any other message is refused with HTTP 400.
 */
public class PushServer {

	private final HttpServer http;
	private final List<PushObj> subscriptions = Collections.synchronizedList(new ArrayList<PushObj>());

	private PushServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		http.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free one. */
	public static PushServer start(int port) throws IOException {
		return new PushServer(port);
	}

	/** The URL the app posts its subscription to: its setting ServerUtilities.PREF_PUSH_URL. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/ac/ps";
	}

	/** The subscriptions received, in order. */
	public List<PushObj> subscriptions() {
		return subscriptions;
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		MobileMsg msg = JSONUtil.strToMobileMsg(read(exchange.getRequestBody()), null);
		List<MobileMsg> parameters = msg instanceof RqstMsg
				&& "push.subscribe".equals(((RqstMsg) msg).getSerMethod())
				? ((RqstMsg) msg).getParameters() : null;
		if (parameters == null || parameters.isEmpty() || !(parameters.get(0) instanceof PushObj)) {
			exchange.sendResponseHeaders(400, -1);
			return;
		}
		PushObj subscription = (PushObj) parameters.get(0);
		subscriptions.add(subscription);
		byte[] reply;
		try {
			reply = AESUtil.getInstance(AESUtil.PASSWORD)
					.encryptBase64(subscription.wrapObject().toString()).getBytes("UTF-8");
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), "UTF-8");
	}
}
