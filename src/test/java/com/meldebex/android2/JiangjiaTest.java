/*
 * Drives the price-cut screens end to end under Robolectric. Each test launches MainActivity,
 * closes the guide and opens 降价 from the side menu, then taps visible texts through Host. It reads
 * results back from the jiangjia_bottom tab host and from the list activity in its tab2. Headers
 * are TextViews on jiangjia_bottom, while rows come from the ListView's laid-out children, so
 * assertions only see rows currently on screen. Static fields on jiangjia_for_brand,
 * jiangjia_result and ask_price outlive a test and are cleared before each one. The
 * meldebex.stub.fail property makes the named request fail until it is cleared.
 */
package com.meldebex.android2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.VO.jiangjia_tiaojian_VO;
import com.meldebex.android2.data.look_sign;
import com.meldebex.android2.data.publicData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The price-cut (降价) jobs: list and paging, region, sort, brand/series/model, row actions, detail. */
@RunWith(RobolectricTestRunner.class)
public class JiangjiaTest {

	/**
	 * Set by open(); every helper that reads the list, the headers or the current tab goes through
	 * it, so they work only after open() has run.
	 */
	jiangjia_bottom bottom;

	/**
	 * Static fields live across tests in one JVM. Without this reset, a brand or message chosen in
	 * one test, or an orderType set by an earlier 询底价, would leak into the next test's assertions.
	 */
	@Before
	public void reset() {
		jiangjia_for_brand.brand_VO = null;
		jiangjia_result.message_VO = null;
		ask_price.orderType = 0;
	}

	/**
	 * Runs even when a test throws before its own clearProperty, so later tests get normal server
	 * answers.
	 */
	@After
	public void clearFail() {
		System.clearProperty("meldebex.stub.fail");
	}

	/** Starts the app, closes the first-start guide and opens 降价 from the side menu. */
	void open() {
		MainActivity main = Host.launch(MainActivity.class);
		Host.follow();
		Host.tap("点击任意处关闭");
		Host.tap("降价");
		// jiangjia_bottom is a child of MainActivity's LocalActivityManager, keyed by its class
		// name; the cast fails if the menu row opened something else.
		bottom = (jiangjia_bottom) main.getLocalActivityManager().getActivity(jiangjia_bottom.class.getName());
	}

	jiangjia_message list() {
		// Looked up on every call, so callers get whatever activity is registered as tab2 at that
		// moment, not one held from before a filter change.
		return (jiangjia_message) bottom.getLocalActivityManager().getActivity("tab2");
	}

