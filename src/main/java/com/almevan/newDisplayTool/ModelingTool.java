/*
 * Swing form that collects login address, access code, discount, shipping name and a
 * hidden-browser flag, and starts a draft run from them. The constructor builds the controls, then
 * init loads earlier values from the .modeling properties file in the ALMEVAN folder. Clicking the
 * button saves the form back to that file, fills a blank or masked access code from the stored
 * cookie, loads the user and, when its modeling value is 1, copies discount and shipping name into
 * Config before calling ModelingDisplay.saveAsDraft. The file is read and written through the
 * shared properties object, so saving keeps any keys it does not set.
 */
package com.almevan.newDisplayTool;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import old.display.Utility;

/**
 * Swing use class
 * 
 */
public class ModelingTool implements ActionListener {

	private JFrame frame;
	private JTextField mailField;
	private JPasswordField passField;
	private JTextField discountField;
	private JTextArea shipIdFiled;
	private JButton button;
	private JLabel messageLabel;
	private JLabel headlessLabel;

	//Chromeを非表示にするかどうか
	private JCheckBox headlessCheckBox;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the window on the Swing event thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					ModelingTool window = new ModelingTool();
					window.frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public ModelingTool() {
		// Controls must exist before init, which writes the saved values into them.
		frame = new JFrame();
		frame.setBounds(100, 100, 320, 300);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With no layout manager every control is placed by the fixed bounds below.
		frame.getContentPane()
				.setLayout(null);
		frame.setTitle("モデリングツール");

		//画面サイズ変更不可
		frame.setResizable(false);

		JLabel maillabel = new JLabel("ログインアドレス");
		maillabel.setBounds(16, 23, 118, 16);
		frame.getContentPane()
				.add(maillabel);

		JLabel passLabel = new JLabel("アクセスコード");
		passLabel.setBounds(16, 65, 118, 16);
		frame.getContentPane()
				.add(passLabel);

		JLabel notIncludeLabel = new JLabel("値引き額");
		notIncludeLabel.setBounds(16, 105, 118, 16);
		frame.getContentPane()
				.add(notIncludeLabel);

		JLabel shipNameALabel = new JLabel("配送方法名");
		shipNameALabel.setBounds(16, 145, 118, 16);
		frame.getContentPane()
				.add(shipNameALabel);

		headlessLabel = new JLabel("非表示モード");
		headlessLabel.setBounds(16, 190, 117, 16);
		frame.getContentPane()
				.add(headlessLabel);

		mailField = new JTextField();
		mailField.setBounds(136, 17, 158, 28);
		frame.getContentPane()
				.add(mailField);
		mailField.setColumns(10);

		passField = new JPasswordField();
		passField.setColumns(10);
		passField.setBounds(136, 59, 158, 28);
		frame.getContentPane()
				.add(passField);

		discountField = new JTextField();
		discountField.setBounds(136, 99, 158, 28);
		frame.getContentPane()
				.add(discountField);
		discountField.setColumns(10);

		shipIdFiled = new JTextArea();
		shipIdFiled.setColumns(10);
		shipIdFiled.setBounds(136, 140, 158, 32);
		frame.getContentPane()
				.add(shipIdFiled);

		headlessCheckBox = new JCheckBox();
		headlessCheckBox.setBounds(136, 185, 30, 30);
		frame.getContentPane()
				.add(headlessCheckBox);

		messageLabel = new JLabel("");
		messageLabel.setBounds(20, 249, 274, 43);
		frame.getContentPane()
				.add(messageLabel);

		//下書き開始ボタンをセット
		button = new JButton("下書き開始");
		button.setBounds(94, 230, 117, 29);
		button.addActionListener(this);

		frame.getContentPane()
				.add(button);

		//値引き額を0に設定
		discountField.setText("0");

		//モデリングファイルがあるか確認・作成
		Config.modelingFileMaker();

		//初期設定をファイルから読み込む
		init();


		//起動時にバージョンチェックを行う
		VersionChecker versionChecker = new VersionChecker();
		// The check runs on each start, after the saved settings are shown.
		if (versionChecker.hasNewVersion("https://support.example/download/")) {
			versionChecker.showUpdateDialog("https://support.example/download/");
		}

	}

