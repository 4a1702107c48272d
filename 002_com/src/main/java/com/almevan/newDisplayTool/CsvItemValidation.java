package com.almevan.newDisplayTool;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import old.display.Utility;

public class CsvItemValidation {

  /**
   * This is used as a set of allowed image extensions. It is filled once by the static block
   * below.
   */
  private static Map<String, String> imageMap = new HashMap<String, String>();
  protected static final String[] IMAGE_KIND_LIST = new String[] {
      "png", "jpg", "jpeg"
  };

  private boolean isOpenAlmevanFolder = false;

  static {
    for (String kind: IMAGE_KIND_LIST) {
      imageMap.put(kind, kind);
    }
  }

  /**
   * 変数の検証
   * @param item CSVのアイテムオブジェクト
   * @return validationを適応したCSVのアイテム
   */
  public CsvItem apply(CsvItem item) {
    // Each check only adds messages or lowers the status. This reset means every call starts from
    // the waiting state.
    item.status = SalePage.WAIT;
    item.lavel = "出品待ち";

    item = imageValidation(item); //商品画像存在チェック
    item = titleValidation(item); //商品名チェック
    item = categoryValidation(item); //カテゴリチェック
    item = publishDateValidation(item);//購入期限チェック
    item = shippingValidation(item); //配送方法チェック
    item = referenceValidation(item);//参考価格チェック
    item = areaValidation(item);//エリアチェック
    item = colorValidation(item);//色チェック
    item = sizeValidation(item);//サイズチェック
    item = styleNoValidation(item);//型番チェック
    item = memoLengthValidation(item);//メモ文字数チェック
    item = buyingURLValidation(item); //仕入れURL文字数チェック
    return item;
  }

  private void openFinder(File target) {
    try {
      Desktop.getDesktop().open(target);
    } catch (IOException e1) {
      e1.printStackTrace();
    }
  }

  /**
   * The display folder opens at most once per instance, however many items report missing images.
   */
  private void openDisplayFoloder() {
    if (isOpenAlmevanFolder == false) {
      openFinder(Config.DISPLAY_FOLDER);
      isOpenAlmevanFolder = true;
    }
  }

  /**
   * 商品画像存在チェック
   * @param item CSVのアイテムオブジェクト
   * @return validationを適応したCSVのアイテム
   */
  private CsvItem imageValidation(CsvItem item) {
    // The folder name is trimmed first, so whitespace-only input counts as blank. isNotBlank
    // itself does not trim.
    item.folder = item.folder.trim();
    if (isNotBlank(item.folder) == false) {
      item.addError(0, "A列（フォルダ名)が指定されていません");
    } else {
      //商品画像フォルダが存在しない場合
      File itemFolder = new File(Config.DISPLAY_FOLDER + File.separator + item.folder);
      // A missing folder is created, so the user has a place to put the images. The item is still
      // held back with status 0.
      if (itemFolder.exists() == false) {
        itemFolder.mkdir();
        item.status = 0;
        item.addWarm(0,
            "商品フォルダが見つかりませんでした。\n"
            + "BUYMAフォルダ（"+ Config.ALMEVAN_FOLDER +"）の「出品」に「"+ item.folder +"」を作成しました。"
                + "その中に商品画像を保存してください。\n"
                + "商品画像の配置方法について詳しい説明はこちらをご覧ください。"
                +"https://help.example/image-setup\n"
                + "商品画像の表示される順番についてはこちらをご確認ください。"
                +"https://help.example/image-order");
        openDisplayFoloder();
      } else {
        List<File> imageList = getImageFile(itemFolder);
        if (imageList.size() == 0){
          item.status = 0;
          item.addWarm(0,
              "商品画像が見つかりませんでした。\n"
              + "BUYMAフォルダ（"+ Config.ALMEVAN_FOLDER +"）の「出品」の「"+ item.folder +"」"
                  + "に商品画像をセットしてください。");
          openDisplayFoloder();
        }
      }
    }
    return item;
  }

