/*
 * Holds one database query result: a success flag, an optional message, the MySQL error number and
 * text, and the returned rows as a JSONArray. Every field starts as false or null, so getDataArray
 * returns null until setDataArray is called.
 */
package net.melvetec.db;

import org.json.JSONArray;

/**
 * DBProxy のクエリ結果
 */
public class QueryResult {
    private boolean status = false;
    private String message = null;
    private String mysql_errno = null;
    private String mysql_error = null;
    private JSONArray dataArray = null;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMysql_errno(String mysql_errno) {
        this.mysql_errno = mysql_errno;
    }

    public void setMysql_error(String mysql_error) {
        this.mysql_error = mysql_error;
    }

    public JSONArray getDataArray() {
        return dataArray;
    }

    public void setDataArray(JSONArray dataArray) {
        this.dataArray = dataArray;
    }

}
