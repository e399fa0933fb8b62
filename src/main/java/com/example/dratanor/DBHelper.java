package com.example.dratanor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库（DBManager 用）：文章 downloadimage、每日展示/阅读统计 summary、收入记录 incomerecord、登录日期 loginrecord
 */
public class DBHelper extends SQLiteOpenHelper {

	// DBManager.checkDataBase 打开的就是 databases/ 下的这个文件
	private static final String DB_NAME = "caishendaohuapingdata.db";
	/**
	 * Raising this calls onUpgrade, not onCreate, on a database file that already exists.
	 */
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the file is first created; IF NOT EXISTS keeps a repeated run
		// harmless.
		db.execSQL("CREATE TABLE IF NOT EXISTS downloadimage("
				+ "gettime INTEGER,bigimage TEXT,Html5Url TEXT,cover_img TEXT,share_url TEXT,price TEXT,title TEXT,"
				+ "doc_id TEXT,iftop TEXT,ifforbidden TEXT,ifedited TEXT,downloadedstatus TEXT,neworold TEXT,"
				+ "ifshow TEXT,ifread TEXT,showtime INTEGER,update_time INTEGER,bigimageurl TEXT,ifneedreplace TEXT)");
		// doc_id is INTEGER here but TEXT in downloadimage.
		db.execSQL("CREATE TABLE IF NOT EXISTS summary("
				+ "gettime INTEGER,doc_id INTEGER,showtimes INTEGER,readtimes INTEGER,showtime INTEGER,savetime TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS incomerecord("
				+ "ifread TEXT,price TEXT,time INTEGER,income_name TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS loginrecord("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,logintime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
