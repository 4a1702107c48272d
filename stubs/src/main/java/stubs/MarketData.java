// Stand-in for the marketplace's catalogue (www.almevan.com): what its listing form offers
// (categories, brands and models, seasons, themes, tags, colour families, size types, shipping
// methods, areas/countries/cities), read from the plain file stubs/market/catalog.
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MarketData {

	/** One name and the names under it, in file order. */
	static final class Node {
		final String name;
		final List<Node> kids = new ArrayList<>();

		Node(String name) {
			this.name = name;
		}

		Node find(String n) {
			for (Node k : kids) {
				if (k.name.equals(n)) {
					return k;
				}
			}
			return null;
		}

		Node add(String n) {
			Node k = find(n);
			if (k == null) {
				k = new Node(n);
				kids.add(k);
			}
			return k;
		}

		/** The name of the first kid, or "" when there is none. */
		String first() {
			return kids.isEmpty() ? "" : kids.get(0).name;
		}
	}

	private final Map<String, Node> roots = new LinkedHashMap<>();

	/** Lines "KIND a > b > x, y": x and y go under a > b of tree KIND. */
	static MarketData load(Path file) throws IOException {
		MarketData d = new MarketData();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			int sp = line.indexOf(' ');
			if (sp < 0) {
				continue;
			}
			Node node = d.root(line.substring(0, sp));
			String[] steps = line.substring(sp + 1).split(" > ");
			for (int i = 0; i < steps.length - 1; i++) {
				node = node.add(steps[i].trim());
			}
			for (String leaf : steps[steps.length - 1].split(", ")) {
				if (!leaf.trim().isEmpty()) {
					node.add(leaf.trim());
				}
			}
		}
		return d;
	}

	Node root(String kind) {
		return roots.computeIfAbsent(kind, Node::new);
	}

	/** Follows a path of names from the root of a kind; null when a step is missing. */
	Node find(String kind, String... path) {
		Node n = root(kind);
		for (String p : path) {
			n = n == null ? null : n.find(p);
		}
		return n;
	}

	/** Icon key of a colour family, e.g. "black" for ブラック（黒）系. */
	String colourKey(String family) {
		Node n = find("colour", family);
		return n == null ? "multi" : n.first();
	}

	/** The script the form loads: window.MARKET = {kind: [[name, kids], ...], ...}. */
	String toScript() {
		StringBuilder sb = new StringBuilder("window.MARKET = {");
		boolean firstKind = true;
		for (Map.Entry<String, Node> e : roots.entrySet()) {
			if (!firstKind) {
				sb.append(",\n");
			}
			firstKind = false;
			sb.append(json(e.getKey())).append(": ");
			kids(sb, e.getValue());
		}
		return sb.append("};\n").toString();
	}

	private static void kids(StringBuilder sb, Node n) {
		sb.append('[');
		for (int i = 0; i < n.kids.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			Node k = n.kids.get(i);
			sb.append('[').append(json(k.name)).append(',');
			kids(sb, k);
			sb.append(']');
		}
		sb.append(']');
	}

	static String json(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
