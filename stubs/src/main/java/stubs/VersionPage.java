// Stand-in for the version pages tool.example, tools.example and support.example
// (read by VersionChecker.getLastVersion): any path gives a text/html page whose
// marker "最新版バージョンNNN" takes NNN from the file stubs/version, read at each request.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class VersionPage implements HttpHandler {
	static final String VERSION_FILE = "stubs/version";

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String version = new String(Files.readAllBytes(Paths.get(VERSION_FILE)), StandardCharsets.UTF_8).trim();
		String page = "<!DOCTYPE html>\n"
				+ "<html><head><meta charset=\"UTF-8\"><title>ダウンロード</title></head>\n"
				+ "<body>\n"
				+ "<h1>ダウンロード</h1>\n"
				+ "<p>最新版バージョン" + version + "</p>\n"
				+ "</body></html>\n";
		StandIn.send(ex, 200, "text/html; charset=UTF-8", page);
	}
}
