/*
 * Checks the start screen and the side menu through the static state the app shares:
 * MainActivity.tabcontent and slidingMenuView, and publicData.l_vo, which is filled from the
 * located fix. Host drives the app and reads what is shown, and a fix given to Host.locate before
 * launch is what l_vo carries after it. body() is the common check that the body shows exactly one
 * window, that of the local activity manager's current child, so a screen left behind by the
 * previous menu choice fails it.
 */
package com.meldebex.android2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;

import com.meldebex.android2.data.publicData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as a user sees it, and each side-menu row. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The child screen in the body: MainActivity's current child, whose window the body holds. */
	static Activity body(MainActivity m) {
		Activity a = m.getLocalActivityManager().getCurrentActivity();
		// The body must hold the current child's decor view and nothing else; a window left behind
		// by an earlier choice makes the count check below fail.
		assertSame(a.getWindow().getDecorView(), MainActivity.tabcontent.getChildAt(0));
		assertEquals(1, MainActivity.tabcontent.getChildCount());
		return a;
	}

	@Test
	public void startShowsNewsMenuGuideOnceAndProvince() {
		// Set before launch so that the start receives this fix. The coordinates lie in Beijing,
		// which the asserts below expect as province 1.
		Host.locate(39.959, 116.298, "北京市海淀区中关村大街1号");
		MainActivity m = Host.launch(MainActivity.class);
		assertTrue(body(m) instanceof news_list);
		// The side menu starts open.
		assertTrue(MainActivity.slidingMenuView.open);
		assertEquals(39.959, publicData.l_vo.getLat(), 1e-9);
		assertEquals(116.298, publicData.l_vo.getLon(), 1e-9);
		assertEquals("北京市海淀区中关村大街1号", publicData.l_vo.getAddr());
		assertEquals("1", publicData.l_vo.getP_vo().getId());
		assertEquals("北京", publicData.l_vo.getP_vo().getName());

		// The first start opens guide_news on top. Tapping its text closes the guide and returns
		// to MainActivity.
		assertTrue(Host.follow() instanceof guide_news);
		Host.tap("点击任意处关闭");
		assertSame(m, Host.top());
		// Closing the menu uncovers the news list, whose first item text is checked.
		Host.tap("菜单");
		assertFalse(MainActivity.slidingMenuView.open);
		assertTrue(Host.texts().contains("奥迪A4L北京地区优惠2.2万元"));

		// A second launch in the same test starts nothing, so the guide appears only on the first
		// start.
		Host.launch(MainActivity.class);
		assertNull(Host.follow());
	}

	@Test
	public void locationOutsideEveryProvinceLeavesProvinceUnset() {
		Host.locate(22.543, 114.058, "香港九龙弥敦道1号");
		Host.launch(MainActivity.class);
		assertEquals("香港九龙弥敦道1号", publicData.l_vo.getAddr());
		assertNull(publicData.l_vo.getP_vo());
	}

	@Test
	public void eachMenuRowPutsItsScreenInTheBody() {
		MainActivity m = Host.launch(MainActivity.class);
		Host.follow();
		Host.tap("点击任意处关闭");
		// Each row holds the menu text to tap, the class expected in the body, and a text that
		// screen must show.
		Object[][] rows = {
				{"关注", save.class, "您当前未关注任何车型！"},
				{"选车", select_car_bottom.class, "5万以下"},
				{"降价", jiangjia_bottom.class, "宝马X5 2013款 xDrive35i 领先型"},
				{"比较", compare.class, "比车"},
				{"设置", set.class, "当前版本2.0"},
				{"资讯", news_list.class, "奥迪A4L北京地区优惠2.2万元"}};
		for (Object[] row : rows) {
			// Reopens the menu before each tap, since each choice closes it, as checked below.
			MainActivity.showMenu(null);
			Host.tap((String) row[0]);
			Activity a = body(m);
			assertSame(row[1], a.getClass());
			assertTrue(a.isResumed());
			assertFalse(MainActivity.slidingMenuView.open);
			// For a group screen, its own current child must be resumed as well, not only the
			// group.
			if (a instanceof ActivityGroup) {
				assertTrue(((ActivityGroup) a).getLocalActivityManager().getCurrentActivity().isResumed());
			}
			// The message lists the shown texts, so a failing row shows what was on screen
			// instead.
			assertTrue(row[0] + ": " + Host.texts(), Host.texts().contains(row[2]));
		}
		// The search row is checked apart from the table because it starts an activity of its own,
		// reached with follow(), instead of filling the body.
		MainActivity.showMenu(null);
		Host.tap("搜索车型");
		assertTrue(Host.follow() instanceof search);
	}
}
