/*
 * Keeps a single-table SQLite store of URL strings in a database named DB, which DatabaseContext
 * places under the cache directory's youtube folder. getdbSqilt hands out one shared instance, and
 * every operation asks the inner DatabaseHelper for a connection. The helper creates the address
 * table the first time a connection is opened.
 */
package com.welriria.topmobile.utlis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistorydbSqilt {
	static final String KEY_ROWID = "_id";
	static final String KEY_NAME = "name";
	static final String KEY_SIZE = "size";
	static final String KEY_GESHI = "format";
	static final String KEY_QINGxi = "clarity";
	static final String TAG = "DBAdapter";

	private static HistorydbSqilt sqilt = null;

	/**
	 * Builds the shared instance from the first Context passed; later calls return it and ignore
	 * their argument.
	 */
	public static HistorydbSqilt getdbSqilt(Context context) {
		if (sqilt == null) {
			sqilt = new HistorydbSqilt(context);
		}
		return sqilt;
	}

	static final String DATABASE_NAME = "DB";
	static final String DATABASE_TABLE = "address";
	static final int DATABASE_VERSION = 1;
	/**
	 * The table has only id and urls columns, and urls must be non-null.
	 */
	static final String DATABASE_CREATE = "create table address( id integer primary key autoincrement, urls text not null);";

	private Context context;
	private DatabaseHelper helper;

	public HistorydbSqilt(Context context) {
		this.context = context;
		DatabaseContext context2 = new DatabaseContext(context);
		helper = new DatabaseHelper(context2);
	}

	public SQLiteDatabase open() throws SQLException {
		return helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	public void deleteForm() {
		SQLiteDatabase db = open();
		db.execSQL("delete from address");
	}

	public void insertAds(String ads) {
		// urls is declared not null, so null input is filtered out before any database work.
		if (ads != null) {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("urls", ads);
			// The empty nullColumnHack only matters when cv has no values, and here it always
			// holds urls.
			db.insert("address", "", cv);
		}
	}

	public Cursor queryAds() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Returns every row with no ORDER BY, so the order is up to SQLite; the caller must close
		// the cursor.
		Cursor cursor = db.query("address", null, null, null, null, null, null);
		return cursor;
	}

	public void clearDB() {
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL("delete from address");
		System.out.println("clean删除表");
		// Closing the shared connection is recoverable, because the helper reopens it on its next
		// get call.
		db.close();
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
