/*
 * Guesses a file's character encoding with ICU's CharsetDetector and reduces the answer to either
 * UTF-8 or SJIS. main passes the result to MonoFile.readFile to read and print one fixed file.
 */
package old.display;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileCharDetecter {
	public static void main(String[] args) {
		File file = new File("/Users/sampleuser/Desktop/ALMEVAN/template/ANCIENT GREEK SANDALS/\u30e1\u30f3\u30b9\u3099\u30d5\u30a1\u30c3\u30b7\u30e7\u30f3/ANCIENT GREEK SANDALS\u9774\u30fb\u30d5\u3099\u30fc\u30c4\u30fb\u30b5\u30f3\u30bf\u3099\u30eb.txt");
		String encode  = FileCharDetecter.encodeIs(file.getAbsolutePath());
		String text = MonoFile.readFile(file.getAbsolutePath(),encode);
		System.out.println(text);
	}

    public static String encodeIs(String filePath) {
        //文字コードを知りたいファイルをInputStreamで取得
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath))) {
            //文字コード判定実施
            CharsetDetector cd = new CharsetDetector();
            // The detector reads ahead from the start of the stream, which is why it is given a
            // buffered stream that supports mark and reset.
            cd.setText(bis);
            //判定開始
            CharsetMatch cm = cd.detect();
            //判定に自信があるかが取得できる
            float conf = cm.getConfidence();
            String encString = cm.getName();
            System.out.println("[encoding]" +encString);
            //UTF-8以外はSJISとして扱う
            if ( !encString.equals("UTF-8")) {
                // Any other detected name, such as a Latin or UTF-16 one, is reported as SJIS.
                encString = "SJIS" ;
            }
            return encString;
        } catch (Exception e) {
            e.printStackTrace();
            // A read or detection failure returns null instead of an encoding name.
            return null;
        }
    }
}
