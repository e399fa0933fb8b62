/*
 * Persists and queries the app's local SQLite data: rows of the downloadimage table keyed by
 * doc_id with string flag columns, per-doc per-day counters in summary, income records in
 * incomerecord and a one-row login date in loginrecord. A shared DBManager from getInstance opens
 * a writable database through DBHelper at the start of each method and stores it in the db field.
 * Most methods wrap their work in a transaction, and each closes the handle before returning. Two
 * methods read SharedPreferences through the static context that only getInstance sets. Two others
 * copy neworold changes into MyApp.savelist so the in-memory entries match the table.
 */
package com.example.dratanor;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dratanor.model.AccountIncomeInfo;
import com.dratanor.swiping.huaInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every instance method is synchronized, so calls on one DBManager run one at a time and none of
 * them replaces the shared db field while another is using it. The lock is reentrant, which lets
 * selectoldimgtoold call updateneworold while it still holds the lock.
 */
public class DBManager {
	/**
	 * Opens the database on demand; each method asks it for a writable handle instead of keeping
	 * one open between calls.
	 */
	private DBHelper dbHelper;
	/**
	 * Holds only the handle of the call in progress: each method assigns it from dbHelper first
	 * and closes it last, so no method relies on a handle left by an earlier call.
	 */
	private SQLiteDatabase db;
	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static DBManager instance;
	/**
	 * Static, so all instances share it. Only getInstance writes it, and selectoldimgtoold and
	 * updateimgTable read it for SharedPreferences, so on an object built with the constructor
	 * alone those two find it unset unless getInstance ran before.
	 */
	private static Context  context;
	/**
	 * Builds the helper from the given context but does not store that context in the static
	 * field; an object made this way is separate from the shared instance.
	 */
	public DBManager(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
	}

