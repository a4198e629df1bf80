/*
 * Shows a list of car brands grouped by initial letter, with a 26-letter index down the side,
 * inside a parent activity. On start, setDataThread reads a cached server response from
 * SharedPreferences. If a cache exists it is parsed straight into viewDataList. If not,
 * forBrandThread fetches the response, caches it, parses it into its own list and hands that list
 * over on the main thread. httpResolve also fills wordLen, which the letter clicks use to jump.
 * Scrolling starts DownimageThread tasks that store each logo in its row and redraw it while the
 * row is on screen.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.adapter.for_brand_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.look_sign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class for_brand extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

	RelativeLayout backLayout;
	ListView listView;
	for_brand_Adapter Adapter;
	/**
	 * Holds header rows and brand rows in display order and is the adapter's backing list, so list
	 * positions, wordLen entries and image-task indexes all refer to it.
	 */
	List<Object> viewDataList = new ArrayList<Object>();
	/**
	 * Becomes true at the first onScroll at the top with more than one item, so that initial image
	 * load runs once.
	 */
	boolean firstdown;
	Button sendButton;
	LinearLayout loadLayout;
	
	
	LinearLayout wordLayout; // 右侧字母layout
	TextView[] wordTextView = new TextView[26]; //右侧字母TextView
	/**
	 * httpResolve sets each entry to the list size just before that letter's header is added, so
	 * it points at the header row. Example: the "#" header plus two saved brands give size 3, so
	 * wordLen[0] is 3 and the "A" header sits at index 3.
	 */
	int[] wordLen = new int[26]; //每个字母在列表中的起始位置
	TextView textViewLook; //定义#textview
	int lookNum = 0; //字母定位时附加的偏移量
	int brandRetry = 2; //品牌列表请求失败后再请求的次数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.for_brand);
		
		
		initView();
	}
	@Override
	public void onBackPressed() {
		// While the MainActivity sliding menu is open, back behaves as usual; otherwise back opens
		// the menu instead of leaving this screen.
		if(MainActivity.slidingMenuView.open){
			super.onBackPressed();
		}else{
			MainActivity.showMenu(new View(for_brand.this));
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.for_type_back_relativeLayout);
		listView = (ListView) findViewById(R.id.for_type_listView);
		// Precondition: this activity runs inside a parent activity whose layout holds the send
		// button; getParent() returns null otherwise.
		sendButton = (Button) this.getParent().findViewById(R.id.for_condition_select_send_button);
		loadLayout = (LinearLayout) findViewById(R.id.loading_back);
		// Assumes the 26 letter ids run one after another from brand_word_A, so brand_word_A+i is
		// letter i.
		for(int i=0 ; i<26 ; i++){
			wordTextView[i] = (TextView) findViewById(R.id.brand_word_A+i);
			wordTextView[i].setOnClickListener(this);
		}
		textViewLook = (TextView) findViewById(R.id.TextViewLooK);
		textViewLook.setOnClickListener(this);
		Adapter = new for_brand_Adapter(this, viewDataList, 1);
		listView.setAdapter(Adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		
		// The cache is always checked first; the network is used only when no cache exists.
		new setDataThread().execute("");
	}

	@Override
	public void onClick(View v) {
		// Uses the same consecutive-id rule. Example: the id for "C" gives len 2, w becomes 'C',
		// and the list jumps to wordLen[2].
		if(v.getId() >= R.id.brand_word_A && v.getId() <=R.id.brand_word_Z ){
			char w = 'A';
			int len = v.getId()-R.id.brand_word_A;
			w+=len;
			Toast.makeText(this, ""+w, Toast.LENGTH_SHORT).show();
			listView.setSelection(wordLen[len]+lookNum);
			// The short delay lets the list settle at its new position before startDownImg reads
			// the visible range.
			new selectListThread().execute("");
		} else if (v.getId() == R.id.TextViewLooK) {
			Toast.makeText(this, "#", Toast.LENGTH_SHORT).show();
			listView.setSelection(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		for_brand_OV vo = (for_brand_OV) viewDataList.get(position);
		// series_list reads the chosen brand from this static field, so it is set before the
		// activity starts.
		series_list.brand_VO=vo;
		startActivity(new Intent(for_brand.this, series_list.class));
	}
	public void hideMenu(View view){
		MainActivity.OpenCloseMenu(view);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time this tab returns to the front, so the parent's send button stays hidden
		// while the brand list shows.
		sendButton.setVisibility(View.GONE);
		// After the last failed try the list stays empty; coming back to this tab asks again.
		if (viewDataList.size() == 0 && brandRetry < 0) {
			brandRetry = 2;
			loadLayout.setVisibility(View.VISIBLE);
			new forBrandThread().execute("");
		}
		StatService.onResume(this);
	}
	void setHttpCache(String message) {
		// commit() writes synchronously; it is called from forBrandThread's background thread.
		SharedPreferences preferences = for_brand.this.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = preferences.edit();
		sharedata.putString("HTTP_Cache_BRAND", message);
		sharedata.commit();
	}
	String getHttpCache(){
		SharedPreferences preferences = for_brand.this.getSharedPreferences("data", Context.MODE_PRIVATE);
		// Returns null when nothing has been saved, and setDataThread then falls back to the
		// network.
		return preferences.getString("HTTP_Cache_BRAND", null);
	}
	/**
	 * Rebuilds the given list in this order: a "#" header, the saved brands from look_sign, then one
	 * header and its brands for each letter present in "data". A response without "data" throws
	 * before the clear and leaves the list unchanged.
	 */
	private void httpResolve(String result, List<Object> list) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject jb = jsonObject.getJSONObject("data");
			list.clear();
			for_brand_OV ov = new for_brand_OV();
			ov.setTitleWord(true);
			ov.setAlaf("#");
			list.add(ov);
			
			try {
				// The saved brands come from look_sign as a JSON array string. If it fails to
				// parse, the stack trace is printed and only the "#" header stays before the
				// letters.
				Log.e("save_brand", new look_sign().getLookSign(for_brand.this));
				JSONArray saveArray = new JSONArray(new look_sign().getLookSign(for_brand.this));
				for (int i = 0; i < saveArray.length(); i++) {
					try {
						JSONObject saveObject = saveArray.getJSONObject(i);
						for_brand_OV ov1 = new for_brand_OV();
						try {
							// An entry missing any of its four fields is skipped. Saved entries
							// use the keys id, name, alaf and imgUrl, while server entries use
							// logoid, logoname, alfa and imgurl.
							ov1.setId(saveObject.getString("id"));
							ov1.setName(saveObject.getString("name"));
							ov1.setAlaf(saveObject.getString("alaf"));
							ov1.setImgUrl(saveObject.getString("imgUrl"));
							// Only the entry at index 0 gets the first-of-group flag.
							if (i==0) {
								ov1.setFirsAlaf(true);
							}
							ov1.setTitleWord(false);
							list.add(ov1);
						} catch (Exception e) {
						}
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			for (char i = 'A'; i <= 'Z'; i++) {
				// Set before the lookup, so a letter missing from "data" still gets a position:
				// the index of the next header that is added.
				wordLen[i-'A'] = list.size();
				try {
					// A missing letter makes getJSONArray throw, and the outer catch skips both
					// its header and its brands.
					JSONArray aBrand = jb.getJSONArray(i+"");
					for_brand_OV ov1 = new for_brand_OV();
					try {
						ov1.setTitleWord(true);
						ov1.setAlaf(i+"");
						list.add(ov1);
						
						for (int j = 0; j < aBrand.length(); j++) {
							JSONObject logo = aBrand.getJSONObject(j);
							for_brand_OV ov2 = new for_brand_OV();
							try {
								ov2.setId(logo.getString("logoid"));
								ov2.setName(logo.getString("logoname"));
								ov2.setAlaf(logo.getString("alfa"));
								ov2.setImgUrl(logo.getString("imgurl"));
								if (j==0) {
									ov2.setFirsAlaf(true);
								}
								ov2.setTitleWord(false);
								list.add(ov2);
							} catch (Exception e) {
								// A brand missing a field ends that letter's brands; its header
								// and the brands before it stay in the list.
								break;
							}
						}
					} catch (Exception e) {
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This task starts only when no cache exists, or from its own retry. A stored cache is
	 * therefore shown as it is and never refreshed here. The rows are built in its own list and
	 * reach the adapter's list on the main thread.
	 */
	private class forBrandThread extends AsyncTask<String, Object, String>{
		List<Object> rows = new ArrayList<Object>();

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Spaces in the URL are encoded as %20 before the request.
				String urlString = httpData.FOR_BRAND.replaceAll(" ", "%20");
				String username = httpData.MELDEBEX_USERNAME;
				String password = httpData.MELDEBEX_PASSWORD;
				httpData http = new httpData();
				result = http.commHTTPPostBlock(urlString, username , password , null);
				// 校验返回内容是否为合法JSON
				JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
				// This is reached only after the body parsed as JSON with a data object, so an
				// invalid response or an error reply is never cached.
				setHttpCache(result);
				// Rows are parsed only while the shown list is still empty. Otherwise rows stays
				// empty and onPostExecute adds nothing.
				if (viewDataList.size()==0) {
					httpResolve(result, rows);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		protected void onPostExecute(String result) {
			// With brandRetry at 2, the first failure checks 2>0 and leaves 1, the second checks
			// 1>0 and leaves 0, and the third checks 0>0 and leaves -1. That makes three fetches
			// in all.
			if (result == null && brandRetry-- > 0) {
				// A failed fetch starts another one at once, at most brandRetry times. The loading
				// layout stays visible until one succeeds or the last one fails (brandRetry is then
				// -1, and onResume asks again).
				new forBrandThread().execute("");
			} else {
				// Rows join the adapter's list here on the main thread, then the adapter is
				// notified.
				viewDataList.addAll(rows);
				loadLayout.setVisibility(View.GONE);
				Adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		};

	}
	private class setDataThread extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {
				// Reading the cache runs on the background thread; a null result means no cache.
				result = getHttpCache();
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		protected void onPostExecute(String result) {
			if (result==null) {
				new forBrandThread().execute("");
			} else {
				// The cached text is parsed straight into the adapter's list, which this method
				// runs on the main thread.
				httpResolve(result, viewDataList);
				loadLayout.setVisibility(View.GONE);
			}
			Adapter.notifyDataSetChanged();
		};
	
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Starts the first image load once the list has content. The idle callback below fires
		// only after the user scrolls.
		if (firstVisibleItem == 0 && !firstdown && totalItemCount >1) {
			firstdown = true;
			startDownImg();
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Images load only when scrolling stops, not during a fling.
		if (scrollState == SCROLL_STATE_IDLE) {
			startDownImg();
		}
	}
	private void startDownImg() {
		// One task per visible brand row; header rows are skipped. A row that already has its
		// image makes its task return -1.
		for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
			for_brand_OV ov = (for_brand_OV) viewDataList.get(i);
			if (!ov.getTitleWord()) {
				new DownimageThread().execute(i);
			}
		}
	}
	private class DownimageThread extends AsyncTask<Integer, Object, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				for_brand_OV ov = (for_brand_OV) viewDataList.get(params[0]);
				if (ov.getImg() != null) {
					return -1;
				} else {
					String imgUrl = ov.getImgUrl();
					httpData http = new httpData();
					Bitmap img = http.getBitmap(imgUrl,for_brand.this);
					ov.setImg(img);
					// Puts the same object back at its index after its image is set.
					viewDataList.set(params[0], ov);
					return params[0];
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		protected void onPostExecute(Integer result) {
			// A result of -1 means nothing changed. The row is redrawn only if it is still
			// visible.
			if (result>=0 
					&& result >= listView.getFirstVisiblePosition()
					&& result <= listView.getLastVisiblePosition()) {
				for_brand_OV ov = (for_brand_OV) viewDataList.get(result);
				updateView(result,ov.getImg());
			}
			super.onPostExecute(result);
		};
		
	}
	private void updateView(int itemIndex,Bitmap bitmap){
		int visiblePosition = listView.getFirstVisiblePosition();
		// The child index is the list position minus the first visible position. Example: first
		// visible 10 and item 13 give child 3.
		View view = listView.getChildAt(itemIndex - visiblePosition);
		ImageView iconImageView = (ImageView) view.findViewById(R.id.for_brand_logo_imageView);
		iconImageView.setImageBitmap(bitmap);
	}
	private class selectListThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		protected void onPostExecute(String result) {
			startDownImg();
		};
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the menu key toggles the menu; repeats are ignored and the key
		// still goes to super.
		if(keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			MainActivity.OpenCloseMenu(new View(for_brand.this));
        }
		return super.onKeyDown(keyCode, event);
	}
}
