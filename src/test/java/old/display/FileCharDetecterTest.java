/*
 * Writes one Japanese template text in UTF-8 and in Shift_JIS, detects each file's encoding with
 * FileCharDetecter.encodeIs and reads it with MonoFile.readFile, expecting the original string
 * both times.
 */
package old.display;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** UTF-8 と Shift_JIS のテンプレートが同じ文字列として読める */
class FileCharDetecterTest {

	static final String TEXT = "「商品コメント」\nこちらの商品はヨーロッパの正規店から買い付けます。ご質問はお気軽にどうぞ。\n";

	String readBack(Charset charset) throws Exception {
		File file = Files.createTempFile("template", ".txt").toFile();
		Files.write(file.toPath(), TEXT.getBytes(charset));
		return MonoFile.readFile(file.getPath(), FileCharDetecter.encodeIs(file.getPath()));
	}

	@Test
	void utf8AndShiftJisReadTheSame() throws Exception {
		assertEquals(TEXT, readBack(StandardCharsets.UTF_8));
		assertEquals(TEXT, readBack(Charset.forName("Shift_JIS")));
	}

	@Test
	void unreadableFileGivesNull() {
		String missing = new File("no-such-template.txt").getAbsolutePath();
		assertNull(FileCharDetecter.encodeIs(missing));
		// With a missing file and a null charset, readFile gives null instead of throwing.
		assertNull(MonoFile.readFile(missing, null));
	}
}
