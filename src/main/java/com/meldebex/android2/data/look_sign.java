/*
 * Keeps a short most-recent-first list of viewed brands as a JSON array string under the key
 * save_look_sign_json in the private "data" preferences. Adding puts the brand first, drops an
 * older entry with the same id and keeps at most 4 entries. Removing rewrites the array without
 * the given id. Reading returns null when nothing usable is stored.
 */
package com.meldebex.android2.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldebex.android2.VO.for_brand_OV;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class look_sign {
	
	public boolean addLookSign(Context context, for_brand_OV vo){
		// A brand without an id (none, or only a name, as search and news hand over) would be kept
		// as an entry that nothing can read back, and that stops every later add.
		if (vo == null || vo.getId() == null) {
			return false;
		}
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor data = sharedata.edit();
		JSONArray array;
		try {
			String jsonArray = getLookSign(context);
			if (jsonArray == null) {
				array = new JSONArray();
			}else {
				array = new JSONArray(jsonArray);
			}
			JSONArray aArray = new JSONArray();
			// The new entry goes in first, so index 0 is always the latest brand.
			JSONObject object = new JSONObject();
			object.put("id", vo.getId());
			object.put("name", vo.getName());
			object.put("alaf", vo.getAlaf());
			object.put("imgUrl", vo.getImgUrl());
			object.put("firsAlaf", vo.getFirstAlaf());
			object.put("titleWord", vo.getTitleWord());
			aArray.put(object);
			for (int i = 0; i < array.length(); i++) {
				// Keeps the new entry plus up to 3 earlier ones in their old order, e.g. stored
				// [A,B,C,D] plus C gives [C,A,B,D], and plus E gives [E,A,B,C].
				if (aArray.length() < 4) {
					JSONObject obj = array.getJSONObject(i);
					if (!obj.getString("id").equals(vo.getId())) {
						aArray.put(obj);
					}
				}
			}
			String save = aArray.toString();
			data.putString("save_look_sign_json", save);
			// commit writes synchronously before true is returned.
			data.commit();
			return true;
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true even when no entry matched; removing the last entry stores an empty array,
	 * which getLookSign then reports as null.
	 */
	public boolean subLookSign(Context context,String id){
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor data = sharedata.edit();
		JSONArray array;
		try {
			String jsonArray = getLookSign(context);
			if (jsonArray == null) {
				array = new JSONArray();
			}else {
				array = new JSONArray(jsonArray);
			}
			JSONArray aArray = new JSONArray();
			for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					String prdID = obj.getString("id");
					if (!prdID.equals(id)) {
						aArray.put(obj);
					}
				
			}
			String save = aArray.toString();
			data.putString("save_look_sign_json", save);
			data.commit();
			return true;
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return false;
	}

	public String getLookSign(Context context){
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		// A missing or unparseable value ends in the catch and yields null, as does an empty
		// array, so callers treat null as no history.
		String canShu = sharedata.getString("save_look_sign_json", "");
		JSONArray array;
		try {
			array = new JSONArray(canShu);
			if (array.length() == 0) {
				return null;
			}else {
				return canShu;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
