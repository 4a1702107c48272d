/*
 * Downloads a list of image URLs concurrently, one thread per URL, saving each through
 * Utility.saveImageFile to a numbered .jpg under a path prefix; download returns as soon as the
 * threads are started, without waiting for them.
 */
package net.melvetec.img;

import java.io.File;
import java.util.ArrayList;

import old.display.Utility;

public class ImgDonwloader extends Thread{
	private String name;
	private String url;

	public ImgDonwloader(String name,String url) {
		this.name = name;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			Utility.saveImageFile(url,name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		ArrayList<String> urls = new ArrayList<>();
urls.add("https://img1.fpassets.com/is/image/FreePeople/37347309_001_c?$product$&wid=602");
urls.add("https://img1.fpassets.com/is/image/FreePeople/36156354_016_0?$product$&wid=602");
urls.add("https://img1.fpassets.com/is/image/FreePeople/37347309_001_a?$product$&wid=602");
		ImgDonwloader.download(urls,System.getProperty("user.home")+File.separator+"Desktop" + File.separator );
	}

	public static void download(ArrayList<String> urls,String PathNane) {

		int num = 0;
		for (int i = 0;i < urls.size(); i++) {
			num++;
			// The number is zero-padded to two digits, so the third URL becomes a03.jpg and the
			// twelfth a12.jpg; PathNane is prepended as is, so it must end with a separator.
			ImgDonwloader t1 = new ImgDonwloader(PathNane + "a"+(num < 10 ? "0" +num  :num)+".jpg",urls.get(i));
			t1.start();
		}

	}


}
