/*
 * Static helpers that build SQL with String.format and run each statement through a fresh default
 * DBProxy. String arguments go through SQLEscape, which doubles single quotes and then backslashes
 * using the recursive substitute. Reads call select and return the QueryResult or a value taken
 * from its row array. Writes call update. Count helpers read a "con" column that is expected to
 * arrive as a JSON string and is parsed to an int.
 */
package net.melvetec.db;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;

public class Dao {

    /**
     * The row stores the raw URL and, in the hash column, the SHA-256 hex of the trimmed URL,
     * which selectItemInfo later matches on. The datetime comes from the database clock.
     */
    public static QueryResult insertItemInfo(String url, String label, String text) {
        DBProxy proxy = new DBProxy();
        String sql = "insert into ItemInfo (`hash`,`label`,`datetime`,`text`,`url`)value('%s','%s',now(),'%s','%s')";
        sql = String.format(sql, SQLEscape(toHash256(url)), SQLEscape(label), SQLEscape(text), SQLEscape(url));
        System.out.println("insert ItemInfo:" + url);
        return proxy.update(sql);
    }

    /**
     * Matching is by hash, so surrounding whitespace in url does not matter. It returns at most
     * one row: the oldest one with this label saved within the last hour hours.
     */
    public static QueryResult selectItemInfo(String url, String label, int hour) {
        DBProxy proxy = new DBProxy();
        String hash = toHash256(url);
        String sql = "select * from ItemInfo where `hash`='%s' and `label` = '%s' and `datetime` > now() - interval %d hour order by datetime ASC limit 1";
        sql = String.format(sql, SQLEscape(hash), SQLEscape(label), hour);
        return proxy.select(sql);
    }

    /**
     * Trimming first gives the same hash for "x" and " x ". A null text throws
     * NullPointerException.
     */
    public static String toHash256(String text) {
        return DigestUtils.sha256Hex(text.trim());
    }

    /**
     * mail から user 情報を取得します。
     */
    public static QueryResult selectUserByMail(String mail) {
        DBProxy proxy = new DBProxy();
        String sql = String.format("select * from User where mail ='%s'", SQLEscape(mail));
        return proxy.select(sql);
    }

    /**
     * user を作った date から現在の date の差が 90 日以内になるかどうかを返します。
     */
    public static boolean within90days(String mail) {
        DBProxy proxy = new DBProxy();
        String sql = String.format("select count(*) as con from User where mail ='%s'  and `makeDate` > (now()-Interval 90 DAY)",
                SQLEscape(mail));
        QueryResult result = proxy.select(sql);
        // This expects one row whose "con" is a JSON string. A numeric value would fail the cast,
        // and an empty array makes getJSONObject(0) throw.
        int con = Integer.parseInt((String) result.getDataArray().getJSONObject(0).get("con"));
        if (con == 0) {
            return false;
        }
        return true;
    }

    /**
     * start and end are day offsets back from now, shifted by +9 hours, and both bounds are
     * strict. For example, start 0 and end 7 selects releases in the last seven days.
     */
    public static QueryResult selectItemRange(String userId, int start, int end) {
        DBProxy proxy = new DBProxy();
        String sql = String.format(
                "select * from Item where userId ='%s' and `release`< (now()-Interval %d DAY +Interval 9 HOUR) and `release` > (now()-Interval %d DAY +Interval 9 HOUR)",
                SQLEscape(userId), start, end);
        return proxy.select(sql);
    }

    public static QueryResult selectItemLimit(int limit) {
        DBProxy proxy = new DBProxy();
        String sql = String.format(
                "select * from Item where `release` > now() - interval 30 day order by rand() limit %d", limit);
        return proxy.select(sql);
    }

    public static QueryResult retrieveSiteData(String domain) {
        DBProxy proxy = new DBProxy();
        String sql = String.format(
                "select * from SiteData where domain = '%s'", SQLEscape(domain));
        return proxy.select(sql);
    }

