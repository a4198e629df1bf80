/*
 * Exercises choosing a car under 选车: the condition pages of select_car_condition with their result
 * list select_result, then the brand list, a brand's series_list and a series' series_message.
 * openSelect() starts the app fresh and opens 选车, and view() with find() locates a shown view by
 * id across all windows, front first. results() skips the condition screen: it sets
 * select_result's static selection list, launches the result screen directly and reads groups and
 * children from its adapter. Failing requests are forced through the meldebex.stub.fail property,
 * which is cleared after every test.
 */
package com.meldebex.android2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.select_car_gridView_VO;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.data.publicData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Choosing a car by conditions (select_car_condition, select_result) and by brand (for_brand, series_list, series_message). */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {

	/** The app started fresh, the guide closed, 选车 chosen from the menu. */
	static void openSelect() {
		Host.launch(MainActivity.class);
		// A fresh start may open a guide screen over MainActivity; it is closed when present, so
		// the menu can be tapped.
		if (Host.follow() != null) {
			Host.tap("点击任意处关闭");
		}
		Host.tap("选车");
	}

	/** The shown view with this id, front window first. */
	@SuppressWarnings("unchecked")
	static <T extends View> T view(int id) {
		// Windows later in the list are searched first, so a view in a popup or dialog wins over
		// one with the same id behind it.
		List<View> w = Host.windows();
		for (int i = w.size() - 1; i >= 0; i--) {
			View v = find(w.get(i), id);
			if (v != null) {
				return (T) v;
			}
		}
		throw new AssertionError("no shown view " + id);
	}

	static View find(View v, int id) {
		// A hidden view hides its whole subtree, so the search stops there and a hidden view is
		// never returned.
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		// Searches depth first through the children in order, and the first match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), id);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	static String savedModels() {
		// String.valueOf turns a null store into the text null, so the contains checks work
		// whether or not anything is saved.
		return String.valueOf(new publicData().getSavePrd(Host.app()));
	}

	@After
	public void serverWorksAgain() {
		System.clearProperty("meldebex.stub.fail");
	}

	/**
	 * Each condition kind is a flipper page: its tab shows the page, and flings step through the
	 * pages, wrapping past the last. Every tapped cell becomes a chip, placed after 排量 in the
	 * order chosen and ahead of the shown grid's cells, and tapping the cell again removes the
	 * chip. 筛选 with no chip only toasts.
	 */
	@Test
	public void conditionsTurnPagesAndBecomeChips() {
		openSelect();
		ViewFlipper flipper = view(R.id.ViewFlipper1);
		assertTrue(Host.texts().containsAll(List.of("价格", "级别", "国别", "排量", "5万以下", "50万以上")));
		Host.tap("筛选");
		assertEquals("请选择筛选条件", ShadowToast.getTextOfLatestToast());
		assertFalse(Host.top() instanceof select_result);

		Host.tap("级别");
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(Host.texts().containsAll(List.of("微型车", "SUV", "跑车")));
		Host.fling(flipper.getCurrentView(), 250, 50);
		assertEquals(2, flipper.getDisplayedChild());
		Host.fling(flipper.getCurrentView(), 50, 250);
		assertEquals(1, flipper.getDisplayedChild());
		Host.tap("排量");
		Host.fling(flipper.getCurrentView(), 250, 50);
		assertEquals("a fling past the last page wraps to the first", 0, flipper.getDisplayedChild());

		Host.tap("10-15万");
		Host.tap("国别");
		Host.tap("日系");
		List<String> t = Host.texts();
		// The chips, price then country, are followed by the first cells of the country grid now
		// shown.
		assertEquals(List.of("10-15万", "日系", "自主", "德系"), t.subList(t.indexOf("排量") + 1, t.indexOf("排量") + 5));
		Host.tap("10-15万");
		Host.tap("价格");
		t = Host.texts();
		assertEquals("the chip went, its cell is back", List.of("日系", "5万以下"), t.subList(t.indexOf("排量") + 1, t.indexOf("排量") + 3));
		// Only the price grid's cell still reads 10-15万, so no chip for it remains.
		assertEquals(1, t.stream().filter("10-15万"::equals).count());

		Host.tap("筛选");
		assertTrue(Host.follow() instanceof select_result);
		assertTrue(Host.texts().containsAll(List.of("筛选结果", "日系", "雅阁", "凯美瑞")));
	}

	/**
	 * Choosing a cell adds one chip. Moving down one row from index 0 lands on index 3, the chosen
	 * cell, so the price grid has three columns, and DPAD_CENTER on that cell removes its chip.
	 */
	@Test
	public void aDpadPressOnAChosenCellUnchoosesIt() {
		openSelect();
		Host.tap("10-15万");
		ViewGroup chips = view(R.id.select_car_condition_select_layout);
		assertEquals(1, chips.getChildCount());
		GridView prices = (GridView) ((ViewFlipper) view(R.id.ViewFlipper1)).getCurrentView();
		// Leaving touch mode lets setSelection and the key events move a visible selection.
		prices.requestFocusFromTouch();
		prices.setSelection(0);
		Host.key(Host.top(), KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(3, prices.getSelectedItemPosition());
		Host.key(Host.top(), KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, chips.getChildCount());
		assertTrue(Host.texts().contains("10-15万"));
	}

	/**
	 * hdpi has a density of 1.5, so a 12dp chip text is 12 × 1.5 = 18 pixels, the size getTextSize
	 * returns.
	 */
	@Test
	@Config(qualifiers = "hdpi")
	public void chipTextIsTwelveDp() {
		openSelect();
		Host.tap("10-15万");
		ViewGroup chips = view(R.id.select_car_condition_select_layout);
		assertEquals(18f, ((android.widget.Button) chips.getChildAt(0)).getTextSize(), 0.01f);
	}

	/**
	 * Results show the chips, the series and model counts, and series groups with their images. A
	 * series expands to its models, each with a follow toggle, and a model row opens prd_message.
	 * The list pages 10 groups at a time: 点击加载更多 adds the next page, here one group, after which
	 * the footer reads 没有更多了.
	 */
	@Test
	public void resultsExpandFollowPageAndOpenAModel() {
		openSelect();
		Host.tap("国别");
		Host.tap("德系");
		Host.tap("日系");
		Host.tap("筛选");
		Host.follow();
		List<String> t = Host.texts();
		assertEquals(List.of("德系", "日系", "共", "11", "个车系，", "22", "款车型", "奥迪A4L", "29.98-36.28万"), t.subList(2, 11));
		ExpandableListView list = view(R.id.select_result_expandableListView);
		ImageView image = (ImageView) list.getChildAt(0).findViewById(R.id.series_list_group_imageView);
		// A width of 120 shows that the group image is the served bitmap.
		assertEquals("the series image from the server", 120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		Host.tap("奥迪A4L");
		assertTrue(Host.texts().containsAll(List.of("2013款 2.0TFSI 舒适型", "32.70万", "2012款 1.8TFSI 舒适型")));
		Host.tap("关注");
		assertEquals("已将2013款 2.0TFSI 舒适型添加关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(savedModels().contains("\"1011\""));
		Host.tap("关注");
		assertEquals("已将2013款 2.0TFSI 舒适型取消关注成功", ShadowToast.getTextOfLatestToast());
		assertFalse(savedModels().contains("\"1011\""));

		Host.tap("2013款 2.0TFSI 技术型");
		assertTrue(Host.follow() instanceof prd_message);
		assertTrue(Host.texts().containsAll(List.of("2013款 2.0TFSI 技术型", "36.28万")));
		Host.top().finish();
		Host.settle();

		ExpandableListAdapter a = list.getExpandableListAdapter();
		assertEquals(10, a.getGroupCount());
		// Scrolls to the last row so the load-more footer is on screen to tap.
		list.setSelection(list.getCount() - 1);
		Host.settle();
		Host.tap("点击加载更多");
		assertEquals(11, a.getGroupCount());
		assertEquals("凯美瑞", ((series_list_series_VO) a.getGroup(10)).getName());
		list.setSelection(list.getCount() - 1);
		Host.settle();
		assertTrue(Host.texts().containsAll(List.of("凯美瑞", "没有更多了")));
	}

	/**
	 * A cell marked chosen, carrying the type, id and name the condition screen hands to
	 * select_result.
	 */
	static select_car_gridView_VO cell(int type, int id, String name) {
		select_car_gridView_VO vo = new select_car_gridView_VO();
		vo.setType(type);
		vo.setId(id);
		vo.setName(name);
		vo.setSelect(true);
		return vo;
	}

	/** select_result for these chosen cells: its series names; with models, each "name price". */
	static List<String> results(boolean models, select_car_gridView_VO... cells) {
		// select_result reads this static list when it starts, so it is set before launch, as a
		// mutable ArrayList and not the fixed List.of.
		select_result.selectViewDataList = new ArrayList<>(List.of(cells));
		Host.launch(select_result.class);
		ExpandableListAdapter a = ((ExpandableListView) view(R.id.select_result_expandableListView)).getExpandableListAdapter();
		List<String> out = new ArrayList<>();
		// Groups are read from the adapter rather than the screen, so rows scrolled off are
		// counted too.
		for (int g = 0; g < a.getGroupCount(); g++) {
			out.add(((series_list_series_VO) a.getGroup(g)).getName());
			for (int c = 0; models && c < a.getChildrenCount(g); c++) {
				prd_VO p = (prd_VO) a.getChild(g, c);
				out.add(p.getPrdname() + " " + p.getPrice());
			}
		}
		return out;
	}

	/**
	 * One cell each of level, country and displacement gives the series matching its label. Two
	 * price cells give the series in either range, while cells of two kinds give only the series
	 * matching both.
	 */
	@Test
	public void levelCountryDisplacementAndSeveralOfOneKindMeanTheirLabels() {
		assertEquals(List.of("奥迪Q5", "宝马X5"), results(false, cell(1, 5, "SUV")));
		assertEquals(List.of("雅阁", "思域", "卡罗拉", "凯美瑞"), results(false, cell(3, 2, "日系")));
		assertEquals(List.of("比亚迪F0", "2013款 1.0L 悦酷型 3.99万", "2012款 1.0L 尚酷型 3.69万"), results(true, cell(2, 0, "1.0L以下")));
		assertEquals(List.of("奥迪A6L", "宝马X5", "比亚迪F0"), results(false, cell(0, 8, "50万以上"), cell(0, 0, "5万以下")));
		assertEquals(List.of("思域", "卡罗拉"), results(false, cell(0, 3, "10-15万"), cell(3, 2, "日系")));
	}

	/**
	 * With no match the counts read 0, and the footer says there is no more rather than offering
	 * to load more.
	 */
	@Test
	public void noMatchShowsZeroCountsAndNoMore() {
		assertEquals(List.of(), results(false, cell(1, 7, "跑车")));
		List<String> t = Host.texts();
		assertEquals(List.of("跑车", "共", "0", "个车系，", "0", "款车型", "没有更多了"), t.subList(2, 9));
	}

	/**
	 * The first page fails and leaves no groups; load-more then asks for that first page again, so
	 * the first group is the page's first series.
	 */
	@Test
	public void loadMoreAsksForAFailedPageAgain() {
		System.setProperty("meldebex.stub.fail", "select");
		assertEquals(List.of(), results(false, cell(3, 2, "日系")));
		System.clearProperty("meldebex.stub.fail");
		Host.tap("点击加载更多");
		ExpandableListAdapter a = ((ExpandableListView) view(R.id.select_result_expandableListView)).getExpandableListAdapter();
		assertEquals(4, a.getGroupCount());
		assertEquals("雅阁", ((series_list_series_VO) a.getGroup(0)).getName());
	}

	/** An error reply to the brands is asked for twice more, then the loading ends; the reply is not kept as the brands, and coming back asks again. */
	@Test
	public void brandsFailedLoadEndsAndIsNotKept() {
		System.setProperty("meldebex.stub.fail", "sign");
		openSelect();
		Host.tap("品牌选车");
		assertFalse(Host.texts().contains("奥迪"));
		// The brand list's context is the activity that holds it, and that activity owns the
		// loading cover.
		Activity brands = (Activity) view(R.id.for_type_listView).getContext();
		assertEquals(View.GONE, brands.findViewById(R.id.loading_back).getVisibility());
		assertNull(Host.app().getSharedPreferences("data", Context.MODE_PRIVATE).getString("HTTP_Cache_BRAND", null));
		System.clearProperty("meldebex.stub.fail");
		// Going to the condition tab and back makes the brand tab ask again, now with the property
		// cleared.
		Host.tap("条件选车");
		Host.tap("品牌选车");
		assertTrue("coming back to the tab asks again", Host.texts().contains("奥迪"));
	}

	/**
	 * The texts after the tab are the list's letter headers and brands in order. A letter button
	 * scrolls the list to that letter and toasts it, and TextViewLooK scrolls back to the top. A
	 * brand opens series_list with its counts and its series grouped by maker.
	 */
	@Test
	public void brandsByLetterOpenTheBrandsSeries() {
		openSelect();
		Host.tap("品牌选车");
		List<String> t = Host.texts();
		assertEquals(List.of("#", "A", "奥迪", "B", "宝马", "本田", "比亚迪", "D", "大众", "#"), t.subList(t.indexOf("品牌选车") + 1, t.indexOf("品牌选车") + 11));
		assertFalse(t.contains("丰田"));
		ListView list = view(R.id.for_type_listView);
		ImageView logo = (ImageView) list.getChildAt(2).findViewById(R.id.for_brand_logo_imageView);
		assertEquals("the logo from the server", 120, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		// The letter button ids are treated as consecutive from brand_word_A, so adding 'F' - 'A',
		// which is 5, reaches the F button.
		view(R.id.brand_word_A + 'F' - 'A').performClick();
		Host.settle();
		assertEquals("F", ShadowToast.getTextOfLatestToast());
		assertTrue(list.getFirstVisiblePosition() > 0);
		assertTrue(Host.texts().contains("丰田"));
		view(R.id.TextViewLooK).performClick();
		Host.settle();
		assertEquals(0, list.getFirstVisiblePosition());

		Host.tap("宝马");
		assertTrue(Host.follow() instanceof series_list);
		assertEquals(List.of("宝马", "共", "2", "个车系，", "3", "款车型", "华晨宝马", "宝马3系", "33.60-42.26万", "宝马(进口)", "宝马X5", "91.60万"),
				Host.texts().subList(2, 14));
		ImageView brand = view(R.id.series_list_brand_imageView);
		assertEquals(120, ((BitmapDrawable) brand.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * series_message lists its models under year headers and toggles following its first model. It
	 * opens ask_price for that model and image_type for the series, and a model row opens
	 * prd_message. A viewed brand then heads the brand list under # when 品牌选车 is opened again.
	 */
	@Test
	public void seriesShowsModelsByYearFollowsAsksAndIsRemembered() {
		openSelect();
		Host.tap("品牌选车");
		Host.tap("本田");
		Host.follow();
		Host.tap("雅阁");
		assertTrue(Host.follow() instanceof series_message);
		assertEquals(List.of("本田-雅阁", "雅阁", "16.98-22.98万", "34张图片", "询底价", "2013款", "关注", "2013款 2.0L EX 舒适版", "18.98万"),
				Host.texts().subList(1, 10));
		assertTrue(Host.texts().containsAll(List.of("2013款 2.4L EX 豪华版", "2012款")));
		Host.tap("关注");
		assertEquals("已将2013款 2.0L EX 舒适版添加关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(savedModels().contains("\"3011\""));
		Host.tap("关注");
		assertFalse(savedModels().contains("\"3011\""));

		Host.tap("询底价");
		assertTrue(Host.follow() instanceof ask_price);
		assertEquals("3011", ask_price.prd_vo.getPid());
		Host.top().finish();
		Host.settle();
		view(R.id.series_message_imageView).performClick();
		assertTrue(Host.follow() instanceof image_type);
		// image_type is given the series id, not a model id.
		assertEquals("301", image_type.id);
		Host.top().finish();
		Host.settle();
		ListView models = view(R.id.series_message_listView);
		// The earlier year's models sit at the end; scrolling there brings the row on screen.
		models.setSelection(models.getCount() - 1);
		Host.settle();
		Host.tap("2012款 2.0L MT 标准版");
		assertTrue(Host.follow() instanceof prd_message);
		assertTrue(Host.texts().contains("2012款 2.0L MT 标准版"));

		openSelect();
		Host.tap("品牌选车");
		List<String> t = Host.texts();
		assertEquals("recently viewed first", List.of("#", "本田", "A", "奥迪"), t.subList(t.indexOf("品牌选车") + 1, t.indexOf("品牌选车") + 5));
	}
}