	/**
	 * Records the latest context on every call, even when the instance already exists, while the
	 * helper keeps the context from the first call; every call returns the same object.
	 */
	public static DBManager getInstance(Context context) {
		DBManager.context=context;
		if (instance == null) {
			instance = new DBManager(context);
		}
		return instance;
	}
	/**
	 * Deletes the downloadimage rows whose neworold and ifshow are both '0', without a
	 * transaction, so a failing statement throws straight to the caller.
	 */
	public synchronized void clearimgTable(){
		db = dbHelper.getWritableDatabase();
		String sql="DELETE FROM downloadimage where neworold='"+0+"' and ifshow='"+0+"'";
		db.execSQL(sql);
		db.close();
	}
	/**
	 * Adds one downloadimage row per doc_id or refreshes the existing one. A missing row is
	 * inserted with fixed starting flags. An existing row is rewritten only when its stored
	 * update_time string differs from the one passed in, and its flag columns keep their stored
	 * values. Whichever branch runs, iftop "1" also sets ifneedreplace to '1', so the row is then
	 * returned by selecttopimgtable("1").
	 */
	public synchronized void insertimgTable(String bigimage, String html5Url, String cover_img,
			String price,String title, String shareHtml, String artcileId, String update_time, String bigimageurl,String iftop) {
		db = dbHelper.getWritableDatabase();
		// The lookup, the insert or update and the ifneedreplace write commit together. If any of
		// them throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
		// them all back.
		db.beginTransaction();
		try {
			String stuSQL="SELECT * FROM downloadimage where doc_id=?";
			Cursor cursor=db.rawQuery(stuSQL, new String[] { artcileId });
			// moveToFirst returns false on an empty result, so isExist tells whether doc_id is
			// already stored; the cursor stays on that row for the reads in the else branch.
			boolean isExist=cursor.moveToFirst();
			if(!isExist){
				// Eighteen columns and eighteen placeholders; a new column must be added to both
				// lists and to insertArgs at the same position.
				String itemSQL = "INSERT INTO downloadimage(" + 
				"gettime,bigimage,Html5Url," 
				+ "cover_img," 
				+ "share_url,price,title,doc_id,"
				+ "iftop," 
				+ "ifforbidden,ifedited,downloadedstatus,neworold,ifshow"
				+",ifread,showtime,update_time,"
				+"bigimageurl"
				+ ") " + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				// gettime is seconds since the epoch (milliseconds divided by 1000, truncated).
				// The fixed values start a row with ifforbidden, ifedited, downloadedstatus,
				// ifshow, ifread and showtime all "0" and neworold "1". clearimgTable leaves such
				// a row alone, and updateneworold later turns its neworold to "0".
				Object[] insertArgs = new Object[] { System.currentTimeMillis()/1000,
						bigimage, html5Url, cover_img, shareHtml, price, title, artcileId, iftop,
						"0", "0", "0", "1", "0", "0", "0", update_time, bigimageurl };
				db.execSQL(itemSQL, insertArgs);
				}
				else {
					cursor.getString(cursor.getColumnIndex("gettime"));
					cursor.getString(cursor.getColumnIndex("bigimage"));
					cursor.getString(cursor.getColumnIndex("Html5Url"));
					cursor.getString(cursor.getColumnIndex("cover_img"));
					cursor.getString(cursor.getColumnIndex("share_url"));
					cursor.getString(cursor.getColumnIndex("price"));
					cursor.getString(cursor.getColumnIndex("title"));
					cursor.getString(cursor.getColumnIndex("doc_id"));
					cursor.getString(cursor.getColumnIndex("iftop"));
					// These stored flags are read so the UPDATE below can bind them back
					// unchanged; only the columns the caller supplies take new values.
					String tempifforbidden = cursor.getString(cursor
							.getColumnIndex("ifforbidden"));
					String tempifedited = cursor.getString(cursor
							.getColumnIndex("ifedited"));
					String tempdownloadedstatus = cursor.getString(cursor
							.getColumnIndex("downloadedstatus"));
					String tempneworold = cursor.getString(cursor
							.getColumnIndex("neworold"));
					String tempifshow = cursor.getString(cursor
							.getColumnIndex("ifshow"));
					String tempifread = cursor.getString(cursor
							.getColumnIndex("ifread"));
					String tempshowtime = cursor.getString(cursor
							.getColumnIndex("showtime"));
					// If update_time is NULL in the stored row, getString returns null and the
					// equals call below throws; the catch logs it and endTransaction rolls back,
					// so nothing from this call is kept.
					String temptupdate_time = cursor.getString(cursor
							.getColumnIndex("update_time"));
					cursor.getString(cursor.getColumnIndex("bigimageurl"));
					// only rewrite the row when the server reports a newer version; local state flags are preserved
					if(!temptupdate_time.equals(update_time)){
					// The test above is plain string equality, so any differing value triggers the
					// rewrite, whether it sorts before or after the stored one.
					String update_data_dowmloadimage="UPDATE downloadimage SET "+
					"gettime=?,"+
					"bigimage=?,"+
					"Html5Url=?,"+
					"cover_img=?,"+
					"share_url=?,"+
					"price=?,"+
					"title=?,"+
					"doc_id=?,"+
					"iftop=?,"+
					"ifforbidden=?,"+
					"ifedited=?,"+
					"downloadedstatus=?,"+
					"neworold=?,"+
					"ifshow=?,"+
					"ifread=?,"+
					"showtime=?,"+
					"update_time=?,"+
					"bigimageurl=?"
					+" WHERE doc_id=?";
					
					// gettime is bound here as a String of seconds, where the insert binds a Long.
					// artcileId appears twice, once as the new doc_id value and once in the WHERE
					// clause, so the row keeps its key.
					Object[] bindArgs = new Object[] {String.valueOf(System.currentTimeMillis()/1000),
									bigimage, 
									html5Url,
									cover_img,
									shareHtml,
							price,title,artcileId,iftop,tempifforbidden,tempifedited,tempdownloadedstatus,tempneworold,tempifshow,tempifread,tempshowtime,update_time,bigimageurl,artcileId };
				db.execSQL(update_data_dowmloadimage, bindArgs);
					}
			}
			// Runs after either branch, so a top entry is flagged even when its update_time has
			// not changed; a null iftop throws here and rolls back the insert or update as well.
			if(iftop.equals("1")){
				String update_data_dowmloadimage="UPDATE downloadimage SET "+
						"ifneedreplace=? " +
																					"WHERE doc_id=?";
										Object[] bindArgs = new Object[] { "1", artcileId };
						db.execSQL(update_data_dowmloadimage, bindArgs);
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Errors are only logged, so the caller cannot tell that the row was not written.
			e.printStackTrace();
			Log.e("error",""+e.getCause());
			Log.e("error",""+e.getStackTrace());
		} finally {
			// Commits if setTransactionSuccessful was reached and rolls back otherwise; the handle
			// is then closed.
			db.endTransaction();
			db.close();
		}
	}
	// "-1" for iftop, neworold or ifshow leaves that column out of the filter
	public synchronized ArrayList<huaInfo> selectimgTable(String iftopselect,String neworoldselect,String downloadedstatusselect,String ifshowselect) {
		// Returns the non-forbidden downloadimage rows as huaInfo objects, newest update_time
		// first. On an error the rows gathered before it are returned, or an empty list.
		db = dbHelper.getWritableDatabase();
		ArrayList<huaInfo> saveListtemp = new ArrayList<huaInfo>();
		db.beginTransaction();
		try {
			// The default query binds all four arguments literally, so "-1" is matched as a stored
			// value unless a branch below replaces the query. Every variant requires ifforbidden
			// '0'.
			String stuSQL="SELECT * FROM downloadimage where iftop=? and neworold=? and downloadedstatus=? and ifshow=? and ifforbidden='"+0+"' order by update_time DESC";
			String[] selectionArgs=new String[] { iftopselect, neworoldselect, downloadedstatusselect, ifshowselect };
			// The wildcard forms apply only when iftopselect is "-1" and downloadedstatusselect is
			// not. For example, ("-1","1","1","0") takes the second branch and matches neworold=1,
			// downloadedstatus=1, ifshow=0 with any iftop. By contrast, ("1","-1","1","0") keeps
			// the default query and matches only rows whose neworold is the string "-1".
			if(iftopselect.equals("-1")&&ifshowselect.equals("-1")&&!neworoldselect.equals("-1")&&!downloadedstatusselect.equals("-1")){
				stuSQL="SELECT * FROM downloadimage where neworold=? and downloadedstatus=? and ifforbidden='"+0+"' order by update_time DESC";
				selectionArgs=new String[] { neworoldselect, downloadedstatusselect };
			}else if(iftopselect.equals("-1")&&!ifshowselect.equals("-1")&&!neworoldselect.equals("-1")&&!downloadedstatusselect.equals("-1")){
				stuSQL="SELECT * FROM downloadimage where neworold=? and downloadedstatus=? and ifshow=? and ifforbidden='"+0+"' order by update_time DESC";
				selectionArgs=new String[] { neworoldselect, downloadedstatusselect, ifshowselect };
			}else if(iftopselect.equals("-1")&&ifshowselect.equals("-1")&&neworoldselect.equals("-1")&&!downloadedstatusselect.equals("-1")){
				stuSQL="SELECT * FROM downloadimage where downloadedstatus=? and ifforbidden='"+0+"' order by update_time DESC";
				selectionArgs=new String[] { downloadedstatusselect };
			}else if(iftopselect.equals("-1")&&!ifshowselect.equals("-1")&&neworoldselect.equals("-1")&&!downloadedstatusselect.equals("-1")){
				stuSQL="SELECT * FROM downloadimage where downloadedstatus=? and ifshow=? and ifforbidden='"+0+"' order by update_time DESC";
				selectionArgs=new String[] { downloadedstatusselect, ifshowselect };
			}
			Cursor cursor=db.rawQuery(stuSQL, selectionArgs);
			boolean isExist=cursor.moveToFirst();
			while(isExist){
				String tempgettime = cursor.getString(cursor
						.getColumnIndex("gettime"));
				String tempbigimage = cursor.getString(cursor
						.getColumnIndex("bigimage"));
				String tempHtml5Url = cursor.getString(cursor
						.getColumnIndex("Html5Url"));
				String tempcover_img = cursor
						.getString(cursor
								.getColumnIndex("cover_img"));
				String tempshare_url = cursor.getString(cursor
						.getColumnIndex("share_url"));
				String tempprice = cursor.getString(cursor
						.getColumnIndex("price"));
				String temptitle = cursor.getString(cursor
						.getColumnIndex("title"));
				String temparticleId = cursor.getString(cursor
						.getColumnIndex("doc_id"));
				String temptiftop = cursor.getString(cursor
						.getColumnIndex("iftop"));
				String tempifforbidden = cursor.getString(cursor
						.getColumnIndex("ifforbidden"));
				String tempifedited = cursor.getString(cursor
						.getColumnIndex("ifedited"));
				String tempdownloadedstatus = cursor.getString(cursor
						.getColumnIndex("downloadedstatus"));
				String tempneworold = cursor.getString(cursor
						.getColumnIndex("neworold"));
				String tempifshow = cursor.getString(cursor
						.getColumnIndex("ifshow"));
				String tempifread = cursor.getString(cursor
						.getColumnIndex("ifread"));
				String tempshowtime = cursor.getString(cursor
						.getColumnIndex("showtime"));
				String tempupdatetime = cursor.getString(cursor
						.getColumnIndex("update_time"));
				String tempbigimageurl = cursor.getString(cursor
						.getColumnIndex("bigimageurl"));
				// The huaInfo constructor takes the values in its own order, not the column order:
				// bigimage comes first and gettime eighth, so the arguments must stay in this
				// sequence.
				saveListtemp.add(new huaInfo(tempbigimage,tempHtml5Url,tempcover_img,tempprice,temptitle,tempshare_url,temparticleId,tempgettime,temptiftop,tempifforbidden,tempifedited,tempdownloadedstatus,tempneworold,tempifshow,tempifread,tempshowtime,tempupdatetime,tempbigimageurl));

				isExist=cursor.moveToNext();
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return saveListtemp;
	}

	/**
	 * Reports whether the database file can be opened. A read-only open that throws
	 * SQLiteException leaves checkDB null and yields false; a successful open is closed at once
	 * and yields true. It uses a fixed path instead of dbHelper, so it needs no instance.
	 */
	public static boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			// The path is built from Constant.PROCESSNAME inside Android's per-package
			// /data/data/.../databases/ folder with a hard-coded file name, so it reaches this
			// app's database only when that constant holds the package name.
			String databaseFilename =  "/data/data/" + Constant.PROCESSNAME + "/databases/caishendaohuapingdata.db";
			checkDB = SQLiteDatabase.openDatabase(databaseFilename, null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (SQLiteException e) {
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}
	/**
	 * Updates every downloadimage row that has the given bigimageurl: gettime becomes the current
	 * seconds, downloadedstatus the passed value and ifedited "0". It runs without a transaction,
	 * so a failing statement throws to the caller.
	 */
	public synchronized void havedownloaded(String ifdownloaded,
			String imgurl) {
		db = dbHelper.getWritableDatabase();
		Log.e("imgurl","havedownloaded:"+imgurl);
		String update_data_dowmloadimage=
								"UPDATE downloadimage SET " 
								+"gettime=?,"
								+"downloadedstatus=?,"
								+"ifedited=? WHERE bigimageurl=?";
								Object[] bindArgs = new Object[] { 
										String.valueOf(System.currentTimeMillis()/1000) ,
										ifdownloaded,"0",imgurl
										};
				db.execSQL(update_data_dowmloadimage, bindArgs);
		db.close();
	}
	/**
	 * Stores the local image path in bigimage. Rows are matched by URL, not by doc_id, so rows
	 * that share a bigimageurl all receive the same path.
	 */
	public synchronized void updatedownloadimage(String imgPath,String imgurl) {
		db = dbHelper.getWritableDatabase();
		String update_data_dowmloadimage="UPDATE downloadimage SET bigimage=? "+"WHERE bigimageurl=?";
		Object[] bindArgs = new Object[] { imgPath, imgurl };
		db.execSQL(update_data_dowmloadimage, bindArgs);
		db.close();
	}
	/**
	 * Sets ifshow by bigimageurl. A row whose ifshow is not '0' is skipped by selecthuaInfoimg and
	 * is never deleted by clearimgTable.
	 */
	public synchronized void updateifshow(String ifshow,String imgurl) {
		db = dbHelper.getWritableDatabase();
		String update_data_dowmloadimage="UPDATE downloadimage SET ifshow=? "+"WHERE bigimageurl=?";
		Object[] bindArgs = new Object[] { ifshow, imgurl };
		db.execSQL(update_data_dowmloadimage, bindArgs);
		db.close();
	}
/**
 * Collects the distinct savetime values of summary in the order they are first met; List.contains
 * keeps duplicates out at the cost of one scan of the list per row.
 */
public synchronized List<String> selectsummarydate() {
		
		List<String> summaryInfos = new ArrayList<String>();
		db = dbHelper.getWritableDatabase();

		db.beginTransaction();
		try {
			String selectfromsummary="SELECT savetime FROM summary";
			Cursor cursor=db.rawQuery(selectfromsummary, null);
			boolean isExist=cursor.moveToFirst();
			while(isExist){
				String tempsavetime=cursor.getString(cursor
						.getColumnIndex("savetime"));
				if(!summaryInfos.contains(tempsavetime)){
				summaryInfos.add(tempsavetime);
				}
				isExist=cursor.moveToNext();
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return summaryInfos;
	}
	/**
	 * Reads every summary row into a SummaryInfo: gettime as a long, doc_id and the three counters
	 * as ints, and savetime as text. An error returns the rows read so far.
	 */
	public synchronized List<SummaryInfo> selectsummary() {
		
		List<SummaryInfo> summaryInfos = new ArrayList<SummaryInfo>();
		db = dbHelper.getWritableDatabase();

		db.beginTransaction();
		try {
			String selectfromsummary="SELECT * FROM summary";
			Cursor cursor=db.rawQuery(selectfromsummary, null);
			boolean isExist=cursor.moveToFirst();
			while(isExist){
				long gettime = cursor.getLong(cursor.getColumnIndex("gettime"));
				int doc_id = cursor.getInt(cursor.getColumnIndex("doc_id"));
				int showtimes = cursor.getInt(cursor.getColumnIndex("showtimes"));
				int readtimes = cursor.getInt(cursor.getColumnIndex("readtimes"));
				int showtime = cursor.getInt(cursor.getColumnIndex("showtime"));
				String savetime = cursor.getString(cursor.getColumnIndex("savetime"));
				summaryInfos.add(new SummaryInfo(gettime, doc_id, showtimes, readtimes, showtime,savetime));
				isExist=cursor.moveToNext();
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return summaryInfos;
	}
	/**
	 * Turns a doc from new to old: only a stored neworold of "1" is changed to "0". A missing row
	 * leaves ifneworold as the empty string, so nothing is written, and a NULL neworold makes
	 * equals throw into the catch.
	 */
	public synchronized void updateneworold(String doc_id) {
		String ifneworold="";
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			String selectfromsummary="SELECT * FROM downloadimage WHERE doc_id=?";
			Cursor cursor=db.rawQuery(selectfromsummary, new String[] { doc_id });
			boolean isExist=cursor.moveToFirst();
			if(isExist){
				
				ifneworold= cursor.getString(cursor.getColumnIndex("neworold"));
			}
			cursor.close();
			if(ifneworold.equals("1")){
			    String update_data_dowmloadimage="UPDATE downloadimage SET neworold=? "+"WHERE doc_id=?";
				Object[] bindArgs = new Object[] { "0", doc_id };
				db.execSQL(update_data_dowmloadimage, bindArgs);
			    // The matching MyApp.savelist entries get the same "0", so the in-memory list
			    // agrees with the table. This runs after the UPDATE inside the try and is skipped
			    // if the UPDATE throws.
			    for(int i=0;i<MyApp.savelist.size();i++){
					if(MyApp.savelist.get(i).getArtcileId().equals(doc_id)){
						MyApp.savelist.get(i).setNeworold("0");
					}
				}
			  }
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	/**
	 * Stores one income record unless a record with the same time key already exists, so repeated
	 * calls for the same date add nothing.
	 */
	public synchronized void saveincomerecord(AccountIncomeInfo accountIncomeInfo) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");// 设置日期格式
		// The pattern begins with yyyy, so the first four characters of the formatted current date
		// are the year, which is prefixed to the record's date.
		String nowyear=df.format(new Date()).substring(0, 4);
		// time takes the shape year + "-" + accountIncomeInfo.date + ":00".
		// TimeUtils.getTimeincome converts it into the value used both as the time column and as
		// the duplicate key.
		String time=nowyear+"-"+accountIncomeInfo.date+":00";
		Log.e("gundong",time);
		Log.e("gundong",""+TimeUtils.getTimeincome(time));
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The converted time is written into the SQL text here and in the INSERT below, so the
			// lookup and the stored value come from the same conversion.
			String stuSQL="SELECT * FROM incomerecord where time="+TimeUtils.getTimeincome(time);
			Cursor cursor=db.rawQuery(stuSQL, null);
			boolean isExist=cursor.moveToFirst();
				Log.e("gundong",""+isExist);
			if(!isExist){
				String itemSQL = "INSERT INTO incomerecord(" + 
				"ifread,price,time," 
				+ "income_name" 
				+ ") " + "VALUES('0',?,"
				+TimeUtils.getTimeincome(time)+",?)";
				// price is income_all as a String and income_name is getDate() as a String. ifread
				// starts as '0', so selectincomerecord picks the record up once.
				db.execSQL(itemSQL, new Object[] { String.valueOf(accountIncomeInfo.income_all), String.valueOf(accountIncomeInfo.getDate()) });
				}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error",""+e.getCause());
			Log.e("error",""+e.getStackTrace());
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Overwrites the showtime column of the doc's downloadimage row with the int's decimal string;
	 * a missing doc_id updates nothing.
	 */
	public synchronized void saveshowtime(int time, String doc_id){
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			String update_data_dowmloadimage="UPDATE downloadimage SET "
					+ "showtime=?"+" WHERE "
					+ "doc_id=?";
			Object[] bindArgs = new Object[] { time+"", doc_id };
			db.execSQL(update_data_dowmloadimage, bindArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error",""+e.getCause());
			Log.e("error",""+e.getStackTrace());
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	public synchronized int selectshowtime(String doc_id) {
		// Stays 0 when the row is missing or the query fails, so callers cannot tell those cases
		// from a stored 0.
		int showtime=0;
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			String stuSQL="SELECT showtime FROM downloadimage where doc_id=?";
			Cursor cursor=db.rawQuery(stuSQL, new String[] { doc_id });
			boolean isExist=cursor.moveToFirst();
			if(isExist){
				 showtime=cursor.getInt(cursor.getColumnIndex("showtime"));
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error",""+e.getCause());
			Log.e("error",""+e.getStackTrace());
		} finally {
			db.endTransaction();
			db.close();
		}
		return showtime;
	}
	/**
	 * Hands out unread income records, at most ten per call, and marks each one read as it is
	 * added to the list, so every record is delivered once. If an error occurs, the transaction
	 * rolls the read flags back, but the returned list may already hold some of those records.
	 */
	public synchronized ArrayList<IncomeInfo> selectincomerecord() {
		ArrayList<IncomeInfo> incomeInfos = new ArrayList<IncomeInfo>();
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			Log.e("gundong","read1111111111");
			String stuSQL="SELECT * FROM incomerecord where ifread='"+0+"' limit 10";
			Cursor cursor=db.rawQuery(stuSQL, null);
			boolean isExist=cursor.moveToFirst();
			Log.e("gundong","read2222222222");
			Log.e("gundong","read2222222222"+isExist);
			while(isExist){
				String ifread = cursor.getString(cursor
						.getColumnIndex("ifread"));
				String price = cursor.getString(cursor
						.getColumnIndex("price"));
				long time = cursor.getLong(cursor
						.getColumnIndex("time"));
				String income_name = cursor
						.getString(cursor
								.getColumnIndex("income_name"));
				incomeInfos.add(new IncomeInfo(ifread,price,time,income_name));
				// Records are matched by time, the key saveincomerecord keeps unique, so each
				// UPDATE marks just the record in hand.
				String update_data_incomerecord="UPDATE incomerecord SET ifread="+"? WHERE time="+time;
				Object[] bindArgs = new Object[] { 
						"1" };
				db.execSQL(update_data_incomerecord, bindArgs);
				isExist=cursor.moveToNext();
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error",""+e.getCause());
			Log.e("error",""+e.getStackTrace());
		} finally {
			db.endTransaction();
			db.close();
		}
		return incomeInfos;
	}
	/**
	 * Answers whether the app was already opened today and records today as the last login,
	 * comparing yyyy-MM-dd strings as text. An empty loginrecord gets a first row and the answer
	 * false. Otherwise the first row's logintime is compared with today, and row id 1 is then set
	 * to today. Starting from an empty table, two calls on one day return false and then true.
	 */
	public synchronized boolean getiflogintoday() {
		boolean iflogintoday = false;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		String now=df.format(new Date());
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			String stuSQL="SELECT * FROM loginrecord";
			Cursor cursor=db.rawQuery(stuSQL, null);
			boolean isExist=cursor.moveToFirst();
			if(!isExist){
				String itemSQL = "INSERT INTO loginrecord(logintime) " + "VALUES(" + "'"+ now+ "')";
				db.execSQL(itemSQL);
				iflogintoday =  false;
			}else{
					String logintime = cursor.getString(cursor
							.getColumnIndex("logintime"));
					if(now.equals(logintime)){
						iflogintoday =  true;
					}else{
						iflogintoday = false;
					}
					String update_loginrecord="UPDATE loginrecord SET logintime=? where id=1";
					Object[] bindArgs = new Object[] { 
							now };
					db.execSQL(update_loginrecord, bindArgs);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error",""+e.getCause());
			Log.e("error",""+e.getStackTrace());
		} finally {
			db.endTransaction();
			db.close();
		}
		return iflogintoday;
	}
/**
 * Marks entries old once they have been shown often enough. All downloadimage rows are read in one
 * transaction and that handle is closed. Then updateneworold, which opens its own handle, is
 * called for each row whose showtime reaches the threshold.
 */
public synchronized void selectoldimgtoold() {
		
				db = dbHelper.getWritableDatabase();
				ArrayList<huaInfo> saveListtemp = new ArrayList<huaInfo>();
				db.beginTransaction();
				try {
					String stuSQL="SELECT * FROM downloadimage";
					Cursor cursor=db.rawQuery(stuSQL, null);
					boolean isExist=cursor.moveToFirst();
					while(isExist){
						String tempgettime = cursor.getString(cursor
								.getColumnIndex("gettime"));
						String tempbigimage = cursor.getString(cursor
								.getColumnIndex("bigimage"));
						String tempHtml5Url = cursor.getString(cursor
								.getColumnIndex("Html5Url"));
						String tempcover_img = cursor
								.getString(cursor
										.getColumnIndex("cover_img"));
						String tempshare_url = cursor.getString(cursor
								.getColumnIndex("share_url"));
						String tempprice = cursor.getString(cursor
								.getColumnIndex("price"));
						String temptitle = cursor.getString(cursor
								.getColumnIndex("title"));
						String temparticleId = cursor.getString(cursor
								.getColumnIndex("doc_id"));
						String temptiftop = cursor.getString(cursor
								.getColumnIndex("iftop"));
						String tempifforbidden = cursor.getString(cursor
								.getColumnIndex("ifforbidden"));
						String tempifedited = cursor.getString(cursor
								.getColumnIndex("ifedited"));
						String tempdownloadedstatus = cursor.getString(cursor
								.getColumnIndex("downloadedstatus"));
						String tempneworold = cursor.getString(cursor
								.getColumnIndex("neworold"));
						String tempifshow = cursor.getString(cursor
								.getColumnIndex("ifshow"));
						String tempifread = cursor.getString(cursor
								.getColumnIndex("ifread"));
						String tempshowtime = cursor.getString(cursor
								.getColumnIndex("showtime"));
						String tempupdatetime = cursor.getString(cursor
								.getColumnIndex("update_time"));
						String tempbigimageurl = cursor.getString(cursor
								.getColumnIndex("bigimageurl"));
						saveListtemp.add(new huaInfo(tempbigimage,tempHtml5Url,tempcover_img,tempprice,temptitle,tempshare_url,temparticleId,tempgettime,temptiftop,tempifforbidden,tempifedited,tempdownloadedstatus,tempneworold,tempifshow,tempifread,tempshowtime,tempupdatetime,tempbigimageurl));
						isExist=cursor.moveToNext();
					}
					cursor.close();
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
					db.close();
				}
				// The threshold is the int stored under "showtime" in the configuration
				// preferences, defaulting to Constant.SHOWTIME. It is read through the static
				// context that only getInstance sets.
				SharedPreferences spconfiguration = context.getSharedPreferences("configuration", Context.MODE_MULTI_PROCESS);
				
		// entries shown at least the configured number of times are marked old
		for (int i = 0; i < saveListtemp.size(); i++) {
			// This loop is outside the try, so a NULL or non-numeric showtime makes
			// Integer.valueOf throw to the caller. With a threshold of 3, a row with showtime "5"
			// is passed to updateneworold, which changes it only if its neworold is "1".
			if(Integer.valueOf(saveListtemp.get(i).getShowtime())>=spconfiguration.getInt("showtime", Constant.SHOWTIME)){
				updateneworold(saveListtemp.get(i).getArtcileId());
			}
			
		}

	}
/**
 * Counts one more showing of a doc for today in summary, where a row is keyed by doc_id plus a
 * yyyy-MM-dd savetime string. If today's row exists, showtimes rises by one (4 becomes 5) and
 * gettime is set to now. Otherwise a new row starts with showtimes 1, readtimes 0 and showtime 0.
 */
public synchronized void updateshowtimes( String doc_id){
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
				DateFormat dftemp =new SimpleDateFormat("yyyy-MM-dd");
				String selectshowtimesSQL="SELECT showtimes FROM summary where doc_id=? and savetime='"+dftemp.format(new Date())+"'";
				Cursor cursor=db.rawQuery(selectshowtimesSQL, new String[] { doc_id });
				if(cursor.moveToFirst()){
					int showtimestemp = cursor.getInt(cursor
							.getColumnIndex("showtimes"));
					cursor.close();
					String update_data="UPDATE summary SET "+
							"gettime=? ,"+
							"showtimes=? ,"+
							"savetime=? where "+
							"doc_id=? and "+
							"savetime='"+dftemp.format(new Date())+"'";
					SimpleDateFormat df =new SimpleDateFormat("yyyy-MM-dd");
					Object[] bindArgs = new Object[] { 
							String.valueOf(System.currentTimeMillis()/1000) ,
							(showtimestemp+1)+"",
							df.format(new Date()),
							doc_id
							};
					  db.execSQL(update_data, bindArgs);
						}else{
							SimpleDateFormat df =new SimpleDateFormat("yyyy-MM-dd");
						// The current seconds and today's date are written into the SQL text; only
						// doc_id is bound.
						String itemSQL = "INSERT INTO summary(" + 
						"gettime,doc_id,showtimes," 
 +"readtimes,showtime,savetime"
 + ") " + "VALUES(" + System.currentTimeMillis()/1000
 +",?,"+1+","+0+","+0+",'"+df.format(new Date())+"')";
						db.execSQL(itemSQL, new Object[] { doc_id });
						}
				
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
		Log.e("error",""+e.getCause());
		Log.e("error",""+e.getStackTrace());
	} finally {
		db.endTransaction();
		db.close();
	}
}

/**
 * Uses the same per-day scheme as updateshowtimes but for readtimes: today's row has readtimes
 * raised by one, and a new row starts with showtimes 0, readtimes 1 and showtime 0.
 */
public synchronized void updatereadtimes( String doc_id){
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
				DateFormat dftemp =new SimpleDateFormat("yyyy-MM-dd");
				String selectshowtimesSQL="SELECT readtimes FROM summary where doc_id=? and savetime='"+dftemp.format(new Date())+"'";
				Cursor cursor=db.rawQuery(selectshowtimesSQL, new String[] { doc_id });
				if(cursor.moveToFirst()){
					int readtimestemp = cursor.getInt(cursor
							.getColumnIndex("readtimes"));
					cursor.close();
					String update_data="UPDATE summary SET "+
							"gettime=? ,"+
							"readtimes=? ,"+
							"savetime=?  where "+
							"doc_id=? and "+
							"savetime='"+dftemp.format(new Date())+"'";
					SimpleDateFormat df =new SimpleDateFormat("yyyy-MM-dd");
					Object[] bindArgs = new Object[] { 
							String.valueOf(System.currentTimeMillis()/1000) ,
							(readtimestemp+1)+"",
							df.format(new Date()),
							doc_id
							};
					  db.execSQL(update_data, bindArgs);
						}else{
							SimpleDateFormat df =new SimpleDateFormat("yyyy-MM-dd");
							String itemSQL = "INSERT INTO summary(" + 
							"gettime,doc_id,showtimes," 
	 +"readtimes,showtime,savetime"
	 + ") " + "VALUES(" + System.currentTimeMillis()/1000
	 +",?,"+0+","+1+","+0+",'"+df.format(new Date())+"')";
							db.execSQL(itemSQL, new Object[] { doc_id });
						}
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
		Log.e("error",""+e.getCause());
		Log.e("error",""+e.getStackTrace());
	} finally {
		db.endTransaction();
		db.close();
	}
}
/**
 * Stores a showtime value in today's summary row for the doc. An existing row has showtime
 * replaced, not added to. A missing row is created with both counters at 0 and showtime set to
 * time.
 */
public synchronized void saveshowtimesummary(int time, String doc_id){

	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
			DateFormat dftemp =new SimpleDateFormat("yyyy-MM-dd");
			String stuSQL="SELECT * FROM summary where doc_id=? and savetime='"+dftemp.format(new Date())+"'";
			Cursor cursor=db.rawQuery(stuSQL, new String[] { doc_id });
			boolean isExist=cursor.moveToFirst();
				if(isExist){
					cursor.close();
				String update_data_dowmloadimage="UPDATE summary SET " 
				+ "gettime=?,"
				+"showtime=?,"
				+"savetime=?"
				+" WHERE doc_id=? and savetime='"+dftemp.format(new Date())+"'";
				SimpleDateFormat df =new SimpleDateFormat("yyyy-MM-dd");
				Object[] bindArgs = new Object[] { String.valueOf(System.currentTimeMillis()/1000) , time+"", df.format(new Date()), doc_id};
					db.execSQL(update_data_dowmloadimage, bindArgs);
					}else{
						SimpleDateFormat df =new SimpleDateFormat("yyyy-MM-dd");
						String itemSQL = "INSERT INTO summary(" + 
					"gettime,doc_id,showtimes," 
 +"readtimes,showtime,savetime"
 + ") " + "VALUES(" + System.currentTimeMillis()/1000
 +",?,"+0+","+0+","+time+",'"+df.format(new Date())+"')";
						db.execSQL(itemSQL, new Object[] { doc_id });
					}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error",""+e.getCause());
			Log.e("error",""+e.getStackTrace());
		} finally {
			db.endTransaction();
			db.close();
		}
	

}

/**
 * Sets iftop and neworold together for one doc_id; unlike insertimgTable, it does not touch
 * ifneedreplace.
 */
public synchronized void updateiftop(String iftop,String doc_id,String neworold) {
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
		String update_data_dowmloadimage="UPDATE downloadimage SET iftop=?,neworold=? WHERE doc_id=?";
		Object[] bindArgs = new Object[] {iftop,neworold,doc_id};
		db.execSQL(update_data_dowmloadimage, bindArgs);
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
		db.close();
	}
}
/**
 * Sets ifedited and neworold and resets downloadedstatus to "0". A row that selectimgTable
 * returned under downloadedstatus "1" therefore drops out of that result until havedownloaded
 * stores a new status for its bigimageurl.
 */
public synchronized void updateifedited(String ifedited,String doc_id,String neworold) {
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
		String update_data_dowmloadimage="UPDATE downloadimage SET " 
	+ "ifedited=?,neworold=?,downloadedstatus=? WHERE "
	+"doc_id=?";
		Object[] bindArgs = new Object[] {ifedited,neworold,"0",doc_id};
		db.execSQL(update_data_dowmloadimage, bindArgs);
		
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
		db.close();
	}
}
/**
 * Returns the doc_ids whose ifedited is '1' and neworold is '0'; the list is empty when nothing
 * matches or an error occurs.
 */
public synchronized List<String> selectdocids() {
	List<String> ifediteddocs = new ArrayList<String>();
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
		String stuSQL="SELECT doc_id FROM downloadimage where ifedited='1'"+" and neworold='0'";
		Cursor cursor=db.rawQuery(stuSQL, null);
		boolean isExist=cursor.moveToFirst();
		while(isExist){
		String doc_id=cursor.getString(cursor
				.getColumnIndex("doc_id"));
			ifediteddocs.add(doc_id);
			isExist=cursor.moveToNext();
		}
		cursor.close();
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
		db.close();
	}
	return ifediteddocs;
}
/**
 * Sets ifforbidden and neworold. Any ifforbidden other than '0' removes the row from every
 * selectimgTable result, while selecttopimgtable and selectforbiddenimgtable still return it.
 */
public synchronized void updateifforbidden(String ifforbidden,String doc_id,String neworold) {
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
		String update_data_dowmloadimage="UPDATE downloadimage SET ifforbidden=?,neworold=? WHERE doc_id=?";
		Object[] bindArgs = new Object[] {ifforbidden,neworold,doc_id};
		db.execSQL(update_data_dowmloadimage, bindArgs);
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
		db.close();
	}
}
/**
 * Removes the doc's downloadimage row without a transaction; its summary rows are left as they
 * are.
 */
public synchronized void deletefromTable(String doc_id) {
	db = dbHelper.getWritableDatabase();
	String sql="DELETE FROM downloadimage where doc_id=?";
	db.execSQL(sql, new Object[] { doc_id });
	db.close();
}
/**
 * Sets ifneedreplace directly. insertimgTable sets it to '1' for top entries, and updateoldtonew
 * sets it to '-1'.
 */
public synchronized void updateifneedreplace(String ifneedreplace,String doc_id) {
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
		String update_data_dowmloadimage="UPDATE downloadimage SET ifneedreplace=? WHERE doc_id=?";
		Object[] bindArgs = new Object[] {ifneedreplace,doc_id};
		db.execSQL(update_data_dowmloadimage, bindArgs);
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
		db.close();
	}
}
/**
 * Returns every row with the given ifneedreplace, newest update_time first, whatever its
 * ifforbidden, neworold or ifshow values.
 */
public synchronized ArrayList<huaInfo> selecttopimgtable(String ifneedreplace) {
	
	db = dbHelper.getWritableDatabase();
	ArrayList<huaInfo> saveListtemp = new ArrayList<huaInfo>();
	db.beginTransaction();
	try {
		String stuSQL="SELECT * FROM downloadimage where ifneedreplace=? order by update_time DESC";
		Cursor cursor=db.rawQuery(stuSQL, new String[] { ifneedreplace });
		boolean isExist=cursor.moveToFirst();
		while(isExist){
			String tempgettime = cursor.getString(cursor
					.getColumnIndex("gettime"));
			String tempbigimage = cursor.getString(cursor
					.getColumnIndex("bigimage"));
			String tempHtml5Url = cursor.getString(cursor
					.getColumnIndex("Html5Url"));
			String tempcover_img = cursor
					.getString(cursor
							.getColumnIndex("cover_img"));
			String tempshare_url = cursor.getString(cursor
					.getColumnIndex("share_url"));
			String tempprice = cursor.getString(cursor
					.getColumnIndex("price"));
			String temptitle = cursor.getString(cursor
					.getColumnIndex("title"));
			String temparticleId = cursor.getString(cursor
					.getColumnIndex("doc_id"));
			String temptiftop = cursor.getString(cursor
					.getColumnIndex("iftop"));
			String tempifforbidden = cursor.getString(cursor
					.getColumnIndex("ifforbidden"));
			String tempifedited = cursor.getString(cursor
					.getColumnIndex("ifedited"));
			String tempdownloadedstatus = cursor.getString(cursor
					.getColumnIndex("downloadedstatus"));
			String tempneworold = cursor.getString(cursor
					.getColumnIndex("neworold"));
			String tempifshow = cursor.getString(cursor
					.getColumnIndex("ifshow"));
			String tempifread = cursor.getString(cursor
					.getColumnIndex("ifread"));
			String tempshowtime = cursor.getString(cursor
					.getColumnIndex("showtime"));
			String tempupdatetime = cursor.getString(cursor
					.getColumnIndex("update_time"));
			String tempbigimageurl = cursor.getString(cursor
					.getColumnIndex("bigimageurl"));
			saveListtemp.add(new huaInfo(tempbigimage,tempHtml5Url,tempcover_img,tempprice,temptitle,tempshare_url,temparticleId,tempgettime,temptiftop,tempifforbidden,tempifedited,tempdownloadedstatus,tempneworold,tempifshow,tempifread,tempshowtime,tempupdatetime,tempbigimageurl));

			isExist=cursor.moveToNext();
		}
		cursor.close();
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
		db.close();
	}
	return saveListtemp;
}
/**
 * Returns the rows for one doc_id with no flag filter, so forbidden rows are included; the list is
 * empty when the id is unknown.
 */
public synchronized ArrayList<huaInfo> selectforbiddenimgtable(String doc_id) {
	
	db = dbHelper.getWritableDatabase();
	ArrayList<huaInfo> saveListtemp = new ArrayList<huaInfo>();
	db.beginTransaction();
	try {
		String stuSQL="SELECT * FROM downloadimage where doc_id=? order by update_time DESC";
		Cursor cursor=db.rawQuery(stuSQL, new String[] { doc_id });
		boolean isExist=cursor.moveToFirst();
		while(isExist){
			String tempgettime = cursor.getString(cursor
					.getColumnIndex("gettime"));
			String tempbigimage = cursor.getString(cursor
					.getColumnIndex("bigimage"));
			String tempHtml5Url = cursor.getString(cursor
					.getColumnIndex("Html5Url"));
			String tempcover_img = cursor
					.getString(cursor
							.getColumnIndex("cover_img"));
			String tempshare_url = cursor.getString(cursor
					.getColumnIndex("share_url"));
			String tempprice = cursor.getString(cursor
					.getColumnIndex("price"));
			String temptitle = cursor.getString(cursor
					.getColumnIndex("title"));
			String temparticleId = cursor.getString(cursor
					.getColumnIndex("doc_id"));
			String temptiftop = cursor.getString(cursor
					.getColumnIndex("iftop"));
			String tempifforbidden = cursor.getString(cursor
					.getColumnIndex("ifforbidden"));
			String tempifedited = cursor.getString(cursor
					.getColumnIndex("ifedited"));
			String tempdownloadedstatus = cursor.getString(cursor
					.getColumnIndex("downloadedstatus"));
			String tempneworold = cursor.getString(cursor
					.getColumnIndex("neworold"));
			String tempifshow = cursor.getString(cursor
					.getColumnIndex("ifshow"));
			String tempifread = cursor.getString(cursor
					.getColumnIndex("ifread"));
			String tempshowtime = cursor.getString(cursor
					.getColumnIndex("showtime"));
			String tempupdatetime = cursor.getString(cursor
					.getColumnIndex("update_time"));
			String tempbigimageurl = cursor.getString(cursor
					.getColumnIndex("bigimageurl"));
			saveListtemp.add(new huaInfo(tempbigimage,tempHtml5Url,tempcover_img,tempprice,temptitle,tempshare_url,temparticleId,tempgettime,temptiftop,tempifforbidden,tempifedited,tempdownloadedstatus,tempneworold,tempifshow,tempifread,tempshowtime,tempupdatetime,tempbigimageurl));

			isExist=cursor.moveToNext();
		}
		cursor.close();
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
		db.close();
	}
	return saveListtemp;
}
/**
 * Reports whether updatetimenow is newer than the largest update_time in downloadimage, found with
 * ORDER BY DESC LIMIT 1 and read with getLong. An empty table leaves update_time at 0, so any
 * positive updatetimenow returns true. With a stored 1700, an updatetimenow of 1800 gives true and
 * an equal value gives false.
 */
public synchronized boolean getifupdate(long updatetimenow) {
	boolean ifneedtoupdate=false;
	long update_time=0;
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
		String stuSQL="SELECT update_time FROM downloadimage order by update_time DESC limit 1";
		Cursor cursor=db.rawQuery(stuSQL, null);
		boolean isExist=cursor.moveToFirst();
		if(isExist){
			update_time=cursor.getLong(cursor
					.getColumnIndex("update_time"));
		}
		if(updatetimenow>update_time){
			ifneedtoupdate=true;
		}else{
			ifneedtoupdate=false;
		}
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
		Log.e("error",""+e.getCause());
		Log.e("error",""+e.getStackTrace());
	} finally {
		db.endTransaction();
		db.close();
	}
	return ifneedtoupdate;
}
/**
 * Empties summary without a transaction.
 */
public synchronized void deletefromTablesummary() {
	db = dbHelper.getWritableDatabase();
	String sql="DELETE FROM summary";
	db.execSQL(sql);
	db.close();
}
/**
 * Keeps only today's summary rows by deleting every row whose savetime text differs from today's
 * yyyy-MM-dd string.
 */
public synchronized void deletefromTablesummarynottoday() {
	db = dbHelper.getWritableDatabase();
	DateFormat dftemp =new SimpleDateFormat("yyyy-MM-dd");
	String sql="DELETE FROM summary where savetime <>'"+dftemp.format(new Date())+"'";
	db.execSQL(sql);
	db.close();
}
/**
 * Returns all downloadimage rows, newest update_time first, with no flag filter.
 */
public synchronized ArrayList<huaInfo> selectimgTabletest() {
	
			db = dbHelper.getWritableDatabase();
			ArrayList<huaInfo> saveListtemp = new ArrayList<huaInfo>();
			db.beginTransaction();
			try {
				String stuSQL="SELECT * FROM downloadimage order by update_time DESC";
				Cursor cursor=db.rawQuery(stuSQL, null);
				boolean isExist=cursor.moveToFirst();
				while(isExist){
					String tempgettime = cursor.getString(cursor
							.getColumnIndex("gettime"));
					String tempbigimage = cursor.getString(cursor
							.getColumnIndex("bigimage"));
					String tempHtml5Url = cursor.getString(cursor
							.getColumnIndex("Html5Url"));
					String tempcover_img = cursor
							.getString(cursor
									.getColumnIndex("cover_img"));
					String tempshare_url = cursor.getString(cursor
							.getColumnIndex("share_url"));
					String tempprice = cursor.getString(cursor
							.getColumnIndex("price"));
					String temptitle = cursor.getString(cursor
							.getColumnIndex("title"));
					String temparticleId = cursor.getString(cursor
							.getColumnIndex("doc_id"));
					String temptiftop = cursor.getString(cursor
							.getColumnIndex("iftop"));
					String tempifforbidden = cursor.getString(cursor
							.getColumnIndex("ifforbidden"));
					String tempifedited = cursor.getString(cursor
							.getColumnIndex("ifedited"));
					String tempdownloadedstatus = cursor.getString(cursor
							.getColumnIndex("downloadedstatus"));
					String tempneworold = cursor.getString(cursor
							.getColumnIndex("neworold"));
					String tempifshow = cursor.getString(cursor
							.getColumnIndex("ifshow"));
					String tempifread = cursor.getString(cursor
							.getColumnIndex("ifread"));
					String tempshowtime = cursor.getString(cursor
							.getColumnIndex("showtime"));
					String tempupdatetime = cursor.getString(cursor
							.getColumnIndex("update_time"));
					String tempbigimageurl = cursor.getString(cursor
							.getColumnIndex("bigimageurl"));
					saveListtemp.add(new huaInfo(tempbigimage,tempHtml5Url,tempcover_img,tempprice,temptitle,tempshare_url,temparticleId,tempgettime,temptiftop,tempifforbidden,tempifedited,tempdownloadedstatus,tempneworold,tempifshow,tempifread,tempshowtime,tempupdatetime,tempbigimageurl));
					isExist=cursor.moveToNext();
				}
				cursor.close();
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
			return saveListtemp;
}
/**
 * Refreshes the content columns of an existing row and does nothing when doc_id is not stored.
 * Flag columns, Html5Url and share_url keep their values. update_time is written without the
 * comparison that insertimgTable makes.
 */
public synchronized void updateimgTable(String bigimage,
		 String cover_img,
			String price,String title,String artcileId, String update_time, String bigimageurl,String iftop) {
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
		String stuSQL="SELECT * FROM downloadimage where doc_id=?";
		Cursor cursor=db.rawQuery(stuSQL, new String[] { artcileId });
		boolean isExist=cursor.moveToFirst();
		if(isExist){
			String update_data_dowmloadimage="UPDATE downloadimage SET "+
			"gettime=?,"+
			"bigimage=?,"+
			"cover_img=?,"+
			"price=?,"+
			"title=?,"+
			"doc_id=?,"+
			"iftop=?,"+
			"update_time=?,"+
			"bigimageurl=?"
			+" WHERE doc_id=?";
			// The domain comes from the preferences file named by Constant.ZHUYUMING under key
			// Constant.DOMAIN, defaulting to Constant.DOMAIN_NAME, read through the static context
			// set in getInstance.
			SharedPreferences spDomain=context.getSharedPreferences(Constant.ZHUYUMING, Context.MODE_PRIVATE);
			String domain=spDomain.getString(Constant.DOMAIN, Constant.DOMAIN_NAME);
			// cover_img is stored as domain + cover_img, so the value passed in is saved with the
			// domain string prepended.
			Object[] bindArgs = new Object[] {
					String.valueOf(System.currentTimeMillis()/1000),
					bigimage, 
					domain+cover_img,
			price,title,artcileId,iftop,update_time,bigimageurl,artcileId };
			db.execSQL(update_data_dowmloadimage, bindArgs);
			}
		cursor.close();
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
		Log.e("error",""+e.getCause());
		Log.e("error",""+e.getStackTrace());
	} finally {
		db.endTransaction();
		db.close();
	}
}
/**
 * Sets only iftop, leaving neworold and ifneedreplace as they are.
 */
public synchronized void updateiftoponly(String iftop,String doc_id) {
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
		String update_data_dowmloadimage="UPDATE downloadimage SET iftop=? WHERE doc_id=?";
		Object[] bindArgs = new Object[] {iftop,doc_id};
		db.execSQL(update_data_dowmloadimage, bindArgs);
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
		db.close();
	}
}
/**
 * Turns a doc back into a new top entry. Each matching row gets neworold "1", ifneedreplace "-1"
 * and iftop "1", and matching MyApp.savelist entries get neworold "1". Nothing happens when doc_id
 * is not stored.
 */
public synchronized void updateoldtonew(String doc_id) {
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
		String selectfromsummary="SELECT * FROM downloadimage WHERE doc_id=?";
		Cursor cursor=db.rawQuery(selectfromsummary, new String[] { doc_id });
		boolean isExist=cursor.moveToFirst();
		// The body runs once per row found. Each UPDATE targets all rows with this doc_id, so
		// repeated runs apply the same change, and moving the cursor before the write does not
		// alter the outcome.
		while(isExist){
			
			cursor.getString(cursor.getColumnIndex("neworold"));
			isExist=cursor.moveToNext();
			String update_data_dowmloadimage="UPDATE downloadimage SET neworold=?,ifneedreplace=?,iftop=? "+"WHERE doc_id=?";
			Object[] bindArgs = new Object[] { "1", "-1", "1", doc_id};
			db.execSQL(update_data_dowmloadimage, bindArgs);
		    for(int i=0;i<MyApp.savelist.size();i++){
				if(MyApp.savelist.get(i).getArtcileId().equals(doc_id)){
					MyApp.savelist.get(i).setNeworold("1");
				}
			}
		  }
		cursor.close();
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
		db.close();
	}
}
/**
 * Returns the doc_ids whose ifforbidden is exactly '1'; other non-zero values, which
 * selectimgTable also hides, are not listed.
 */
public synchronized List<String> selectforbiddendocids() {
	List<String> ifforbiddendocs = new ArrayList<String>();
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
		String stuSQL="SELECT doc_id FROM downloadimage where ifforbidden='1'";
		Cursor cursor=db.rawQuery(stuSQL, null);
		boolean isExist=cursor.moveToFirst();
		while(isExist){
		String doc_id=cursor.getString(cursor
				.getColumnIndex("doc_id"));
			ifforbiddendocs.add(doc_id);
			isExist=cursor.moveToNext();
		}
		cursor.close();
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
		db.close();
	}
	return ifforbiddendocs;
}
/**
 * Returns the doc's bigimageurl only while its ifshow is '0'. An unknown doc, a shown one or an
 * error gives the empty string.
 */
