/*
 * Displays the cars that match a set of filter chips, which callers must place in the static
 * selectViewDataList before starting the activity. onCreate calls initView, which builds the
 * footer, binds the adapter to groupArray/childArray, draws the chips and starts
 * select_Result_Thread. That task builds a query from the chips, posts it, and parses the JSON on
 * a background thread. On the main thread it then appends the new series and their models and
 * starts one DownimageThread per series with no image. More pages come from the footer button or
 * from stopping at the list bottom twice, and tapping follow on a model toggles its saved state
 * through publicData.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.Interface.select_resultAddClick;
import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.select_car_gridView_VO;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.adapter.select_series_list_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 筛选结果页面
 */
public class select_result extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener, select_resultAddClick {
	/** 父视图 可以添加头 尾 (头部)屏幕顶端筛选按钮列表 **/
	LinearLayout selectLayout;
	/** 控件 (头部)标题栏返回按钮 **/
	RelativeLayout backLayout;
	/** 控件 (头部)标题栏标题 **/
	TextView titleTextView;
	/** 控件 (头部)标题栏保存按钮 **/
	Button saveButton;
	/**
	 * 控件 (头部)ExpandableListView
	 * 可折叠的listview
	 * 父级为车系，子级为 车系下的款型
	 * （listview 大标题可以折叠）
	 **/
	ExpandableListView listView;
	/** 适配器 **/
	select_series_list_Adapter adapter;
	/** 数据源 父级为车系，子级为车系的款型 **/
	private List<Object> groupArray;
	/**
	 * Parallel to groupArray: childArray.get(i) holds the models of series i, and addPrdClick and
	 * onChildClick index both lists by the same groupPosition.
	 */
	private List<List<Object>> childArray;
	/** 车系显示textview 可以描述车系总条数 **/
	TextView seriesNumTextView;
	/** 款型显示textview 可以描述款型总条数 **/
	TextView prdNumTextView;
	/** 车系数量 **/
	int seriesNum;
	/** 款型数量 **/
	int prdNum;

	/** 列表尾部视图 点击加载更多 **/
	Button listFootButton;
	/** 列表尾部视图 点击加载更多滚动条 **/
	ProgressBar listviewFootPB;
	/** 列表尾部视图 点击加载更多父视图 **/
	LinearLayout listviewFootView;
	/** 本类用于加载view **/
	private LayoutInflater inflater;
	/**
	 * 传入筛选按钮列表
	 * 用于在页面顶部生成筛选按钮列表
	 **/
	public static List<Object> selectViewDataList = new ArrayList<Object>();
	/** 表示请求的页码，初始值为1 **/
	int page = 1;
	/** 页尺寸，初始值为10 **/
	int pageSize = 10;

