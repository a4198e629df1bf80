/*
 * Holds at most two model ids for a comparison, as a JSON array under "save_compare_select_json"
 * in the "data" preferences. Adding puts the new id first and keeps at most one older, different
 * entry. Removing keeps up to two non-matching entries in their stored order. Both writers set the
 * static newCompareSaveSelect flag true.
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
public class save_compare_select {

	/**
	 * 设置是否新添加了对比车型
	 * @param b
	 */
	public static void setNewCompareSaveSelect(boolean b){
		newCompareSaveSelect = b;
	}
	//是否更新列表
	public static boolean newCompareSaveSelect = true;
	/**
	 * 获得是否新添加了收藏
	 * @return 有true 没有 false
	 */
	public boolean getNewCompareSaveSelect(){

		return newCompareSaveSelect;
	}
	/**
	 * 添加收藏商品
	 * @param app
	 * @param prdid
	 */
	public boolean addSaveCompareSelect(Context app,String prdid){
		SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=sharedata.edit();
		boolean result = true;
		try {
			String s = getSaveCompareSelect(app);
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
			for (int i=0;i < array.length(); i++){
				JSONObject olditem = array.getJSONObject(i);
				String id =olditem.getString("id");
				// The length check stops copying once two entries exist. Stored
				// [{"id":"3"},{"id":"5"}] plus "7" gives [{"id":"7"},{"id":"3"}], while adding "3"
				// gives [{"id":"3"},{"id":"5"}].
				if(newarr.length() < 2){
					if(!id.equals(prdid)){
						newarr.put(olditem);
					}
				}

			}
			Log.e("对比车型ID",newarr.toString());
			edit.putString("save_compare_select_json", newarr.toString());
			edit.commit();
			setNewCompareSaveSelect(true);
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	public boolean subSaveCompareSelect(Context app,String prdid){
		SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=sharedata.edit();
		boolean result = true;
		try {
			String s = getSaveCompareSelect(app);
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
				// Keeps the first two non-matching entries. Every element is still read, and an
				// element lacking "id" throws and aborts the write.
				if(newarr.length() < 2){
					if(!id.equals(prdid)){
						newarr.put(olditem);
					}
				}

			}


			edit.putString("save_compare_select_json", newarr.toString());
			edit.commit();
			setNewCompareSaveSelect(true);
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	public String getSaveCompareSelect(Context app){
		SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
		String s = sharedata.getString("save_compare_select_json", "");
		JSONArray a;
		try {
			a = new JSONArray(s);
			// An empty or unparsable stored value returns null, which the writers treat as an
			// empty list.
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