  /**
   * 商品名文字数チェック
   * @param item CSVのアイテムオブジェクト
   * @return validationを適応したCSVのアイテム
   */
  private CsvItem titleValidation(CsvItem item) {
    if (isNotBlank(item.itemName) == false) {
      item.addError(1, "商品名が指定されていません。");
    } else {
        int itemNameSizeMax = 60;
        int itemNameSize = CsvItemValidation.getShiftJsLength(item.itemName);
      if (itemNameSize > itemNameSizeMax) {
        item.addError(1,String.format(
          "商品名は、全角30文字、半角%d文字以内で入力してください。\n"
                + "[現在の文字数(半角)] %d文字\n"
                + "[商品名] %s",
                itemNameSizeMax,
                itemNameSize,
                item.itemName
            ));
      }
    }
    return item;
  }

  /**
   * 配送方法が指定されてるか
   * @param item CSVのアイテムオブジェクト
   * @return validationを適応したCSVのアイテム
   */
  private CsvItem shippingValidation(CsvItem item) {
    // The shipping method is trimmed first, so surrounding whitespace counts neither as content
    // nor as part of a numeric ID.
    item.shippingMethod = item.shippingMethod.trim();
    if (isNotBlank(item.shippingMethod) == false) {
      item.addWarm(20, "配送方法名が未入力です。配送方法名の入力方法は「使い方」シートをご確認ください。");
    } else {
      // A value made only of digits is taken as an ID rather than a name.
      if(item.shippingMethod.matches("^\\d+$")) {
        item.addError(20,"配送方法の入力に誤りがあります。\n"
            +"配送方法IDではなく、配送方法名を入力してください。"
            + "入力方法はこちらをご確認ください。\n"
            + "→ https://help.example/shipping");
      }
    }
    return item;
  }

  private CsvItem categoryValidation(CsvItem item) {
    if(isNotBlank(item.category) == false) {
      item.addError(4, String.format(
          "カテゴリが未入力です。カテゴリを入力してください。"
          ,item.category));
    }

    // The checks below still run when the category is blank, so one input can add several errors
    // for column 4.
    if (item.category.indexOf(" ") == -1) {
      item.addError(4, String.format(
          "カテゴリの入力に問題があります。出品シートのカテゴリから選択してください。\n"
          + "「%s」"
          ,item.category));
    }

    if (item.category.indexOf(">") > -1) {
      item.addError(4, String.format(
          "カテゴリの入力に問題があります。\n"
          + "「>」は利用できません。\n"
          + "出品シートのカテゴリから選択してください。\n"
          + "「%s」"
          ,item.category));
    }

    // After trimming, the category must contain one or two spaces, so it splits into two or three
    // levels.
    int hit = 0;
    Pattern p = Pattern.compile("[ ]");
    Matcher m = p.matcher(item.category.trim());
    while (m.find()) {
      hit++;
    }
    if (hit < 1 || 2 < hit) {
      item.addError(4, String.format(
          "カテゴリを区切るスペースの数に誤りがあります。\n"
          + "出品シートのカテゴリから選択してください。\n"
          + "「%s」"
          ,item.category));
    }
    return item;
  }

  /**
   * 購買地と発送地が指定されているか
   * @param item CSVのアイテムオブジェクト
   * @return validationを適応したCSVのアイテム
   */
  private CsvItem areaValidation(CsvItem item) {
    if (isNotBlank(item.area) == false) {
      item.addError(9, "購買地が指定されていません。");
    } else {
      // Three colons must appear after the first character, for example "a:b:c:d". A value with a
      // different number of colons is reported as malformed.
      if (getItemCount(item.area, ":") != 3) {
        item.addError(9, "購買地の指定が正しくありません。");
      }
    }
    if (isNotBlank(item.dispatchArea) == false) {
      item.addError(11, "発送地が指定されていません。");
    } else {
      if (getItemCount(item.dispatchArea, ":") != 3) {
        item.addError(11, "発送地の指定が正しくありません。");
      }
    }
    return item;
  }

  private CsvItem colorValidation(CsvItem item) {
    item = colorLengthValidation(item);
    item = colorNameValidation(item);
    return item;
  }

