// Stand-in for the image conversion API POST https://avif-to-png-api.example/convert
// (used by net.melvetec.img.ImageConverter): takes the multipart part "file",
// decodes it with Debian's avifdec (package libavif-bin) and answers the PNG; a file avifdec cannot
// decode gets 422.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class AvifToPng implements HttpHandler {
	@Override
	public void handle(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().equals("/convert")) {
			StandIn.send(ex, 404, "text/plain; charset=UTF-8", "not found\n");
			return;
		}
		if (!"POST".equals(ex.getRequestMethod())) {
			StandIn.send(ex, 405, "text/plain; charset=UTF-8", "POST only\n");
			return;
		}
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(type);
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] file = m.find() ? filePart(body, m.group(2)) : null;
		if (file == null) {
			StandIn.send(ex, 400, "text/plain; charset=UTF-8", "expected multipart/form-data with a part named file\n");
			return;
		}
		Path dir = Files.createTempDirectory("avif2png");
		try {
			Path in = dir.resolve("in.avif");
			Path out = dir.resolve("out.png");
			Files.write(in, file);
			Process p = new ProcessBuilder("avifdec", in.toString(), out.toString())
					.redirectErrorStream(true).start();
			String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			boolean done = p.waitFor(60, TimeUnit.SECONDS);
			if (!done) p.destroyForcibly();
			if (done && p.exitValue() == 0 && Files.isRegularFile(out) && Files.size(out) > 0) {
				StandIn.send(ex, 200, "image/png", Files.readAllBytes(out));
			} else {
				StandIn.send(ex, 422, "text/plain; charset=UTF-8", "cannot decode the AVIF file\n" + log);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		} finally {
			try (Stream<Path> files = Files.walk(dir)) {
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}

	/** The content of the part named "file", or null. */
	static byte[] filePart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int headStart = pos + delimiter.length;
			if (headStart + 2 <= body.length && body[headStart] == '-' && body[headStart + 1] == '-') {
				return null; // closing delimiter
			}
			int headEnd = indexOf(body, crlf2, headStart);
			if (headEnd < 0) return null;
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
			if (next < 0) return null;
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			if (Pattern.compile("(?i)content-disposition:[^\r\n]*;\\s*name=\"?file\"?(;|\\s|$)").matcher(head).find()) {
				byte[] part = new byte[next - (headEnd + 4)];
				System.arraycopy(body, headEnd + 4, part, 0, part.length);
				return part;
			}
			pos = next + 2;
		}
		return null;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