	/** The texts of the given view in the shown rows of the price-cut list, top down. */
	List<String> rows(int id) {
		List<String> out = new ArrayList<>();
		ListView l = list().listView;
		// Only laid-out children are visited, so rows scrolled off screen are skipped; an empty
		// list gives an empty result.
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView t = l.getChildAt(i).findViewById(id);
			// findViewById gives null for entries without this view, such as the footer, and
			// Host.shown drops views that are present but not visible.
			if (t != null && Host.shown(t)) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	static Intent started() {
		// Each call consumes one intent from the application shadow's queue, so every expected
		// start is read exactly once, in order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	String header(int id) {
		return ((TextView) bottom.findViewById(id)).getText().toString();
	}

	Activity tab() {
		// Whichever activity jiangjia_bottom shows now; after a header tap this is the picker, not
		// the list.
		return bottom.getLocalActivityManager().getCurrentActivity();
	}

	void back() {
		// Back goes straight to the inner activity; settle runs pending work so the next assertion
		// sees the resulting screen.
		tab().onBackPressed();
		Host.settle();
	}

	@Test
	public void listPagesToTheEnd() {
		open();
		List<String> t = Host.texts();
		assertTrue(t.containsAll(List.of("品牌", "地区", "降幅")));
		assertEquals("宝马X5 2013款 xDrive35i 领先型", rows(R.id.jiangjia_message_item_prd_textView).get(0));
		// Host.texts is flat and in view order, so the five texts after the first model name
		// belong to that row: new price, old price, cut, seller and phone.
		assertEquals(List.of("88.00万", "91.60万", "3.60万", "[浦东新区]上海浦宝汽车销售服务有限公司", "021-58001005"),
				t.subList(t.indexOf("宝马X5 2013款 xDrive35i 领先型") + 1, t.indexOf("宝马X5 2013款 xDrive35i 领先型") + 6));
		List<String> cuts = rows(R.id.jiangjia_message_item_amount_textView);
		assertEquals(List.of("3.60万", "2.80万", "2.60万"), cuts.subList(0, 3));
		TextView old = list().listView.getChildAt(1).findViewById(R.id.jiangjia_message_item_oldprice_textView);
		// The old price is drawn struck through by setting the paint flag, not by text markup.
		assertTrue((old.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		ImageView img = list().listView.getChildAt(1).findViewById(R.id.jiangjia_message_item_imageView);
		assertTrue(img.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		// pulling up (the footer's 查看更多) appends pages of 10 until the server has no more
		ListView l = list().listView;
		for (int rows : new int[] {10, 20, 30}) {
			// The adapter counts two entries beyond the data rows. Subtracting two gives 10, 20
			// and 30 after one, two and three pages, then 33 when the last page brings only 3.
			assertEquals(rows, l.getAdapter().getCount() - 2);
			// Selecting the second-to-last position lays out the footer, so its 查看更多 text becomes
			// tappable.
			l.setSelection(l.getCount() - 2);
			Host.settle();
			Host.tap("查看更多");
		}
		assertEquals(33, l.getAdapter().getCount() - 2);
		l.setSelection(l.getCount() - 2);
		Host.settle();
		// Once a short page has arrived, the footer no longer offers 查看更多.
		assertFalse(Host.texts().contains("查看更多"));
	}

	@Test
	public void regionPicksACity() {
		open();
		Host.tap("地区");
		assertTrue(Host.texts().containsAll(List.of("全国", "北京", "上海", "天津")));
		Host.tap("上海");
		assertTrue(Host.texts().containsAll(List.of("全部", "黄浦区", "浦东新区", "徐汇区")));
		Host.tap("浦东新区");
		// The region header takes the chosen district's name in place of 地区.
		assertEquals("浦东新区", header(R.id.jiangjia_bottom_tab2_TextView));
		assertEquals(3, list().listView.getAdapter().getCount() - 2);
		// Every shown row's seller carries the district in brackets, which shows the filter
		// reached the request.
		for (String seller : rows(R.id.jiangjia_message_item_seller_textView)) {
			assertEquals("[浦东新区]上海浦宝汽车销售服务有限公司", seller);
		}
	}

	@Test
	public void regionWholeProvinceEmptyAndWholeCountry() {
		open();
		Host.tap("地区");
		Host.tap("天津");
		// 全部 picks the whole province, and the header then shows the province name.
		Host.tap("全部");
		assertEquals("天津", header(R.id.jiangjia_bottom_tab2_TextView));
		assertTrue(Host.texts().contains("暂无降价信息"));
		assertTrue(rows(R.id.jiangjia_message_item_prd_textView).isEmpty());
		Host.tap("天津");
		back(); // closes the city drawer
		Host.tap("全国");
		// 全国 puts back the default 地区 label and an unfiltered first page of 10.
		assertEquals("地区", header(R.id.jiangjia_bottom_tab2_TextView));
		assertFalse(Host.texts().contains("暂无降价信息"));
		assertEquals(10, list().listView.getAdapter().getCount() - 2);
	}

	@Test
	public void sortByPriceThenTime() {
		open();
		Host.tap("降幅");
		assertTrue(Host.texts().containsAll(List.of("价格", "时间")));
		Host.tap("价格");
		assertEquals("价格", header(R.id.jiangjia_bottom_tab3_TextView));
		// Price sort lists the lowest price first, matching the up arrow checked next.
		assertEquals(List.of("3.59万", "3.69万", "5.49万"), rows(R.id.jiangjia_message_item_price_textView).subList(0, 3));
		ImageView arrow = bottom.findViewById(R.id.jiangjia_bottom_tab3_jiantou_imageView);
		// getCreatedFromResId tells which drawable resource the arrow was made from.
		assertEquals(R.drawable.hui_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		// Tapping the header again reopens the sort choices before 时间 is picked.
		Host.tap("价格");
		Host.tap("时间");
		assertEquals("时间", header(R.id.jiangjia_bottom_tab3_TextView));
		assertEquals("奥迪A4L 2013款 2.0TFSI 舒适型", rows(R.id.jiangjia_message_item_prd_textView).get(0));
		assertEquals(R.drawable.hui_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void brandSeriesAndModel() {
		for_brand_OV seen = new for_brand_OV();
		seen.setId("6");
		seen.setName("丰田");
		seen.setAlaf("F");
		seen.setImgUrl("");
		// Recording 丰田 as viewed puts it right after 全部品牌 and ahead of 奥迪, which the brand rows
		// would otherwise start with.
		new look_sign().addLookSign(Host.app(), seen);
		open();
		Host.tap("品牌");
		List<String> t = Host.texts();
		assertTrue(t.indexOf("全部品牌") < t.indexOf("丰田") && t.indexOf("丰田") < t.indexOf("奥迪"));
		Host.tap("宝马");
		assertTrue(Host.texts().containsAll(List.of("全部", "华晨宝马", "宝马3系", "宝马(进口)", "宝马X5")));
		Host.tap("宝马3系");
		assertTrue(Host.texts().containsAll(List.of("全部车型", "2013款", "2013款 320Li 时尚型")));
		// Back leaves the model list for 宝马's series list, whose 全部 filters by the whole brand.
		back();
		Host.tap("全部"); // the whole brand
		assertEquals("宝马", header(R.id.jiangjia_bottom_tab1_TextView));
		assertEquals(3, rows(R.id.jiangjia_message_item_prd_textView).size());
		Host.tap("宝马"); // the header: the drawer is still open
		Host.tap("宝马X5");
		Host.tap("2013款 xDrive35i 领先型");
		// A single model puts its series name in the header and narrows the list to that one
		// model.
		assertEquals("宝马X5", header(R.id.jiangjia_bottom_tab1_TextView));
		assertEquals(List.of("宝马X5 2013款 xDrive35i 领先型"), rows(R.id.jiangjia_message_item_prd_textView));
		// the letter bar jumps to the letter's section; the brand list starts with the brand recently viewed
		Host.tap("宝马X5");
		back();
		// The letter is clicked by view id; the click toasts the letter and scrolls the brand list
		// so section F and 丰田 come into view.
		tab().findViewById(R.id.for_word_F).performClick();
		Host.settle();
		assertEquals("F", ShadowToast.getTextOfLatestToast());
		ListView brands = tab().findViewById(R.id.for_type_listView);
		List<String> shown = new ArrayList<>();
		Host.texts(brands, shown);
		assertTrue(brands.getFirstVisiblePosition() > 0 && shown.containsAll(List.of("F", "丰田")));
		// # brings the brand list back to its first position.
		Host.tap("#");
		assertEquals(0, brands.getFirstVisiblePosition());
		Host.tap("全部品牌");
		assertEquals("品牌", header(R.id.jiangjia_bottom_tab1_TextView));
		assertEquals(10, list().listView.getAdapter().getCount() - 2);
	}

	/** Back from a series before its models load, then another series: only the second's models show. */
	@Test
	public void seriesLeftBeforeItsModelsLoadThenAnother() {
		open();
		Host.tap("品牌");
		Host.tap("宝马");
		// not settled: its models are still loading
		Host.click(Host.find(tab().getWindow().getDecorView(), "宝马3系"));
		tab().onBackPressed();
		Host.tap("宝马X5");
		List<String> t = Host.texts();
		assertTrue(t.contains("2013款 xDrive35i 领先型"));
		assertFalse(t.contains("2013款 320Li 时尚型"));
		// A single 全部车型 shows the model list was built once, with no late rows from the first
		// series.
		assertEquals(1, Collections.frequency(t, "全部车型"));
	}

	/** A failed brand load ends the loading and is not kept: the next visit to 品牌 loads the brands. */
	@Test
	public void brandsFailedLoadEndsAndTheNextVisitLoads() {
		open();
		// Set only after open(), so the list loads normally and only the brand request named sign
		// fails.
		System.setProperty("meldebex.stub.fail", "sign");
		Host.tap("品牌");
		// The loading overlay must be hidden after the failure, not left spinning.
		assertEquals(View.GONE, tab().findViewById(R.id.loading_back).getVisibility());
		assertFalse(Host.texts().contains("奥迪"));
		System.clearProperty("meldebex.stub.fail");
		back();
		Host.tap("品牌");
		assertTrue(Host.texts().containsAll(List.of("全部品牌", "奥迪", "宝马")));
	}

	/** A failed series load leaves the drawer empty; tapping the brand again loads its series. */
	@Test
	public void seriesFailedLoadLoadsOnTheNextTap() {
		open();
		Host.tap("品牌");
		System.setProperty("meldebex.stub.fail", "catesubclass_by_signid");
		Host.tap("宝马");
		assertFalse(Host.texts().contains("宝马3系"));
		System.clearProperty("meldebex.stub.fail");
		back(); // closes the drawer
		Host.tap("宝马");
		assertTrue(Host.texts().containsAll(List.of("全部", "华晨宝马", "宝马3系")));
	}

	@Test
	public void rowCallAndAsk() {
		open();
		// Tapping the phone text fills the dialer with ACTION_DIAL; it does not place a call.
		Host.tap("021-58001005");
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-58001005", dial.getDataString());
		Host.tap("询底价");
		Activity ask = Host.follow();
		assertTrue(ask instanceof ask_price);
		assertTrue(Host.texts().contains("宝马X5 2013款 xDrive35i 领先型"));
		assertEquals("5", ask_price.seller_vo.getId());
		assertEquals(2, ask_price.orderType);
	}

	@Test
	public void callWithExtensionDialsTheNumberAndShowsTheExtension() {
		// The screen reads the saved filter when it opens, so storing a city and price sort first
		// starts the list already filtered.
		jiangjia_tiaojian_VO f = new publicData().getJiangJia(Host.app());
		f.setProv("1");
		f.setCity("6");
		f.setCity_name("海淀区");
		f.setSort("2");
		f.setSort_name("价格");
		new publicData().setJiangJia(Host.app(), f);
		open();
		assertEquals("海淀区", header(R.id.jiangjia_bottom_tab2_TextView));
		// For a number with 转 and an extension, only the part before 转 is dialed; the extension is
		// shown in a toast.
		Host.tap("010-62581002转8001");
		assertEquals("tel:010-62581002", started().getDataString());
		List<String> toast = new ArrayList<>();
		// That toast has a custom view, so its texts are collected from the view tree instead of
		// getTextOfLatestToast.
		texts(ShadowToast.getLatestToast().getView(), toast);
		assertEquals(List.of("8001"), toast);
	}

	/**
	 * Depth first, in child order, so a group's texts come before the texts of later siblings.
	 */
	static void texts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void detailLinksAndBack() throws Exception {
		open();
		Host.tap("宝马X5 2013款 xDrive35i 领先型");
		jiangjia_result r = (jiangjia_result) Host.follow();
		assertTrue(Host.texts().contains("降价详情"));
		WebView web = r.findViewById(R.id.jiangjia_url_webView);
		String page = shadowOf(web).getLastLoadedUrl();
		// The page path carries 5 and 2021, the seller id and model pid that the links below
		// report.
		assertEquals(Host.server() + "/jiangjia/5_2021.html", page);
		List<String> links = new ArrayList<>();
		// The page is fetched from the test server, and its href values, in document order, are
		// the links handed to the client below.
		try (InputStream in = new URL(page).openStream()) {
			Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			while (m.find()) {
				links.add(m.group(1));
			}
		}
		assertEquals(5, links.size());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Pushing the page into the shadow's history gives Back a page to return to later.
		shadowOf(web).pushEntryToHistory(page);
		// tel:// dials
		assertTrue(client.shouldOverrideUrlLoading(web, links.get(0)));
		Intent i = started();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:021-58001005", i.getDataString());
		// cat:// asks the price of the model with its series and the seller
		client.shouldOverrideUrlLoading(web, links.get(1));
		assertEquals(ask_price.class.getName(), started().getComponent().getClassName());
		assertEquals(3, ask_price.orderType);
		assertEquals("2021", ask_price.prd_vo.getPid());
		assertEquals("202", ask_price.series_vo.getCid());
		assertEquals("宝马X5", ask_price.series_vo.getName());
		assertEquals("5", ask_price.seller_vo.getId());
		// prd:// asks the price of the model at the seller
		ask_price.seller_vo = null;
		client.shouldOverrideUrlLoading(web, links.get(2));
		assertEquals(2, ask_price.orderType);
		assertEquals("5", ask_price.seller_vo.getId());
		assertTrue(Host.follow() instanceof ask_price);
		assertTrue(Host.texts().contains("宝马X5 2013款 xDrive35i 领先型"));
		// Finishing the ask screen and settling brings the detail page back on top.
		Host.top().finish();
		Host.settle();
		// map:// shows the seller on the map
		client.shouldOverrideUrlLoading(web, links.get(3));
		assertTrue(Host.follow() instanceof map);
		assertTrue(Host.texts().containsAll(List.of("上海浦宝汽车销售服务有限公司", "上海市浦东新区张杨路100号")));
		Host.top().finish();
		Host.settle();
		// another link loads in place; Back walks back the page history, then closes
		assertTrue(client.shouldOverrideUrlLoading(web, links.get(4)));
		assertEquals(links.get(4), shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(links.get(4));
		r.onBackPressed();
		assertEquals(page, web.getUrl());
		assertFalse(r.isFinishing());
		r.onBackPressed();
		assertTrue(r.isFinishing());
	}
}