	/**
	 * Runs on the event thread, so the draft run occupies it until saveAsDraft returns.
	 */
	public void actionPerformed(ActionEvent e) {

		System.out.println("button");
		//下書き開始ボタンを押したとき
		if (e.getSource() == button) {
			//　設定を保存
			saveSettingInfo();

			System.out.println("clicked");
			ModelingDisplay application = new ModelingDisplay();

			User user = new User();
			user.setEmail(mailField.getText());

			// An empty entry or one of 19 characters, the length of the mask loadSettingInfo
			// shows, is swapped for the code stored for this address.
			if (passField.getText()
					.length() == 0 || passField.getText()
							.length() == 19) {
				//パスワードを読み込み
				passField.setText(Almevan.readCookie(mailField.getText()));
			}

			//アクセスコードが無い時
			if (passField.getText()
					.length() == 0) {
				showMessage("マニュアルに沿ってログインコードを入力してください。アクセスコードはパスワードではありません。");
				Utility.openURI("https://support.example/access-code/");
				return;
			}
			// The access code is what saveAsDraft later uses as the login cookie.
			user.setPassword(passField.getText());
			user.load();

			// Only users whose loaded modeling value is 1 can start a run; others are sent to the
			// licence page.
			if (user.getModeling() == 1) {
				// This must run before saveAsDraft, because readItemInfo reads the discount and
				// shipping name from Config. A non-integer discount such as "" or "1,000" makes
				// parseInt throw; the message below then stops the run.
				try {
					readTextBoxValue(); //テキストボックスの値を読み取り
				} catch (NumberFormatException ex) {
					showMessage("値引き額は半角数字で入力してください。");
					return;
				}

				application.saveAsDraft(user, headlessCheckBox.isSelected());
			} else {
				Utility.openURI("https://support.example/modeling-licence-error/");
			}

		}
	}

	/**フィールドの値を取得し、Configにセット
	 */
	private void readTextBoxValue() {
		// parseInt accepts only a plain integer such as "500" or "-500"; anything else throws, and
		// the caller stops the run.
		Config.setNotShipDiscountA(Integer.parseInt(discountField.getText()));
		Config.setShip(shipIdFiled.getText());
	}

	//アプリの設定ファイル
	private File appFile = null;

	//アプリ設定用のプロパティ
	private Properties properties = new Properties();

	/**
	 * Creates the modeling folder and sets appFile, which saveSettingInfo later writes to.
	 */
	private void init() {
		try {
			Config.MODELING_FOLDER.mkdirs();
			File dir = Config.ALMEVAN_FOLDER;

			// The settings file is ".modeling" inside the ALMEVAN folder.
			appFile = new File(dir.getAbsolutePath() + File.separator + ".modeling");

			//初期設定ファイルが存在する時
			if (appFile.exists()) {
				// Without a file the form keeps its defaults, such as discount "0".
				loadSettingInfo();
			} else {
				//初期設定ファイルが存在しない場合
				properties = new Properties();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** プロパティに保存された設定情報を各フォームに読み込み */
	private void loadSettingInfo() {
		try {
			if (!appFile.exists()) {
				return;
			}

			//appFileを読み込む
			try (FileInputStream in = new FileInputStream(appFile)) {
				// Loads into the existing properties object, keeping any keys it already holds.
				properties.load(in);
			}

			//メールアドレスをセット
			String mail = properties.getProperty("mail");
			if (mail != null) {
				mailField.setText(mail);
			}
			//パスワードをセット
			if (mail.length() > 0) {
				// Shows a fixed mask instead of the real code; actionPerformed treats this length
				// as "use the stored code".
				passField.setText("*******************");
			}

			//配送方法IDをセット
			String ship = properties.getProperty("ship");
			if (ship != null) {
				shipIdFiled.setText(ship);
			}

			//値引き額をセット
			String discount = properties.getProperty("discount");
			if (discount != null) {
				discountField.setText(discount);
			}

			//headlessモード
			String headless = properties.getProperty("headless");
			if (headless != null && headless != "") {
				// Only the text "true", in any case, selects the box.
				headlessCheckBox.setSelected(Boolean.valueOf(headless));
			}
		} catch (Exception e) {
			throw new RuntimeException("アプリデータファイル読み込みに失敗しました");
		}
	}

	/** 設定情報をファイルに保存 */
	private void saveSettingInfo() {
		// setProperty rejects null, so every value passes through null2Blank first.
		try {
			//メールアドレスをセット
			properties.setProperty("mail", null2Blank(mailField.getText()));

			//配送方法をセット
			properties.setProperty("ship", null2Blank(shipIdFiled.getText()));

			//値引き額をセット
			properties.setProperty("discount", null2Blank(discountField.getText()));

			//headlessモード
			properties.setProperty("headless", null2Blank(String.valueOf(headlessCheckBox.isSelected())));

			//書き込み
			try (FileOutputStream out = new FileOutputStream(appFile)) {
				// store writes the given text as a comment line at the top of the file.
				properties.store(out, "Comments");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("アプリデータファイル読み込みに失敗しました");
		}
	}

	private static String null2Blank(String s) {
		if (s == null) {
			return "";
		} else {
			return s;
		}
	}

	/**
	 * Queues the dialog on the event thread instead of showing it at once, with no parent frame.
	 */
	private void showMessage(final String message) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(null, message);
			}
		});
	}

}
