/*
 * Exercises MainActivity's start-up and its menu jobs: the update check, saved-model and seller
 * shortcuts, the news list with gallery and paging, search, and settings. Each test taps texts
 * through Host and reads fields of the child activities held by MainActivity's
 * LocalActivityManager. Two system properties steer the test server: meldebex.stub.version sets
 * the version it offers, and meldebex.stub.fail names a request it makes fail. Both are cleared
 * after every test. Starts are checked either through the application shadow's started-intent
 * queue or with Host.follow for activities that really come up.
 */
package com.meldebex.android2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldebex.android2.VO.News_VO;
import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.data.publicData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** The jobs of the start, news, search and settings, run from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	/**
	 * Runs even when a test throws, so an offered version or a failing request never reaches the
	 * next test.
	 */
	@After
	public void latestVersion() {
		System.clearProperty("meldebex.stub.version");
		System.clearProperty("meldebex.stub.fail");
	}

	/** Started, the guide closed and the side menu open. */
	static MainActivity start() {
		MainActivity m = Host.launch(MainActivity.class);
		Host.follow();
		Host.tap("点击任意处关闭");
		return m;
	}

	/** From the side menu. */
	static void menu(String row) {
		// The side menu is opened first, because the last job may have left it closed and its row
		// texts would not be on screen.
		MainActivity.showMenu(null);
		Host.tap(row);
	}

	/** The next started intent with this action (others, like the guide's, are skipped). */
	static Intent started(String action) {
		// Drains the queue: intents with other actions are consumed and lost, and null comes back
		// when none matches.
		for (Intent i; (i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	static Bitmap bitmap(ImageView v) {
		// Gives null when the view shows no bitmap, so a getWidth call on the result fails the
		// test instead of passing.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	/** A finger pressed on the list, moved slowly by dy (scrolling it to its end, then pulling), and lifted. */
	static void drag(View v, float dy) {
		// 100 moves 50 ms apart make a slow drag, not a fling. With dy -3000 each step moves 30 px
		// up, scrolling to the end and pulling the footer; +3000 pulls the top down to refresh.
		long t = SystemClock.uptimeMillis();
		int steps = 100;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		for (int i = 1; i <= steps; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / steps, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 50 + 50, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
		Host.settle();
	}

	@Test
	public void updateOfferedAtStartAndInSettings() {
		// Set before launch, so the check at start finds 2.1, newer than the app's 2.0.
		System.setProperty("meldebex.stub.version", "2.1");
		MainActivity m = Host.launch(MainActivity.class);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("有更新版本2.1，是否更新？", shadowOf(d).getMessage().toString());
		Host.tap("确认");
		// 确认 opens the APK link as ACTION_VIEW; started() skips the guide's intent to reach it.
		assertTrue(started(Intent.ACTION_VIEW).getDataString().endsWith("/download/app-2.1.apk"));

		menu("设置");
		Host.tap("检查更新");
		assertSame(set.class, m.getLocalActivityManager().getCurrentActivity().getClass());
		// A new dialog object shows the settings check asked the server again instead of reshowing
		// the first dialog.
		assertNotSame(d, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("有更新版本2.1，是否更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Host.tap("确认");
		assertTrue(started(Intent.ACTION_VIEW).getDataString().endsWith("/download/app-2.1.apk"));
	}

	@Test
	public void noUpdateWhenSameVersion() {
		start();
		// With the same version no dialog is ever created; the settings check answers with a
		// toast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		menu("设置");
		Host.tap("检查更新");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuShortcutsOpenFollowedModelAndSeller() {
		// The menu shortcuts are built from saved ids at start, so the ids must be stored before
		// start().
		new publicData().addSavePrd(Host.app(), "1011");
		new publicData().addSaveSeller(Host.app(), "1");
		MainActivity m = start();
		LinearLayout rows = m.findViewById(R.id.main_menu_save_layout);
		assertEquals(2, rows.getChildCount());
		for (int i = 0; i < 2; i++) {
			// Each shortcut image is a bitmap 120 px wide, loaded from the server.
			assertEquals(120, bitmap(rows.getChildAt(i).findViewById(R.id.main_menu_save_item_imageView)).getWidth());
		}
		Host.tap("2013款 2.0TFSI 舒适型");
		assertTrue(Host.follow() instanceof prd_message);
		assertEquals("1011", prd_message.prd_VO.getPid());
		assertEquals("101", prd_message.series_vo.getCid());
		Host.top().finish();
		Host.settle();
		Host.tap("华奥奥迪");
		assertTrue(Host.follow() instanceof seller);
		assertEquals("北京华奥汽车销售服务有限公司", seller.vo.getSellername());
	}

	@Test
	public void menuShowsTwoNewestOfThreeModels() {
		// Three models are saved, but only the two newest appear; 1011, saved first, is left out.
		for (String pid : new String[] {"1011", "1012", "1013"}) {
			new publicData().addSavePrd(Host.app(), pid);
		}
		start();
		List<String> texts = Host.texts();
		assertTrue(texts.contains("2012款 1.8TFSI 舒适型"));
		assertTrue(texts.contains("2013款 2.0TFSI 技术型"));
		assertFalse(texts.contains("2013款 2.0TFSI 舒适型"));
	}

	@Test
	public void newsListGalleryPagesAndArticle() {
		MainActivity m = start();
		Host.tap("菜单");
		news_list n = (news_list) m.getLocalActivityManager().getCurrentActivity();
		// First load: 20 rows and 3 gallery items with one point each. The selected item's point
		// is white and the rest are black.
		assertEquals(20, n.listViewDataList.size());
		assertEquals(3, n.galleryViewDataList.size());
		assertEquals(3, n.pointLayout.getChildCount());
		assertSame(Host.app().getDrawable(R.drawable.white_point).getConstantState(),
				((ImageView) n.pointLayout.getChildAt(0)).getDrawable().getConstantState());
		assertSame(Host.app().getDrawable(R.drawable.black_point).getConstantState(),
				((ImageView) n.pointLayout.getChildAt(1)).getDrawable().getConstantState());
		assertEquals(480, bitmap((ImageView) n.gallery.getSelectedView()).getWidth());
		List<String> texts = Host.texts();
		assertTrue(texts.contains("奥迪A4L北京地区优惠2.2万元"));
		assertTrue(texts.contains("海淀区经销商现车充足，2.0TFSI舒适型最高优惠2.2万元。"));
		assertEquals(120, bitmap(n.listView.getChildAt(2).findViewById(R.id.news_list_item_imageView)).getWidth());

		// Dragging past the end loads page 2, which adds the last 3 rows, for 23.
		drag(n.listView, -3000);
		assertEquals(23, n.listViewDataList.size());
		((News_VO) n.listViewDataList.get(0)).setId("0"); // the server has news newer than the list
		// With the top id changed, the refresh finds newer news and replaces the list with a fresh
		// first page of 20 that starts with id 1.
		drag(n.listView, 3000);
		assertEquals(20, n.listViewDataList.size());
		assertEquals("1", ((News_VO) n.listViewDataList.get(0)).getId());
		((News_VO) n.galleryViewDataList.get(0)).setId("0"); // and newer focus items: they replace the gallery's
		drag(n.listView, 3000);
		assertEquals(3, n.galleryViewDataList.size());
		assertEquals(3, n.pointLayout.getChildCount());
		assertEquals(20, n.listViewDataList.size());

		Host.tap("卡罗拉手动GL北京售价跌破11万");
		news a = (news) Host.follow();
		assertTrue(shadowOf(a.webView).getLastLoadedUrl().endsWith("/news/2.html"));
		// true means the app handles the link itself and starts ACTION_VIEW with the tel URI.
		assertTrue(shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, "tel:010-62581001"));
		assertEquals("a phone link dials", "tel:010-62581001", started(Intent.ACTION_VIEW).getDataString());
		for_brand_OV honda = new for_brand_OV();
		honda.setId("3");
		honda.setName("本田");
		series_message.brand_VO = honda; // a brand row opened before
		Host.tap("车型详情");
		assertTrue(Host.follow() instanceof series_message);
		// 车型详情 opens series 601 with a brand fetched for it, and the brand object set before is
		// not renamed in place.
		assertEquals("601", series_message.series_vo.getCid());
		assertTrue(Host.texts().contains("卡罗拉"));
		assertEquals("the brand row opened before stays as it was", "本田", honda.getName());
		// the series not fetched: no brand is known, and the screen stays with an empty header
		Host.top().finish();
		Host.settle();
		// Failing prdlist_by_cid leaves the series unfetched; the screen must stay open rather
		// than finish.
		System.setProperty("meldebex.stub.fail", "prdlist_by_cid");
		Host.tap("车型详情");
		series_message s = (series_message) Host.follow();
		assertFalse(s.isFinishing());
		assertFalse(Host.texts().contains("卡罗拉"));
	}

	@Test
	public void focusItemNewsWithoutSeriesRefreshAndLastPage() {
		MainActivity m = start();
		Host.tap("菜单");
		news_list n = (news_list) m.getLocalActivityManager().getCurrentActivity();
		// Clicking the gallery's selected item at position 0 opens article 1, whose bottom bar is
		// visible.
		n.gallery.performItemClick(n.gallery.getSelectedView(), 0, 0);
		news a = (news) Host.follow();
		assertTrue(shadowOf(a.webView).getLastLoadedUrl().endsWith("/news/1.html"));
		assertEquals(View.VISIBLE, a.bottomLayout.getVisibility());
		a.finish();
		Host.settle();
		// Scrolling to row 7 lays out the row whose title is tapped next.
		n.listView.setSelection(7);
		Host.settle();
		Host.tap("夏季用车养护小常识");
		a = (news) Host.follow();
		assertTrue(shadowOf(a.webView).getLastLoadedUrl().endsWith("/news/6.html"));
		// An article with no series offers no 车型详情.
		assertFalse(Host.texts().contains("车型详情"));

		// a refresh with nothing new keeps the rows and the page; past the last page nothing is added
		a.finish();
		Host.settle();
		drag(n.listView, -3000);
		drag(n.listView, 3000);
		assertEquals(23, n.listViewDataList.size());
		// page counts the pages asked for: 2 after the second page, 3 after asking past the last
		// one, with no rows added.
		assertEquals(2, n.page);
		drag(n.listView, -3000);
		assertEquals(3, n.page);
		assertEquals(23, n.listViewDataList.size());
	}

	@Test
	public void newsRowsScrolledIntoViewShowTheirImages() {
		MainActivity m = start();
		Host.tap("菜单");
		news_list n = (news_list) m.getLocalActivityManager().getCurrentActivity();
		// The drag only needs to bring rows beyond the first screen into view.
		drag(n.listView, -1000);
		int first = n.listView.getFirstVisiblePosition();
		assertTrue("rows below the first screen: " + first, first > 8);
		// The condition stops before entries past the data, so the footer is never checked for an
		// image.
		for (int i = 0; i < n.listView.getChildCount() && first + i - 2 < n.listViewDataList.size(); i++) {
			ImageView v = n.listView.getChildAt(i).findViewById(R.id.news_list_item_imageView);
			assertEquals("row " + (first + i), 120, bitmap(v).getWidth());
		}
	}

	@Test
	public void newsPageThatFailedIsAskedAgain() {
		MainActivity m = start();
		Host.tap("菜单");
		news_list n = (news_list) m.getLocalActivityManager().getCurrentActivity();
		// With newslist failing the page adds nothing; once cleared, the next drag asks for the
		// same page again and gets its 3 rows.
		System.setProperty("meldebex.stub.fail", "newslist");
		drag(n.listView, -3000);
		assertEquals(20, n.listViewDataList.size());
		System.clearProperty("meldebex.stub.fail");
		drag(n.listView, -3000);
		assertEquals(23, n.listViewDataList.size());
	}

	@Test
	public void searchOpensSeries() {
		start();
		Host.tap("搜索车型");
		Host.follow();
		// Results update as the text changes; BMW X5 matches 宝马X5 but not 宝马3系.
		Host.type(R.id.search_editText, "BMW X5");
		List<String> texts = Host.texts();
		assertTrue(texts.contains("宝马X5"));
		assertFalse(texts.contains("宝马3系"));
		Host.tap("宝马X5");
		assertTrue(Host.follow() instanceof series_message);
		assertEquals("202", series_message.series_vo.getCid());
		assertEquals("宝马", series_message.brand_VO.getName());
	}

	@Test
	public void searchMatchesEveryFieldIgnoringCaseAndSpaces() {
		start();
		Host.tap("搜索车型");
		search s = (search) Host.follow();
		// Each case pairs a query with its expected hit count. Case and spaces are ignored, and
		// maker names and letter forms match as well as series names; xyz matches nothing.
		String[][] cases = {{"AODI", "3"}, {"q 5", "1"}, {"华晨", "1"}, {"本田", "2"}, {"bmw3series", "1"}, {"xyz", "0"}};
		for (String[] c : cases) {
			Host.type(R.id.search_editText, c[0]);
			assertEquals(c[0], Integer.parseInt(c[1]), s.searchViewDataList.size());
			assertEquals(c[0], c[1].equals("0"), Host.texts().contains("没有找到相关车型"));
			// With no hits the list is hidden and the empty text is shown instead.
			assertEquals(c[1].equals("0") ? View.GONE : View.VISIBLE, s.listView.getVisibility());
		}
	}

	@Test
	public void settingsFeedbackAndAbout() {
		start();
		menu("设置");
		assertTrue(Host.texts().contains("当前版本2.0"));
		Host.tap("意见反馈");
		Activity f = Host.follow();
		// An empty submission only toasts; the screen stays open.
		Host.tap("提交");
		assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
		Host.type(R.id.feedback_input_editText, "刹车 有异响");
		Host.tap("提交");
		assertEquals("意见反馈发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
		// The server keeps every feedback in its static suggestions list, newest last.
		List<Map<String, String>> kept = ReflectionHelpers.getStaticField(com.meldebex.stub.StubServer.class, "suggestions");
		assertEquals("刹车 有异响", kept.get(kept.size() - 1).get("message"));

		Host.tap("关于我们");
		assertTrue(Host.follow() instanceof about);
		assertTrue(Host.texts().contains("版本 2.0"));
	}

	@Test
	public void feedbackWithAmpersandHashPercentArrivesWhole() {
		start();
		menu("设置");
		Host.tap("意见反馈");
		Host.follow();
		Host.type(R.id.feedback_input_editText, "油耗 8L/100km & 噪音#2 高50%?");
		Host.tap("提交");
		assertEquals("意见反馈发送成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> kept = ReflectionHelpers.getStaticField(com.meldebex.stub.StubServer.class, "suggestions");
		// The &, #, % and / characters must arrive unchanged in the server's stored message.
		assertEquals("油耗 8L/100km & 噪音#2 高50%?", kept.get(kept.size() - 1).get("message"));
	}

	@Test
	public void feedbackRefusedByServerStaysOpen() {
		start();
		menu("设置");
		Host.tap("意见反馈");
		Activity f = Host.follow();
		// Text of spaces only gets past the app's empty check, but the server refuses it, so the
		// screen stays open.
		Host.type(R.id.feedback_input_editText, "   ");
		Host.tap("提交");
		assertEquals("意见反馈发送失败", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
	}

	@Test
	public void leavingSettingsDuringTheUpdateCheckShowsNoDialog() {
		MainActivity m = start();
		menu("设置");
		Activity s = m.getLocalActivityManager().getCurrentActivity();
		// The first Back opens the side menu rather than leaving the settings screen.
		press(s, KeyEvent.KEYCODE_BACK);
		// Set after the menu opens, so the check started by the click finds an update. Backing out
		// finishes MainActivity before the answer arrives, and no dialog may appear afterwards.
		System.setProperty("meldebex.stub.version", "2.1");
		s.findViewById(R.id.set_updata_relativeLayout).performClick();
		s.onBackPressed(); // the user leaves before the answer
		Host.settle();
		assertTrue(m.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Back as the system delivers it (onBackPressed), MENU as a key press. */
	static void press(Activity a, int key) {
		if (key == KeyEvent.KEYCODE_BACK) {
			a.onBackPressed();
			Host.settle();
		} else {
			// MENU is sent through Host.key as a real key event.
			Host.key(a, key);
		}
	}

	@Test
	public void menuKeyTogglesAndBackOpensMenuThenLeaves() {
		MainActivity m = start();
		menu("设置");
		Activity s = m.getLocalActivityManager().getCurrentActivity();
		assertFalse(MainActivity.slidingMenuView.open);
		// With the menu closed, Back opens it; MENU toggles it; Back with the menu open finishes
		// the group activity.
		press(s, KeyEvent.KEYCODE_BACK);
		assertTrue(MainActivity.slidingMenuView.open);
		assertFalse(m.isFinishing());
		press(s, KeyEvent.KEYCODE_MENU);
		assertFalse(MainActivity.slidingMenuView.open);
		press(s, KeyEvent.KEYCODE_MENU);
		assertTrue(MainActivity.slidingMenuView.open);
		press(s, KeyEvent.KEYCODE_BACK);
		assertTrue("a child's finish is its group's", m.isFinishing());

	}
}
