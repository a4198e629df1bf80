/*
 * Lets the user filter a catalogue of car series as they type, and opens a detail screen for the
 * chosen entry. On resume, if the static list is empty, a background task reads the bundled asset
 * as GBK text, parses its JSON and fills that static list, which outlives any single instance of
 * the screen. Each edit that leaves the field non-empty starts a background pass over that list.
 * On the UI thread, the matches are copied into the list the adapter shares, and either the list
 * or the no-results text is shown. Tapping a row fills static fields on series_message before that
 * screen starts.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.VO.series_serach_VO;
import com.meldebex.android2.adapter.search_Adapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *这是搜索界面的activity
 */

public class search extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
    public static final String ENCODING = "GBK";//文件编码
    /**
     * Because this list is static, a catalogue loaded once is reused by later instances of the
     * screen, and onResume loads it only while it is empty.
     */
    public static List<series_serach_VO> viewDataList = new ArrayList<series_serach_VO>();//初始化的时候获得数据
    /**
     * The adapter holds this same list object, and it is changed only in onPostExecute on the UI
     * thread, so the adapter and the data stay in step.
     */
    List<Object> searchViewDataList = new ArrayList<Object>();//查询的时候存入符合条件的对象
    EditText searchEditText;
    ListView listView;
    search_Adapter adapter;
    TextView tishiTextView;//在没有找到任何的车型的时候该文本框显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search);
        initView();
    }

    private void initView() {
        searchEditText = (EditText) findViewById(R.id.search_editText);
        listView = (ListView) findViewById(R.id.search_listView);
        tishiTextView= (TextView) findViewById(R.id.search_null_textView);
        tishiTextView.setVisibility(View.GONE);

        searchEditText.addTextChangedListener(new inputChange());

        // Clearing and refilling searchViewDataList and then calling notifyDataSetChanged is
        // enough to redraw the rows, because the adapter gets this object and not a copy.
        adapter = new search_Adapter(search.this, searchViewDataList, 1);  //  加载listview的adapter
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        //这里需要判断一下viewDataList的长度，如果为0就需要初始化
        if (viewDataList.size() == 0) {
            // onPostExecute of this task does nothing, so a search typed before loading finishes
            // scans only the entries added so far.
            getDataThread getDataThread = new getDataThread();
            getDataThread.execute("");
        }
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }


    private class getDataThread extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... params) {
            // If the asset cannot be read the string stays empty, the JSONObject constructor
            // throws, and the list is left cleared.
            String result = getFromAssets("series_search.txt");
            try {
                // Clearing first keeps a repeated load from adding every entry twice.
                viewDataList.clear();
                JSONObject jo = new JSONObject(result);
                // The expected shape is {"data":{"data":[...]}}. Each element needs all six string
                // keys, or getString throws and the loop stops, keeping only the entries added
                // before it.
                JSONArray dataArray = jo.getJSONObject("data").getJSONArray("data");

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    series_serach_VO vo = new series_serach_VO();

                    vo.setId(object.getString("id"));
                    vo.setName(object.getString("name"));
                    vo.setPinyin(object.getString("pinyin"));
                    vo.setEname(object.getString("ename"));
                    vo.setBrandname(object.getString("brandname"));
                    vo.setSignname(object.getString("signname"));
                    viewDataList.add(vo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    class inputChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String b = searchEditText.getText().toString();
            // An empty field starts no search, so deleting all text leaves the last results on
            // screen.
            if (b.length() != 0) {
                //开始查找数据
                searchThread searchThread = new searchThread();
                // Every keystroke starts its own task, and each finished task replaces the list,
                // so the last one to finish decides what is shown.
                searchThread.execute(searchEditText.getText().toString());
            }
        }

    }

    //查询
    private class searchThread extends AsyncTask<String, Object, String> {
        // matches found in the background; the adapter's list takes them on the main thread
        List<Object> rows = new ArrayList<Object>();

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // The key and the fields are lowercased and stripped of spaces, so "bmwx5" finds "BMW X5".
                String key=params[0].toLowerCase().replaceAll(" ","");



                //首先将原有的数据转换为小写，然后去处其中的空格
                for(int i=0;i<viewDataList.size();i++){
                    series_serach_VO vo=viewDataList.get(i);
                    String name= vo.getName().toLowerCase().replaceAll(" ","");
                    String pinyin= vo.getPinyin().toLowerCase().replaceAll(" ","");
                    String ename=vo.getEname().toLowerCase().replaceAll(" ","");
                    String brandname=vo.getBrandname().toLowerCase().replaceAll(" ","");
                    String signname=vo.getSignname().toLowerCase().replaceAll(" ","");
                    // A row matches when the key is a substring of any of the five normalised
                    // fields; e.g. typing "X 5" gives key "x5", which is found in a name "x5" or
                    // "bmwx5".
                    if(name.indexOf(key)>=0||pinyin.indexOf(key)>=0||ename.indexOf(key)>=0||brandname.indexOf(key)>=0||signname.indexOf(key)>=0){
                        rows.add(vo);

                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
                result = "bbbbb";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the background pass: the matches replace the list the
            // adapter shares.
            searchViewDataList.clear();
            searchViewDataList.addAll(rows);
            adapter.notifyDataSetChanged();
            // Only one of the two views is visible at a time: the hint when nothing matched, the
            // list otherwise.
            if(searchViewDataList.size()==0){
                //没有搜索到结果的时候，发出提示
                tishiTextView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else{
                tishiTextView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * 根据文件名得字符串，
     */


    public String getFromAssets(String fileName) {
        // An empty string is returned when opening or reading the asset fails.
        String result = "";
        try {
            InputStream in = getResources().getAssets().open(fileName);
            // 获取文件的字节数
            int lenght = in.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            // The bytes are decoded as GBK, the encoding named by ENCODING, so the asset must be
            // stored in that encoding.
            result = EncodingUtils.getString(buffer, ENCODING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes searchViewDataList, the same list the adapter shows, and the cast holds
        // because the search adds only series_serach_VO objects to it.
        series_serach_VO vo= (series_serach_VO) searchViewDataList.get(position);

        series_list_series_VO series_VO=new series_list_series_VO();
        series_VO.setCid(vo.getId());
        series_VO.setName(vo.getName());

        for_brand_OV brand_OV=new for_brand_OV();
        brand_OV.setName(vo.getSignname());

        // The detail screen gets its data through these static fields rather than Intent extras,
        // so they must be set before startActivity.
        series_message.series_vo=series_VO;
        series_message.brand_VO=brand_OV;
        Intent intent=new Intent(search.this,series_message.class);
        startActivity(intent);
    }
}
