/*
 * Decides whether a newer release of the tool is available and, if so, tells the user.
 * hasNewVersion reads a three-digit version from a download page and another from the running
 * jar's file name, stores both in the instance fields and compares them as integers.
 * showUpdateDialog builds its message from those fields, so it must be called after hasNewVersion
 * on the same instance. A version that cannot be found makes the check report no update, and main
 * runs it against NEW_DISPLAY_URL.
 */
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
 * 新しいバージョンがあるか確認するためのクラス
 */
public class VersionChecker {
    //新出品ツールバージョンURL
    public static final String NEW_DISPLAY_URL = "https://tools.example/download/new-display-tool/";
    public static final String LISTGETTER_URL = "https://tools.example/download/list-getter-tool/";
    public static final String MODELING_URL ="https://tools.example/download/modeling-tool/";
    private String localVersion = "";
    private String lastVersion = "";


    public static void main(String[] args) {
        VersionChecker versionChecker = new VersionChecker();
        if (versionChecker.hasNewVersion(NEW_DISPLAY_URL)) {
            versionChecker.showUpdateDialog(NEW_DISPLAY_URL);

        }
    }

    /**
     * 渡されたURLのバージョンと現在使用しているバージョン比較します
     */
    public boolean hasNewVersion(String url) {
        // Either getter returns null when it finds no version, which the check below turns into
        // "no update".
        lastVersion = getLastVersion(url);
        localVersion = getLocalVersion();
        System.out.println("lastVersion:" + lastVersion);
        System.out.println("localVersion:" + localVersion);

        if(lastVersion == null || localVersion == null){
            return false;
        }

        try {
            // Numbers are compared rather than strings: local "105" against page "107" returns
            // true, while an equal or higher local version returns false.
            if (Integer.parseInt(localVersion) >= Integer.parseInt(lastVersion)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * アップデートダイアログを表示させる
     */
    public void showUpdateDialog(String donloadUrl) {
        // The label is HTML so the link text renders as a link; the anchor has no target, and
        // clicks are handled by the listener added to the whole label below.
        JLabel message = new JLabel("<html>現在ご利用のバージョン" + localVersion + "より新しいバージョン" + lastVersion + "があります。" +
                "<a href=''>最新版をご利用ください。</a><br>アップデートは新しいバージョンをダウンロードして、新しいバージョンのツールを開くだけで完了です。<br>※ アップデート直後にエラーが出るようになった場合は古いバージョンをご利用ください。<br>※ アップデートの内容はホームページのメニューにある「新着情報」から確認できます。</html>"
        );
        JOptionPane dialogBox = new JOptionPane();
        dialogBox.setMessage(message);
        dialogBox.addMouseListener(null);
        dialogBox.setMessageType(JOptionPane.INFORMATION_MESSAGE);

        // Clicking anywhere on the label opens donloadUrl in the system browser through Desktop; a
        // malformed URL or a browser failure is only printed.
        message.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                try {
                    // ブラウザを開く
                    java.awt.Desktop.getDesktop().browse(new URI(donloadUrl));
                } catch (IOException | URISyntaxException e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Shows the label in a modal information dialog; this call returns once the user closes
        // it.
        JOptionPane.showMessageDialog(dialogBox, message);
    }

    /**
     * 指定されたURLのページから最新版のバージョンを取得して返す
     */
    public String getLastVersion(String inputUrl) {
        HttpURLConnection con = null;
        try {
            URL url = new URL(inputUrl);
            con = (HttpURLConnection) url.openConnection();
            // For an HTTP URL getContent yields the response body stream, which is read here line
            // by line as UTF-8.
            InputStreamReader in = new InputStreamReader((InputStream) con.getContent(), "UTF-8");

            BufferedReader buff = new BufferedReader(in);
            String line = null;
            while (true) {
                line = buff.readLine();
                if (line == null) {
                    break;
                }
                // A line qualifies when the marker text is followed by a digit; the match runs to
                // the end of the line and the first three consecutive digits in it are returned,
                // so a line ending in "最新版バージョン123 (new)" gives "123", a run such as 1234 gives
                // "123", and a match without three digits moves on to the next line.
                Pattern pattern = Pattern.compile("最新版バージョン\\d.*$");
                Matcher matcher = pattern.matcher(line);
                while (matcher.find()) {
                    line = matcher.group();
                    System.out.println(line);
                    pattern = Pattern.compile("\\d{3}");
                    matcher = pattern.matcher(line.toString());
                    if (matcher.find()) {
                        return matcher.group();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection is released on every path, found, not found or failed.
            if (con != null) {
                con.disconnect();
            }
        }
        // null means no line carried the marker or the page could not be read.
        return null;
    }


    /**
     * アプリケーションのパスを取得する
     */
    public static Path getApplicationPath(Class<?> cls) throws URISyntaxException {
        // When the class is loaded from a jar this is the jar file's own path, whose name carries
        // the version.
        ProtectionDomain pd = cls.getProtectionDomain();
        CodeSource cs = pd.getCodeSource();
        URL location = cs.getLocation();
        URI uri = location.toURI();
        Path path = Paths.get(uri);
        return path;
    }

    /**
     * ローカルファイルのバージョンを取得して返す
     *
     * @return バージョンの文字列
     */
    public String getLocalVersion() {
        try {
            String path = getApplicationPath(this.getClass()).toString();
            System.out.println("local file path:" + path);

            // Takes the three digits just before "jar" at the end of the path, for example "105"
            // from a path ending in "tool105.jar"; a path without them, such as a classes
            // directory, gives null.
            Pattern pattern = Pattern.compile("(\\d{3}).jar");
            Matcher matcher = pattern.matcher(path);
            if (matcher.find()) {
                return matcher.group(1);
            } else {
                return null;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }
}
