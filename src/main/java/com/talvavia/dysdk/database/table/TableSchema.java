/*
 * Names the account table and its columns. The create statement makes uid the primary key, so
 * there is one row per uid, and IF NOT EXISTS lets it run again without error.
 */
package com.talvavia.dysdk.database.table;

/**
 * 在本设备上登录过的账号
 */
public class TableSchema {
    public static final String TABLE = "account";
    public static final String UID = "uid";
    public static final String USERNAME = "username";
    public static final String TOKEN = "token";
    public static final String TIME = "time";

    public String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (" + UID + " TEXT PRIMARY KEY, "
                + USERNAME + " TEXT NOT NULL, " + TOKEN + " TEXT, " + TIME + " INTEGER)";
    }
}
