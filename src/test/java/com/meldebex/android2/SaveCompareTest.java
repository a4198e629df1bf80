/*
 * Covers the followed-items screen save, with its model and seller tabs, and the compare grid,
 * both reached from MainActivity's menu. fresh() resets the static lists and edit flags that these
 * screens share across tests, and each test then launches MainActivity at a fixed location and
 * taps a menu entry. body() reaches the screen shown inside MainActivity or inside save's own tab.
 * store() reads the data preferences, where compared and selected ids are kept as JSON arrays of
 * {"id":...}. clearFail() removes the meldebex.stub.fail property after every test.
 */
package com.meldebex.android2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.meldebex.android2.data.publicData;
import com.meldebex.android2.data.save_compare;
import com.meldebex.android2.data.save_compare_select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The jobs of followed items (关注) and comparing (比较), from MainActivity's side menu. */
@RunWith(RobolectricTestRunner.class)
public class SaveCompareTest {

	/**
	 * The launched MainActivity; body() and tab() reach the shown screens through its
	 * LocalActivityManager.
	 */
	MainActivity m;

	@Before
	public void fresh() {
		// These lists are static and survive from one test to the next, so leftover rows would
		// show up in a fresh screen.
		save_prd.viewDataList.clear();
		save_seller.viewDataList.clear();
		compare.viewDataList.clear();
		// Each adapter keeps a static edit flag; resetting it through reflection keeps a test that
		// ended in edit mode from starting the next one there.
		for (String a : new String[] {"save_prd_Adapter", "save_seller_Adapter", "compare_Adapter"}) {
			ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
					"com.meldebex.android2.adapter." + a), "edit", false);
		}
		// Writes false for 2.0_first_Menu_start before each test, so the runs do not depend on
		// what a first menu start shows.
		Host.app().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("2.0_first_Menu_start", false).commit();
	}

	@After
	public void clearFail() {
		System.clearProperty("meldebex.stub.fail");
	}

	void start(String menu) {
		Host.locate(39.959, 116.298, "北京市海淀区中关村大街1号");
		m = Host.launch(MainActivity.class);
		Host.tap(menu);
	}

	/** The screen shown in the body, or in the body's tab. */
	Activity body() {
		Activity a = m.getLocalActivityManager().getCurrentActivity();
		// save hosts its tabs as child activities, so its current child is returned; any other
		// screen is returned as it is.
		return a instanceof save ? ((save) a).getLocalActivityManager().getCurrentActivity() : a;
	}

	static String store(String key) {
		// Missing keys read as an empty string, which the tests compare against for an unset
		// selection.
		return Host.app().getSharedPreferences("data", Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * With nothing followed, the model tab shows its empty text and recommendations. Two +关注 taps
	 * follow two recommended models, and the followed list shows the one followed last first. +对比
	 * stores the model for comparing and turns into 已添加, and a second tap removes it. Edit mode
	 * with 全选 and 删除 empties the list and the stored follows.
	 */
	@Test
	public void followModelsFromRecommendationsOpenCompareAndDelete() {
		start("关注");
		List<String> t = Host.texts();
		assertTrue(t.contains("您当前未关注任何车型！"));
		assertTrue(t.contains("奥迪A4L2012款 1.8TFSI 舒适型"));
		assertTrue(t.contains("中型车"));
		Host.tap("+关注");
		assertEquals("已将2012款 1.8TFSI 舒适型添加关注成功", ShadowToast.getTextOfLatestToast());
		// The first card now reads 已关注, so this +关注 belongs to the next recommended model.
		Host.tap("+关注");
		assertTrue(Host.texts().contains("已关注"));
		Host.tap("返回我的关注");
		t = Host.texts();
		assertTrue(t.toString(), t.containsAll(List.of("2013款 2.5FSI 舒适型", "43.80万", "2012款 1.8TFSI 舒适型", "29.98万", "+对比")));
		assertTrue(t.indexOf("2013款 2.5FSI 舒适型") < t.indexOf("2012款 1.8TFSI 舒适型"));

		Host.tap("+对比");
		assertEquals("2013款 2.5FSI 舒适型添加对比", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts().contains("已添加"));
		assertEquals("[{\"id\":\"1021\"}]", store("save_compare_json"));
		Host.tap("已添加");
		assertEquals("2013款 2.5FSI 舒适型取消对比", ShadowToast.getTextOfLatestToast());
		assertFalse(Host.texts().contains("已添加"));
		// Removing the only entry leaves the compare store reading back as null, not as an empty
		// array.
		assertNull(new save_compare().getSaveCompare(Host.app()));

		Host.tap("2012款 1.8TFSI 舒适型");
		assertTrue(Host.follow() instanceof prd_message);
		assertEquals("1013", prd_message.prd_VO.getPid());
		assertEquals("奥迪A4L", prd_message.series_vo.getName());
		// Finishing the model screen and settling brings the followed list back on top.
		Host.top().finish();
		Host.settle();

		Host.tap("编辑");
		assertTrue(Host.texts().containsAll(List.of("取消", "全选", "删除")));
		Host.tap("全选");
		Host.tap("删除");
		t = Host.texts();
		assertFalse(t.contains("2012款 1.8TFSI 舒适型"));
		assertFalse(t.contains("删除"));
		assertTrue(t.contains("编辑"));
		assertNull(new publicData().getSavePrd(Host.app()));
	}

	/**
	 * The seller tab follows a recommended seller and lists it with its address, brand and two
	 * badge images. Its row opens seller with its id, and in edit mode 选择 and 删除 remove it and
	 * clear the stored sellers.
	 */
	@Test
	public void followSellersFromRecommendationsOpenAndDelete() {
		start("关注");
		Host.tap("经销商");
		List<String> t = Host.texts();
		assertTrue(t.contains("您当前未关注任何经销商！"));
		assertTrue(t.contains("北京华奥汽车销售服务有限公司"));
		assertFalse(t.contains("上海浦宝汽车销售服务有限公司"));
		Host.tap("+关注");
		assertEquals("已将华奥奥迪添加关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts().contains("取消关注"));
		Host.tap("返回我的关注");
		t = Host.texts();
		assertTrue(t.toString(), t.containsAll(List.of("北京华奥汽车销售服务有限公司", "地址：北京市海淀区西三环北路21号", "品牌：奥迪")));
		Activity list = body();
		assertTrue(Host.shown(list.findViewById(R.id.save_seller_item_ssss_imageView)));
		assertTrue(Host.shown(list.findViewById(R.id.save_seller_item_jian_imageView)));

		Host.tap("北京华奥汽车销售服务有限公司");
		assertTrue(Host.follow() instanceof seller);
		assertEquals("1", seller.vo.getId());
		Host.top().finish();
		Host.settle();

		Host.tap("编辑");
		Host.tap("选择");
		Host.tap("删除");
		assertFalse(Host.texts().contains("北京华奥汽车销售服务有限公司"));
		assertTrue(Host.texts().contains("编辑"));
		assertNull(new publicData().getSaveSeller(Host.app()));
	}

	GridView grid() {
		return (GridView) body().findViewById(R.id.compare_gridView);
	}

	/**
	 * Clicks the tile as a touch would and runs pending work, so the selection and store are
	 * updated before the next assertion.
	 */
	void tile(int i) {
		Host.click(grid().getChildAt(i));
		Host.settle();
	}

	/**
	 * The button that opens compare_message; the tests find it enabled only while two tiles are
	 * selected.
	 */
	View send() {
		return body().findViewById(R.id.compare_title_send_button);
	}

	/**
	 * One model saved beforehand gives a model tile and an add tile. Tile 1, the add tile, walks
	 * through brand, series and model choice, after which three tiles show. Selecting both models
	 * enables 对比, which lists their parameters side by side in tile order, and 隐藏相同 drops the rows
	 * where both values match.
	 */
	@Test
	public void addTwoModelsToCompareAndCompareThem() {
		new save_compare().addSaveCompare(Host.app(), "2011");
		start("比较");
		assertTrue(Host.texts().containsAll(List.of("比车", "2013款 320Li 时尚型")));
		tile(1);
		assertTrue(Host.follow() instanceof just_select_brand);
		Host.tap("奥迪");
		assertTrue(Host.follow() instanceof just_select_series);
		Host.tap("奥迪A4L");
		assertTrue(Host.follow() instanceof just_select_prd);
		Host.tap("2013款 2.0TFSI 舒适型");
		assertTrue(Host.top() instanceof MainActivity);
		// Two model tiles plus the add tile.
		assertEquals(3, grid().getChildCount());
		assertTrue(Host.texts().toString(), Host.texts().contains("2013款 2.0TFSI 舒适型"));

		assertFalse(send().isEnabled());
		tile(0);
		// One selected model is not enough to compare.
		assertFalse(send().isEnabled());
		tile(1);
		assertTrue(send().isEnabled());
		Host.tap("对比");
		assertTrue(Host.follow() instanceof compare_message);
		List<String> t = Host.texts();
		assertTrue(t.toString(), t.containsAll(List.of("参数对比", "宝马3系 2013款 320Li 时尚型", "奥迪A4L 2013款 2.0TFSI 舒适型",
				"基本信息", "厂商", "华晨宝马", "一汽-大众奥迪", "排量(L)", "2.0")));
		assertTrue(t.indexOf("华晨宝马") < t.indexOf("一汽-大众奥迪"));
		Host.tap("隐藏相同");
		t = Host.texts();
		// Rows that differ stay, while displacement, equal for both, and the year row are hidden.
		assertTrue(t.toString(), t.containsAll(List.of("厂商", "33.60万", "32.70万", "最大功率(kW)", "135", "132")));
		assertFalse(t.contains("排量(L)"));
		assertFalse(t.contains("年款"));
		Host.tap("返回");
		assertTrue(Host.top() instanceof MainActivity);
	}

	/**
	 * With the brand request failing, just_select_brand shows no brands, hides its loading cover
	 * and keeps no brand cache.
	 */
	@Test
	public void brandsFailedLoadEndsAndIsNotKept() {
		System.setProperty("meldebex.stub.fail", "sign");
		start("比较");
		tile(0);
		assertTrue(Host.follow() instanceof just_select_brand);
		assertFalse(Host.texts().contains("奥迪"));
		assertEquals(View.GONE, Host.top().findViewById(R.id.loading_back).getVisibility());
		assertNull(Host.app().getSharedPreferences("data", Context.MODE_PRIVATE).getString("HTTP_Cache_BRAND", null));
	}

	/**
	 * Three saved models give three model tiles and the add tile at index 3. Tapping all three
	 * leaves only two ids selected, so no third is added. A long press shows delete buttons on the
	 * model tiles only, and deleting tile 1 removes that model from both stores, leaving one
	 * selected and send disabled. Further long presses hide and show the buttons, and back hides
	 * them without leaving the screen.
	 */
	@Test
	public void longPressDeletesTilesAndTheirSelection() {
		for (String pid : new String[] {"6011", "2011", "1011"}) {
			new save_compare().addSaveCompare(Host.app(), pid);
		}
		start("比较");
		tile(0);
		tile(1);
		tile(2);
		assertEquals("[{\"id\":\"6011\"},{\"id\":\"2011\"}]", store("save_compare_select_json"));
		assertTrue(send().isEnabled());

		GridView g = grid();
		AdapterView.OnItemLongClickListener lp = g.getOnItemLongClickListener();
		// The grid's own listener is called, as on a long press of tile 0; each call toggles
		// delete mode.
		lp.onItemLongClick(g, g.getChildAt(0), 0, 0);
		Host.settle();
		assertEquals(View.VISIBLE, g.getChildAt(0).findViewById(R.id.compare_item_del_Button).getVisibility());
		assertEquals(View.INVISIBLE, g.getChildAt(3).findViewById(R.id.compare_item_del_Button).getVisibility());
		g.getChildAt(1).findViewById(R.id.compare_item_del_Button).performClick();
		Host.settle();
		assertFalse(Host.texts().contains("2013款 320Li 时尚型"));
		assertEquals("[{\"id\":\"1011\"},{\"id\":\"6011\"}]", store("save_compare_json"));
		assertEquals("[{\"id\":\"6011\"}]", store("save_compare_select_json"));
		assertFalse(send().isEnabled());
		lp.onItemLongClick(g, g.getChildAt(0), 0, 0);
		Host.settle();
		assertEquals(View.INVISIBLE, g.getChildAt(0).findViewById(R.id.compare_item_del_Button).getVisibility());
		lp.onItemLongClick(g, g.getChildAt(0), 0, 0);
		Host.settle();
		assertEquals(View.VISIBLE, g.getChildAt(0).findViewById(R.id.compare_item_del_Button).getVisibility());
		// Back during delete mode only leaves that mode, and the compare screen stays.
		body().onBackPressed();
		Host.settle();
		assertEquals(View.INVISIBLE, g.getChildAt(0).findViewById(R.id.compare_item_del_Button).getVisibility());
		assertTrue(Host.texts().contains("比车"));
	}

	/**
	 * A touch held for a second passes the long-press timeout, so the up event that ends it must
	 * not count as a tap: delete mode opens and the selection store stays unset.
	 */
	@Test
	public void aLongPressOnATileIsNotAlsoATap() {
		new save_compare().addSaveCompare(Host.app(), "2011");
		start("比较");
		GridView g = grid();
		View tile = g.getChildAt(0);
		float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// One second of looper time lets the long-press callback run while the finger is still
		// down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		g.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		Host.settle();
		assertEquals(View.VISIBLE, g.getChildAt(0).findViewById(R.id.compare_item_del_Button).getVisibility());
		assertEquals("the tile is not selected", "", store("save_compare_select_json"));
	}

	/**
	 * Recommendation cards sit on four flipper pages. The arrows wrap around at both ends, a long
	 * fling turns one page either way, and a short one does not.
	 */
	@Test
	public void recommendationPagesTurnByArrowsAndFlings() {
		start("关注");
		Activity a = body();
		ViewFlipper f = (ViewFlipper) a.findViewById(R.id.ViewFlipper1);
		assertEquals(4, f.getChildCount());
		a.findViewById(R.id.save_prd_null_left_imageView).performClick();
		// Left from page 0 wraps to the last page, 3.
		assertEquals(3, f.getDisplayedChild());
		a.findViewById(R.id.save_prd_null_right_imageView).performClick();
		assertEquals(0, f.getDisplayedChild());
		Host.fling(f.getCurrentView(), 250, 20);
		assertEquals(1, f.getDisplayedChild());
		Host.fling(f.getCurrentView(), 20, 250);
		assertEquals(0, f.getDisplayedChild());
		// A fling from 100 to 60 spans only 40 and leaves the page, while the spans of 230 above
		// turn it.
		Host.fling(f.getCurrentView(), 100, 60);
		assertEquals(0, f.getDisplayedChild());
	}

	void tab(int button) {
		// The tab buttons belong to save, MainActivity's current child, not to the tab content.
		m.getLocalActivityManager().getCurrentActivity().findViewById(button).performClick();
	}

	/**
	 * Tabs are switched between background steps so that a tab resumes before its recommendations
	 * arrive. Once all work has settled, each tab must show its own recommendations, not the
	 * other's.
	 */
	@Test
	public void tabsSwitchedWhileRecommendationsLoad() {
		Host.locate(39.959, 116.298, "北京市海淀区中关村大街1号");
		m = Host.launch(MainActivity.class);
		Host.click(Host.find(m.getWindow().getDecorView(), "关注"));
		Host.background();
		tab(R.id.save_tab_seller_button);
		Host.background();
		tab(R.id.save_tab_prd_button); // resumed before its recommendations are shown
		tab(R.id.save_tab_seller_button);
		Host.settle();
		assertTrue(Host.texts().contains("北京华奥汽车销售服务有限公司"));
		Host.tap("车型");
		assertTrue(Host.texts().contains("奥迪A4L2012款 1.8TFSI 舒适型"));
	}

	/**
	 * A followed id with no model behind it gives no rows, yet the recommendations stay hidden
	 * because the store is not empty. Once the store is emptied, leaving the tab and coming back
	 * shows the empty text. An unknown compared id gives no tile, only the add tile.
	 */
	@Test
	public void unknownFollowedIdsGiveNoRowsAndAnEmptiedStoreShowsRecommendations() {
		new publicData().addSavePrd(Host.app(), "999");
		new save_compare().addSaveCompare(Host.app(), "999");
		start("关注");
		Activity a = body();
		assertEquals(0, save_prd.viewDataList.size());
		assertFalse(Host.shown(a.findViewById(R.id.save_prd_tui_layout)));
		new publicData().subSavePrd(Host.app(), "999");
		Host.tap("经销商");
		Host.tap("车型");
		assertTrue(Host.texts().contains("您当前未关注任何车型！"));
		Host.tap("比较");
		assertEquals(1, grid().getChildCount());
	}
}
