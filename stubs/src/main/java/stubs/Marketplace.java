// Stand-in for the marketplace web site (www.almevan.com and almevan.com): cookie
// login (_GEWZxdbe2H2bte4N, sessions from stubs/market/sessions), my page, the listing form
// /my/sell/new/ (page stubs/market/sell.html with sell.js, offering stubs/market/catalog), item
// pages, buyer item lists with batch edit and delete, and the shop page with its item count.
// One instance serves http and https, so both share the items it keeps in memory.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Marketplace implements HttpHandler {
	static final String COOKIE = "_GEWZxdbe2H2bte4N";
	static final String HTML = "text/html; charset=UTF-8";
	static final Set<String> STATIC = Set.of("market.css", "sell.js", "list.js");

	private final Path dir = Paths.get(System.getProperty("market.dir", "stubs/market"));
	private final MarketStore store = new MarketStore();
	private MarketData data;
	private long dataStamp = -1;

	public Marketplace() {
		Path fixture = Paths.get(System.getProperty("market.items", dir.resolve("items").toString()));
		if (Files.isRegularFile(fixture)) {
			try {
				System.out.println("marketplace: " + store.loadFixture(Files.readAllLines(fixture)).size() + " items from " + fixture);
			} catch (Exception e) {
				System.err.println("marketplace: cannot read " + fixture + ": " + e);
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		if (host.equalsIgnoreCase("almevan.com")) {
			redirect(ex, MarketPages.SITE + path);
			return;
		}
		boolean post = "POST".equals(ex.getRequestMethod());
		Map<String, List<String>> q = parse(ex.getRequestURI().getRawQuery());
		Matcher m;

		if (path.equals("/")) {
			html(ex, 200, MarketPages.home());
		} else if (path.equals("/login/")) {
			html(ex, 200, MarketPages.login());
		} else if (path.startsWith("/static/")) {
			serveStatic(ex, path.substring("/static/".length()));
		} else if ((m = Pattern.compile("/item/(\\d+)").matcher(path)).matches()) {
			MarketStore.Item it = store.get(Long.parseLong(m.group(1)));
			String user = user(ex);
			if (it == null || (MarketStore.DRAFT.equals(it.status) && !it.user.equals(user))) {
				html(ex, 404, MarketPages.notFound());
			} else if (MarketStore.STOPPED.equals(it.status)) {
				html(ex, 200, MarketPages.page("商品", "<div class=\"error-page\"><p>" + MarketPages.CLOSED + "</p></div>"));
			} else {
				html(ex, 200, MarketPages.item(it, data(), it.user.equals(user)));
			}
		} else if ((m = Pattern.compile("/img/(\\w+)").matcher(path)).matches() && store.image(m.group(1)) != null) {
			StandIn.send(ex, 200, store.imageType(m.group(1)), store.image(m.group(1)));
		} else if ((m = Pattern.compile("/r/-B(\\d+)/|/buyer/(\\d+)\\.html").matcher(path)).matches()) {
			String uid = m.group(1) != null ? m.group(1) : m.group(2);
			html(ex, 200, MarketPages.shop(uid, "1".equals(first(q, "re")), store));
		} else if (post && path.equals("/stand-in/items")) {
			// Fixture lines posted by a test or a tester, as in the file given at start; answers the new ids.
			List<String> lines = List.of(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n"));
			StandIn.send(ex, 200, "text/plain; charset=UTF-8", store.loadFixture(lines).toString());
		} else if (path.startsWith("/my/")) {
			String user = user(ex);
			if (user == null) {
				redirect(ex, MarketPages.SITE + "/login/");
				return;
			}
			my(ex, path, post, q, user);
		} else {
			html(ex, 404, MarketPages.notFound());
		}
	}

	private void my(HttpExchange ex, String path, boolean post, Map<String, List<String>> q, String user) throws IOException {
		switch (post ? "POST " + path : path) {
		case "/my/" -> html(ex, 200, MarketPages.my(user, store));
		case "/my/sell/new/" -> html(ex, 200, Files.readString(dir.resolve("sell.html"), StandardCharsets.UTF_8));
		case "/my/sell/data.js" -> StandIn.send(ex, 200, "text/javascript; charset=UTF-8", data().toScript());
		case "POST /my/sell/image/" -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			StandIn.send(ex, 200, "text/plain; charset=UTF-8", store.addImage(body, type));
		}
		case "POST /my/sell/confirm/" -> {
			Map<String, List<String>> f = body(ex);
			html(ex, 200, MarketPages.sellConfirm(store.park(user, f), f));
		}
		case "POST /my/sell/publish/" -> {
			Map<String, List<String>> f = store.unpark(user, first(body(ex), "token"));
			if (f == null) {
				html(ex, 400, MarketPages.page("出品", "<div class=\"bmm-c-box--alert\">出品内容が見つかりません。もう一度入力してください。</div>"));
				return;
			}
			MarketStore.Item it = store.add(user, MarketStore.PUBLIC, f);
			html(ex, 200, MarketPages.sellDone("出品が完了しました", it.id));
		}
		case "POST /my/sell/draft/" -> {
			Map<String, List<String>> f = body(ex);
			if (f.containsKey("token")) {
				f = store.unpark(user, first(f, "token"));
			}
			if (f == null) {
				html(ex, 400, MarketPages.page("出品", "<div class=\"bmm-c-box--alert\">出品内容が見つかりません。もう一度入力してください。</div>"));
				return;
			}
			MarketStore.Item it = store.add(user, MarketStore.DRAFT, f);
			html(ex, 200, MarketPages.sellDone("下書きの保存が完了しました", it.id));
		}
		case "/my/sell/", "/my/buyeritems/" -> {
			String ssts = first(q, "ssts");
			int rows = Math.max(1, Math.min(100, MarketPages.num(first(q, "rows").isEmpty() ? "100" : first(q, "rows"))));
			int p = Math.max(1, MarketPages.num(first(q, "p").isEmpty() ? "1" : first(q, "p")));
			html(ex, 200, MarketPages.list(store.list(user, ssts), ssts, rows, p));
		}
		case "POST /my/buyeritems/delete/" -> {
			Map<String, List<String>> f = body(ex);
			store.delete(user, ids(String.join(",", f.getOrDefault("iid", List.of()))));
			String back = first(f, "back");
			redirect(ex, MarketPages.SITE + (back.startsWith("/my/") ? back : "/my/buyeritems/"));
		}
		case "/my/itembatchedit/" -> {
			String iids = first(q, "iid");
			html(ex, 200, MarketPages.batchEdit(iids, ids(iids).size()));
		}
		case "POST /my/itembatchedit/confirm/" -> {
			Map<String, List<String>> f = body(ex);
			String iids = first(f, "iid");
			String kbn = first(f, "yukodate_kbn");
			String date = first(f, "yukodate").trim();
			String status = first(f, "syupin_status");
			String error = null;
			if (ids(iids).isEmpty()) {
				error = "商品が選択されていません。";
			} else if ("1".equals(kbn)) {
				error = checkDate(date);
			}
			html(ex, 200, MarketPages.batchConfirm(iids, ids(iids).size(), kbn, date, status, error));
		}
		case "POST /my/itembatchedit/complete/" -> {
			Map<String, List<String>> f = body(ex);
			String status = switch (first(f, "syupin_status")) {
			case "1" -> MarketStore.PUBLIC;
			case "2" -> MarketStore.STOPPED;
			default -> null;
			};
			String date = "1".equals(first(f, "yukodate_kbn")) && checkDate(first(f, "yukodate")) == null ? first(f, "yukodate") : null;
			html(ex, 200, MarketPages.batchDone(store.edit(user, ids(first(f, "iid")), date, status)));
		}
		case "/my/shipping_methods/" -> html(ex, 200, MarketPages.shippingMethods(data()));
		case "/my/buyersales/" -> html(ex, 200, MarketPages.page("取引", "<h1>取引</h1><p>取引はありません。</p>"));
		default -> html(ex, 404, MarketPages.notFound());
		}
	}

	/** A new deadline must be yyyy/MM/dd, from today up to 90 days ahead. */
	static String checkDate(String date) {
		try {
			LocalDate d = LocalDate.parse(date, MarketStore.DATE);
			if (d.isBefore(LocalDate.now()) || d.isAfter(LocalDate.now().plusDays(90))) {
				return "購入期限は本日から90日以内で指定してください。";
			}
			return null;
		} catch (Exception e) {
			return "購入期限は yyyy/mm/dd の形で入力してください。";
		}
	}

	static List<Long> ids(String s) {
		List<Long> out = new ArrayList<>();
		for (String p : s.split("[,\\s]+")) {
			if (p.matches("\\d+")) {
				out.add(Long.parseLong(p));
			}
		}
		return out;
	}

	/** The user id of the session cookie, or null when the cookie is missing or not accepted. */
	String user(HttpExchange ex) throws IOException {
		String code = null;
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE)) {
					code = kv[1];
				}
			}
		}
		if (code == null || code.isEmpty()) {
			return null;
		}
		for (String line : Files.readAllLines(dir.resolve("sessions"), StandardCharsets.UTF_8)) {
			String[] p = line.trim().split("\\s+");
			if (p.length == 2 && !p[0].startsWith("#") && p[0].equals(code)) {
				return p[1];
			}
		}
		return null;
	}

	/** The catalogue, read again whenever the file changes. */
	synchronized MarketData data() throws IOException {
		Path f = dir.resolve("catalog");
		long stamp = Files.getLastModifiedTime(f).toMillis();
		if (data == null || stamp != dataStamp) {
			data = MarketData.load(f);
			dataStamp = stamp;
		}
		return data;
	}

	private void serveStatic(HttpExchange ex, String name) throws IOException {
		if (!STATIC.contains(name)) {
			html(ex, 404, MarketPages.notFound());
			return;
		}
		StandIn.send(ex, 200, StandIn.contentType(name), Files.readAllBytes(dir.resolve(name)));
	}

	static void html(HttpExchange ex, int code, String body) throws IOException {
		ex.getResponseHeaders().set("Cache-Control", "no-store");
		StandIn.send(ex, code, HTML, body);
	}

	static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		ex.sendResponseHeaders(302, -1);
	}

	static Map<String, List<String>> body(HttpExchange ex) throws IOException {
		return parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** application/x-www-form-urlencoded: every name with its values in order. */
	static Map<String, List<String>> parse(String s) {
		Map<String, List<String>> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			String k = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
			String v = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8).replace("\r\n", "\n") : "";
			m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
		return m;
	}

	static String first(Map<String, List<String>> m, String key) {
		List<String> v = m.get(key);
		return v == null || v.isEmpty() ? "" : v.get(0);
	}
}
