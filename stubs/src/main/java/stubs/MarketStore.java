// Stand-in for the marketplace's item store (www.almevan.com): items listed or saved as drafts
// through the listing form, their uploaded images, and forms waiting on the confirmation page, all
// in memory. Optionally filled at start from a fixture file (stubs/market/items, see items.example).
package stubs;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class MarketStore {
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");

	static final String PUBLIC = "public";
	static final String DRAFT = "draft";
	static final String STOPPED = "stopped";

	/** One item: what the form held (field name to values, in order) and its list data. */
	static final class Item {
		long id;
		String user;
		String status;
		LocalDate published;
		String cart = "0";
		String favorite = "0";
		String note = "";
		Map<String, List<String>> f = new LinkedHashMap<>();

		String get(String key) {
			List<String> v = f.get(key);
			return v == null || v.isEmpty() ? "" : v.get(0);
		}

		List<String> all(String key) {
			List<String> v = f.get(key);
			return v == null ? List.of() : v;
		}

		LocalDate deadline() {
			try {
				return LocalDate.parse(get("deadline"), DATE);
			} catch (Exception e) {
				return null;
			}
		}

		/** On sale: public and not past its deadline. */
		boolean onSale() {
			LocalDate d = deadline();
			return PUBLIC.equals(status) && (d == null || !d.isBefore(LocalDate.now()));
		}

		/** Taking requests: public but past its deadline (the ssts=2 list). */
		boolean request() {
			return PUBLIC.equals(status) && !onSale();
		}

		int amount() {
			try {
				return Integer.parseInt(get("amount").trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		int price() {
			try {
				return Integer.parseInt(get("price").replaceAll("[^0-9]", ""));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	private final TreeMap<Long, Item> items = new TreeMap<>();
	private final Map<String, byte[]> images = new LinkedHashMap<>();
	private final Map<String, String> imageTypes = new LinkedHashMap<>();
	private final Map<String, Map<String, List<String>>> pending = new LinkedHashMap<>();
	private final Map<String, String> pendingUser = new LinkedHashMap<>();
	// Ids grow from the start time, so a restarted stand-in does not hand out ids it gave before.
	private long nextId = Instant.now().getEpochSecond();
	private long nextImage = 1;

	synchronized Item add(String user, String status, Map<String, List<String>> fields) {
		Item it = new Item();
		it.id = nextId++;
		it.user = user;
		it.status = status;
		it.published = LocalDate.now();
		it.f = new LinkedHashMap<>(fields);
		items.put(it.id, it);
		return it;
	}

	synchronized Item get(long id) {
		return items.get(id);
	}

	/** The user's items, newest first, that pass the list filter ssts (2 requests, 3 stopped, else all). */
	synchronized List<Item> list(String user, String ssts) {
		List<Item> out = new ArrayList<>();
		for (Item it : items.descendingMap().values()) {
			if (!it.user.equals(user)) {
				continue;
			}
			if ("2".equals(ssts) && !it.request()) {
				continue;
			}
			if ("3".equals(ssts) && !STOPPED.equals(it.status)) {
				continue;
			}
			out.add(it);
		}
		return out;
	}

	/** Counts for the shop page: items on sale, and with requests added. */
	synchronized int count(String user, boolean withRequests) {
		int n = 0;
		for (Item it : items.values()) {
			if (it.user.equals(user) && (it.onSale() || (withRequests && it.request()))) {
				n++;
			}
		}
		return n;
	}

	synchronized List<Item> onSale(String user) {
		List<Item> out = new ArrayList<>();
		for (Item it : items.descendingMap().values()) {
			if (it.user.equals(user) && it.onSale()) {
				out.add(it);
			}
		}
		return out;
	}

	synchronized void delete(String user, List<Long> ids) {
		for (long id : ids) {
			Item it = items.get(id);
			if (it != null && it.user.equals(user)) {
				items.remove(id);
			}
		}
	}

	/** Batch edit: a new deadline (null keeps it) and a new status (null keeps it). */
	synchronized int edit(String user, List<Long> ids, String deadline, String status) {
		int n = 0;
		for (long id : ids) {
			Item it = items.get(id);
			if (it == null || !it.user.equals(user)) {
				continue;
			}
			if (deadline != null) {
				it.f.put("deadline", new ArrayList<>(List.of(deadline)));
			}
			if (status != null) {
				it.status = status;
			}
			n++;
		}
		return n;
	}

	synchronized String addImage(byte[] data, String type) {
		String id = "i" + (nextImage++);
		images.put(id, data);
		imageTypes.put(id, type);
		return id;
	}

	synchronized byte[] image(String id) {
		return images.get(id);
	}

	synchronized String imageType(String id) {
		return imageTypes.getOrDefault(id, "application/octet-stream");
	}

	/** A submitted form waiting on the confirmation page. */
	synchronized String park(String user, Map<String, List<String>> fields) {
		String token = UUID.randomUUID().toString();
		pending.put(token, fields);
		pendingUser.put(token, user);
		return token;
	}

	synchronized Map<String, List<String>> unpark(String user, String token) {
		if (token == null || !user.equals(pendingUser.get(token))) {
			return null;
		}
		pendingUser.remove(token);
		return pending.remove(token);
	}

	/**
	 * Fixture lines "key=value | key=value ...": user, status (public/draft/stopped), published,
	 * cart, favorite, note, and any form field (title, price, deadline, category, ...; repeat a key
	 * for several values). Dates are yyyy/MM/dd or days from today such as -3 or +20.
	 */
	synchronized List<Long> loadFixture(List<String> lines) {
		List<Long> ids = new ArrayList<>();
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			Map<String, List<String>> f = new LinkedHashMap<>();
			for (String part : line.split("\\s*\\|\\s*")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					f.computeIfAbsent(part.substring(0, eq).trim(), k -> new ArrayList<>())
							.add(part.substring(eq + 1).trim());
				}
			}
			String user = first(f.remove("user"), "1234567");
			String status = first(f.remove("status"), PUBLIC);
			String published = first(f.remove("published"), "0");
			String cart = first(f.remove("cart"), "0");
			String favorite = first(f.remove("favorite"), "0");
			String note = first(f.remove("note"), "");
			if (f.containsKey("deadline")) {
				f.put("deadline", new ArrayList<>(List.of(date(first(f.get("deadline"), "0")).format(DATE))));
			}
			Item it = add(user, status, f);
			it.published = date(published);
			it.cart = cart;
			it.favorite = favorite;
			it.note = note;
			ids.add(it.id);
		}
		return ids;
	}

	private static String first(List<String> v, String dflt) {
		return v == null || v.isEmpty() ? dflt : v.get(0);
	}

	private static LocalDate date(String s) {
		if (s.matches("[+-]?\\d{1,4}")) {
			return LocalDate.now().plusDays(Integer.parseInt(s.replace("+", "")));
		}
		return LocalDate.parse(s, DATE);
	}
}
