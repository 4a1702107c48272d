package com.almevan.newDisplayTool;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import old.display.Utility;

/**
 * Compares a three-digit number in the jar path with a three-digit number on a web page to offer
 * an update.
 */
public class VersionChecker {
	public static final String NEW_DISPLAY_URL="https://tools.example/new-display/";
	public static final String LISTGETTER_URL="https://tools.example/list-getter/";
	public static final String MODELING_URL="https://tools.example/modeling/";
	private String localVersion = "";
	private String lastVersion ="";
	public static void main(String[] args) {
		VersionChecker vc = new VersionChecker();
		boolean hasNew = vc.hasNewVersion(VersionChecker.NEW_DISPLAY_URL);
		if(hasNew){
			vc.showUpdateDialog(VersionChecker.NEW_DISPLAY_URL);
		}
	}
	public boolean hasNewVersion(String url){

		lastVersion = getLastVersion(url);
		localVersion = getLocalVersion();

		System.out.println("lastVersion:"+ lastVersion);
		System.out.println("localVersion:"+ localVersion);

		// Any version that cannot be read means no update is offered.
		if(lastVersion == null || localVersion == null){
			return false;
		}

		try{
			int nLv = Integer.parseInt(localVersion);
			int nLast = Integer.parseInt(lastVersion);
			// Versions compare as integers, e.g. local 105 and latest 110 means an update; equal
			// or higher means none.
			if(nLv >= nLast){return false;}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

		return true;
	}
	public void showUpdateDialog(final String donloadUrl){
		JLabel message = new JLabel("<html>"
				+"現在ご利用のバージョン"+localVersion+"より新しいバージョン"+ lastVersion+"があります。"
				+ "<a href=''>最新版をご利用ください。</a><br>"
				+ "アップデートは新しいバージョンをダウンロードして、新しいバージョンのツールを開くだけで完了です。<br>"
				+ "※ アップデート直後にエラーが出るようになった場合は古いバージョンをご利用ください。<br>"
				+ "※ アップデートの内容はホームページのメニューにある「新着情報」から確認できます。</html>");
		JOptionPane dialogBox = new JOptionPane();
		dialogBox.setMessage(message);
		// The dialog's link is handled by the mouse listener on the label, which opens the
		// download page in the browser.
		dialogBox.addMouseListener(null);
		dialogBox.setMessageType(JOptionPane.INFORMATION_MESSAGE);
		message.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				try{
					Desktop.getDesktop().browse(new URI(donloadUrl));
				} catch (IOException | URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
		});
		JOptionPane.showMessageDialog(dialogBox, message);
	}



	public String getLastVersion(String inputUrl) {
		try {
			URL url = new URL(inputUrl);
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			Object obj = con.getContent();
			InputStreamReader in = new InputStreamReader((InputStream)obj, "UTF-8");
			BufferedReader buff = new BufferedReader(in);
			String line = null;
			while(true){
				line = buff.readLine();
				// Reaching the end of the page without a match gives null.
				if (line == null){return null;}
				// After the marker text, the first three digits in a row are the latest version,
				// e.g. "最新版バージョン1.2.0" has no three-digit run, but "最新版バージョン120" gives "120".
				Pattern p = Pattern.compile("最新版バージョン"+ "\\d.*$");
				Matcher m = p.matcher(line);
				while(m.find()){
					line = m.group();
					System.out.println(line);
					p = Pattern.compile("\\d{3}");
					m = p.matcher(line.toString());
					if(m.find()){
						return m.group();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static Path getApplicationPath (Class<?> cls ) throws URISyntaxException
    {
           ProtectionDomain pd=cls.getProtectionDomain ();
           CodeSource cs= pd.getCodeSource ();
           URL ln=cs.getLocation ();
           URI uri = ln.toURI ();
            return Paths.get ( uri);
    }


	public String getLocalVersion() {
		try {
			String path = Utility.getApplicationPath(getClass()).toString();
			System.out.println(path);
			Pattern p = Pattern.compile("\\d{3}");
			Matcher m = p.matcher(path);
			// The first three digits in the install path are taken, so any other three-digit run
			// earlier in the path wins.
			if(m.find()){
				// The match holds only digits, so the dot removal leaves it unchanged.
				return m.group().replace(".", "");
			}else{
				return null;
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return null;
	}

}