    /**
     * Every row gets itemId 1, and url is aliased to buyingUrl so the rows have the column name
     * that Item rows use.
     */
    public static QueryResult selectOutOfStockItem(int limit) {
        DBProxy proxy = new DBProxy();
        String sql = String.format(
                "select 1 as itemId ,url as buyingUrl from ItemInfo where `text` = 'out of stock' order by rand() limit %d", limit);
        return proxy.select(sql);
    }

    public static QueryResult selectBuyingUrl(String itemId) {
        DBProxy proxy = new DBProxy();
        String sql = String.format("select buyingUrl from Item where itemId ='%s'", SQLEscape(itemId));
        return proxy.select(sql);
    }


    public static QueryResult selectTargetItems(String email) {
        DBProxy proxy = new DBProxy();
        String sql = String.format("select * from Download where mail ='%s' ORDER BY RAND() limit 200", SQLEscape(email));
        return proxy.select(sql);
    }

    public static QueryResult deleteTargetItem(String email, String itemId) {
        DBProxy proxy = new DBProxy();
        String sql = String.format("delete from Download where mail ='%s' and downloadId ='%s'", SQLEscape(email), SQLEscape(itemId));
        return proxy.select(sql);
    }

    /**
     * Returns "" when there is no matching row, otherwise the "comment" of the first row.
     */
    public static String loadComment(String email, String name) {
        DBProxy proxy = new DBProxy();
        String sql = String.format("select * from Comment where email ='%s' and name ='%s'", SQLEscape(email),SQLEscape(name));
        JSONArray data = proxy.select(sql).getDataArray();
        if (data == null || data.length() == 0) {
            return "";
        }
        return data.getJSONObject(0).getString("comment");
    }

    public static QueryResult updateUserIdByMail(String userId, String mail) {
        DBProxy proxy = new DBProxy();
        String sql = String.format("update User SET userId = '%s'  WHERE mail = '%s';", SQLEscape(userId), SQLEscape(mail));
        return proxy.update(sql);
    }

    public static QueryResult updateUserDisplayCount(String userId, int sale, int request) {
        DBProxy proxy = new DBProxy();
        String sql = String.format("update User SET sale = %d, request = %d WHERE userId = '%s';", sale, request, SQLEscape(userId));
        return proxy.update(sql);
    }

    public static QueryResult insertSalesLog(String userId, String orderId, String itemId, String date) {
        DBProxy proxy = new DBProxy();
        // A slash-separated date becomes dash-separated before it is inserted into saleDate.
        date = date.replace("/", "-");
        String sql = String.format("insert into Sales (userId,orderId,itemId,saleDate) values ('%s','%s','%s', '%s')", SQLEscape(userId), SQLEscape(orderId), SQLEscape(itemId), SQLEscape(date));
        return proxy.update(sql);
    }

    public static boolean hasOrderId(String orderId) {
        DBProxy proxy = new DBProxy();
        String sql = String.format("select count(*) as con from Sales where orderId = '%s'", SQLEscape(orderId));
        QueryResult result = proxy.select(sql);
        int con = Integer.parseInt((String) result.getDataArray().getJSONObject(0).get("con"));
        if (con == 0) {
            return false;
        } else {
            return true;
        }
    }

    public static QueryResult insertItem(String newItemId, String userId, String buyingUrl) {
        DBProxy proxy = new DBProxy();
        // release is stored 9 hours ahead of the database clock, the same offset the range queries
        // add.
        String sql = String.format("insert into Item (itemId, userId, Item.release, buyingUrl) value ('%s', '%s', now() + interval 9 hour, '%s')", SQLEscape(newItemId), SQLEscape(userId), SQLEscape(buyingUrl));
        return proxy.update(sql);
    }