public synchronized String selecthuaInfoimg(String doc_id) {
	String bigimageurlupdate="";
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
		String stuSQL="SELECT * FROM downloadimage where doc_id=?"+" and ifshow='"+0+"'";
		Cursor cursor=db.rawQuery(stuSQL, new String[] { doc_id });
		boolean isExist=cursor.moveToFirst();
		if(isExist){
			bigimageurlupdate= cursor.getString(cursor
							.getColumnIndex("bigimageurl"));
		}
		cursor.close();
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
		Log.e("error",""+e.getCause());
		Log.e("error",""+e.getStackTrace());
	} finally {
		db.endTransaction();
		db.close();
	}
	return bigimageurlupdate;
}
public synchronized void selecteall() {
		
				db = dbHelper.getWritableDatabase();
				ArrayList<huaInfo> saveListtemp = new ArrayList<huaInfo>();
				db.beginTransaction();
				try {
					String stuSQL="SELECT * FROM downloadimage";
					Cursor cursor=db.rawQuery(stuSQL, null);
					boolean isExist=cursor.moveToFirst();
					while(isExist){
						String tempgettime = cursor.getString(cursor
								.getColumnIndex("gettime"));
						String tempbigimage = cursor.getString(cursor
								.getColumnIndex("bigimage"));
						String tempHtml5Url = cursor.getString(cursor
								.getColumnIndex("Html5Url"));
						String tempcover_img = cursor
								.getString(cursor
										.getColumnIndex("cover_img"));
						String tempshare_url = cursor.getString(cursor
								.getColumnIndex("share_url"));
						String tempprice = cursor.getString(cursor
								.getColumnIndex("price"));
						String temptitle = cursor.getString(cursor
								.getColumnIndex("title"));
						String temparticleId = cursor.getString(cursor
								.getColumnIndex("doc_id"));
						String temptiftop = cursor.getString(cursor
								.getColumnIndex("iftop"));
						String tempifforbidden = cursor.getString(cursor
								.getColumnIndex("ifforbidden"));
						String tempifedited = cursor.getString(cursor
								.getColumnIndex("ifedited"));
						String tempdownloadedstatus = cursor.getString(cursor
								.getColumnIndex("downloadedstatus"));
						String tempneworold = cursor.getString(cursor
								.getColumnIndex("neworold"));
						String tempifshow = cursor.getString(cursor
								.getColumnIndex("ifshow"));
						String tempifread = cursor.getString(cursor
								.getColumnIndex("ifread"));
						String tempshowtime = cursor.getString(cursor
								.getColumnIndex("showtime"));
						String tempupdatetime = cursor.getString(cursor
								.getColumnIndex("update_time"));
						String tempbigimageurl = cursor.getString(cursor
								.getColumnIndex("bigimageurl"));
						saveListtemp.add(new huaInfo(tempbigimage,tempHtml5Url,tempcover_img,tempprice,temptitle,tempshare_url,temparticleId,tempgettime,temptiftop,tempifforbidden,tempifedited,tempdownloadedstatus,tempneworold,tempifshow,tempifread,tempshowtime,tempupdatetime,tempbigimageurl));
						isExist=cursor.moveToNext();
					}
					cursor.close();
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
					db.close();
				}
}
/**
 * Sets ifread to "1" for the doc's rows when the doc is stored; otherwise nothing is written.
 */
