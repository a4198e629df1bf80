/*
 * Saves product records in the table prd_save of a third SQLite database file, keyed by product id
 * in the column named "ID". insert combines three sources into one row. Price, engine and body
 * fields come from a series_message_prd_OV, and subclass id, subclass name and image url come from
 * a series_message_OV. Brand id and name are passed as arguments. isSave looks up the product id
 * through selectForID and returns -1 when a row exists and 0 otherwise. As in the other helpers,
 * select() keeps its cursor in a shared field that the next select() or close() closes, while
 * selectForID cursors belong to the caller.
 */
package com.meldebex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.meldebex.android.data.series_message_OV;
import com.meldebex.android.data.series_message_prd_OV;

public class PrdData extends SQLiteOpenHelper{
    //数据库版本号   
    private static final int DATABASE_VERSION = 1;   

    //表名   
    private static final String TABLE_NAME = "prd_save";   

    //数据库   
    private static final   String DATABASE_NAME = "meldebex_db3";   
    /**
     * The constants are column names; prdid maps to the column "ID", which delete, select,
     * selectForID and isSave all match on.
     */
    public static final String prdid = "ID";  
    public static final String prdname = "prdname";  
    public static final String msrp = "msrp";  
    public static final String price = "price";  
    public static final String cpUrl = "cpUrl";  
    public static final String catesubclassid = "catesubclassid";  
    public static final String catesubclassname = "catesubclassName"; 
    public static final String img_url = "img_url"; 
    public static final String imgs = "imgs"; 
    public static final String imgType = "imgType";  
    public static final String BrandID = "brandID"; 
    public static final String JIBIE = "jibie"; 
    public static final String FADONGJI = "fadongji"; 
    public static final String PAILIANG = "pailiang"; 
    public static final String BIANSUXIANG = "biansuxiang"; 
    public static final String XIANGCHE = "xiangche"; 
    public static final String BrandName = "brandNmae"; 




    
	
	/**
	 * Tracks only select()'s cursor so it can be closed on the next select() or on close().
	 */
	Cursor cursor;
	
	@Override
	public synchronized void close() {
		if(cursor != null){			
			cursor.close();
			cursor = null;
		}
		super.close();
	}
	/* 构造函数 */ 
	public PrdData(Context context){  
  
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
		
		// Removes every row whose ID equals the given product id, which includes duplicates.
		String whereClause = prdid + "=?";// 删除的条件  
		String[] whereArgs = { PrdId };// 删除的条件参数  
		db.delete(TABLE_NAME, whereClause, whereArgs);// 执行删除  
	}
	
	@Override  
	/* 创建表只有在第一次被创建时才会调用，当系统判断名为TABLE_NAME的数据库已存在 则不再调用 */ 
	public void onCreate(SQLiteDatabase db) {  
	
	  Log.e("oncreat","------------------------------------");  
	  // Seventeen columns, all text, so msrp and price are stored and ordered as strings, and
	  // nothing enforces a unique ID.
	  String _sql = "Create table " + TABLE_NAME + "(" + prdid + " text ,"   
	    + prdname + " text ,"   
	    + msrp + " text ,"   
	    + price + " text ,"   
	    + cpUrl + " text ,"   
	    + catesubclassid + " text ,"   
	    + catesubclassname + " text ,"  
	    + img_url + " text ,"  
	    + imgs + " text ,"  
	    + imgType + " text ,"  
	    + BrandID + " text ,"  
	    + JIBIE + " text ,"  
	    + FADONGJI + " text ,"  
	    + PAILIANG + " text ,"  
	    + BIANSUXIANG + " text ,"  
	    + XIANGCHE + " text ,"  
	    + BrandName + " text " 

	    + ");";   
	  
		db.execSQL(_sql);  
		Log.e("oncreat","sql creat table");  
	}  
	
	/* 当系统判断当前数据库版本号高于之前创建的版本号时调用 */ 
	@Override  
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
	  // Upgrading wipes all saved products and rebuilds an empty table.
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

		// Text ordering on ID puts "10" before "9".
		cursor = db.query(TABLE_NAME, null, null, null, null, null, prdid+" asc");         
		return cursor; 
	}
	
	public Cursor selectForID(String id){
		String whereClause = prdid + " = ?";// 查询的条件  
		String[] whereArgs = { String.valueOf(id) };// 查询的条件参数  
		SQLiteDatabase db=getReadableDatabase();  

		// Returns a new cursor not held in the field; the caller must close it.
		Cursor cursor=db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, prdid+" desc"); 		


		   
		return cursor; 
	}
	
	public long isSave(series_message_prd_OV ov) {

		long r = 0;
		// An existing row with the product's id gives -1, and no matching row gives 0.
		Cursor cur = selectForID(ov.getPrdid());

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
			// Dropping a table that is not there throws; the exception is only logged.
			db.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("exception", "删除表异常");
		}

	}
	
	/* 创建表 */ 
	public void creatTable() {

		SQLiteDatabase db = getWritableDatabase();
		// Runs onCreate's CREATE TABLE, which fails if prd_save already exists.
		onCreate(db);

	}
	
	
	public long insert(series_message_prd_OV series_prd_OV,series_message_OV series_ov,String brandID,String brandName){
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues cv = new ContentValues();

		// These columns come from the product object; imgs and imgType are product-level images,
		// separate from img_url below.
		cv.put(prdid, series_prd_OV.getPrdid());		
		cv.put(prdname, series_prd_OV.getPrdname());
		cv.put(msrp, series_prd_OV.getMsrp());
		cv.put(price, series_prd_OV.getPrice());
		cv.put(cpUrl, series_prd_OV.getCpUrl());
		cv.put(imgs, series_prd_OV.getImgs());
		cv.put(imgType, series_prd_OV.getImgType());
		cv.put(JIBIE, series_prd_OV.getJibie());
		cv.put(FADONGJI, series_prd_OV.getFadongji());
		cv.put(PAILIANG, series_prd_OV.getPailiang());
		cv.put(BIANSUXIANG, series_prd_OV.getBiansuxiang());
		cv.put(XIANGCHE, series_prd_OV.getXiangche());

		// These columns are copied from the series object, so products saved with the same series
		// share subclass and image url.
		cv.put(catesubclassid, series_ov.getCatesubclassid());
		cv.put(catesubclassname, series_ov.getCatesubclassname());
		cv.put(img_url, series_ov.getImg_url());
		// Brand id and name are not read from either object; the caller supplies them.
		cv.put(BrandID, brandID);
		cv.put(BrandName, brandName);

		
		// Returns the new row id, or -1 if SQLite rejects the insert; a repeated product id is
		// accepted, so isSave is the way to detect one.
		long row = db.insert(TABLE_NAME, null, cv);
		Log.e("row", "----------------" + row);
		return row;
	}
	
}