    public static QueryResult insertStartLog(String userId, String tool, String version) {
        DBProxy proxy = new DBProxy();
        String sql = String.format("insert into`StartLog` (`startAt`,`userId`,`tool`,`version`) value (now(),'%s','%s','%s')", SQLEscape(userId),SQLEscape(tool),SQLEscape(version));
        return proxy.update(sql);
    }
    public static QueryResult insertLastItem(String userId, String text) {
        DBProxy proxy = new DBProxy();
        // The text argument is stored in the buyingUrl column.
        String sql = String.format("insert into LastItem (start, userId, LastItem.release, buyingUrl) value (now(), '%s', now() + interval 9 hour, '%s')", SQLEscape(userId), SQLEscape(text));
        return proxy.update(sql);
    }

    public static QueryResult countRecentItems(String userId, int days) {
        DBProxy proxy = new DBProxy();
        // Converts days to hours and subtracts 9. For example, days 2 gives 48 - 9 = 39 hours. The
        // number is joined directly into the format string.
        Integer hour = days*24;
        hour = hour - 9;
        String sql = String.format("select count(*) as con from Item  where userId = '%s' and  `release`> ( now() - Interval " + hour + " HOUR) ", SQLEscape(userId));
        return proxy.select(sql);
    }
    
    /**
     * 指定された日数以内に同じURLから登録されたアイテム数を取得します
     * 
     * @param userId ユーザーID
     * @param dateRange 日数範囲
     * @param buyingUrl URLの先頭部分（前方一致で検索）
     * @return 該当するアイテム数
     */
    public static int countItemInDateRange(String userId, int dateRange, String buyingUrl) {
        DBProxy proxy = new DBProxy();
        String sql = String.format(
            "select * from Item where userId='%s' and buyingUrl like '%s%%' and `release`> (now()-Interval %d DAY +Interval 9 HOUR)", 
            SQLEscape(userId), SQLEscape(buyingUrl), dateRange);
        System.out.println(sql);
        QueryResult result = proxy.select(sql);
        
        // Counts the rows actually returned and falls back to 0 when the query failed or gave no
        // array.
        if (result.isStatus() && result.getDataArray() != null) {
            return result.getDataArray().length();
        }
        return 0;
    }

    /**
     * sql の特殊文字処理します。
     */
    public static String SQLEscape(String input) {
        // null becomes an empty string, so the quoted SQL value is ''.
        if (input == null) {
            return "";
        }
        // Quotes are doubled first and then backslashes. For example, O'R\x becomes O''R\x and
        // then O''R\\x.
        input = substitute(input, "'", "''");
        input = substitute(input, "\\", "\\\\");
        return input;
    }

    /**
     * Replaces each occurrence from left to right. Each recursive call handles only the text after
     * a match, so an inserted replacement is never scanned again, for example "a'b'" becomes
     * "a''b''".
     */
    public static String substitute(String input, String pattern, String replacement) {
        int index;
        index = input.indexOf(pattern);
        if (index == -1) {
            return input;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(input.substring(0, index) + replacement);
        if (index + pattern.length() < input.length()) {
            String rest = input.substring(index + pattern.length(), input.length());
            buffer.append(substitute(rest, pattern, replacement));
        }
        return buffer.toString();

    }

    public static String selectJpColorByUsColor(String englishColorName) {
        DBProxy proxy = new DBProxy();
        String sql = String.format("select * from Color where en ='%s'", SQLEscape(englishColorName));
        System.out.println("selectJpColorByUsColor:" + sql);
        JSONArray jsonArray = proxy.select(sql).getDataArray();
        // No row, or any exception such as a null array or a missing "jp" field, returns the fixed
        // multicolor label.
        try {
            if (jsonArray.length() == 0) {
                return "マルチカラー";
            }
            return jsonArray.getJSONObject(0).getString("jp");
        }catch(Exception e){
            System.err.println("englishColorName:" + englishColorName);
            e.getMessage();
            return "マルチカラー";
        }
    }

    /**
     * Fetches the same Item row as selectBuyingUrl but returns every column and logs the SQL.
     */
    public static QueryResult loadBuyingUrl(String id) {
        DBProxy proxy = new DBProxy();
        String sql = String.format("select * from Item where itemId ='%s'",SQLEscape(id));
        System.out.println("loadBuyingUrl:" + sql);
        return proxy.select(sql);
    }

}
