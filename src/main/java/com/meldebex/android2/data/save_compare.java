/*
 * Stores the list of models chosen for comparison as a JSON array of {"id": ...} objects under
 * "save_compare_json" in the "data" preferences. Adding puts the id first and removes any older
 * copy of it, so the list is newest first with no repeats. Removing also raises publicData's
 * shared newAddSave flag. The static newCompareSave flag is set true on each successful write.
 */
package com.meldebex.android2.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可以全局设置的参数
 */
public class save_compare {

	/**
	 * 设置是否新添加了对比车型
	 * @param b
	 */
	public void setNewCompareSave(boolean b){
		this.newCompareSave = b;
	}
	//是否更新列表
	public static boolean newCompareSave = true;
	/**
	 * 获得是否新添加了收藏
	 * @return 有true 没有 false
	 */
	public boolean getNewCompareSave(){

		return this.newCompareSave;
	}
	/**
	 * 添加收藏商品
	 * @param app
	 * @param prdid
	 */
	public boolean addSaveCompare(Context app,String prdid){
		SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=sharedata.edit();
		boolean result = true;
		try {
			String s = getSaveCompare(app);
			JSONArray array;
			if(s == null){
				array = new JSONArray();
			}else {
				array = new JSONArray(s);
			}

			JSONArray newarr = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("id",prdid);
			newarr.put(obj);
			// Old entries with the same id are skipped: stored [{"id":"3"},{"id":"5"}] plus "5"
			// gives [{"id":"5"},{"id":"3"}].
			for (int i=0;i < array.length(); i++){
				JSONObject olditem = array.getJSONObject(i);
				String oldid = olditem.getString("id");
				if(!oldid.equals(prdid)){
					newarr.put(olditem);
				}

			}
			Log.e("对比车型ID",newarr.toString());
			edit.putString("save_compare_json", newarr.toString());
			edit.commit();
			this.setNewCompareSave(true);
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	/**
	 * Drops every matching entry. An entry without "id" throws, so nothing is written and the
	 * method returns false.
	 */
	public boolean subSaveCompare(Context app,String prdid){
		SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=sharedata.edit();
		boolean result = true;
		try {
			String s = getSaveCompare(app);
			JSONArray array;
			if(s == null){
				array = new JSONArray();
			}else {
				array = new JSONArray(s);
			}

			JSONArray newarr = new JSONArray();

			for (int i=0;i < array.length(); i++){
				JSONObject olditem = array.getJSONObject(i);
				String id =olditem.getString("id");
				if(!id.equals(prdid)){
					newarr.put(olditem);
				}
			}


			edit.putString("save_compare_json", newarr.toString());
			edit.commit();
			this.setNewCompareSave(true);
			// Sets the static flag in publicData, which every publicData instance reads.
			new publicData().setNewAddSave(true);
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	public String getSaveCompare(Context app){
		SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
		String s = sharedata.getString("save_compare_json", "");
		JSONArray a;
		try {
			a = new JSONArray(s);
			// Returns null for an empty or unparsable array, so callers treat null as "nothing
			// stored".
			if(a.length() == 0 ){
				return null;
			}else {
				return s;
			}
		} catch (Exception e) {
			return null;
		}

	}

}
