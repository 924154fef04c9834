package com.welriria.topmobile.utlis;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.welriria.topmobile.activity.MyappLication;

import java.io.File;
import java.io.IOException;

/**
 * Redirects SQLiteOpenHelper databases into a youtube folder under the cache directory. For
 * example, "MyDB" becomes <cacheDir>/youtube/MyDB.
 */
public class DatabaseContext extends ContextWrapper {
	private Context c;

	public DatabaseContext(Context base) {
		super(base);
		c = base;
	}

	@Override
	public File getDatabasePath(String name) {
		File dbFile = null;
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {// 如果SD卡未安装，则打印提示
			Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
		}
		// The cache folder is internal storage, so the path is made with or without the card.
		// Falls back to the application instance when this wrapper was built with a null base.
		if(c==null){
			c = MyappLication.getInstance();
		}
		String dbDir=c.getCacheDir().getAbsolutePath();// 路径
		dbDir+="/youtube";
		String dbPath=dbDir+"/"+name;

		File dirFile = new File(dbDir);// 创建文件夹
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		boolean isFileCreateSuccess = false;
		dbFile = new File(dbPath);// 数据库路径
		if (!dbFile.exists()) {
			try {
				isFileCreateSuccess = dbFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			isFileCreateSuccess = true;
		}
		// Returns null when the file neither existed nor could be created.
		if (false==isFileCreateSuccess) {
			dbFile = null;
		}
		return dbFile;

	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		// Ignores mode, factory and errorHandler and opens whatever file getDatabasePath chose.
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);

	}

}
