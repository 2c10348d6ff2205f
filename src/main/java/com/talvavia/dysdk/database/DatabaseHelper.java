/*
 * Opens a SQLite database named database.db at schema version 1. On first creation it runs the
 * table DDL from TableSchema; upgrades run no statements.
 */
package com.talvavia.dysdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvavia.dysdk.database.table.TableSchema;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String databaseName = "database.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on databases that already exist.
     */
    private static final int databaseVersion = 1;

    public DatabaseHelper(Context context) {
        // Passing the application context keeps the helper from holding a shorter-lived context
        // such as an Activity.
        super(context.getApplicationContext(), databasePath(), null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(new TableSchema().createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Stores the database in the app's default private location
    private static String databasePath() {
        return databaseName;
    }
}
