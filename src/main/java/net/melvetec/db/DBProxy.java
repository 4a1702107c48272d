/*
 * Sends SQL text to a remote HTTP endpoint and turns the JSON reply into QueryResult objects.
 * select and update each build a JSON request holding "method" and "query" and pass it to
 * sendQuery. sendQuery adds an hourly key, POSTs the request URL-encoded as one form field, and
 * parses the reply. Both callers then read status, msg and the optional MySQL error fields from
 * the reply's "data" object, and select also copies the row array on success. Any transport, HTTP
 * or parse failure reaches the caller as a RuntimeException.
 */
package net.melvetec.db;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DBProxy クラスは http 経由の SQL を処理します。
 *
 */
public class DBProxy {
    //SELECT / UPDATE に使います。
    private String QUERY_URL = "http://query-host.example/tools/query2.php";
    /**
     * Used both to URL-encode the request and to decode the response body, so the endpoint must
     * send and accept this charset.
     */
    public static final String CHAR_CODE = "UTF-8";

    /**
     * Success marker in the reply's "data.status". It is compared with equals, so any other text,
     * including a different case, gives status false.
     */
    public static final String STATUS_OK = "OK";

    /**
     * Keeps the default QUERY_URL and only prints the local host name; a lookup failure is ignored
     * and construction still succeeds.
     */
    public DBProxy(){
        try {
            String hostName = InetAddress.getLocalHost().getHostName();
            System.out.println(hostName);
        } catch (UnknownHostException e) {
        }

    }

    /**
     * コンストラクタ。
     *
     * @param url http で接続する url
     */
    public DBProxy(String url) {
        // Every later sendQuery on this instance posts to this URL instead of the default.
        this.QUERY_URL = url;
    }

    /**
     * select 文を実行します。
     *
     * @param sql 実行する sql
     * @return クエリの実行結果
     */
    public QueryResult select(String sql) {
        JSONObject data = new JSONObject();
        data.put("method", "select");
        data.put("query", sql);
        JSONObject res = sendQuery(data);
        // org.json's getJSONObject and getString throw if "data", "status" or "msg" is absent, so
        // a reply without them fails here rather than yielding a result.
        JSONObject resData = res.getJSONObject("data");
        String status = resData.getString("status");
        String msg = resData.getString("msg");
        QueryResult result = new QueryResult();
        result.setStatus(status.equals(STATUS_OK));
        result.setMessage(msg);
        // isNull is true both for a missing key and for JSON null, so the error fields are set
        // only when the server sent a value.
        if (resData.isNull("mysql_errno") == false) {
            String mysql_errno = resData.getString("mysql_errno");
            result.setMysql_errno(mysql_errno);
        }
        if (resData.isNull("mysql_error") == false) {
            String mysql_error = resData.getString("mysql_error");
            result.setMysql_error(mysql_error);
        }
        // The row array is read only on success, so a failed query never touches "data.data".
        if (result.isStatus()) {
            JSONArray array = resData.getJSONArray("data");
            result.setDataArray(array);
        }
        return result;
    }

    /**
     * update 文を実行します。
     *
     * @param sql 実行する sql
     * @return クエリの実行結果
     */
    public QueryResult update(String sql) {
        JSONObject data = new JSONObject();
        data.put("method", "update");
        data.put("query", sql);
        // An empty reply body makes sendQuery return a synthetic OK, so update can report success
        // with no MySQL error fields.
        JSONObject res = sendQuery(data);
        JSONObject resData = res.getJSONObject("data");
        String status = resData.getString("status");
        String msg = resData.getString("msg");
        QueryResult result = new QueryResult();
        result.setStatus(status.equals(STATUS_OK));
        result.setMessage(msg);
        if (resData.isNull("mysql_errno") == false) {
            String mysql_errno = resData.getString("mysql_errno");
            result.setMysql_errno(mysql_errno);
        }
        if (resData.isNull("mysql_error") == false) {
            String mysql_error = resData.getString("mysql_error");
            result.setMysql_error(mysql_error);
        }
        return result;

    }

    private JSONObject sendQuery(JSONObject data) {
        try {
            //キーを作成。
            String key = genKey();
            // The key is put into the caller's JSONObject, so the request object passed in is
            // changed.
            data.put("key", key);


            URL queryUrl = new URL(QUERY_URL);
            HttpURLConnection con = (HttpURLConnection) queryUrl.openConnection();
            //接続タイムアウトを10秒に設定
            con.setConnectTimeout(10000);
            //読み取りタイムアウトを10秒に設定
            con.setReadTimeout(10000);

            con.setDoOutput(true);
            // Redirects are not followed, so a 3xx reply fails the HTTP_OK check below and throws.
            con.setInstanceFollowRedirects(false);
            //書き込み
            OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream(), CHAR_CODE);
            BufferedWriter bw = new BufferedWriter(osw);

            // The whole JSON request travels as a single form field named "data".
            String formData = "data=" + URLEncoder.encode(data.toString(), CHAR_CODE);
            System.out.println("------------------");
            System.out.println(formData);
            System.out.println("------------------");
            bw.write(formData);
            // Closing the writer finishes the request body before getResponseCode reads the reply
            // status.
            bw.close();
            osw.close();
            int code = con.getResponseCode();
            System.out.println("code:" + code);
            if (code != HttpURLConnection.HTTP_OK) {
                con.disconnect();
                throw new RuntimeException("Failed to connect to the server. code:" + code);
            }
            StringBuffer buf = new StringBuffer();
            InputStreamReader isr = new InputStreamReader(con.getInputStream(), CHAR_CODE);
            BufferedReader br = new BufferedReader(isr);
            String line;
            // readLine drops line breaks, so a multi-line body is joined into one string, which
            // still parses as JSON.
            while ((line = br.readLine()) != null) {
                buf.append(line);
            }
            br.close();
            isr.close();
            System.out.println("------------------");
            System.out.println(buf.toString());
            System.out.println("------------------");
            
            // Check if response is empty
            String responseBody = buf.toString();
            // A blank body is accepted only for data-changing methods. For example, "update" gets
            // a synthetic OK reply, while "select" throws with the method name in upper case.
            if (responseBody == null || responseBody.trim().isEmpty()) {
                // An empty response counts as success only for data-modifying methods
                String method = data.optString("method", "").toLowerCase();
                if ("update".equals(method) || "insert".equals(method) || "delete".equals(method)) {
                    // Return a synthetic success response
                    JSONObject emptyResponse = new JSONObject();
                    JSONObject emptyData = new JSONObject();
                    emptyData.put("status", STATUS_OK);
                    emptyData.put("msg", "Empty response from server");
                    emptyResponse.put("data", emptyData);
                    return emptyResponse;
                } else {
                    throw new RuntimeException("Server returned empty response for " + method.toUpperCase() + " query");
                }
            }
            
            // Validate JSON before parsing
            if (!responseBody.trim().startsWith("{")) {
                System.err.println("Invalid response: " + responseBody);
                throw new RuntimeException("Server did not return valid JSON: " + responseBody);
            }
            
            return new JSONObject(buf.toString());
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to connect to the server.", e);
        }
    }



    /**
     * Formats the local clock as year, month, day and 24-hour hour, ten digits, so every request
     * sent within the same hour carries the same key.
     */
    private String genKey() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        return sdf.format(new java.util.Date());
    }

}