	boolean firstdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_result);
		initView();
	}

	/** 初始化相关 view **/
	private void initView() {
		saveButton = (Button) findViewById(R.id.title_save_button);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		selectLayout = (LinearLayout) findViewById(R.id.select_result_select_LinearLayout);
		backLayout = (RelativeLayout) findViewById(R.id.select_result_back_layout);

		listView = (ExpandableListView) findViewById(R.id.select_result_expandableListView);

		seriesNumTextView = (TextView) findViewById(R.id.select_result_series_num_textView);
		prdNumTextView = (TextView) findViewById(R.id.select_result_prdnum_textView);

		// The footer is added here, before setAdapter further down, which is the order older
		// ListView versions require for addFooterView.
		initFoot();
		addFootView();
		groupArray = new ArrayList<Object>();
		childArray = new ArrayList<List<Object>>();

		// 子列表的数据源
		adapter = new select_series_list_Adapter(this, groupArray, childArray,
				this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnChildClickListener(this);

		saveButton.setVisibility(View.GONE);

		titleTextView.setText("筛选结果");
		// 添加筛选按钮列表
		addSelect();
		// 进入页面自动运行显示页面数据
		showPB();
		// Loads page 1 straight away, with the footer spinner shown until onPostExecute swaps it
		// for the button.
		new select_Result_Thread().execute("");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计应用启动情况
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计应用启动情况
		StatService.onPause(this);
	}

	/** 在页面顶部生成筛选按钮列表 **/
	private void addSelect() {
		inflater = LayoutInflater.from(this);
		// Each chip becomes a button labelled with its name; no listener is attached, so the chips
		// only display the active filters.
		for (int i = 0; i < selectViewDataList.size(); i++) {
			// 添加筛选按钮列表的时候根据selectViewDataList数据源取得单独的筛选按钮数据
			select_car_gridView_VO vo = (select_car_gridView_VO) selectViewDataList
					.get(i);
			// 获取按钮布局文件 生成view
			View view = inflater.inflate(R.layout.select_result_top_button,
					null);
			// 取得按钮控件
			Button button = (Button) view
					.findViewById(R.id.select_reuslt_top_button_button);
			// 设置按钮名字
			button.setText(vo.getName());
			// 将按钮添加到布局
			selectLayout.addView(view);
		}
	}

	/**
	 * Has the public (View) signature that a layout's android:onClick attribute calls.
	 */
	public void backButton(View v) {
		this.onBackPressed();
	}

	/** 各种点击事件 **/
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Only the footer button is handled here; the scroll path reaches addMore directly.
		if (vid == listFootButton.getId()) {
			addMore();
		}
	}

	/** 点击加载更多 **/
	private void addMore() {
		// The page is raised before the request; onPostExecute lowers it again if that page failed
		// without giving any series, so the next load asks for the same page.
		page++;
		showPB();
		new select_Result_Thread().execute("");
	}

	/** 点击关注 对查询的款型进行关注 **/
	@Override
	public void addPrdClick(int groupPosition, int childPosition) {
		// 父级车系数据源
		series_list_series_VO seriesVO = (series_list_series_VO) groupArray
				.get(groupPosition);
		// 子级款型数据源
		prd_VO prdVO = (prd_VO) childArray.get(groupPosition).get(childPosition);
		List<Object> tempArray = childArray.get(groupPosition);
		// The saved flag picks the action: a saved model is unfollowed, an unsaved one is
		// followed.
		if (prdVO.getSave()) {
			// 已经关注就取消关注
			boolean isSub = new publicData().subSavePrd(this, prdVO.getPid());
			// Only a successful store call flips the flag and redraws the list; on failure the
			// model keeps its state and only the toast appears.
			if (isSub) {
				prdVO.setSave(false);
				tempArray.set(childPosition, prdVO);
				childArray.set(groupPosition, tempArray);
				adapter.notifyDataSetChanged();
				Toast.makeText(this, "已将" + prdVO.getPrdname() + "取消关注成功", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(this, "已将" + prdVO.getPrdname() + "取消关注失败", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			// 未关注就 添加关注
			boolean isadd = new publicData().addSavePrd(this, prdVO.getPid());
			if (isadd) {
				prdVO.setSave(true);
				tempArray.set(childPosition, prdVO);
				childArray.set(groupPosition, tempArray);
				adapter.notifyDataSetChanged();
				Toast.makeText(this, "已将" + prdVO.getPrdname() + "添加关注成功", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(this, "已将" + prdVO.getPrdname() + "添加关注失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/** 点击款型名进入款型详情页面 **/
	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
			int childPosition, long id) {
		// 父级车系数据源
		series_list_series_VO seriesVO = (series_list_series_VO) groupArray
				.get(groupPosition);
		// 子级款型数据源
		prd_VO prdVO = (prd_VO) childArray.get(groupPosition).get(childPosition);
		// The detail screen reads its data from static fields on prd_message, so they are set
		// before startActivity; the brand is a new empty object.
		prd_message.series_vo = seriesVO;
		prd_message.brand_VO = new for_brand_OV();
		prd_message.prd_VO = prdVO;
		startActivity(new Intent(this, prd_message.class));
		// Returning false leaves the click unconsumed.
		return false;
	}

	/**
	 * Rounds dp to the nearest pixel: at density 1.5, 7dp gives 7*1.5+0.5 = 11.0, so 11 px.
	 */
	int dip2px(float dpValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void startDownImg() {
		// Runs after every page, so series whose image is already set are skipped and only those
		// still without an image get a download task.
		for (int i = 0; i < groupArray.size(); i++) {
			series_list_series_VO vo = (series_list_series_VO) groupArray
					.get(i);
			if (vo.getImg() == null) {
				new DownimageThread().execute(i);
			}
		}
	}

	/**
	 * The footer is a transparent button and a spinner centred in one LinearLayout; showButton and
	 * showPB switch which of the two is visible.
	 */
	private void initFoot() {
		listFootButton = new Button(this);
		listFootButton
				.setText(getResources().getString(R.string.click_scroll_updata_more));
		listFootButton.setBackgroundColor(getResources().getColor(
				R.color.alltransparent));

		listviewFootView = new LinearLayout(this);
		listviewFootPB = new ProgressBar(this);
		listviewFootPB.setIndeterminateDrawable(getResources().getDrawable(
				R.anim.image_progress));

		listviewFootView.setGravity(Gravity.CENTER);
		listviewFootView.addView(listFootButton);
		listviewFootView.addView(listviewFootPB);
	}

	private void showButton() {
		listFootButton.setVisibility(View.VISIBLE);
		listviewFootPB.setVisibility(View.GONE);
		// The click listener is attached here rather than at creation, so the button does nothing
		// until the first page result arrives.
		listFootButton.setOnClickListener(this);
	}

	private void showPB() {
		// The text is reset because removeFootView may have replaced it with the no-more string.
		listFootButton
				.setText(getResources().getString(R.string.click_scroll_updata_more));
		listFootButton.setVisibility(View.GONE);
		listviewFootPB.setVisibility(View.VISIBLE);
	}

	/** 清除尾部的加载更多 **/
	private void removeFootView() {
		// The footer stays visible but shows the no-more text, and both the click and scroll
		// listeners are detached, so no path can call addMore after the last page.
		showButton();
		listFootButton.setText(getString(R.string.no_more));
		listFootButton.setOnClickListener(null);
		listView.setOnScrollListener(null);
	}

	/** 添加尾部的加载更多按钮 **/
	private void addFootView() {
		int count = listView.getFooterViewsCount();
		// Reuses an existing footer instead of adding a second one.
		if (count > 0) {
			listviewFootView.setVisibility(View.VISIBLE);
		} else {
			listView.addFooterView(listviewFootView);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/** 滑动到页面最底端 加载更多 **/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load needs two idle stops at the bottom without moving, and the footer counts as the
		// last item. On the first stop, with stored values 0,0 against position 12 and y 800, the
		// values are stored and the method returns. A second stop at 12 and 800 matches both and
		// calls addMore. Any other case clears the stored pair.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int y = location[1];
				// 判断滑动到底部
				// 用两个值来存储最后显示的item的位置和顶边y坐标
				if (view.getLastVisiblePosition() != getLastVisiblePosition
						&& lastVisiblePositionY != y) {
					getLastVisiblePosition = view.getLastVisiblePosition();
					lastVisiblePositionY = y;
					return;
				}
				// 判断滚动到底部
				else if (view.getLastVisiblePosition() == getLastVisiblePosition
						&& lastVisiblePositionY == y) {
					addMore();
				}
			}
			getLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}

	/** 响应滑动到最底端监听器时 必要的两个变量 **/
	private int getLastVisiblePosition = 0;
	/**
	 * Zero means nothing is stored; the pair is cleared after every idle check that does not
	 * return early.
	 */
	private int lastVisiblePositionY = 0;

	/** 查询选择类型线程 **/
	private class select_Result_Thread extends
			AsyncTask<String, Object, Integer> {
		/** This page's series and their models, parsed in the background and added on the main thread **/
		List<Object> groups = new ArrayList<Object>();
		List<List<Object>> children = new ArrayList<List<Object>>();

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// 从传递进来的按钮列表的到查询条件
				String[] selectArray = new String[4];
				// Each slot starts as "" so that += concatenation does not begin with "null".
				for (int i = 0; i < selectArray.length; i++) {
					selectArray[i] = "";
				}
				// 将查询条件串放到一个字符串数组里 0为价格 1为级别 2为国别 3为排量
				for (int i = 0; i < selectViewDataList.size(); i++) {
					select_car_gridView_VO vo = (select_car_gridView_VO) selectViewDataList
							.get(i);
					// Chip type 2 goes to slot 3 (displacement) and type 3 to slot 2 (nation). Ids
					// are shifted by one and joined with no separator, so price chips with ids 0
					// and 2 give "13".
					switch (vo.getType()) {
					case 0:
						selectArray[0] += (vo.getId() + 1);
						break;
					case 1:
						selectArray[1] += (vo.getId() + 1);
						break;
					case 2:
						selectArray[3] += (vo.getId() + 1);
						break;
					case 3:
						selectArray[2] += (vo.getId() + 1);
						break;
					}
				}

				// 将字符串数组拼接成为查询条件
				String seletStr = "";
				for (int i = 0; i < selectArray.length; i++) {
					// An empty slot is sent as 0: a single level chip with id 4 yields
					// &price=0&type=5&nation=0&pailiang=0.
					if (selectArray[i].length() == 0) {
						selectArray[i] = "0";
					}
					if (i == 0) {
						seletStr += "&price=" + selectArray[0];
					} else if (i == 1) {
						seletStr += "&type=" + selectArray[1];
					} else if (i == 2) {
						seletStr += "&nation=" + selectArray[2];
					} else if (i == 3) {
						seletStr += "&pailiang=" + selectArray[3];
					}
				}
				// 拼接网址
				String regiter = httpData.SELECT_RESULT + seletStr + "&page="
						+ page + "&pagesize=" + pageSize;
				// Only spaces are escaped; other characters go into the URL unchanged.
				regiter = regiter.replaceAll(" ", "%20");
				String httpName = httpData.MELDEBEX_USERNAME;
				String httPasswd = httpData.MELDEBEX_PASSWORD;
				// 获取查询结果
				String result = new httpData().commHTTPPostBlock(regiter,
						httpName, httPasswd, null);
				// The response must hold a data object with cnum, pnum and list; a missing key
				// throws and ends in the -1 return.
				JSONObject allJsonObject = new JSONObject(result)
						.getJSONObject("data");
				// 取得 车系数量 和款型数量
				seriesNum = allJsonObject.getInt("cnum");
				prdNum = allJsonObject.getInt("pnum");
				// 车系 款型列表
				JSONArray seriesJsonArray = allJsonObject.getJSONArray("list");
				// 已经关注的款型
				String prdStr = new publicData().getSavePrd(select_result.this);
				JSONArray prdJsonArray;
				// A missing or unparsable saved list is treated as empty, so parsing continues
				// with every model marked unsaved.
				if (prdStr != null) {
					try {
						prdJsonArray = new JSONArray(prdStr);
					} catch (Exception e) {
						prdJsonArray = new JSONArray();
					}
				} else {
					prdJsonArray = new JSONArray();
				}
				// 存放车系列表的数据源 和车系下面的款型数据源
				for (int i = 0; i < seriesJsonArray.length(); i++) {
					JSONObject seriesJsonObject = seriesJsonArray
							.getJSONObject(i);
					series_list_series_VO seriesVO = new series_list_series_VO();
					seriesVO.setCid(seriesJsonObject.getString("id"));
					seriesVO.setName(seriesJsonObject.getString("name"));
					seriesVO.setPrice(seriesJsonObject.getString("price"));
					JSONArray prdJSONArray = seriesJsonObject
							.getJSONArray("list");
					List<Object> temp = new ArrayList<Object>();

					for (int j = 0; j < prdJSONArray.length(); j++) {
						JSONObject jsonObject = prdJSONArray.getJSONObject(j);
						prd_VO prdVO = new prd_VO();
						prdVO.setPid(jsonObject.getString("pid"));
						prdVO.setPrdname(jsonObject.getString("pname"));
						prdVO.setPrice(jsonObject.getString("price"));
						for (int k = 0; k < prdJsonArray.length(); k++) {
							JSONObject prdObject = prdJsonArray.getJSONObject(k);
							// The saved entry's id is compared with String.equals, so it matches
							// only when it is stored as a JSON string.
							if (prdVO.getPid().equals(prdObject.get("id"))) {
								prdVO.setSave(true);
							}
						}
						temp.add(prdVO);
					}
					// A series goes in only with its product list, so the two lists stay parallel.
					groups.add(seriesVO);
					children.add(temp);
				}
				// The number of series on this page; onPostExecute compares it with pageSize to
				// detect the last page.
				return seriesJsonArray.length();
			} catch (Exception e) {
				e.printStackTrace();
				// Failure marker. Any series parsed before the exception stay in groups and are
				// still appended.
				return -1;
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			// 判断是否加载完毕所有的数据
			if (result != pageSize && result != -1) {
				removeFootView();
			} else {
				showButton();
			}
			// A page that failed before giving any series is asked for again by the next load more.
			if (result == -1 && groups.size() == 0) {
				page--;
			}
			// 显示车系和款型的总量
			seriesNumTextView.setText(seriesNum + "");
			prdNumTextView.setText(prdNum + "");
			// The lists are appended on the main thread only after they are complete, so the
			// adapter never sees a series without its model list.
			groupArray.addAll(groups);
			childArray.addAll(children);
			adapter.notifyDataSetChanged();
			// Started after the append, because DownimageThread looks up series by their index in
			// groupArray.
			startDownImg();
			super.onPostExecute(result);
		}
	}

	/** 下载图片线程 **/
	private class DownimageThread extends AsyncTask<Integer, Object, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				// The index was taken from groupArray when the task was started; groupArray is
				// only appended to or updated with set, so the index still points to the same
				// series.
				series_list_series_VO vo = (series_list_series_VO) groupArray
						.get(params[0]);
				if (vo.getImg() == null) {
					String url = httpData.SERIES_IMG_URL + vo.getCid() + ".jpg";
					Bitmap bitmap = new httpData().getBitmap(url,select_result.this);
					vo.setImg(bitmap);
					groupArray.set(params[0], vo);
					return params[0];
				} else {
					return -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The result index is ignored; the whole list is redrawn to show any new image.
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

	}
}
