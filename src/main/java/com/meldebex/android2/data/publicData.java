/*
 * Keeps app-wide settings and small saved lists in the private SharedPreferences file "data",
 * along with device and app version lookups and dp/px conversions. Saved products and saved
 * sellers are each stored as one JSON array of {"id": ...} objects under a single key. Their add
 * and remove methods read the array through the matching get method, build a new array and commit
 * it whole. The static flags newAddSave, newSellerSave, selectPrdCity and JiangJiaUpData are
 * shared by every instance, and the writers set them true. The two city selections and the
 * price-drop filter are stored as separate string keys, and each getter supplies fixed defaults
 * for keys that were never written.
 */
package com.meldebex.android2.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.meldebex.android2.VO.Loc_VO;
import com.meldebex.android2.VO.city_VO;
import com.meldebex.android2.VO.jiangjia_tiaojian_VO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可以全局设置的参数
 *
 *
 */
public class publicData {


	/**
	 *获取设备型号
	 * @return
	 */
	public String getDevicemodel(){
		return Build.MODEL;
	}

	/**
	 * 获取设备操作系统版本
	 * @return
	 */
	public String getVersion_release(){
		String version = android.os.Build.VERSION.RELEASE;  // 设备的系统版本

		// Prefixes the release string, so a RELEASE of "10" gives "android 10".
		return "android "+version;
	}

