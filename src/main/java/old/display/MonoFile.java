/*
 * Reads a whole file into a String in one call. An unknown charset name throws from
 * Charset.forName instead of returning null, because only IOException is caught.
 */
package old.display;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MonoFile {

	/**
	 * ファイル全体を指定の文字コードで読む。文字コードが null なら UTF-8、読めなければ null。
	 */
	public static String readFile(String path, String encoding) {
		try {
			Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
			return new String(Files.readAllBytes(Paths.get(path)), charset);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