  /**
   * カラー名の文字数チェック
   * @param item CSVのアイテムオブジェクト
   * @return validationを適応したCSVのアイテム
   */
  private CsvItem colorLengthValidation(CsvItem item) {
    String errorFormat = 
        "カラー名は全角13文字、半角26文字以内で入力してください。\n"
            + "「%s」 半角%s文字";
    if(isNotBlank(item.colorLine)) {
      for(String colorSet: item.colorLine.split("\n")) {
        if(colorSet.matches(".*,.*")) {
          // A trailing comma means a color has no display name. The error format changes here, and
          // the new format is also used for the length errors below on the same item.
          if (colorSet.endsWith(",")) {
            errorFormat = "カラー名は全角13文字、半角26文字以内で入力してください。\n"
                + "「%s？？？」 \n"
                + "%s";
            item.addError(13,
                String.format(
                    errorFormat,
                    colorSet,
                "カンマのあとにカラーの表示名が見つかりませんでした。"
                + "カンマを消すか、余計な改行が入っている場合は"
                + "改行を消してください。"
            ));
          }

          String[] temp = colorSet.split(",");
          if (1 < temp.length) {
            String almevanColorName = temp[1];
            int colorNameMaxLen = 26;
            int colorNameLen = getShiftJsLength(almevanColorName);
            if(colorNameMaxLen < colorNameLen) {
              item.addError(13, String.format(errorFormat, almevanColorName, colorNameLen));
            }
          }
        }
      }
    }
    return item;
  }


  /**
   * 入力された色の系統とBUYMAの色の照合を行う
   * @param item CSVのアイテムオブジェクト
   * @return validationを適応したCSVのアイテム
   */
  private CsvItem colorNameValidation(CsvItem item) {

    if(isNotBlank(item.colorLine)) {

      String[] almevanColorList = new String[] {//buymaの色名リスト
          "色指定なし",
          "",
          "レッド系"
          ,"イエロー系"
          ,"オレンジ系"
          ,"クリア系"
          ,"グリーン系"
          ,"グレー系"
          ,"ゴールド系"
          ,"シルバー系"
          ,"ネイビー系"
          ,"パープル系"
          ,"ピンク系"
          ,"ブラウン系"
          ,"ブラック系"
          ,"ブルー系"
          ,"ベージュ系"
          ,"ホワイト系"
          ,"レッド（赤）系"
          ,"イエロー（黄色）系"
          ,"オレンジ系"
          ,"クリア（透明）系"
          ,"グリーン（緑）系"
          ,"グレー（灰色）系"
          ,"ゴールド（金色）系"
          ,"シルバー（銀色）系"
          ,"ネイビー（紺）系"
          ,"パープル（紫）系"
          ,"ピンク系"
          ,"ブラウン（茶色）系"
          ,"ブラック（黒）系"
          ,"ブルー（青）系"
          ,"ベージュ系"
          ,"ホワイト（白）系"
          ,"マルチカラー"
      };

      String[] klineList = item.colorLine.split("\n");
      for(String kl: klineList) {
        String[] colorline = kl.split(",");
        // A line without a comma stops the check for all remaining lines, not just this one.
        if (colorline.length < 2) {
          return item;
        }

        boolean isFound = false;
        for(String colorName: almevanColorList) {
          // Half-width parentheses become full-width before the comparison, so "レッド(赤)系" matches
          // "レッド（赤）系".
          if(colorline[0].replace("(", "（").replace(")", "）").equals(colorName)){
            isFound = true;
          }
        }

        if(isFound == false) {
          String msg = "「%s」はBUYMAに無い色の系統です。\n"
              + "色の入力方法をご確認ください。"
              + "https://help.example/color";
          item.addWarm(13, String.format(msg, colorline[0]));
        }
      }
    }
    return item;
  }