	/**
	 * 获取app版本号
	 * @param app
	 * @return
	 */
	public String getAppVersionName(Context app){
		// Starts empty, so if the package lookup throws, the method only logs and returns this
		// empty value.
		String appVersionName = "";
		try{
			PackageManager packageManager = app.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					app.getPackageName(), 0);
			appVersionName = packageInfo.versionName;
			// Turns a null or empty versionName into "", so callers never receive null.
			if(appVersionName == null || appVersionName.length() <= 0){
				return "";
			}
		}catch( Exception e){
			Log.e("VersionInfo", "Exception", e);
		}
		return appVersionName;
	}
    /**
     * 验证是否是第一次启动app
     * @return
     */
    public boolean getFirstStart(Context app){
        // The flag key includes the version name, so it starts out true again for each new
        // versionName. For example, with "2.1" the first call returns true and every later call
        // returns false until the version changes.
        String version = getAppVersionName(app);
        // Every call writes false with a synchronous commit and then returns the value read before
        // the write, so only the first call sees true.
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        //获取记录保存的状态
        boolean b = sharedata.getBoolean(version+"_first_Menu_start", true);
        //将状态设置为已启动
        sharedata.edit().putBoolean(version+"_first_Menu_start", false).commit();
        return b;
    }


    /**
     * 验证是否是第一次启动app
     * @return
     */
    public boolean getAppFirstStart(Context app){
        // Follows the same pattern as getFirstStart but uses its own key suffix, so each of the
        // two first-start flags is used up independently.
        String version = getAppVersionName(app);
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        //获取记录保存的状态
        boolean b = sharedata.getBoolean(version+"_first_APP_start", true);
        //将状态设置为已启动
        sharedata.edit().putBoolean(version+"_first_APP_start", false).commit();
        return b;
    }

    /**
     * 设置是否新添加了收藏
     * @param b
     */
    public void setNewAddSave(boolean b){
        // newAddSave is static, so writing it through this changes the one class-wide value that
        // every publicData instance reads, including instances created in other classes.
        this.newAddSave = b;
    }
    //是否更新列表
    public static boolean newAddSave = true;
    /**
     * 获得是否新添加了收藏
     * @return 没有true 有 false
     */
    public boolean getNewAddSave(){

        return this.newAddSave;
    }
    /**
     * 添加收藏商品
     * @param app
     * @param prdid
     */
    public boolean addSavePrd(Context app,String prdid){
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedata.edit();
        boolean result = true;
        try {
            // getSavePrd returns null when nothing usable is stored, and the code then starts from
            // an empty array.
            String s = getSavePrd(app);
            JSONArray array = null;
            if(s == null){
                array = new JSONArray();
            }else {
                array = new JSONArray(s);
            }

            // The new id goes first, so the list is ordered newest first. Old entries follow
            // unchanged, including any with the same id: stored [{"id":"5"}] plus "7" gives
            // [{"id":"7"},{"id":"5"}].
            JSONArray newarr = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("id",prdid);
            newarr.put(obj);
            for (int i=0;i < array.length(); i++){
                // If an element is not a JSON object, a JSONException jumps to the catch, so
                // nothing is committed and the method returns false.
                JSONObject olditem = array.getJSONObject(i);
                newarr.put(olditem);
            }


            // Commit is synchronous. The shared flag is set only after the write succeeds.
            edit.putString("save_prd_json", newarr.toString());
            edit.commit();
            this.setNewAddSave(true);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    /**
     * Removes every entry whose id equals the argument. An entry without an "id" makes getString
     * throw, which aborts without writing. If the id is absent, the same array is rewritten and
     * the flag is still set true.
     */
    public boolean subSavePrd(Context app,String prdid){
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedata.edit();
        boolean result = true;
        try {
            String s = getSavePrd(app);
            JSONArray array = null;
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


            edit.putString("save_prd_json", newarr.toString());
            edit.commit();
            this.setNewAddSave(true);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    public String getSavePrd(Context app){
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        // A missing key gives the default text. Text that fails to parse as a JSON array falls
        // into the catch.
        String s = sharedata.getString("save_prd_json", "");
        JSONArray a;
        try {
            a = new JSONArray(s);
            // An empty array also yields null, so callers can treat null as "no saved entries" in
            // both cases.
            if(a.length() == 0 ){
                return null;
            }else {
                return s;
            }
        } catch (Exception e) {
            return null;
        }

    }





    /**
     * 设置是否新添加了经销商
     * @param Save
     */
    public void setNewSellerSave(boolean Save){
        // newSellerSave is static, so this setter changes the class-wide value shared by all
        // instances.
        this.newSellerSave = Save;
    }
    //是否更新列表
    public static boolean newSellerSave = true;

    /**
     * 获得是否新添加了收藏
     * @return 没有true 有 false
     */
    public boolean getNewSellerSave(){

        return this.newSellerSave;
    }
    /**
     * 添加收藏商商
     * @param app
     * @param sellerid
     */
    public boolean addSaveSeller(Context app,String sellerid){
        // Works like addSavePrd, but uses the save_seller_json key and the seller flag. The new id
        // goes first, and old entries are copied without any check for duplicates.
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedata.edit();
        boolean result = true;
        try {
            String s = getSaveSeller(app);
            JSONArray array = null;
            if(s == null){
                array = new JSONArray();
            }else {
                array = new JSONArray(s);
            }

            JSONArray newarr = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("id",sellerid);
            newarr.put(obj);
            for (int i=0;i < array.length(); i++){
                JSONObject olditem = array.getJSONObject(i);
                newarr.put(olditem);
            }

            // Logs the whole new array at error level before storing it.
            Log.e("经销商ID",newarr.toString());
            edit.putString("save_seller_json", newarr.toString());
            edit.commit();
            this.setNewSellerSave(true);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    /**
     * Drops every entry matching sellerid. An entry without "id" aborts the method with false and
     * leaves the stored value unchanged.
     */
    public boolean subSaveSeller(Context app,String sellerid){
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedata.edit();
        boolean result = true;
        try {
            String s = getSaveSeller(app);
            JSONArray array = null;
            if(s == null){
                array = new JSONArray();
            }else {
                array = new JSONArray(s);
            }

            JSONArray newarr = new JSONArray();

            for (int i=0;i < array.length(); i++){
                JSONObject olditem = array.getJSONObject(i);
                String id =olditem.getString("id");
                if(!id.equals(sellerid)){
                    newarr.put(olditem);
                }
            }


            edit.putString("save_seller_json", newarr.toString());
            edit.commit();
            this.setNewSellerSave(true);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    public String getSaveSeller(Context app){
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Reads the seller array with the same rules as getSavePrd. It returns null when the array
        // is empty or cannot be parsed, and the stored text otherwise.
        String s = sharedata.getString("save_seller_json", "");
        JSONArray a;
        try {
            a = new JSONArray(s);
            if(a.length() == 0 ){
                return null;
            }else {
                return s;
            }
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * A static field, so one location object is shared by all code in the process. It starts as
     * null until something assigns it.
     */
    public static Loc_VO l_vo = null;//定位缓存




    /**
     * 设置经销商所在省份，城市
     */
    public void setSelectProvinceCity(Context app,city_VO vo){
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedata.edit();

        // All four keys go into a single commit, so a successful call stores the city and province
        // together.
        edit.putString("pc_city_id",vo.getId());
        edit.putString("pc_city_name",vo.getName());
        edit.putString("pc_province_name",vo.getProvinceName());
        edit.putString("pc_province_id",vo.getProvinceID());

        edit.commit();

    }

    /**
     *获得经销商所在省份，城市
     */
    public city_VO getSelectProvinceCity(Context app){
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Each key falls back to its own default, so a city that was never set reads back as the
        // fixed default city and province.
        String name = sharedata.getString("pc_city_name", "海淀区");
        String id = sharedata.getString("pc_city_id", "6");
        String p_id = sharedata.getString("pc_province_id", "1");
        String p_name = sharedata.getString("pc_province_name", "北京");
        city_VO vo = new city_VO();
        vo.setName(name);
        vo.setId(id);
        vo.setProvinceID(p_id);
        vo.setProvinceName(p_name);
        return vo;
    }

    /*
     * 根据手机的分辨率从 dip(像素) 的单位 转成为 px
     */
    public  int dip2px(Context app, float dpValue) {
        final float scale = app.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. At
        // density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which becomes 21.
        return (int) (dpValue * scale + 0.5f);
    }

    /*
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dip
     */
    public  int px2dip(Context app, float pxValue) {
        final float scale = app.getResources().getDisplayMetrics().density;
        // Uses the same rounding in the other direction. At density 3.0, 31 px gives 10.33 + 0.5 =
        // 10.83, which becomes 10.
        return (int) (pxValue / scale + 0.5f);
    }



    //参数类型
    public static final int TYPE_ID_PRICE = 0;   //价格
    public static final int TYPE_ID_LEVEL = 1;
    public static final int TYPE_ID_PL = 2;
    public static final int TYPE_ID_GB = 3;   //国别

    /**
     * 设置是否已经选择新城市的车型
     * @param b
     */
    public static void setSelectPrdCity(boolean b){
        // Static setter and field, so the flag is process-wide rather than per instance.
        selectPrdCity = b;
    }

    public static boolean selectPrdCity = false;
    /**
     * 获得
     * @return
     */
    public static boolean getSelectPrdCity(){
        return selectPrdCity;
    }



    /**
     * Uses "prd_" keys, separate from the "pc_" keys of setSelectProvinceCity, so the two city
     * choices are stored independently. The flag is raised before the commit.
     */
    public void setPrdCity(Context app,city_VO vo){
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedata.edit();

        edit.putString("prd_city_id",vo.getId());
        edit.putString("prd_city_name",vo.getName());
        edit.putString("prd_province_name",vo.getProvinceName());
        edit.putString("prd_province_id",vo.getProvinceID());
        setSelectPrdCity(true);
        edit.commit();

    }

    /**
     *获得车型所在省份，城市
     */
    public city_VO getPrdCity(Context app){
        // Uses the same default values as getSelectProvinceCity, but reads only the "prd_" keys.
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        String name = sharedata.getString("prd_city_name", "海淀区");
        String id = sharedata.getString("prd_city_id", "6");
        String p_id = sharedata.getString("prd_province_id", "1");
        String p_name = sharedata.getString("prd_province_name", "北京");
        city_VO vo = new city_VO();
        vo.setName(name);
        vo.setId(id);
        vo.setProvinceID(p_id);
        vo.setProvinceName(p_name);
        return vo;
    }


    /**
     * 设置降价行情筛选中的条件
     * @param app
     * @param vo
     */
    public void setJiangJia(Context app,jiangjia_tiaojian_VO vo){
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedata.edit();

        // Writes twelve fields, each id next to its display name, under "jiangjia_" keys in one
        // commit.
        edit.putString("jiangjia_sid",vo.getSid());
        edit.putString("jiangjia_cid",vo.getCid());
        edit.putString("jiangjia_pid",vo.getPid());
        edit.putString("jiangjia_sid_name",vo.getSid_name());
        edit.putString("jiangjia_cid_name",vo.getCid_name());
        edit.putString("jiangjia_pid_name",vo.getPid_name());
        edit.putString("jiangjia_prov",vo.getProv());
        edit.putString("jiangjia_city",vo.getCity());
        edit.putString("jiangjia_prov_name",vo.getProv_name());
        edit.putString("jiangjia_city_name",vo.getCity_name());
        edit.putString("jiangjia_sort",vo.getSort());
        edit.putString("jiangjia_sort_name",vo.getSort_name());

        edit.commit();
        // Raises the static flag only after the commit has run.
        JiangJiaUpData = true;
    }

    /**
     * 是否更新降价行情数据
     */
    public static boolean JiangJiaUpData = true;
    /**
     *获得降价行情筛选条件
     */
    public jiangjia_tiaojian_VO getJiangJia(Context app){
        SharedPreferences sharedata = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Ids and prov/city default to "0" and the names default to "全部". Sort defaults to "1"
        // with the name "降幅".
        String sid = sharedata.getString("jiangjia_sid", "0");
        String cid = sharedata.getString("jiangjia_cid", "0");
        String pid = sharedata.getString("jiangjia_pid", "0");
        String sid_name = sharedata.getString("jiangjia_sid_name", "全部");
        String cid_name = sharedata.getString("jiangjia_cid_name", "全部");
        String pid_name = sharedata.getString("jiangjia_pid_name", "全部");
        String prov = sharedata.getString("jiangjia_prov", "0");
        String city = sharedata.getString("jiangjia_city", "0");
        String prov_name = sharedata.getString("jiangjia_prov_name", "全部");
        String city_name = sharedata.getString("jiangjia_city_name", "全部");
        String sort = sharedata.getString("jiangjia_sort", "1");
        String sort_name = sharedata.getString("jiangjia_sort_name", "降幅");
        jiangjia_tiaojian_VO vo = new jiangjia_tiaojian_VO();
        vo.setSid(sid);
        vo.setCid(cid);
        vo.setPid(pid);
        vo.setSid_name(sid_name);
        vo.setCid_name(cid_name);
        vo.setPid_name(pid_name);
        vo.setProv(prov);
        vo.setCity(city);
        vo.setProv_name(prov_name);
        vo.setCity_name(city_name);
        vo.setSort(sort);
        vo.setSort_name(sort_name);
        return vo;
    }



}