public synchronized void updateifread(String doc_id) {
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
		String selectfromsummary="SELECT * FROM downloadimage WHERE doc_id=?";
		Cursor cursor=db.rawQuery(selectfromsummary, new String[] { doc_id });
		boolean isExist=cursor.moveToFirst();
		if(isExist){
			
			String update_data_dowmloadimage="UPDATE downloadimage SET ifread=? WHERE doc_id=?";
				Object[] bindArgs = new Object[] { "1", doc_id};
				db.execSQL(update_data_dowmloadimage, bindArgs);
		  }
		cursor.close();
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
		db.close();
	}
}
/**
 * Returns the stored iftop, or "0" when the doc is missing or the query fails; a NULL column value
 * comes back as null.
 */
public synchronized String selectiftop(String doc_id){
	String iftop="0";
	db = dbHelper.getWritableDatabase();
	db.beginTransaction();
	try {
		String stuSQL="SELECT iftop FROM downloadimage where doc_id=?";
		Cursor cursor=db.rawQuery(stuSQL, new String[] { doc_id });
		boolean isExist=cursor.moveToFirst();
			if(isExist){
				iftop= cursor.getString(cursor.getColumnIndex("iftop"));
			}
			cursor.close();
			db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
		Log.e("error",""+e.getCause());
		Log.e("error",""+e.getStackTrace());
	} finally {
		db.endTransaction();
		db.close();
	}
	return iftop;
}
}
