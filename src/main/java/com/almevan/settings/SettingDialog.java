/*
 * Lets the user pick a new home folder and, once confirmed, saves it through SettingInfo and ends
 * the program so the next launch uses it. showDialog fills a read-only path field from
 * Config.ALMEVAN_FOLDER and opens the dialog modally. The browse button runs fileSelector and
 * copies the chosen folder into the field. The OK handler offers to create a missing folder, stops
 * without saving if it still isn't a directory, and otherwise saves and calls System.exit; Cancel
 * only hides the dialog.
 */
package com.almevan.settings;

import com.almevan.newDisplayTool.Config;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

public class SettingDialog extends JDialog {

  private final JPanel contentPanel = new JPanel();
  /**
   * Filled by showDialog or by the browse button, and read by the OK handler as the folder to
   * save.
   */
  private JTextField pathText;

  /**
   * One chooser instance is shared by showDialog, which points it at the current home folder, and
   * fileSelector, so its current directory carries over between browses.
   */
  JFileChooser filechooser = new JFileChooser();

  /**
   * Launch the application.
   */
  public static void main(String[] args) {
    try {
      // Runs the dialog without showDialog, so the path field starts empty and editable.
      SettingDialog dialog = new SettingDialog();
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.setVisible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Create the dialog.
   */
  public SettingDialog() {
    setTitle("ホームディレクトリの変更");
    setBounds(100, 100, 597, 119);
    getContentPane().setLayout(new BorderLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    {
      SpringLayout sl_contentPanel = new SpringLayout();
      contentPanel.setLayout(sl_contentPanel);
      {
        JButton selectDirBtn = new JButton("参照");
        selectDirBtn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            File path = fileSelector();
            if (path != null) {
              pathText.setText(path.getAbsolutePath());
            }
          }
        });
        sl_contentPanel.putConstraint(SpringLayout.EAST, selectDirBtn, -10, SpringLayout.EAST, contentPanel);
        contentPanel.add(selectDirBtn);
        {
          pathText = new JTextField();
          sl_contentPanel.putConstraint(SpringLayout.NORTH, selectDirBtn, 0, SpringLayout.NORTH, pathText);
          // With pathText's right edge 77 px inside the panel and the button starting 23 px past
          // it while ending 10 px from the edge, the button is 77 - 23 - 10 = 44 px wide.
          sl_contentPanel.putConstraint(SpringLayout.WEST, selectDirBtn, 23, SpringLayout.EAST, pathText);
          sl_contentPanel.putConstraint(SpringLayout.WEST, pathText, 10, SpringLayout.WEST, contentPanel);
          sl_contentPanel.putConstraint(SpringLayout.EAST, pathText, -77, SpringLayout.EAST, contentPanel);
          sl_contentPanel.putConstraint(SpringLayout.NORTH, pathText, 10, SpringLayout.NORTH, contentPanel);
          contentPanel.add(pathText);
          pathText.setColumns(10);
        }
      }
    }
    {
      JPanel buttonPane = new JPanel();
      buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
      getContentPane().add(buttonPane, BorderLayout.SOUTH);

      // Inside the anonymous listeners `this` is the listener, so the message boxes use this
      // reference to get the dialog as their owner.
      final JDialog parent = this;

      JButton okButton = new JButton("OK");
      okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Only a path that doesn't exist triggers the create prompt; an existing path goes
          // straight to saving.
          File tmp = new File(pathText.getText());
          if (!tmp.exists()) {
            int check = JOptionPane.showConfirmDialog(parent, "フォルダが存在しません。作成しますか？", "確認", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            // Answering No or closing the confirm box leaves the dialog open with nothing saved.
            if (check != JOptionPane.YES_OPTION) {
              return;
            }
            // A failed create is caught by the folder check below, which stops before saving
            // the path.
            tmp.mkdirs();
            if (!tmp.isDirectory()) {
              JOptionPane.showMessageDialog(parent, "フォルダを作成できませんでした。", "エラー", JOptionPane.ERROR_MESSAGE);
              return;
            }
          }
          // The notice comes before saving and the program exits right after, so the new home only
          // takes effect on the next start.
          JOptionPane.showMessageDialog(parent, "次回の起動から有効になります。\nツールを終了します。再度、起動してください。", "注意", JOptionPane.ERROR_MESSAGE);
          SettingInfo info = SettingInfo.getInstance();
          info.setHomePath(tmp);
          // Saving has to finish before System.exit below, which ends the process without
          // returning to the dialog.
          info.save();
          setVisible(false);
          System.exit(0);
        }
      });
      okButton.setActionCommand("OK");
      buttonPane.add(okButton);
      getRootPane().setDefaultButton(okButton);
      {
        JButton cancelButton = new JButton("キャンセル");
        cancelButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Nothing typed or chosen is saved.
            setVisible(false);
          }
        });
        cancelButton.setActionCommand("Cancel");
        buttonPane.add(cancelButton);
      }
    }
  }

  public void showDialog() {
    // The field is read-only here, so the folder can only be changed through the browse button.
    pathText.setEditable(false);
    pathText.setText(Config.ALMEVAN_FOLDER.getAbsolutePath());
    filechooser.setCurrentDirectory(Config.ALMEVAN_FOLDER);
    // Being modal, setVisible blocks the caller until the dialog is hidden or the program exits.
    setModal(true);
    this.setVisible(true);
  }

  /**
   * Returns the chosen folder, or null when the user cancels or closes the chooser, which the
   * browse handler treats as no change.
   */
  public File fileSelector() {
    filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    int selected = filechooser.showOpenDialog(this);
    if (selected == JFileChooser.APPROVE_OPTION) {
      return filechooser.getSelectedFile();
    }
    return null;
  }
}
