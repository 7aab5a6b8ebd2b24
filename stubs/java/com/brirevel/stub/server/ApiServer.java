// Stands in for the app's API server (https://<host>/index.php): takes the app's POSTed JSON
// envelope, answers its 36 commands from its own state (ServerState, seeded from
// server-data.json) and serves the placeholder images its data names under /img/. It serves
// TLS with the self-signed certificate in server.p12 (127.0.0.1), which stubs/trusted.p12 trusts.
package com.brirevel.stub.server;

import com.calreria.libs.uitls.encrtpt.CipherUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

	/** The SMS outbox: the last code "delivered" to each phone, as the phone would receive it. */
	private static final Map<String, String> SMS_OUTBOX = new ConcurrentHashMap<String, String>();

	private static PrivateKey privateKey;

	private final HttpServer http;
	final ServerState state;

	private ApiServer(HttpServer http) {
		this.http = http;
		this.state = new ServerState(this);
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port). */
	public static ApiServer start(int port) throws IOException {
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		final ApiServer server = new ApiServer(https);
		server.http.createContext("/index.php", server::handleApi);
		server.http.createContext("/img/", server::handleImage);
		server.http.setExecutor(Executors.newCachedThreadPool());
		server.http.start();
		return server;
	}

	/** TLS with the stand-in's own key and certificate. */
	private static SSLContext tls() throws IOException {
		try {
			char[] password = "stand-in".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			InputStream in = ApiServer.class.getResourceAsStream("/server.p12");
			keys.load(in, password);
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The code last sent by SendSms to this phone, or null. */
	public static String lastSmsTo(String phone) {
		return SMS_OUTBOX.get(phone);
	}

	void deliverSms(String phone, String code) {
		SMS_OUTBOX.put(phone, code);
		System.out.println("[SMS to " + phone + "] 您的验证码是 " + code + "，10分钟内有效。");
	}

	private void handleApi(HttpExchange ex) throws IOException {
		JSONObject reply = new JSONObject();
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				throw new ServerState.Fail(405, "请求方式错误");
			}
			JSONObject env = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
			JSONObject req = env.optJSONObject("request");
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host != null ? host : "127.0.0.1:" + getPort();
			JSONObject result = state.handle(env.optString("funcname"), env.optString("accessToken"),
					req == null ? new JSONObject() : req, host);
			absolutize(result, "https://" + host);
			reply.put("code", 0);
			reply.put("msg", result.has("_msg") ? result.remove("_msg") : "成功");
			reply.put("result", result);
		} catch (ServerState.Fail f) {
			put(reply, "code", f.code);
			put(reply, "msg", f.getMessage());
			put(reply, "result", new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
			put(reply, "code", 500);
			put(reply, "msg", "服务器繁忙，请稍后再试");
			put(reply, "result", new JSONObject());
		}
		send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void handleImage(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		// A big picture (AppImageListEntity.getBigImageUri: a.png -> a.big.jpg) is the same placeholder.
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".big.jpg", ".png");
		InputStream in = name.matches("[a-z0-9_]+\\.png") ? ApiServer.class.getResourceAsStream("/img/" + name) : null;
		if (in == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			send(ex, 200, "image/png", readAll(in));
		} finally {
			in.close();
		}
	}

	/** Image paths in the data ("/img/x.png") become absolute URLs on the host the app asked. */
	private static void absolutize(Object node, String base) throws Exception {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				Object v = o.get(k);
				if (v instanceof String && ((String) v).startsWith("/img/")) {
					o.put(k, base + v);
				} else {
					absolutize(v, base);
				}
			}
		} else if (node instanceof JSONArray) {
			JSONArray a = (JSONArray) node;
			for (int i = 0; i < a.length(); i++) {
				Object v = a.get(i);
				if (v instanceof String && ((String) v).startsWith("/img/")) {
					a.put(i, base + v);
				} else {
					absolutize(v, base);
				}
			}
		}
	}

	private static void put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	// Field crypto (the app's AppUtils.encryptText / CipherUtil): "key" is the per-request secret
	// wrapped with the app's RSA public key; the fields are CipherUtil strings under that secret.

	/** Unwraps the request's "key" into the secret, or fails when it is missing or not ours. */
	static String secretOf(JSONObject req) throws ServerState.Fail {
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, privateKey());
			return new String(rsa.doFinal(Base64.getDecoder().decode(req.getString("key"))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new ServerState.Fail(4001, "请求校验失败");
		}
	}

	static String decryptField(String value, String secret) throws ServerState.Fail {
		try {
			return CipherUtil.decrypt(Base64.getDecoder().decode(value), secret);
		} catch (Exception e) {
			throw new ServerState.Fail(4001, "请求校验失败");
		}
	}

	static String encryptField(String plain, String secret) {
		return CipherUtil.encrypt(plain.getBytes(StandardCharsets.UTF_8), secret);
	}

	private static synchronized PrivateKey privateKey() throws Exception {
		if (privateKey == null) {
			InputStream in = ApiServer.class.getResourceAsStream("/server_private_key.txt");
			String b64 = new String(readAll(in), StandardCharsets.US_ASCII).replaceAll("\\s", "");
			in.close();
			privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
		}
		return privateKey;
	}

	/** Runs the server alone: port from the first argument, or any free port. */
	public static void main(String[] args) throws IOException {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("API server stand-in listening on 127.0.0.1:" + server.getPort());
	}
}
