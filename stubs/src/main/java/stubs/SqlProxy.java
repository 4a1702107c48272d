// Stand-in for the SQL proxy http://query-host.example/tools/query2.php (used by
// net.melvetec.db.DBProxy): takes the form field data={"method","query","key"}, runs the query as it
// is on the MariaDB database almevan and answers {"data":{"status","msg",...,"data":[rows]}} with
// every value as a string and NULL as null.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

public class SqlProxy implements HttpHandler {
	static final String DB_URL = System.getProperty("standin.db.url", "jdbc:mariadb://127.0.0.1:3306/almevan");
	static final String DB_USER = System.getProperty("standin.db.user", "standin");
	static final String DB_PASSWORD = System.getProperty("standin.db.password", "standin");

	@Override
	public void handle(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			StandIn.send(ex, 405, "text/plain; charset=UTF-8", "POST only\n");
			return;
		}
		if (!ex.getRequestURI().getPath().equals("/tools/query2.php")) {
			StandIn.send(ex, 404, "text/plain; charset=UTF-8", "not found\n");
			return;
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String data = null;
		for (String pair : body.split("&")) {
			if (pair.startsWith("data=")) {
				data = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
			}
		}
		Map<String, Object> request;
		try {
			request = data == null ? null : new JsonReader(data).object();
		} catch (RuntimeException e) {
			request = null;
		}
		if (request == null || !(request.get("query") instanceof String) || !(request.get("method") instanceof String)
				|| !(request.get("key") instanceof String)) {
			StandIn.send(ex, 400, "text/plain; charset=UTF-8", "expected data={\"method\",\"query\",\"key\"}\n");
			return;
		}
		String answer = run((String) request.get("method"), (String) request.get("query"));
		StandIn.send(ex, 200, "application/json; charset=UTF-8", answer);
	}

	/** Runs sql unchanged and gives the whole response body. */
	static String run(String method, String sql) {
		StringBuilder out = new StringBuilder("{\"data\":{");
		try (Connection con = DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD);
				Statement st = con.createStatement()) {
			if (st.execute(sql)) {
				StringBuilder rows = new StringBuilder("[");
				int count = 0;
				try (ResultSet rs = st.getResultSet()) {
					ResultSetMetaData md = rs.getMetaData();
					while (rs.next()) {
						rows.append(count++ == 0 ? "{" : ",{");
						for (int i = 1; i <= md.getColumnCount(); i++) {
							if (i > 1) rows.append(',');
							rows.append(quote(md.getColumnLabel(i))).append(':').append(quote(rs.getString(i)));
						}
						rows.append('}');
					}
				}
				rows.append(']');
				out.append("\"status\":\"OK\",\"msg\":").append(quote(method + ": " + count + " rows"));
				out.append(",\"data\":").append(rows);
			} else {
				int n = st.getUpdateCount();
				out.append("\"status\":\"OK\",\"msg\":").append(quote(method + ": " + n + " rows affected"));
				out.append(",\"data\":[]");
			}
		} catch (SQLException e) {
			String error = String.valueOf(e.getMessage()).replaceFirst("^\\(conn=\\d+\\) ", "");
			System.out.println("SQL error " + e.getErrorCode() + ": " + error + " in: " + sql);
			out.append("\"status\":\"NG\",\"msg\":").append(quote("query failed: " + error));
			out.append(",\"mysql_errno\":").append(quote(String.valueOf(e.getErrorCode())));
			out.append(",\"mysql_error\":").append(quote(error));
		}
		return out.append("}}").toString();
	}

	static String quote(String s) {
		if (s == null) return "null";
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			switch (c) {
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
					else b.append(c);
			}
		}
		return b.append('"').toString();
	}

	/** Reads a JSON value: objects, arrays, strings, numbers, true/false/null. */
	static class JsonReader {
		private final String s;
		private int i;

		JsonReader(String s) {
			this.s = s;
		}

		Map<String, Object> object() {
			Object v = value();
			space();
			if (i != s.length() || !(v instanceof Map)) throw new IllegalArgumentException("not a JSON object");
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) v;
			return m;
		}

		private Object value() {
			space();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				space();
				if (s.charAt(i) == '}') { i++; return m; }
				while (true) {
					space();
					String k = string();
					space();
					expect(':');
					m.put(k, value());
					space();
					if (s.charAt(i) == ',') { i++; continue; }
					expect('}');
					return m;
				}
			}
			if (c == '[') {
				java.util.List<Object> l = new java.util.ArrayList<>();
				i++;
				space();
				if (s.charAt(i) == ']') { i++; return l; }
				while (true) {
					l.add(value());
					space();
					if (s.charAt(i) == ',') { i++; continue; }
					expect(']');
					return l;
				}
			}
			if (c == '"') return string();
			int start = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			String word = s.substring(start, i);
			if (word.equals("null")) return null;
			if (word.equals("true")) return Boolean.TRUE;
			if (word.equals("false")) return Boolean.FALSE;
			return Double.valueOf(word);
		}

		private String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			while (true) {
				char c = s.charAt(i++);
				if (c == '"') return b.toString();
				if (c != '\\') { b.append(c); continue; }
				char e = s.charAt(i++);
				switch (e) {
					case 'b': b.append('\b'); break;
					case 'f': b.append('\f'); break;
					case 'n': b.append('\n'); break;
					case 'r': b.append('\r'); break;
					case 't': b.append('\t'); break;
					case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: b.append(e); // \" \\ \/
				}
			}
		}

		private void expect(char c) {
			if (s.charAt(i) != c) throw new IllegalArgumentException("expected " + c + " at " + i);
			i++;
		}

		private void space() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}
	}
}
