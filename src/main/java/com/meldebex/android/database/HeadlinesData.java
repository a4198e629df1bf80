/*
 * Keeps saved news headlines in the table headlines_save of a separate SQLite database file. For
 * each headline it stores the id, title, url and time taken from a Headlines_news_OV, plus the
 * date on which it was saved. isSave looks up the headline's id through selectForID and returns -1
 * when a row exists and 0 otherwise. select() returns every row newest id first and keeps that
 * cursor in the shared field, which the next select() or close() closes. insert calls select()
 * itself, so an insert also invalidates a cursor that a caller got earlier from select().
 * selectForID cursors are not tracked.
 */
package com.meldebex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.Time;
import android.util.Log;

import com.meldebex.android.data.Headlines_news_OV;

public class HeadlinesData extends SQLiteOpenHelper{
    //数据库版本号   
    private static final int DATABASE_VERSION = 1;   

    //表名   
    private static final String TABLE_NAME = "headlines_save";   

    //数据库   
    private static final   String DATABASE_NAME = "meldebex_db1";   
    public static final String ID = "ID";  
    public static final String TITLE = "TITLE";  
    public static final String URL = "URL";  
    public static final String TIME = "TIME";  
    public static final String SAVE_TIME = "SAVE_TIME";  


    
	
	/**
	 * Cursor last returned by select(); select() (also called inside insert) and close() close it.
	 */
	Cursor cursor;
	
	@Override
	public synchronized void close() {
		// Releases the tracked cursor before the underlying database closes.
		if(cursor != null){			
			cursor.close();
			cursor = null;
		}
		super.close();
	}
	/* 构造函数 */ 
	public HeadlinesData(Context context){  
  
	  super(context, DATABASE_NAME, null, DATABASE_VERSION);  
	}
	
	/* 删除数据 */ 
	
	@SuppressWarnings("deprecation")
	public void delete() {
		SQLiteDatabase db = getWritableDatabase(); 
		
		db.delete(TABLE_NAME, null, null);
	}
	
	public void delete(String PrdId) {  
		SQLiteDatabase db = getWritableDatabase(); 
		
		// The id is bound as a parameter rather than spliced into the SQL.
		String whereClause = ID + "=?";// 删除的条件  
		String[] whereArgs = { PrdId };// 删除的条件参数  
		db.delete(TABLE_NAME, whereClause, whereArgs);// 执行删除  
	}
	
	@Override  
	/* 创建表只有在第一次被创建时才会调用，当系统判断名为TABLE_NAME的数据库已存在 则不再调用 */ 
	public void onCreate(SQLiteDatabase db) {  
	
	  Log.e("oncreat","------------------------------------");  
	  // Five text columns with no key constraint, so the same ID can be stored twice unless isSave
	  // is checked first.
	  String _sql = "Create table " + TABLE_NAME + "(" + ID + " text ,"   
	    + TITLE + " text ,"   
	    + URL + " text ,"   
	    + TIME + " text ,"   
	    + SAVE_TIME + " text " 
	    + ");";   
	  
		db.execSQL(_sql);  
		Log.e("oncreat","sql creat table");  
	}  
	
	/* 当系统判断当前数据库版本号高于之前创建的版本号时调用 */ 
	@Override  
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
	  // A version bump drops all saved headlines before recreating the table.
	  String _sql = " DROP TABLE IF EXISTS " + TABLE_NAME;  
	  
	  db.execSQL(_sql);  

	  onCreate(db);  
  
	}   
	
	public Cursor select(){
		
		SQLiteDatabase db=getReadableDatabase();  
		
		if(cursor != null){			
			cursor.close();
			cursor = null;
		}

		// The descending sort compares ID as text, not as a number.
		cursor = db.query(TABLE_NAME, null, null, null, null, null, ID+" desc");         
		return cursor; 
	}
	
	public Cursor selectForID(String id){
		String whereClause = ID + " = ?";// 查询的条件  
		String[] whereArgs = { String.valueOf(id) };// 查询的条件参数  
		SQLiteDatabase db=getReadableDatabase();  

		// Local cursor, separate from the field; the caller is responsible for closing it.
		Cursor cursor=db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, ID+" desc"); 		


		   
		return cursor; 
	}
	
	public long isSave(Headlines_news_OV l) {

		long r = 0;
		// Any row with this id counts as saved, whatever its other columns hold.
		Cursor cur = selectForID(l.getId());

		if (cur.getCount() > 0) {
			r = -1;
		}

		return r;
	}
	
	/* 删除表 */ 
	public void DropTable(){
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			String sql = "DROP TABLE " + TABLE_NAME;
			// A missing table makes this throw; the error is caught and logged only.
			db.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("exception", "删除表异常");
		}

	}
	
	/* 创建表 */ 
	public void creatTable() {

		SQLiteDatabase db = getWritableDatabase();
		// onCreate has no IF NOT EXISTS, so this is meant for use when the table is absent.
		onCreate(db);

	}
	
	
	public long insert(Headlines_news_OV h_n_OV){
		SQLiteDatabase db = getWritableDatabase();
		// select() here replaces and closes the shared cursor; the row count is used only for
		// logging.
		Log.e("count", "................"+select().getCount());
		
		ContentValues cv = new ContentValues();

		cv.put(ID, h_n_OV.getId());		
		cv.put(TITLE, h_n_OV.getTitle());
		cv.put(URL, h_n_OV.getUrl());
		cv.put(TIME, h_n_OV.getTime());
		// SAVE_TIME is the date of the insert itself, produced by getnowtime, not a value taken
		// from the headline.
		cv.put(SAVE_TIME, getnowtime());

		long row = db.insert(TABLE_NAME, null, cv);
		Log.e("row", "----------------" + row);
		return row;
	}
	
	//获取系统当前日期
	@SuppressWarnings("deprecation")
	private String getnowtime() {
		// Time.month is zero-based, hence the +1: month index 2 is written as "03".
		Time time=new Time("GMT+8");
		time.setToNow();
		int year=time.year; 
		int month=time.month+1;
		int day=time.monthDay;	
		String str = "";
		
		str=str+year+"-";
		
		// Month and day are zero-padded so every result has the form yyyy-MM-dd and sorts as text
		// in date order; day 7 becomes "07".
		if(month < 10){
			str = str + "0"+month+"-";
		}else{
			str = str + month+"-";
		}
		
		if(day < 10){
			str = str + "0"+day;
		}else{
			str = str + day;
		}

		
		return str;
	}
	
	
}
