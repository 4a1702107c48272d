// Stand-in for every outside host the tools talk to: one server on
// 127.0.0.1:80 (http) and 127.0.0.1:443 (https) that picks a handler by the request's Host header.
// Run from the project root: java -cp "stubs/target/standin.jar:stubs/target/lib/*" stubs.StandIn
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn implements HttpHandler {
	static final String KEYSTORE = System.getProperty("standin.keystore", "stubs/.tls/keystore.p12");
	static final String KEYSTORE_PASSWORD = System.getProperty("standin.keystore.password", "changeit");

	private final Map<String, HttpHandler> hosts = new HashMap<>();

	StandIn() {
		HttpHandler marketplace = new Marketplace();
		hosts.put("www.almevan.com", marketplace);
		hosts.put("almevan.com", marketplace);
		hosts.put("query-host.example", new SqlProxy());
		HttpHandler version = new VersionPage();
		hosts.put("tool.example", version);
		hosts.put("tools.example", version);
		hosts.put("support.example", version);
		hosts.put("avif-to-png-api.example", new AvifToPng());
		hosts.put("landing.example", StandIn::landing);
		hosts.put("shop.example", StandIn::shop);
	}

	public static void main(String[] args) throws Exception {
		StandIn router = new StandIn();
		ExecutorService pool = Executors.newFixedThreadPool(32);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
		http.createContext("/", router);
		http.setExecutor(pool);

		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", router);
		https.setExecutor(pool);

		http.start();
		https.start();
		System.out.println("stand-in listening on 127.0.0.1:80 and 127.0.0.1:443");
	}

	static SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			ks.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
			String scheme = ex instanceof HttpsExchange ? "https://" : "http://";
			System.out.println(ex.getRequestMethod() + " " + scheme + host + ex.getRequestURI());
			HttpHandler h = hosts.get(host);
			if (h == null) {
				send(ex, 404, "text/plain; charset=UTF-8", "unknown host " + host + "\n");
			} else {
				h.handle(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=UTF-8", "stand-in error: " + e + "\n");
			} catch (Exception ignored) {
				// headers were already sent
			}
		} finally {
			ex.close();
		}
	}

	/** landing.example: any plain page. */
	static void landing(HttpExchange ex) throws IOException {
		send(ex, 200, "text/html; charset=UTF-8",
				"<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>landing</title></head>\n"
						+ "<body><h1>landing</h1></body></html>\n");
	}

	/** shop.example: files from stubs/shop/ (supplier shop pages). */
	static void shop(HttpExchange ex) throws IOException {
		Path root = Paths.get("stubs/shop").toAbsolutePath().normalize();
		String p = ex.getRequestURI().getPath();
		Path file = root.resolve(p.replaceFirst("^/+", "")).normalize();
		if (Files.isDirectory(file)) {
			file = file.resolve("index.html");
		}
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found\n");
			return;
		}
		send(ex, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
	}

	static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=UTF-8";
		if (n.endsWith(".css")) return "text/css; charset=UTF-8";
		if (n.endsWith(".js")) return "text/javascript; charset=UTF-8";
		if (n.endsWith(".json")) return "application/json; charset=UTF-8";
		if (n.endsWith(".txt")) return "text/plain; charset=UTF-8";
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".svg")) return "image/svg+xml";
		return "application/octet-stream";
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
