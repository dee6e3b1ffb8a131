/*
 * Queues events in one SQLite table through a single shared helper built on the application
 * context. insert stores dataType, subType and the event's Gson JSON. Queries read back only the
 * id and content columns, rebuild each event from its JSON, set its id from the row and sort by
 * id. delete then removes rows by those ids inside one transaction.
 */
package com.quadatix.android.gatasdkbase.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadatix.android.gatasdkbase.bean.GATAEventBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Events waiting for upload, oldest first; each row keeps the event's JSON.
 */
public class EventDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "gata_events.db";
    private static final String TABLE = "events";
    private static EventDatabase instance;

    private EventDatabase(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising the version would keep the old
        // table unchanged.
        super(context, DB_NAME, null, 1);
    }

    public static synchronized EventDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new EventDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an id from a deleted row, so sorting by id keeps insertion
        // order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, dataType INTEGER, "
                + "subType INTEGER, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(GATAEventBean bean) {
        ContentValues values = new ContentValues();
        values.put("dataType", bean.getDataType());
        values.put("subType", bean.getSubType());
        values.put("content", bean.toJson());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized void delete(List<GATAEventBean> beans) {
        SQLiteDatabase db = getWritableDatabase();
        // All listed rows are removed together or, if a delete throws, none are.
        db.beginTransaction();
        try {
            for (GATAEventBean bean : beans) {
                // Rows are matched by id only; an event that never came from a query keeps id 0
                // and deletes nothing, since ids start at 1.
                db.delete(TABLE, "id = ?", new String[]{String.valueOf(bean.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<GATAEventBean> getEvents(int dataType, int subType) {
        return query("dataType = ? AND subType = ?", new String[]{String.valueOf(dataType), String.valueOf(subType)});
    }

    public List<GATAEventBean> getEventsByTypes(List<Integer> dataTypes) {
        // One placeholder per type, e.g. [1, 21] gives "dataType IN (?,?)" with args "1" and "21".
        StringBuilder marks = new StringBuilder();
        String[] args = new String[dataTypes.size()];
        for (int i = 0; i < args.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(dataTypes.get(i));
        }
        return query("dataType IN (" + marks + ")", args);
    }

    public List<GATAEventBean> getAllEvents() {
        // A null selection matches every row.
        return query(null, null);
    }

    /**
     * Locked on the same instance as insert and delete, so reads and writes through this helper do
     * not interleave.
     */
    private synchronized List<GATAEventBean> query(String selection, String[] args) {
        List<GATAEventBean> events = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "content"}, selection, args,
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                GATAEventBean bean = GATAEventBean.JsonToBean(cursor.getString(1));
                bean.setId(cursor.getLong(0));
                events.add(bean);
            }
        } finally {
            cursor.close();
        }
        return events;
    }
}