  private CsvItem publishDateValidation(CsvItem item) {
    if(isNotBlank(item.dedline)) {
      String msg = "購入期限の入力方法に誤りがあります。"
          + "「" + item.dedline + "」"
          + "例「2019/01/01" + "」"
          + "\nフォーマットが変わっている場合はこちらのページで入力方法をご確認ください。"
          + "https://help.example/deadline";
      // A parse failure is caught here and adds no further error. Only the format checks above
      // report anything for such input.
      try {
        String[] date = item.dedline.split("/");
        if (date.length != 3) {
          item.addError(7, msg);
        } else {
          if (date[0].length() != 4 
              || date[1].length() != 2 
              || date[2].length() != 2) {
            item.addError(7, msg);
          }
        }

        // The date is compared with the current moment, and the parsed deadline falls at midnight.
        // A deadline of today is therefore already in the past, so only tomorrow or later passes.
        java.util.Date now = new java.util.Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        java.util.Date deadline =sdf.parse(item.dedline);
        System.out.println("deadline string: " + item.dedline);
        System.out.println("deadline: " + deadline.toLocaleString());
        if (deadline.before(now)) {
          item.addError(7,
              "購入期限が過去の日付になっています。"
              +"【" + (deadline.getMonth() +1)
              +"/" + deadline.getDate() +"】"
              +" 明日以降の日付にしてください。");
        }
      } catch(Exception e) {
        new RuntimeException(item.dedline + " is error");
      }
    }
    return item;
  }

  /**
   * 参考価格のバリデーション
   * @param item CSVのアイテムオブジェクト
   * @return validationを適応したCSVのアイテム
   */
  private CsvItem referenceValidation(CsvItem item) {
    if (isNotBlank(item.priceA) == false) {
      item.addError(18, "価格を入力してください。");
    } else {
      if (item.priceA.matches(".*\\d.*") == false) {
        item.addError(18, "価格には半角数字を入力してください。");
      }

      if (isNotBlank(item.referencePrice)) {
        int priceA = 0;
        int referencePrice = 0;
        try {
          priceA = Integer.parseInt(item.priceA.replace(",", ""));
          referencePrice = Item.toIntPric(item.referencePrice);
        }
        catch (Exception e) {
          item.addWarm(19, String.format(
              "参考価格に余分な文字が含まれています。「"
                  +item.referencePrice + "」"
              , referencePrice
              , priceA
          ));
        }

        // If parsing fails, the value that failed stays 0. An unparsable reference price can
        // therefore also trigger this warning, because 0 < priceA.
        if (referencePrice < priceA) {
          item.addWarm(18, String.format(
              "参考価格が商品価格より安くなっています。\n"
              + "[参考価格] %d 円\n"
              + "[商品価格] %d 円"
          , referencePrice
          , priceA
          ));
        }
      }
    }
    return item;
  }

  private CsvItem sizeValidation(CsvItem item) {
    // CRLF is turned into LF first, so the "^なし\n" rewrite and the line split also work for
    // Windows line breaks.
    String sizeLine = item.sizeLine.replace("\r\n", "\n");
    item.sizeLine = sizeLine.replaceAll("^なし\n", "指定なし\n").trim();
    //サイズが入力済みの場合
    if (isNotBlank(item.sizeLine)) {
      String[] temp = item.sizeLine.split("\\n");
      if (temp.length == 1) {
        // A single line with a space after position 4 is treated as the old space-separated size
        // format.
        if (temp[0].indexOf(" ") > 4) {
          item.addError(14, String.format(
              "この出品シートの入力形式は新しいBUYMAの出品ページに対応していません。\n"
              + "新しいサイズ展開ではスペース区切りをご利用いただけません。\n"
              + "詳細はこちらをご確認ください。https://help.example/size-format"));
        }
      }

      int lineIndex = 0;
      for(String mLine: temp) {
        //サイズの1行目は単位または規格の指定
        if (lineIndex == 0)  {
          lineIndex++;
          // The line is lowercased first, so "ONE SIZE" and "Free Size" match the lowercase
          // choices.
          if (mLine.toLowerCase().trim().matches("(one size|free size|cm|inch|号|指定なし|日本|アメリカ|イタリア|フランス|イギリス|ヨーロッパ|その他ヨーロッパ)") == false) {
            item.addError(14, String
                .format("サイズの１行目は「指定なし、ONE SIZE、FREE SIZE、"
                    + "cm、inch、号、日本、アメリカ、"
                    + "イタリア、フランス、イギリス、ヨーロッパ、"
                    + "その他ヨーロッパ」のいずれかを指定してください。"
                    + "「%s」"
                    , mLine));
          }
        }
      }
    } else {
      item.addWarm(14,
          "サイズが未入力です。サイズを入力してください。\n"
              + "入力方法はこちらをご確認ください。https://help.example/size"
      );
    }
    return item;
  }

