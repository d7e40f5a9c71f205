/*
 * SQLite storage for the SDK, version 1, in the file vguard.db. It holds three tables: a queue of
 * pending requests, log lines with a session key and a millisecond timestamp, and threat rows with
 * a reported flag. The request queue is read one row at a time, oldest first, and a row is deleted
 * once its answer arrives. Every public method is synchronized on the instance, so threads sharing
 * one handler take turns.
 */
package com.caldefen.android.internal.vguard.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldefen.android.ThreatRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's database: the queue of pending requests, the log and the threat records.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "vguard.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHandler(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // AUTOINCREMENT ids start at 1 and never reuse a deleted id, so sorting by id gives
        // insertion order.
        db.execSQL("CREATE TABLE requests (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, payload TEXT, method INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE logs (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, message TEXT, debug INTEGER NOT NULL, time INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE threats (id INTEGER PRIMARY KEY AUTOINCREMENT, reported INTEGER NOT NULL DEFAULT 0)");
    }

    /**
     * Called only when DATABASE_VERSION rises above the version stored on the device.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    public synchronized void addLog(final String key, final String message, final boolean debug) {
        final ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("message", message);
        values.put("debug", debug ? 1 : 0);
        // Milliseconds since the epoch, taken at the moment of insertion.
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("logs", null, values);
    }

    public synchronized void addHttpRequest(final HttpRequest request) {
        final ContentValues values = new ContentValues();
        values.put("type", request.requestType);
        values.put("payload", request.payload);
        values.put("method", request.method);
        // insert returns -1 on failure, and that value then becomes the id, so a later
        // removeRequest deletes nothing.
        request.id = (int) getWritableDatabase().insert("requests", null, values);
    }

    public synchronized void removeRequest(final HttpRequest request) {
        getWritableDatabase().delete("requests", "id = ?", new String[]{String.valueOf(request.id)});
    }

    /**
     * Always two entries: the oldest pending request (null when the queue is empty), and the
     * error that kept it from being read (null when none).
     */
    public synchronized List<?> getPendingRequests() {
        HttpRequest request = null;
        try (Cursor cursor = getReadableDatabase().query("requests", new String[]{"id", "type", "payload", "method"},
                null, null, null, null, "id", "1")) {
            if (cursor.moveToFirst()) {
                request = new HttpRequest(cursor.getString(1), cursor.getString(2), cursor.getInt(3));
                request.id = cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            // Only runtime errors are caught, which includes SQLiteException. Callers should check
            // the error entry before the request; the returned list has a fixed size.
            return Arrays.asList(null, e);
        }
        return Arrays.asList(request, null);
    }

    public synchronized ArrayList<ThreatRecord> getAllThreatRecords() {
        final ArrayList<ThreatRecord> records = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("threats", new String[]{"id", "reported"},
                null, null, null, null, "id")) {
            // Any reading error is not caught here and reaches the caller.
            while (cursor.moveToNext()) {
                final ThreatRecord record = new ThreatRecord();
                record.id = cursor.getInt(0);
                // Any nonzero value in reported counts as true.
                record.a = cursor.getInt(1) != 0;
                records.add(record);
            }
        }
        return records;
    }

    public synchronized void updateThreatRecord(final ThreatRecord record) {
        final ContentValues values = new ContentValues();
        values.put("reported", record.a ? 1 : 0);
        // Only the reported column is written; an id with no row updates nothing.
        getWritableDatabase().update("threats", values, "id = ?", new String[]{String.valueOf(record.id)});
    }
}
