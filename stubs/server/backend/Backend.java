// 应用服务器的替身（stand-in for the app's servers: salon, order, user, cmweb and the image host）.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {
	static final String DATA = "stubs/server/data/";
	static final String IMAGE_HOST = "img";
	static final long ACCESS_LIFE = 2 * 3600 * 1000L;// 访问令牌：2小时
	static final long REFRESH_LIFE = 30 * 24 * 3600 * 1000L;// 刷新令牌：30天
	/** Password of the key store and the trust store made at start */
	public static final String STORE_PASSWORD = "backend";

	private static Backend running;

	private final HttpServer server;
	private final HttpsServer secure;
	private final ServerSocket tunnel;
	private final Path trustStore;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Token> access = new HashMap<String, Token>();
	private final Map<String, Token> refresh = new HashMap<String, Token>();
	private final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** 共享数据: seed and state every area's actions share */
	public final Db db;
	/** Index actions by "to/type" */
	final Map<String, Action> index = new HashMap<String, Action>();
	/** v1 actions by path */
	final Map<String, Action> v1 = new HashMap<String, Action>();

	public static final class Tokens {
		public final String accessToken;
		public final String refreshToken;

		Tokens(String accessToken, String refreshToken) {
			this.accessToken = accessToken;
			this.refreshToken = refreshToken;
		}
	}

	private static final class Token {
		final String userId;
		long expires;

		Token(String userId, long expires) {
			this.userId = userId;
			this.expires = expires;
		}
	}

	public static synchronized Backend start() {
		if (running == null) {
			try {
				running = new Backend();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return running;
	}

	private Backend() throws Exception {
		db = new Db();
		ActivityActions.register(this);
		TokenActions.register(this);
		AntiActions.register(this);
		SharedActions.register(this);
		PayActions.register(this);
		HomeActions.register(this);
		AccountActions.register(this);
		ShopActions.register(this);
		ItemActions.register(this);
		Uploads.register(this);
		EvaluateActions.register(this);
		MyListActions.register(this);
		RewardActions.register(this);
		RewardTaskActions.register(this);
		HttpHandler handler = ex -> {
			try {
				serve(ex);
			} catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			} finally {
				ex.close();
			}
		};
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", handler);
		server.start();
		// HTTPS: the same routes behind a CONNECT tunnel, with a certificate for the app's hosts made
		// once a JVM (its default SSL context reads the trust store once)
		String made = System.getProperty("backend.tls");
		Path dir = made != null ? Path.of(made) : Files.createTempDirectory("backend-tls");
		if (made == null) {
			System.setProperty("backend.tls", dir.toString());
			dir.toFile().deleteOnExit();
		}
		KeyStore keys = certificate(dir.resolve("keys.p12"));
		trustStore = dir.resolve("trust.p12");
		trustStore.toFile().deleteOnExit();
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("backend", keys.getCertificate("backend"));
		try (OutputStream out = Files.newOutputStream(trustStore)) {
			trust.store(out, STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, STORE_PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", handler);
		secure.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket client;
				try {
					client = tunnel.accept();
				} catch (IOException e) {
					return;
				}
				daemon(() -> relay(client));
			}
		});
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The proxy port for HTTPS: it answers CONNECT host:443 and carries the bytes to the HTTPS server. */
	public int tunnelPort() {
		return tunnel.getLocalPort();
	}

	/** A trust store (PKCS12, STORE_PASSWORD) holding the certificate of the app's hosts. */
	public String trustStore() {
		return trustStore.toString();
	}

	/** 自签名证书：*.hairapp.example, *.hairapp-dev.example, made by the JDK's keytool unless the file has it. */
	private static KeyStore certificate(Path file) throws Exception {
		if (!Files.exists(file)) {
			file.toFile().deleteOnExit();
			Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=hairapp.example", "-ext", "SAN=dns:*.hairapp.example,dns:*.hairapp-dev.example",
					"-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", STORE_PASSWORD)
					.redirectErrorStream(true).start();
			String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool: " + out);
			}
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(file)) {
			keys.load(in, STORE_PASSWORD.toCharArray());
		}
		return keys;
	}

	private static void daemon(Runnable run) {
		Thread t = new Thread(run);
		t.setDaemon(true);
		t.start();
	}

	/** One proxy connection: its CONNECT request head, then bytes both ways between it and the HTTPS server. */
	private void relay(Socket client) {
		try (Socket c = client; Socket https = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			while (head.indexOf("\r\n\r\n") < 0) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.append((char) b);
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			daemon(() -> {
				try {
					in.transferTo(https.getOutputStream());
					https.shutdownOutput();
				} catch (IOException e) {
					// the other way closed both
				}
			});
			https.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) {
			// the app closed the connection
		}
	}

	static JSONArray load(String name) throws IOException, JSONException {
		return new JSONArray(Files.readString(Path.of(DATA + name)));
	}

	/** One page of a list: body page (from 1) and pageSize (10 when absent). */
	static JSONArray page(JSONArray all, JSONObject body) {
		int size = body.optInt("pageSize", 10);
		int from = (body.optInt("page", 1) - 1) * size;
		JSONArray out = new JSONArray();
		for (int i = from; i < all.length() && i < from + size; i++) {
			out.put(all.opt(i));
		}
		return out;
	}

	/** A paged list's reply: one page of all under main, the number of all under other.totalNum. */
	static JSONObject paged(JSONArray all, JSONObject body) throws JSONException {
		return new JSONObject().put("main", page(all, body)).put("other", new JSONObject().put("totalNum", all.length()));
	}

	// ---- 令牌 ----

	/** Login: a new access token (2 hours) and refresh token (30 days); the user's old ones die. */
	public synchronized Tokens issueTokens(String userId) {
		refresh.values().removeIf(t -> t.userId.equals(userId));
		String refreshToken = newToken();
		refresh.put(refreshToken, new Token(userId, System.currentTimeMillis() + REFRESH_LIFE));
		return new Tokens(newAccessToken(userId), refreshToken);
	}

	public synchronized void expireAccessToken(String userId) {
		for (Token t : access.values()) {
			if (t.userId.equals(userId)) {
				t.expires = 0;
			}
		}
	}

	public synchronized void expireRefreshToken(String userId) {
		for (Token t : refresh.values()) {
			if (t.userId.equals(userId)) {
				t.expires = 0;
			}
		}
	}

	synchronized String newAccessToken(String userId) {
		access.values().removeIf(t -> t.userId.equals(userId));
		String accessToken = newToken();
		access.put(accessToken, new Token(userId, System.currentTimeMillis() + ACCESS_LIFE));
		return accessToken;
	}

	/** The userId of a live access token. */
	synchronized String checkToken(String accessToken) throws ApiError {
		Token t = access.get(accessToken);
		if (t == null) {
			throw new ApiError("10689", "访问令牌错误");
		}
		if (t.expires <= System.currentTimeMillis()) {
			throw new ApiError("10609", "访问令牌过期");
		}
		return t.userId;
	}

	/** The user of a live refresh token given with its userId. */
	synchronized String checkRefreshToken(String refreshToken, String userId) throws ApiError {
		Token t = refresh.get(refreshToken);
		if (t == null || !t.userId.equals(userId) || t.expires <= System.currentTimeMillis()) {
			throw new ApiError("10614", "刷新令牌过期");
		}
		return t.userId;
	}

	private String newToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	// ---- 防刷报告 ----

	synchronized void report(String path, JSONObject request) throws JSONException {
		reports.add(new JSONObject().put("path", path).put("request", request));
	}

	/** Every anti-fraud report received, {path, request}, in order. */
	public synchronized List<JSONObject> reports() {
		return new ArrayList<JSONObject>(reports);
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws Exception {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").split(":")[0];
		String service = host.split("\\.")[0].replaceFirst("^(dev|test|uat)-", "");
		String path = uri.getPath();
		if (service.equals("upload")) {
			byte[] out = Uploads.receive(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"))
					.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			System.out.println("backend: " + host + " " + path + " upload -> " + new String(out, StandardCharsets.UTF_8));
			return;
		}
		if (service.equals(IMAGE_HOST) && Uploads.stored(path) != null) {
			byte[] file = Uploads.stored(path);
			ex.getResponseHeaders().set("Content-Type", "image/jpeg");
			ex.sendResponseHeaders(200, file.length);
			ex.getResponseBody().write(file);
			System.out.println("backend: " + host + " " + path + " upload image -> 200");
			return;
		}
		if (service.equals(IMAGE_HOST) && (path.endsWith(".png") || path.endsWith(".jpg"))) {
			byte[] png = png(path);
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			System.out.println("backend: " + host + " " + path + " image -> 200");
			return;
		}
		Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String accessToken = ex.getRequestHeaders().getFirst("accessToken");
		if (accessToken == null) {
			accessToken = "";
		}
		String key;
		JSONObject body;
		Action action;
		boolean isV1 = service.equals("cmweb");
		if (isV1) {
			key = path;
			body = new JSONObject(form.getOrDefault("request", "{}"));
			action = v1.get(key);
		} else {
			JSONObject code = new JSONObject(form.getOrDefault("code", "{}"));
			key = code.optString("to") + "/" + code.optString("type");
			body = code.opt("body") instanceof JSONObject ? code.getJSONObject("body") : new JSONObject();
			action = service.equals("salon") || service.equals("order") || service.equals("user") ? index.get(key) : null;
		}
		JSONObject reply = answer(action, key, new Req(this, body, accessToken), isV1);
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		System.out.println("backend: " + host + " " + path + " " + key + " -> " + reply.getString("code"));
	}

	private synchronized JSONObject answer(Action action, String key, Req req, boolean isV1) throws JSONException {
		try {
			if (action == null) {
				throw new ApiError("10404", "请求的接口不存在");
			}
			if (!req.accessToken().isEmpty() && !key.equals(TokenActions.REFRESH)) {
				checkToken(req.accessToken());
			}
			return new JSONObject().put("code", "0").put("msg", "").put(isV1 ? "response" : "data", action.handle(req));
		} catch (ApiError e) {
			return new JSONObject().put("code", e.code).put("msg", e.getMessage());
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	/** 占位图：120x90, one colour taken from the path. */
	static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		int rgb = path.hashCode() & 0xffffff;
		for (int y = 0; y < 90; y++) {
			for (int x = 0; x < 120; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
