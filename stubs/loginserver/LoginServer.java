package loginserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's login server, https://login.example/xiaomi/ (not rebuilt here), on this machine:
 * miAuth.php issues tokens for an authorisation code, refreshes them and names the user of an access token,
 * knowing only the tokens it issued; verifySession.php accepts a session that comes with a user id.
 * The JVM's https.proxyHost/https.proxyPort point login.example at the port it is started on, where it opens
 * each CONNECT tunnel to its HTTPS server; that server's key is the JVM's javax.net.ssl.keyStore.
 */
public class LoginServer {
	private static HttpServer s_server = null;
	private static Map<String, String> s_userOfAccess = new HashMap<String, String>(); // "access_token mac_key" -> userId
	private static Map<String, String> s_userOfRefresh = new HashMap<String, String>(); // refresh_token -> userId

	public static synchronized void start(int port) throws IOException {
		if (s_server != null) {
			return;
		}
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		try {
			server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		} catch (Exception e) {
			throw new IOException(e);
		}
		s_server = server;
		s_server.createContext("/xiaomi/miAuth.php", exchange -> answer(exchange, miAuth(form(exchange))));
		s_server.createContext("/xiaomi/verifySession.php", exchange -> {
			Map<String, String> form = form(exchange);
			boolean valid = !form.getOrDefault("userId", "").isEmpty() && !form.getOrDefault("session", "").isEmpty();
			answer(exchange, Map.of("errcode", valid ? 200 : 1515));
		});
		s_server.start();

		ServerSocket proxy = new ServerSocket(port, 50, s_server.getAddress().getAddress());
		daemon(() -> {
			while (true) {
				Socket client = proxy.accept();
				daemon(() -> tunnel(client));
			}
		});
	}

	private interface Job {
		void run() throws IOException;
	}

	private static void daemon(Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (IOException e) {
				// the peer closed the connection
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** Reads the CONNECT request's head, answers it and then passes the bytes both ways to the HTTPS server. */
	private static void tunnel(Socket client) throws IOException {
		InputStream in = client.getInputStream();
		for (int last4 = 0, c; last4 != 0x0d0a0d0a; last4 = (last4 << 8) | c) {
			if ((c = in.read()) == -1) {
				client.close();
				return;
			}
		}
		client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
		Socket server = new Socket(s_server.getAddress().getAddress(), s_server.getAddress().getPort());
		daemon(() -> server.getInputStream().transferTo(client.getOutputStream()));
		in.transferTo(server.getOutputStream());
		server.close();
		client.close();
	}

	private static Map<String, ?> miAuth(Map<String, String> form) {
		String method = form.getOrDefault("method", "");
		String code = form.getOrDefault("code", "");
		String refreshToken = form.get("refresh_token");
		String user = s_userOfAccess.get(form.get("access_token") + " " + form.get("mac_key"));
		if (method.equals("getToken") && !code.isEmpty()) {
			return issue(String.valueOf(Math.abs((long) code.hashCode())));
		} else if (method.equals("refreshToken") && s_userOfRefresh.containsKey(refreshToken)) {
			return issue(s_userOfRefresh.remove(refreshToken));
		} else if (method.equals("getUserInfo") && user != null) {
			return Map.of("userId", user, "miliaoNick", "player" + user,
					"miliaoIcon", "https://login.example/xiaomi/icon/" + user + ".png");
		}
		return Map.of("error", "invalid_request", "method", method);
	}

	private static Map<String, ?> issue(String user) {
		String accessToken = UUID.randomUUID().toString();
		String macKey = UUID.randomUUID().toString();
		String refreshToken = UUID.randomUUID().toString();
		s_userOfAccess.put(accessToken + " " + macKey, user);
		s_userOfRefresh.put(refreshToken, user);
		return Map.of("access_token", accessToken, "mac_key", macKey, "refresh_token", refreshToken);
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			String[] keyValue = pair.split("=", 2);
			form.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}
		return form;
	}

	private static void answer(HttpExchange exchange, Map<String, ?> body) throws IOException {
		byte[] bytes = new JSONObject(body).toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
