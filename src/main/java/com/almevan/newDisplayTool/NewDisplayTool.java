/*
 * Desktop Swing window that loads a listing sheet in CSV form into a table, checks each row, and
 * on start logs the user in and submits each waiting row through NewDisplay on a background
 * thread. The constructor reads saved settings from Config, builds a layout where every component
 * is placed by absolute bounds, and loads the last sheet if it still exists. loadCsv fills both
 * the shared items list and tableModel; hidden column 0 of every row holds the CsvItem itself,
 * which the renderer, the selection listener and start2 read back by casting. start2's worker
 * changes each item's status and removes finished items from items. After each row it rewrites a
 * re-listing CSV of what is left, and the start button's enabled state keeps a second run from
 * starting while one is active.
 */
package com.almevan.newDisplayTool;

import com.almevan.settings.SettingDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;

import net.melvetec.db.Dao;
import net.melvetec.lang.MyException;

import old.display.Utility;

public class NewDisplayTool extends JFrame
		implements ActionListener, KeyListener, ChangeListener, MouseListener {
	
	private static final long serialVersionUID = 12L;
	
	private final String TITLE = "自動出品ツール";
	
	/**
	 * Tool name written with the user id and local version into the start log in start2.
	 */
	private static final String tool = "NewDisplay";
	
	/**
	 * Used twice: for the update check at the end of the constructor and for the local version
	 * recorded in the start log.
	 */
	private VersionChecker versionChecker = new VersionChecker();

	private JPopupMenu popup = new JPopupMenu();

	private JScrollPane sp = null;
	private JTable table = null;
	private DefaultTableModel tableModel = null;

	private ButtonGroup display = new ButtonGroup();

	private JMenuBar menubar = new JMenuBar();

	private SettingDialog dialog = new SettingDialog();

	private JMenuItem copyMenuItem = new JMenuItem("コピー");
	private StringBuffer buffer = new StringBuffer();
	private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

	private JMenu menu = new JMenu("設定");
	private JMenuItem menuitemChangeHome = new JMenuItem("ホームディレクトリの変更");

	private JMenu helpMenu = new JMenu("ヘルプ");
	
	private JLabel mailLabel = new JLabel("BUYMAメールアドレス");
    private JLabel passLabel = new JLabel("アクセスコード");

	private JButton csvButton = new JButton("出品シートを選択");
	private JButton reloadCsvButton = new JButton("再読込");
	private JButton startButton = new JButton("開始");

	private JMenuItem menuitemContact = new JMenuItem("お問い合せ");
	private JMenuItem menuitemQA = new JMenuItem("Q & A");

	private JLabel dateRangeLabel = new JLabel("日以内に出した商品は除外する");

	private JButton errorFolderButton = new JButton("エラーを確認");
	private JButton helpButton = new JButton("Q&A");

	private JRadioButton sale = new JRadioButton("出品");
	private JRadioButton save = new JRadioButton("下書き");
	
	private JCheckBox headlessCheckBox = new JCheckBox();
	private JLabel headlessLabel = new JLabel("非表示モード");

	private JTextField mailBox = new JTextField(15);
	private JTextArea errorTextArea = new JTextArea();
	private JScrollPane errorScrollPane = null;
	private JPasswordField passBox = new JPasswordField(15);
	private JTextField csvLabel = new JTextField();
	private JTextField dateRangeBox = new JTextField(2);

	/**
	 * Current sheet, set by the constructor from the saved path, by fileSelector and by a file
	 * drop; loadCsv, reload, saveConfig and the screenshot and re-listing file names all read it.
	 */
	private File csvFile = null;

	/**
	 * Stays null until a load succeeds; start2 removes finished items from it and updateReSaleCsv
	 * saves what remains.
	 */
	private List<CsvItem> items = null;

	public static void main(String[] args) {
		new NewDisplayTool();
	}

	/**
	 * If the config files cannot be prepared and an app data file exists, that file is deleted and
	 * the program exits. The next start then begins from the default ALMEVAN folder location. If no
	 * such file exists, start-up carries on.
	 */
	public NewDisplayTool() {
		try {
			Config.fileMaker();
		} catch (Exception e) {
			File config = new File(Utility.HOME_PATH() + File.separator + ".NewDisplayTool");
			if (config.exists()) {
				config.delete();
				JOptionPane.showMessageDialog(new JFrame(), "アプリデータファイル読み込みに失敗しました。BUYMAフォルダの場所を初期化します。");
				System.exit(-1);
			}
		}
		// The value is used with length() below, so readUserInfo must return a non-null string
		// (empty when no user is saved).
		String mail = Config.readUserInfo();
		setTitle(TITLE);
		setBounds(400, 0, 880, 720);
		setResizable(false);
		addKeyListener(this);
		getContentPane().setLayout(null);
		
		menuitemQA.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Utility.openURI("https://tool.example/qa/");
			}

		});

		menuitemContact.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Utility.openURI("https://tool.example/contact/"); // お問い合わせ
			}
		});

		JFrame parent = this;
		menuitemChangeHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				dialog.setLocationRelativeTo(parent);
				dialog.showDialog();

			}
		});
		menu.add(menuitemChangeHome);

		menubar.add(menu);

		helpMenu.add(menuitemQA);
		helpMenu.add(menuitemContact);
		menubar.add(helpMenu);

		setJMenuBar(menubar);

		csvButton.addActionListener(this);
		reloadCsvButton.addActionListener(this);
		startButton.addActionListener(this);
		sale.addActionListener(this);
		save.addActionListener(this);
		errorFolderButton.addActionListener(this);

		helpButton.addActionListener(this);

		addKeyListener(this);
		mailBox.addKeyListener(this);
		passBox.addKeyListener(this);
		startButton.addKeyListener(this);
		errorFolderButton.addKeyListener(this);

		sale.addChangeListener(this);
		save.addChangeListener(this);

		copyMenuItem.addActionListener(this); // 「コピー」をアクション追加
		popup.add(copyMenuItem); // 「コピー」を登録

		display.add(sale);
		display.add(save);

		mailBox.setText(mail);
		if (mail.length() > 0) {
			// A masked value shows that a login is saved; start2 treats an empty box or one of
			// length 19 as a cue to read the access code from the cookie instead.
			passBox.setText("*******************");
		}
		
		dateRangeBox.setText(String.valueOf(Config.getDuplicateDateRange()));

		csvLabel.setEditable(false);
		// Set from the saved path even when that file is gone; the exists() check further down
		// decides whether it is loaded.
		csvFile = new File(Config.getNewItemCsv());

		// The radio buttons mirror Config.isDisplay(); stateChanged writes any later choice back
		// to Config.
		if (Config.isDisplay()) {
			sale.setSelected(true);
		} else {
			save.setSelected(true);
		}
		
		if(Config.isHeadlssMode()) {
			headlessCheckBox.setSelected(true);
		}

		
		int boxWidth = 180;
		int boxHeight = 25;
		int marginLeft = 20;
		// The content pane has a null layout, so a component without setBounds would not appear.
		mailLabel.setBounds(30, 10, boxWidth, boxHeight);
		mailBox.setBounds(30, 40, boxWidth, boxHeight);
		
		passLabel.setBounds(220, 10, boxWidth, boxHeight);
		passBox.setBounds(220, 40, boxWidth, boxHeight);
		csvButton.setBounds(430, 39, 150, boxHeight);
		csvLabel.setBounds(590, 39, 180, boxHeight);
		reloadCsvButton.setBounds(780, 39, 80, boxHeight);
				
		// Gives the error area both the copy popup and the double-click editing handled in
		// mouseClicked.
		errorTextArea.addMouseListener(this);
		
		errorScrollPane = new JScrollPane(errorTextArea);
		errorScrollPane.setBounds(30, 440, 830, 150);
		getContentPane().add(errorScrollPane);

		errorFolderButton.setBounds(25, 600, 120, boxHeight);

		helpButton.setBounds(150, 600, 70, 25);

		dateRangeBox.setBounds(230, 600, 65, 26);
		dateRangeBox.setColumns(10);
		
		dateRangeLabel.setBounds(300, 605, 213, 16);

		headlessCheckBox.setBounds(500, 600, 25, boxHeight);
		headlessLabel.setBounds(530, 600, 100, boxHeight);
		
		save.setBounds(620, 600, 75, boxHeight);
		sale.setBounds(700, 600, 75, boxHeight);
		startButton.setBounds(780, 600, 80, boxHeight);

		getContentPane().add(mailLabel);
		getContentPane().add(mailBox);
		getContentPane().add(passLabel);
		getContentPane().add(passBox);
		getContentPane().add(csvButton);
		getContentPane().add(csvLabel);
		getContentPane().add(reloadCsvButton);
		getContentPane().add(dateRangeLabel);
		getContentPane().add(headlessLabel);
		getContentPane().add(headlessCheckBox);
		getContentPane().add(sale);
		getContentPane().add(save);
		getContentPane().add(startButton);
		getContentPane().add(errorFolderButton);

		getContentPane().add(helpButton);
		getContentPane().add(popup);
		getContentPane().add(dateRangeBox);

		// テーブル
		String[] columnNames = { "", "", "", "＊フォルダ名(A)", "＊商品名(B)", "＊ブランド(C)", "モデル・ライン(D)", "＊カテゴリ(E)", "＊商品コメント(F)",
				"＊サイズ補足(G)", "購入期限(H)", "仕入れ先URL(I)", "＊買付け地(J)", "ショップ名(K)", "＊発送地(L)", "連絡事項(M)", "＊色の系統(N)",
				"＊サイズ展開(O)", "シーズン(P)", "タグ(Q)", "テーマ(R)", "＊価格(S)", "参考価格(T)", "＊配送方法ID(U)", "＊数量(V)", "型番：メモ(W)",
				"関税負担(X)", "メモ(Y)" };
		// Starts with no rows; loadCsv adds one per sheet item. The three blank headers are column
		// 0 (the CsvItem), column 1 (status text) and column 2 (error text set at the end of a
		// failed row), so sheet column A is table column 3.
		tableModel = new DefaultTableModel(columnNames, 0);
		table = new JTable(tableModel);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setDefaultRenderer(Object.class, new StripeTableRenderer());

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {

				// Skips the intermediate events of a drag selection, so the error text is
				// refreshed once per settled selection.
				if (e.getValueIsAdjusting()) {
					return;
				}

				updateErrorText();

			}

		});

		sp = new JScrollPane(table);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		sp.setPreferredSize(new Dimension(820, 340));
		sp.setBounds(30, 80, 830, 340);

		DefaultTableColumnModel columnModel = (DefaultTableColumnModel) table.getColumnModel();
		int index = 0;
		// Min and max width 0 hide column 0 on screen while its CsvItem stays in the model for
		// getValueAt(row, 0).
		columnModel.getColumn(index).setMinWidth(0); // 見えなくする
		columnModel.getColumn(index++).setMaxWidth(0); // 見えなくする

		// index is now 1; the 24 calls below size columns 1 to 24. The table has 28 columns, so
		// columns 25 to 27 (W, X, Y) keep the default width.
		columnModel.getColumn(index++).setPreferredWidth(70);
		columnModel.getColumn(index++).setPreferredWidth(120);
		columnModel.getColumn(index++).setPreferredWidth(150);
		columnModel.getColumn(index++).setPreferredWidth(300);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);

		columnModel.getColumn(index++).setPreferredWidth(100);
		columnModel.getColumn(index++).setPreferredWidth(100);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);
		columnModel.getColumn(index++).setPreferredWidth(200);

		getContentPane().add(sp);

		// Dropping a file on the table area loads it as the sheet through DropFileHandler.
		sp.setTransferHandler(new DropFileHandler());

		if (csvFile.exists()) {
			loadCsv(csvFile);
		}

		// Puts first focus on the mail box when it is empty and on the access code box otherwise.
		setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {

			@Override
			public Component getInitialComponent(Window w) {
				if (mailBox.getText() == null || mailBox.getText().equals("")) {
					return (mailBox);
				} else {
					return passBox;
				}
			}
		});

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setVisible(true);

		// Runs after the window is shown, so the update dialog appears over the visible frame.
		if (versionChecker.hasNewVersion("https://tool.example/download/")) {
			versionChecker.showUpdateDialog("https://tool.example/download/");
		}

	}

	/**
	 * Shows the error message of the CsvItem in the selected row; with no selection (-1) the text
	 * area keeps its content. Resetting the caret scrolls the area back to the top.
	 */
	private void updateErrorText() {
		if (table.getSelectedRow() != -1) {
			int index = table.convertRowIndexToModel(table.getSelectedRow());
			CsvItem item = (CsvItem) tableModel.getValueAt(index, 0);
			errorTextArea.setText(item.getErrorMessage());
			errorTextArea.setCaretPosition(0);
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {

		int keycode = e.getKeyCode();

		// 10 is the Enter key code; this listener sits on the frame, the mail and code boxes and
		// two buttons, so Enter in any of them starts a run.
		if (keycode == 10) {
			System.out.println("Start by Enter");
			start2();
		}

	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	public JTextField getPassBox() {
		return passBox;
	}

	public void setPassBox(JPasswordField passBox) {
		this.passBox = passBox;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == startButton) {
			start2();
		} else if (obj == csvButton) {
			fileSelector();
		} else if (obj == errorFolderButton) {
			// Opens the error folder in the system file browser only when it exists; an open
			// failure is only printed.
			File ngPath = Config.ERROR_FOLDER;
			if (ngPath.exists()) {
				try {
					Desktop.getDesktop().open(ngPath);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} else if (obj == reloadCsvButton) {
			// Rereads the current sheet, so edits made outside the tool show up and row statuses
			// start over.
			loadCsv(csvFile);
		} else if (obj == helpButton) {
			Utility.openURI("http://tool.example/qa/");
		} else if (obj == copyMenuItem) {
			// 「コピー」が押された
			if (errorTextArea.getSelectedText() != null) {
				// 選択された文字列を取得し、クリップボードにコピー
				String selectedText = errorTextArea.getSelectedText();
				StringSelection ss = new StringSelection(selectedText);
				clipboard.setContents(ss, ss);
				System.out.println("copy on clipbord.");
			}
		}
	}

	public void fileSelector() {

		// The chooser opens at the current sheet's path; cancelling leaves csvFile and the table
		// as they are.
		JFileChooser filechooser = new JFileChooser(csvFile.getAbsolutePath());
		FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV File(*.csv)", "csv");
		filechooser.setFileFilter(filter);
		filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int selected = filechooser.showOpenDialog(this);
		if (selected == JFileChooser.APPROVE_OPTION) {
			csvFile = filechooser.getSelectedFile();
			loadCsv(csvFile);
		}

	}

	/**
	 * Returns the text after the last dot: "list.csv" gives "csv" and "a.tar.gz" gives "gz"; a
	 * null name or one without a dot gives null.
	 */
	public String getSuffix(String fileName) {
		if (fileName == null)
			return null;
		int point = fileName.lastIndexOf(".");
		if (point != -1) {
			return fileName.substring(point + 1);
		}
		return null;
	}

	private void start2() {

		// A disabled start button means a run is in progress, so Enter or a second click starts
		// nothing. The button is disabled here, before the worker thread starts.
		if (!startButton.isEnabled()) {
			return;
		}
		startButton.setEnabled(false);

		JFrame f = this;

		// The run works off the event thread so the window keeps repainting; the finally block
		// re-enables the start button on every exit, the early returns included.
		Thread t = new Thread(new Runnable() {

			public void run() {
				try {
					// Restarts screenshot numbering so the first image of this run gets index 1.
					screenIndex = 0;
					User user = new User();

					user.setEmail(mailBox.getText());

					if (passBox.getText().length() == 0 || passBox.getText().length() == 19) {
						// クッキーファイルからパスワードを自動取得
						passBox.setText(Almevan.readCookie(mailBox.getText()));
					}

					// Checked after the cookie fill, so a code read from the cookie that is still
					// under 20 characters is also rejected and the setup page is opened.
					if (passBox.getText().length() < 20) {

						Utility.showMessage("マニュアルに沿ってアクセスコードを入力してください。アクセスコードはパスワードではありません。");
						Utility.openURI("https://tool.example/how-to-set-access-code/");

						return;

					}

					user.setPassword(passBox.getText());

					// 重複チェック日数の設定
					Config.setDuplicateDateRange(dateRangeBox.getText());
					// The date range and headless flag go into Config before saveConfig so the
					// written log shows the values used for this run.
					Config.setHeadlssMode(headlessCheckBox.isSelected());

					// 設定の保存
					saveConfig();

					user.setEmail(user.getEmail());
					try {
						// Any failure while loading the user is reported as a connection problem
						// and ends the run.
						user.load();
					} catch (Exception e) {
						e.getStackTrace();
						Utility.showMessage(
								"インターネットに接続できませんでした。接続状況を確認して再度お試しください。\nセキュリティーソフトが入っている場合ツールがインターネットに接続できない場合があります。");
						return;
					}
					
					// A display value of 0 opens the application page and stops before any login.
					if(user.getDisplay() == 0){
						Utility.openURI("https://tool.example/apply/");
						return;
					}

					if ( user.getPassword().length() == 0) {
						System.out.println("Please enter password");
						return;
					}

					if (csvFile == null || !csvFile.exists()) {
						JOptionPane.showMessageDialog(f, "出品リストが正しく選択されていません\nもう一度出品リストを選択してください。");
						return;
					}
					
					System.out.println(Config.isDisplay());
					NewDisplay newDisplay = new NewDisplay();
					// login yields the user id; a null id leads to the login failure message in
					// the else branch below.
					String userId = newDisplay.login(user.getEmail(), user.getPassword());

					// 出品ツール起動をログに保存
					Dao.insertStartLog(userId, tool, versionChecker.getLocalVersion());

					// When the recent listing count is too high, the count is shown, the browser
					// driver is closed and nothing is submitted.
					if (newDisplay.isTooMatchDisplay(userId)) {
						Integer itemCount = newDisplay.countUserItems(userId, 1);
						String message = "<html><body>" + "1日500出品以上、1ヶ月5000品以上出品するとBUYMAの警告の対象になりアカウント凍結となる可能性があります。"
								+ "<br>" + "時間をおいて再度出品をお試しください。"
								+ "過去24時間の出品数:" + itemCount + "品。"
								+ "</body></html>";
						System.out.println(message);
						NewDisplay.showDialog(message);
						newDisplay.getSalePage().getDriver().quit();
						return;
					}

					if (userId != null) {
						user.setUserId(userId);

						int orderCnt = 0;

						// Rows are processed top to bottom and only those still in WAIT are
						// submitted, so rows already finished or failed in this load are skipped
						// until the sheet is reloaded.
						for (int i = 0; i < tableModel.getRowCount(); i++) {
							CsvItem item = (CsvItem) tableModel.getValueAt(i, 0);

							if (item.status == SalePage.WAIT) {
								// The status is set to SALEING before the submit so the renderer
								// paints the row orange while it runs.
								item.status = SalePage.SALEING;
								tableModel.setValueAt("出品中", i, 1);

								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										table.repaint();
									}
								});

								// If newDisplay throws MyException, its message is shown and
								// status keeps 0, which is then stored and shown like any returned
								// code.
								int status = 0;

								try {
									status = newDisplay.newDisplay(item, user, Config.getDuplicateDateRange());

								} catch (MyException ex) {

									Utility.showMessage(ex.getMessage());
								}

								item.status = status;

								// An item leaves items only when the result matches the mode:
								// SALE_SUCCESS in sale mode or DRAFT_SUCCESS in draft mode. A
								// draft success in sale mode, for example, stays in the re-listing
								// file.
								if (status == SalePage.SALE_SUCCESS && Config.isDisplay()
										|| status == SalePage.DRAFT_SUCCESS && !Config.isDisplay()) {
									// 成功したら除外
									items.remove(item);
								}

								// Rewritten after every row, so a run that stops part way still
								// leaves a file of the items not yet done.
								updateReSaleCsv(items);

								if (status == SalePage.SALE_SUCCESS) {
									tableModel.setValueAt("出品完了", i, 1);
									orderCnt++;
								} else if (status == SalePage.LIMIT_ERROR) {
									tableModel.setValueAt("出品上限", i, 1);
								} else if (status == SalePage.SALE_ERROR) {
									tableModel.setValueAt("エラー", i, 1);
								} else if (status == SalePage.DRAFT_SUCCESS) {
									orderCnt++;
									if (Config.isDisplay()) {
										tableModel.setValueAt("下書き完了", i, 1);
									} else {
										tableModel.setValueAt("下書き完了", i, 1);
									}
								} else if (status == SalePage.DRAFT_ERROR) {
									tableModel.setValueAt("エラー", i, 1);
								} else if (status == SalePage.DUPLICATION_ERROR) {
									tableModel.setValueAt("重複商品", i, 1);
								} else {
									// Codes not matched above also put the item's error text into
									// column 2.
									tableModel.setValueAt("エラー", i, 1);
									tableModel.setValueAt(item.error, i, 2);
								}

								updateErrorText();

								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										table.repaint();
									}
								});

							}

						}

						// Takes a screenshot of the item list only when at least one row counted
						// as listed or drafted.
						if (orderCnt > 0) {
							screen(newDisplay);
						}

						newDisplay.finallySetting(f);

					} else {
						Utility.showMessage(
								"BUYMAのログインに失敗しました。マニュアルに沿って再度アクセスコードの設定を行ってください。パスワードはassist123です。");
						Utility.openURI("https://tool.example/how-to-set-access-code/");
					}
				} finally {
					startButton.setEnabled(true);
				}
			}
		});

		t.start();

	}

	/**
	 * Writes the remaining items to "再出品-<sheet name without extension>.csv" in the error folder,
	 * e.g. "list.csv" gives "再出品-list.csv". The file is saved first and then deleted when the list
	 * is empty, so no file is left once every item has succeeded.
	 */
	private void updateReSaleCsv(List<CsvItem> items) {

		String fileName = "再出品-" + getPreffix(csvFile.getName()) + ".csv";
		File reOrderFile = new File(Config.ERROR_FOLDER + File.separator + fileName);
		CsvLoader.save(reOrderFile, items);

		if (items.size() == 0) {
			reOrderFile.delete();
		}

	}

	// 出品完成したフォルダを時刻ごとにわけるための加工
	private void moveFinishFoloder(CsvItem item) {

		// Groups finished folders by the time of the move, e.g. 14:05:09 gives
		// FINISH_FOLDER/14-05-09/<item folder>; when the item's image folder is missing, nothing
		// is moved.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		String timeFolder = sdf.format(c.getTime());

		File imageFolder = new File(Config.DISPLAY_FOLDER + File.separator + item.folder);
		if (!imageFolder.exists()) {
			return;
		}

		File newdir = new File(Config.FINISH_FOLDER + File.separator + timeFolder + File.separator + item.folder);
		newdir.mkdirs();

		Utility.fileMove(imageFolder.getAbsolutePath(), newdir.getAbsolutePath());

	}

	static final String ITEMLIST_URL = "https://www.almevan.com/my/buyeritems/";

	/**
	 * Numbers the screenshots of a run; start2 resets it to 0 and screen adds 1 before each use.
	 */
	int screenIndex = 0;

	private void screen(NewDisplay newDisplay) {
		screenIndex++;
		// Gives names like "list.csv.1.png" in the error image folder, so each run overwrites the
		// images of an earlier run of the same sheet.
		String file = Config.ERROR_IMG_FOLDER + File.separator + csvFile.getName() + "." + screenIndex + ".png";
		File out = new File(file);
		newDisplay.screen(out, ITEMLIST_URL);

	}

	/**
	 * Writes five lines to the config file: mail, sheet path, the mode word, the duplicate date
	 * range and the headless flag. It needs csvFile to be non-null.
	 */
	private void saveConfig() {

		String message = mailBox.getText() + "\n";
		message += csvFile.getAbsolutePath() + "\n";

		if (Config.isDisplay()) {
			message += "出品";
		} else {
			message += "下書き";
		}

		message += "\n";

		message += "重複チェック:" + Config.getDuplicateDateRange() + "\n";
		message += "非常時モード:" + Config.isHeadlssMode();

		Utility.outPutLogFile(Config.CONFIG_FILE.getPath(), message);

	}

	@Override
	public void stateChanged(ChangeEvent e) {

		// Both radio buttons fire change events; only the selected one writes, and the button
		// group keeps just one selected.
		if (sale.isSelected()) {
			Config.setDisplay(true);
		}

		if (save.isSelected()) {
			Config.setDisplay(false);
		}

	}

	/**
	 * Accepts drops of file lists only; just the first dropped file is taken as the sheet, and its
	 * extension is not checked.
	 */
	private class DropFileHandler extends TransferHandler {

		public boolean canImport(TransferSupport support) {
			if (!support.isDrop()) {
				return false;
			}
			// ファイルリスト形式のデータがドロップされたか
			if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				return false;
			}
			return true;
		}

		@SuppressWarnings("unchecked")
		public boolean importData(TransferSupport support) {

			if (!canImport(support)) {
				return false;
			}

			Transferable t = support.getTransferable();
			try {
				List<File> files = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);

				for (File file : files) {
					csvFile = file;
					loadCsv(file);
					break;
				}
				return true;

			} catch (UnsupportedFlavorException | IOException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * Cleans the text fields of every loaded item in place; loadCsv runs it before validation so
	 * the checks see plain spaces.
	 */
	private void replaceBadSpace() {

		for (CsvItem i : items) {
			i.folder = replace(i.folder);
			i.itemName = replace(i.itemName);

			i.brand = replace(i.brand);
			i.model = replace(i.model);
			i.category = replace(i.category);
			i.comment = replace(i.comment);
			i.sizeComment = replace(i.sizeComment);
			i.dedline = replace(i.dedline);
			i.url = replace(i.url);
			i.area = replace(i.area);
			i.shopName = replace(i.shopName);
			i.dispatchArea = replace(i.dispatchArea);
			i.writeBuying = replace(i.writeBuying);
			i.colorLine = replace(i.colorLine);

			i.sizeLine = replace(i.sizeLine);
			i.season = replace(i.season);
			i.tag = replace(i.tag);

			i.thema = replace(i.thema);
			i.priceA = replace(i.priceA);
			i.referencePrice = replace(i.referencePrice);
			i.shippingMethod = replace(i.shippingMethod);

			i.ammount = replace(i.ammount);
			i.memo = replace(i.memo);
			i.tariff = replace(i.tariff);

		}

	}

	private String replace(String str) {
		if (str == null) {
			return null;
		}
		// Turns each character with code 160 into an ordinary space; as the pattern is that single
		// character, replaceAll matches it literally. Null is passed through.
		return str.replaceAll(String.valueOf((char) 160), " ");
	}

	private void loadCsv(File file) {

		// The labels and title use the csvFile field rather than the argument, so callers set
		// csvFile before calling.
		csvLabel.setText(csvFile.getName());
		csvLabel.setToolTipText(csvFile.getName());
		setTitle(TITLE + " - " + csvFile.getName());

		// The row count is read once because each removeRow(0) shrinks it; removing row 0 size
		// times empties the model.
		int size = tableModel.getRowCount();
		for (int i = 0; i < size; i++) {
			tableModel.removeRow(0);
		}

		// If loading throws, items keeps its earlier value, so the method returns with the table
		// left empty rather than showing the earlier rows under the new sheet's name.
		try {
			items = CsvLoader.load(file);
		} catch (Exception e) {
			e.printStackTrace();
			Utility.showMessage(
					"１行目が「メモ(Y列)」まで入力されているか確認してください。また、出品シートの列の順番は変更できません。\nGoogleスプレッドシートの入力内容を確認して、CSV形式でダウンロードし、ツールにセットしてください。");
			return;
		}

		try {

			replaceBadSpace();

			// Each item is validated, updated and added as a row built from the object apply
			// returns. An exception part way leaves the rows added so far in the table.
			CsvItemValidation csvItemValidation = new CsvItemValidation();
			for (CsvItem i : items) {
				i = csvItemValidation.apply(i);
				i.update();
				tableModel.addRow(i.toStringArray());
			}

		} catch (Exception e) {
			e.printStackTrace();
			Utility.showMessage(
					"この出品シートの入力形式に問題があります。出品シートをGoogleスプレッドシートからダウンロードし直してください。\n問題が鶏血しない場合は support@tool.example にCSVファイルを添付してお問い合わせください。");
		}

	}

	/**
	 * Colours each cell from the CsvItem in column 0 of its row.
	 */
	class StripeTableRenderer extends DefaultTableCellRenderer {

		private final Color evenColor = new Color(240, 240, 255);

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			CsvItem item = (CsvItem) tableModel.getValueAt(row, 0);

			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			} else {
				setForeground(table.getForeground());

				// The stripe is overridden by status: INVALID is light gray, WAIT keeps the
				// stripe, SALEING is orange, either success is yellow and any other status is red.
				setBackground(row % 2 == 0 ? evenColor : table.getBackground());

				if (item.status == SalePage.INVALID) {
					setBackground(new Color(211, 211, 211)); // LIGHTGRAY
				} else if (item.status == SalePage.WAIT) {

				} else if (item.status == SalePage.SALEING) {
					setBackground(Color.ORANGE);
				} else if (item.status == SalePage.SALE_SUCCESS || item.status == SalePage.DRAFT_SUCCESS) {
					setBackground(Color.YELLOW);
				} else {
					setBackground(Color.RED);
				}

			}

			// Maps table columns to sheet positions: column 3 (A) is 0 and column 4 (B) is 1; the
			// three leading columns never get error colours. The warning check runs second, so a
			// cell in both lists is green.
			int pos = column - 3;
			if (pos >= 0) {
				if (isError(pos, item.dataErrorList)) {
					setForeground(Color.RED);
				}

				if (isError(pos, item.dataWarmList)) {
					setForeground(Color.GREEN);
				}
			}

			setHorizontalAlignment(value instanceof Number ? RIGHT : LEFT);

			return this;
		}

	}

	/**
	 * Scans the list and returns true at the first entry whose position equals pos; an empty list
	 * gives false.
	 */
	public boolean isError(int pos, List<DataError> dataList) {
		for (DataError dateError : dataList) {
			if (dateError.position == pos) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Returns the name before the last dot: "list.csv" gives "list" and "a.b.csv" gives "a.b"; a
	 * name without a dot is returned whole and null gives null.
	 */
	public static String getPreffix(String fileName) {
		if (fileName == null)
			return null;
		int point = fileName.lastIndexOf(".");
		if (point != -1) {
			return fileName.substring(0, point);
		}
		return fileName;
	}

	/**
	 * Both press and release call showPopup because platforms differ on which of the two is the
	 * popup trigger.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	/**
	 * On Windows only, a double click opens the current sheet in Notepad and blocks until the
	 * editor exits. The table is reloaded only when the file's modification time has grown, so
	 * closing without saving keeps the current rows and statuses.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

		if (System.getProperty("os.name").toLowerCase().indexOf("windows") < 0) {
			return;
		}

		if (e.getClickCount() != 2) {
			return;
		}

		if (csvFile == null) {
			return;
		}

		if (errorTextArea == e.getSource()) {
			showPopup(e);
		}

		long lm = csvFile.lastModified();

		ProcessBuilder pb = new ProcessBuilder("notepad.exe", csvFile.getAbsolutePath());

		try {
			Process p = pb.start();

			int ret = p.waitFor();

			System.out.println("process exited with value : " + ret);

			if( lm < csvFile.lastModified() ) {
				loadCsv(csvFile);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Shows the copy menu at the mouse position only for a popup trigger event, such as a right
	 * click.
	 */
	private void showPopup(MouseEvent event) {
		if (event.isPopupTrigger()) {
			popup.show(event.getComponent(), event.getX(), event.getY());
		}
	}

}
