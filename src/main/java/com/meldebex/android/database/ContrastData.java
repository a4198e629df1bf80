/*
 * Stores pairs of products, each pair as two ids and two names, in the table contrast_save of its
 * own SQLite database file. Each row's ID column is the first id followed directly by the second
 * id; insert builds it that way and isSave rebuilds it from the ids held by publicData. The field
 * cursor is shared state: it holds only the cursor last returned by select(), which the next
 * select() or close() closes. Cursors from selectForID are not tracked, so their callers must
 * close them.
 */
package com.meldebex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.meldebex.android.data.publicData;

public class ContrastData extends SQLiteOpenHelper{
    //数据库版本号   
    private static final int DATABASE_VERSION = 1;   

    //表名   
    private static final String TABLE_NAME = "contrast_save";   

    //数据库   
    private static final   String DATABASE_NAME = "meldebex_db2";   
    public static final String ID = "ID";  
    public static final String ID1 = "ID1";  
    public static final String ID2 = "ID2";  
    public static final String NAME1 = "NAME1";  
    public static final String NAME2 = "NAME2";  


    
	
	/**
	 * Last cursor from select(); closing it here means a caller must stop using an earlier
	 * select() result once select() or close() runs again.
	 */
	Cursor cursor;
	
	@Override
	public synchronized void close() {
		// The tracked cursor is closed before the database, so no open cursor is left on a closed
		// helper.
		if(cursor != null){			
			cursor.close();
			cursor = null;
		}
		super.close();
	}
	/* 构造函数 */ 
	public ContrastData(Context context){  
  
	  super(context, DATABASE_NAME, null, DATABASE_VERSION);  
	}
	
	/* 删除数据 */ 
	
	@SuppressWarnings("deprecation")
	public void delete() {
		SQLiteDatabase db = getWritableDatabase(); 
		
		// A null where clause deletes every row but keeps the table.
		db.delete(TABLE_NAME, null, null);
	}
	
	public void delete(String PrdId) {  
		SQLiteDatabase db = getWritableDatabase(); 
		
		// The id is bound as a "?" argument rather than concatenated, so quotes in it cannot alter
		// the SQL.
		String whereClause = ID + "=?";// 删除的条件  
		String[] whereArgs = { PrdId };// 删除的条件参数  
		db.delete(TABLE_NAME, whereClause, whereArgs);// 执行删除  
	}
	
	@Override  
	/* 创建表只有在第一次被创建时才会调用，当系统判断名为TABLE_NAME的数据库已存在 则不再调用 */ 
	public void onCreate(SQLiteDatabase db) {  
	
	  Log.e("oncreat","------------------------------------");  
	  // Every column is text, and there is no primary key or unique constraint, so the table
	  // itself accepts repeated IDs.
	  String _sql = "Create table " + TABLE_NAME + "(" + ID + " text ,"   
	    + ID1 + " text ,"   
	    + NAME1 + " text ,"   
	    + ID2 + " text ,"   
	    + NAME2 + " text " 
	    + ");";   
	  
		db.execSQL(_sql);  
		Log.e("oncreat","sql creat table");  
	}  
	
	/* 当系统判断当前数据库版本号高于之前创建的版本号时调用 */ 
	@Override  
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
	  // An upgrade discards every saved pair and recreates an empty table.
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

		// ID is text, so the ascending order is by characters: "10" comes before "9".
		cursor = db.query(TABLE_NAME, null, null, null, null, null, ID+" asc");         
		return cursor; 
	}
	
	public Cursor selectForID(String id){
		String whereClause = ID + " = ?";// 查询的条件  
		String[] whereArgs = { String.valueOf(id) };// 查询的条件参数  
		SQLiteDatabase db=getReadableDatabase();  

		// This local cursor hides the shared field and is never closed here; the caller owns it.
		Cursor cursor=db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, ID+" desc"); 		


		   
		return cursor; 
	}
	
	/**
	 * Returns -1 if the pair is already saved, otherwise 0. The cursor is closed once counted.
	 */
	public long isSave(Context c) {

		long r = 0;
		// The lookup key is built the same way insert builds ID. For example, ids 12 and 345 give
		// "12345".
		Cursor cur = selectForID(String.valueOf(publicData.get1ContrastID(c))+publicData.get2ContrastID(c));

		if (cur.getCount() > 0) {
			r = -1;
		}
		cur.close();

		return r;
	}
	
	/* 删除表 */ 
	public void DropTable(){
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			// Without IF EXISTS this throws when the table is absent; the exception is only
			// logged.
			String sql = "DROP TABLE " + TABLE_NAME;
			db.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("exception", "删除表异常");
		}

	}
	
	/* 创建表 */ 
	public void creatTable() {

		SQLiteDatabase db = getWritableDatabase();
		// Reuses onCreate's plain CREATE TABLE, so it succeeds only when the table does not
		// already exist, for instance after DropTable.
		onCreate(db);

	}
	
	
	public long insert(String prd1id,String prd1name,String prd2id,String prd2name){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();

		// The two ids are concatenated into the key that selectForID and isSave look up.
		cv.put(ID, prd1id+prd2id);		
		cv.put(ID1, prd1id);
		cv.put(ID2, prd2id);
		cv.put(NAME1, prd1name);
		cv.put(NAME2, prd2name);

		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		long row = db.insert(TABLE_NAME, null, cv);
		Log.e("row", "----------------" + row);
		return row;
		
	}	
	
}
