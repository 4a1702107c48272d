/*
 * Tests ImageConverter.convertAvifToPng on a sample AVIF resource and on two failing inputs, and
 * ImgDonwloader.download on local file URLs, waiting for the downloaded files to appear.
 */
package net.melvetec.img;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** AVIF→PNG(スタンドインの API)と画像のダウンロード */
class ImageConverterTest {

	@Test
	void avifBecomesPngAndFailuresGiveFalse() throws Exception {
		File dir = Files.createTempDirectory("avif").toFile();
		File avif = new File(dir, "red.avif");
		Files.copy(getClass().getResourceAsStream("/red.avif"), avif.toPath());
		// The out folder does not exist yet, so the converter must create the PNG's parent
		// directory for the read below to succeed.
		File png = new File(dir, "out/red.png");

		assertTrue(ImageConverter.convertAvifToPng(avif.getPath(), png.getPath()));
		assertEquals(8, ImageIO.read(png).getWidth());

		assertFalse(ImageConverter.convertAvifToPng(new File(dir, "missing.avif").getPath(), png.getPath()));
		File broken = new File(dir, "broken.avif");
		Files.writeString(broken.toPath(), "not an image");
		assertFalse(ImageConverter.convertAvifToPng(broken.getPath(), new File(dir, "broken.png").getPath()));
		// A failed conversion must leave no PNG behind.
		assertFalse(new File(dir, "broken.png").exists());
	}

	@Test
	void downloadsNameFilesInOrder() throws Exception {
		File dir = Files.createTempDirectory("download").toFile();
		List<String> urls = new ArrayList<>();
		for (String text : new String[] { "one", "two" }) {
			File source = new File(dir, text + ".txt");
			Files.writeString(source.toPath(), text);
			urls.add(source.toURI().toString());
		}
		ImgDonwloader.download(new ArrayList<>(urls), dir.getPath() + File.separator);
		// Downloads are named a01.jpg, a02.jpg by list position, whatever the source type.
		File second = new File(dir, "a02.jpg");
		// Polls every 100 ms for at most 50 rounds, about 5 seconds, until the second file exists,
		// then waits 200 ms more so its content is fully written.
		for (int i = 0; i < 50 && !second.exists(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(200);
		assertEquals("one", Files.readString(new File(dir, "a01.jpg").toPath()));
		assertEquals("two", Files.readString(second.toPath()));
	}
}