  private CsvItem memoLengthValidation(CsvItem item) {
    if(isNotBlank(item.memo)) {
      int memoMaxLength = 1000;
      int memoLength = CsvItemValidation.getShiftJsLength(item.memo);
      if (memoLength > memoMaxLength) {
        item.addError(24, String.format(
            "メモは、全角500文字、半角1000文字以内で入力してください。\n"
            + "[現在の文字数] %d文字\n"
            + "[メモ] %s",
            memoLength,
            item.memo
        ));
      }
    }
    return item;
  }

  private CsvItem styleNoValidation(CsvItem item) {
    if (isNotBlank(item.stylesNo)) {
      if (item.brand.equals("指定なし")) {
        item.addError(22, String.format(
            "ノーブランド商品は型番の指定ができません。\nブランドを選択してから型番を入力するか、型番を空白にしてください。"
        ));
      }

      String[] styles = item.stylesNo.split("\n");
      System.out.println("stylesNo:" + item.stylesNo);

      System.out.println("styles length:" + styles.length);
      for(String s: styles) {
        String[] noMemo = s.trim().split(","); //型番
        // An empty split result ends the check for all remaining lines.
        if (noMemo.length == 0) return item;

        // A style number shorter than 4 characters is flagged. Text after the first comma on each
        // line is ignored.
        if (noMemo[0].length() < 4) {
          item.addError(22, String.format(
              "型番は3文字以上で入力してください。\n"
              + "[型番] %s\n"
              + "→ https://help.example/style-no",
              noMemo[0]
          ));
        }
      }
    }
    return item;
  }

  /**
   * 仕入れURLの文字数チェック
   * @param item CSVのアイテムオブジェクト
   * @return validationを適応したCSVのアイテム
   */
  private CsvItem buyingURLValidation(CsvItem item) {
    if(isNotBlank(item.url)) {
     String[] urls = item.url.split(",");
     // Each comma-separated URL is checked on its own, and every URL over 2000 characters adds its
     // own error.
     for(String url: urls) {
       if (url.length() > 2000) {
         item.addError(8, String.format("仕入先URLは2000文字以内で入力してください。"));
       }
     }
    }
    return item;
  }



  /**
   * 与えられたディレクトリから画像ファイルのみを抜き取ったリストを返す
   * @param file 画像の入ったフォルダ
   * @return 画像ファイルのリスト
   */
  private static List<File> getImageFile(File file) {
    List<File> imageFileList = new ArrayList<File>();
    for(File f: file.listFiles()) {
      // A .webp file is turned into a PNG through Utility, and the returned path is checked in its
      // place, so its extension decides whether it counts.
      if(f.getName().endsWith(".webp")) {
        String path = Utility.webpRplaceWithPng(f.getAbsolutePath());
        f = new File(path);
      }
      String[] exa = f.getName().split("\\.");
      if (exa.length > 1){
        // Only the text after the last dot is used, lowercased, so "A.JPG" counts but a file with
        // no dot does not.
        if(imageMap.containsKey(exa[exa.length -1].toLowerCase())) {
          imageFileList.add(f);
        }
      }
    }
    return imageFileList;
  }

  /**
   * nullチェックをします
   * @param str 入力値
   * @return true: 入力値が存在している場合, false: 入力値が無い場合
   */
  private static boolean isNotBlank(String str) {
    // Only null and "" count as blank, so whitespace-only text passes this check.
    if (str==null || str.equals("")) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * shiftJdiseを考慮した値を返す
   * @param str 与えられた文字列
   * @return マルチバイトと半角の区別をした文字数が帰ってくる
   */
  public static int getShiftJsLength(String str) {
    // Shift_JIS uses 1 byte for half-width and 2 bytes for full-width characters, so the byte
    // count works as a half-width length. For example, "ＡB" gives 2 + 1 = 3, and a limit of 60
    // allows 30 full-width characters.
    try {
      return str.getBytes("Shift-JIS").length;

    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  public static int getItemCount(String target, String item) {
    int index = 0;
    int cnt = 0;
    // The search starts at index + 1, so an occurrence at position 0 is never counted. For
    // "a:b:c:d" the count is 3, but for ":b:c" it is 1.
    for(;(index = target.indexOf(item, index + 1)) != -1;) {
      cnt++;
    }
    return cnt;
  }
}
