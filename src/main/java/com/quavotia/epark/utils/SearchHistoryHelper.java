/*
 * Opens the local SQLite file addr_search.db and, on first creation, builds the single table of
 * searched place names with their coordinates.
 */
package com.quavotia.epark.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryHelper extends SQLiteOpenHelper {

    private static String name = "addr_search.db";

    private static Integer version = 1;

    public SearchHistoryHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLite does not enforce the varchar lengths, so longer names are stored whole;
        // coordinates are kept as text.
        db.execSQL("create table search_addr_records(id integer primary key autoincrement," +
                "name varchar(10),lat varchar(30),lng varchar(30))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
