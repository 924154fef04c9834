/*
 * Wraps one SQLite database, MyDB, which DatabaseContext keeps in the cache directory's youtube
 * folder. It holds four tables: contacts for DownloadBBean records, address for URLs with titles,
 * downtask for image URL, stream URL and video id triples, and samedown for clarity and title
 * pairs. getdbSqilt shares one instance, and every method gets its connection from the inner
 * DatabaseHelper, which creates all four tables together on first open. Query methods return open
 * cursors that the caller must close. The clear methods also close the shared connection, which
 * the helper reopens on the next call.
 */
package com.welriria.topmobile.utlis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welriria.topmobile.task.DownloadBBean;

public class dbSqilt {
	static final String KEY_ROWID = "_id";
	static final String KEY_NAME = "name";
	static final String KEY_SIZE = "size";
	static final String KEY_GESHI = "format";
	static final String KEY_QINGxi = "clarity";
	static final String TAG = "DBAdapter";

	private static dbSqilt sqilt = null;

	/**
	 * Builds the shared instance from the first Context passed; later calls return it and ignore
	 * their argument.
	 */
	public static dbSqilt getdbSqilt(Context context) {
		if (sqilt == null) {
			sqilt = new dbSqilt(context);
		}
		return sqilt;
	}

	static final String DATABASE_NAME = "MyDB";
	static final String DATABASE_TABLE = "contacts";
	static final String DATABASE_TABLE1 = "address";
	static final String DATABASE_TABLE3 = "downtask";
	static final String DATABASE_TABLE4 = "samedown";
	static final int DATABASE_VERSION = 1;
	/**
	 * Every contacts column is not null, so each insert must supply name, size, format and data.
	 */
	static final String DATABASE_CREATE = "create table contacts( _id integer primary key autoincrement, name text not null, size text not null,format text not null,data text not null);";
	static final String DATABASE_CREATE1 = "create table address( id integer primary key autoincrement, urls text not null,title text not null);";
	/**
	 * videoId is not null, so inserttask with a null videoId stores nothing; SQLiteDatabase.insert
	 * then returns -1 instead of throwing.
	 */
	static final String DATABASE_CREATE3 = "create table downtask( id integer primary key autoincrement, imgurls text not null,downurl text not null,videoId text not null);";
	static final String DATABASE_CREATE4 = "create table samedown( id integer primary key autoincrement, clarity text not null,title text not null);";

	private Context context;
	private DatabaseHelper helper;

	public dbSqilt(Context context) {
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
		db.execSQL("delete from contacts");
	}

	/**
	 * Removes every contacts row with exactly this name; an SQL failure is only logged.
	 */
	public void delete(String string) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			db.delete("contacts", "name=?", new String[] { string });
		} catch (android.database.SQLException e) {
			Log.e("删除失败", "删除失败");
		}
	}

	/**
	 * The format column is always stored as MP4, whatever the bean holds, and getDate fills the
	 * data column. A null name, size or date leaves no row, because those columns are not null.
	 */
	public void insert(DownloadBBean bBeans) {
		if (bBeans != null) {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(KEY_NAME, bBeans.getName());
			cv.put("data", bBeans.getDate());
			cv.put(KEY_SIZE, bBeans.getSize());
			cv.put(KEY_GESHI, "MP4");
			db.insert("contacts", "", cv);
		}
	}

	public Cursor query() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("contacts", null, null, null, null, null, null);
		return cursor;
	}

	/**
	 * The name is bound as an argument, so quotes in it need no escaping, and only exact matches
	 * are returned.
	 */
	public Cursor querySing(String name) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("contacts", null, KEY_NAME + "=?",
				new String[] { name }, null, null, null);
		return cursor;
	}

	/**
	 * title is not null, so a null tx makes insert return -1 and adds no row.
	 */
	public void insertAds(String ads, String tx) {
		if (ads != null) {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("urls", ads);
			cv.put("title", tx);
			db.insert("address", "", cv);
		}
	}

	public void inserttask(String Imgurl, String downurl, String videoId) {
		// The guard passes when either URL is non-null, but both columns are not null, so a null
		// in either still yields no row.
		if (Imgurl != null || downurl != null) {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("imgurls", Imgurl);
			cv.put("downurl", downurl);
			cv.put("videoId", videoId);
			db.insert("downtask", "", cv);
		}
	}

	public void insertSamedown(String ads, String tx) {
		if (ads != null) {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("clarity", ads);
			cv.put("title", tx);
			db.insert("samedown", "", cv);
		}
	}

	public void updatetask(String tx) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("isdown", tx);
		db.update("downtask", cv, "isdown=?", null);
	}

	public Cursor querytask() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("downtask", null, null, null, null, null, null);
		return cursor;
	}

	public Cursor queryAds() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("address", null, null, null, null, null, null);
		return cursor;
	}

	public Cursor querySame() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("samedown", null, null, null, null, null, null);
		return cursor;
	}

	/**
	 * Empties contacts and then closes the shared connection; later calls reopen it through the
	 * helper.
	 */
	public void clearDB() {
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL("delete from contacts");
		System.out.println("clean删除表");
		db.close();
	}

	public void clearhisdb() {
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL("delete from address");
		db.close();
	}

	public void clearGoyoutuPage() {
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL("delete from downtask");
		db.close();
	}

	public void clearsameform() {
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL("delete from samedown");
		db.close();
	}

	/**
	 * Deletes every address row with exactly this URL, so repeated visits of it all go; SQL errors
	 * are ignored.
	 */
	public void deletehisdb(String string) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			db.delete("address", "urls=?", new String[] { string });
		} catch (android.database.SQLException e) {
		}
	}

	/**
	 * Deletes one downtask row whose image URL matches exactly, the oldest: each row is one task,
	 * and the tasks of one video share its image. SQL errors are ignored.
	 */
	public void deleteTaskicon(String string) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// If no row matches, min(id) is null and the comparison removes nothing.
			db.delete("downtask", "id = (select min(id) from downtask where imgurls=?)", new String[] { string });
		} catch (android.database.SQLException e) {
		}
	}

	/**
	 * Deletes the downtask rows of this stream URL.
	 */
	public void deleteTaskurl(String string) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Unlike the other deletes here, this one does not catch SQL errors, so they reach the
		// caller.
		db.delete("downtask", "downurl=?", new String[] { string });
	}

	/**
	 * Removes all samedown rows with this exact title; SQL errors are ignored.
	 */
	public void deletesame(String string) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			db.delete("samedown", "title=?", new String[] { string });
		} catch (android.database.SQLException e) {
		}
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when MyDB is first created, and all four tables are made together in this
			// one pass.
			db.execSQL(DATABASE_CREATE);
			db.execSQL(DATABASE_CREATE1);
			db.execSQL(DATABASE_CREATE3);
			db.execSQL(DATABASE_CREATE4);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
