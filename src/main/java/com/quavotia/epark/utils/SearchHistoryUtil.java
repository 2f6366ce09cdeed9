/*
 * Reads and writes the search-history table through SearchHistoryHelper. Each method opens a
 * database handle, runs one statement or query, and closes the handle before returning. The db
 * field is only reassigned on each call and holds no connection between calls. Coordinates go in
 * and come out as strings.
 */
package com.quavotia.epark.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;

public class SearchHistoryUtil {

    public SearchHistoryHelper moHelper;
    public Context moContext;
    private SQLiteDatabase db;

    public SearchHistoryUtil(Context context) {
        moContext = context;
        moHelper = new SearchHistoryHelper(moContext);
    }

    public void delTable(String id){

        db = moHelper.getWritableDatabase();
        // Deletes only the row with that id; an id with no match deletes nothing and raises no
        // error.
        db.execSQL("delete from search_addr_records where id = ?", new Object[]{id});
        db.close();
    }

    //表中的数目
    public long getTableRecordTotal(){
        db = moHelper.getWritableDatabase();
        String sql = "select count(*) from search_addr_records";
        SQLiteStatement sqLiteStatement = db.compileStatement(sql);
        // The single count value comes back as a long, 0 for an empty table.
        long total = sqLiteStatement.simpleQueryForLong();
        sqLiteStatement.close();
        db.close();
        return total;
    }

    public void insertData(String name,String lat,String lng){
        db = moHelper.getWritableDatabase();
        db.execSQL("insert into search_addr_records(name,lat,lng) values(?,?,?)",
                new Object[]{name,lat,lng});
        db.close();
    }

    /**
     * Returns null when no row has this exact name. If several rows match, the first row the
     * cursor yields wins. Values sit under the keys lat and lng as stored strings.
     */
    public HashMap<String,Object> findLatLng(String name){
        HashMap<String,Object> loRetMap = null;
        db = moHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from search_addr_records where name=?",new String[]{name});

        if(cursor.moveToFirst()){
            loRetMap = new HashMap<>();
            loRetMap.put("lat",cursor.getString(cursor.getColumnIndex("lat")));
            loRetMap.put("lng",cursor.getString(cursor.getColumnIndex("lng")));
        }

        cursor.close();
        db.close();
        return loRetMap;
    }

    public boolean hasData(String name) {
        SQLiteDatabase moDB =moHelper.getReadableDatabase();
        Cursor cursor = moDB
                .rawQuery(
                        "select id as _id,name from search_addr_records where name =?",
                        new String[] { name });
        // True when at least one row matches the name exactly; only existence is checked, not the
        // contents.
        boolean found = cursor.moveToNext();
        cursor.close();
        moDB.close();
        return found;

    }

    /**
     * Clears every row but keeps the table; with AUTOINCREMENT, new ids carry on from the highest
     * used, not from 1.
     */
    public void deleteData(){
        db = moHelper.getWritableDatabase();
        db.execSQL("delete from search_addr_records");
        db.close();
    }
}
