/*
 * Static helpers for the desktop tool: UTF-8 file reads and writes, console and dialog messages,
 * opening a URL in the browser, moving a folder's contents, finding the application path,
 * converting an image to PNG and downloading a URL to a file. Most of them catch errors and print
 * them or return a fallback; webpReplaceWithPng and saveImageFile let failures out.
 */
package old.display;

import com.almevan.newDisplayTool.VersionChecker;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class Utility {

	public static String HOME_PATH() {
		return System.getProperty("user.home");
	}

	public static void writeFile(File file, String text, boolean append) {
		try {
			FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8, append);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String readFile(File file) {
		try {
			return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed read gives an empty string, which callers cannot tell apart from an empty
			// file.
			return "";
		}
	}

	/** ファイルを上書きで書き込む */
	public static void outPutLogFile(String path, String text) {
		writeFile(new File(path), text, false);
	}

	/** 既定のブラウザでURLを開く。開けない環境では標準エラーに出す。 */
	public static void openURI(String uri) {
		try {
			Desktop.getDesktop().browse(new URI(uri));
		} catch (Exception e) {
			System.err.println("ブラウザで開けませんでした: " + uri + " (" + e + ")");
		}
	}

	public static void showMessage(final String message) {
		System.out.println(message);
		// The dialog is queued on the Swing event thread, so the method returns at once and the
		// console line comes first.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(null, message);
			}
		});
	}

	public static void print(String text) {
		System.out.println(text);
	}

	public static void print(String label, String text) {
		System.out.println(label + ":" + text);
	}

	/** フォルダの中身を移動先(既存でもよい)へ移し、元のフォルダを消す */
	public static void fileMove(String from, String to) {
		File source = new File(from);
		File target = new File(to);
		try {
			target.mkdirs();
			for (File file : source.listFiles()) {
				// Each entry moves by name into the target and replaces a same-named file there.
				Files.move(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			// Files.delete removes only an empty directory, so this step comes after the loop. Any
			// failure stops the loop and leaves the remaining entries where they are.
			Files.delete(source.toPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getJarFilePath() {
		try {
			return VersionChecker.getApplicationPath(Utility.class).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** webp を同じ場所の png に置き換え、png のパスを返す */
	public static String webpReplaceWithPng(String path) {
		try {
			// ImageIO.read returns null when no installed reader accepts the format; that case is
			// turned into an IOException.
			BufferedImage image = ImageIO.read(new File(path));
			if (image == null) {
				throw new IOException("Can't read " + path);
			}
			// Only a trailing ".webp", in any letter case, is renamed to ".png".
			File png = new File(path.replaceAll("(?i)\\.webp$", ".png"));
			ImageIO.write(image, "png", png);
			// The source file is deleted only after the PNG write has returned.
			Files.delete(new File(path).toPath());
			return png.getPath();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String replace(String text, String from, String to) {
		return text.replace(from, to);
	}

	public static void saveImageFile(String url, String path) throws IOException {
		FileUtils.copyURLToFile(new URL(url), new File(path));
	}
}
