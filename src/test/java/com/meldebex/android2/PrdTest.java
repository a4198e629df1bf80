/*
 * Drives the model screen prd_message and the screens it opens under Robolectric, using the Host
 * helper to launch, tap, follow started activities and read the texts on screen. Most tests set
 * prd_message's static series, brand and model objects through model(), as series_message would,
 * then open the screen over MainActivity; the first test walks there from the menu instead.
 * Expected names and prices are exact, so the answers behind the screens are fixed. Setting the
 * property meldebex.stub.fail makes a named request fail until serverWorks() clears it after each
 * test.
 */
package com.meldebex.android2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.data.publicData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** A model, its sellers, pictures and price requests (prd_message and the screens it opens). */
@RunWith(RobolectricTestRunner.class)
public class PrdTest {
	/**
	 * Seller names the tests look for, and KONG, the text shown in place of sellers when none are
	 * listed for the chosen area.
	 */
	static final String HUAAO = "北京华奥汽车销售服务有限公司", HAIFENG = "北京海丰汽车销售服务有限公司",
			JINGSHUN = "北京京顺汽车贸易有限公司", KONG = "该地区暂无经销商报价";

	/** Starts activity c over MainActivity, after the statics were set as the app's callers set them. */
	static Activity open(Class<? extends Activity> c) {
		MainActivity m = Host.launch(MainActivity.class);
		// Launching MainActivity may itself start an activity; clearing the queue makes follow()
		// return the one started on the next line and not that one.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		m.startActivity(new Intent(m, c));
		return Host.follow();
	}

	/** prd_message for a model, its statics set as series_message sets them. */
	static Activity model(String brand, String cid, String series, String pid, String name) {
		// prd_message reads these statics when it starts, so they must be set before open(); fresh
		// objects on each call keep an earlier model's values out.
		prd_message.series_vo = new series_list_series_VO();
		prd_message.series_vo.setCid(cid);
		prd_message.series_vo.setName(series);
		prd_message.brand_VO = new for_brand_OV();
		prd_message.brand_VO.setName(brand);
		prd_message.prd_VO = new prd_VO();
		prd_message.prd_VO.setPid(pid);
		prd_message.prd_VO.setPrdname(name);
		return open(prd_message.class);
	}

	/**
	 * Clicks by id in the top activity, for image views that carry no text to tap, and lets
	 * pending work run before the next assertion.
	 */
	static void click(int id) {
		Host.top().findViewById(id).performClick();
		Host.settle();
	}

	static boolean shown(String text) {
		return Host.texts().contains(text);
	}

	/**
	 * Both texts must be on screen first; otherwise indexOf returns -1 and the order check would
	 * pass or fail for the wrong reason.
	 */
	static boolean before(String a, String b) {
		List<String> t = Host.texts();
		assertTrue(t + " shows " + a + " and " + b, t.contains(a) && t.contains(b));
		return t.indexOf(a) < t.indexOf(b);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The full path from the menu, through brand, series and model, opens prd_message with its
	 * title, price, picture count, area and its one seller. Choosing another city from the area
	 * row reloads the sellers, and with none there KONG replaces the list.
	 */
	@Test
	public void modelWithItsOneSellerAndTheChosenCity() {
		// The located point decides the area the first seller list is asked for.
		Host.locate(39.959, 116.298, "北京市海淀区中关村大街1号");
		Host.launch(MainActivity.class);
		Host.follow();
		Host.tap("点击任意处关闭");
		Host.tap("选车");
		Host.tap("品牌选车");
		Host.tap("奥迪");
		Host.follow();
		Host.tap("奥迪A4L");
		Host.follow();
		Host.tap("2013款 2.0TFSI 技术型");
		assertTrue(Host.follow() instanceof prd_message);
		for (String t : new String[] {"奥迪-奥迪A4L", "2013款 2.0TFSI 技术型", "36.28万", "12张图片", "海淀区", HUAAO, "报价：34.80万"}) {
			assertTrue(t, shown(t));
		}
		assertFalse("one seller is listed, not hidden", shown(KONG));
		assertTrue(((ImageView) Host.top().findViewById(R.id.prd_message_imageView)).getDrawable() != null);

		// The area row opens prd_city; choosing a city returns straight to prd_message, so there
		// is no new activity to follow.
		Host.tap("海淀区");
		assertTrue(Host.follow() instanceof prd_city);
		Host.tap("上海");
		assertTrue(Host.top() instanceof prd_message);
		assertTrue(shown("上海"));
		assertTrue(shown(KONG));
		assertFalse(shown(HUAAO));
	}

	/**
	 * A province row offers its cities and 全部. Choosing 全部 shows the province name and its
	 * sellers, and choosing a city shows that city alone. The last choice is stored.
	 */
	@Test
	public void cityRowChoosesAWholeProvinceOrACity() {
		model("本田", "302", "思域", "3021", "2013款 1.8L 自动舒适版");
		Host.tap("其他");
		assertTrue(shown(JINGSHUN));
		Host.tap("海淀区");
		Host.follow();
		Host.tap("上海");
		assertTrue(shown("上海黄浦汽车贸易有限公司"));
		assertFalse(shown(JINGSHUN));
		Host.tap("上海");
		Host.follow();
		Host.tap("广东");
		Host.tap("全部");
		assertTrue(shown("广东"));
		// 4S店 is the seller tab beside 其他; for the whole province it lists that province's seller.
		Host.tap("4S店");
		assertTrue(shown("广州穗本汽车销售服务有限公司"));
		Host.tap("广东");
		Host.follow();
		Host.tap("广东");
		Host.tap("深圳");
		assertTrue(shown("深圳"));
		assertTrue(shown(KONG));
		// The chosen city outlives the screen: publicData keeps it, and the id read back belongs
		// to the last city chosen.
		assertEquals("51", new publicData().getPrdCity(Host.app()).getId());
	}

	/**
	 * 推荐 keeps the server's order, 价格 puts the cheaper offer first, and 附近 puts the seller nearer
	 * the located point first; the chosen sort's label gains ▼. The 其他 tab lists only other
	 * sellers. Its 电话 starts a dial intent with a toast, 询价 opens ask_price for that seller, and
	 * the row opens seller.
	 */
	@Test
	public void sellersSortTabsCallAskAndOpen() {
		// This point lies nearer HAIFENG than HUAAO, the reverse of their price order, so 附近 and
		// 价格 give different orders.
		Host.locate(39.9505, 116.2805, "北京市海淀区西四环北路6号");
		model("奥迪", "101", "奥迪A4L", "1011", "2013款 2.0TFSI 舒适型");
		assertTrue("推荐: server order", before(HAIFENG, HUAAO));
		assertFalse(shown(JINGSHUN));
		Host.tap("推荐▼");
		Host.tap("价格");
		assertTrue("价格: 30.50 before 32.70", before(HUAAO, HAIFENG));
		Host.tap("价格▼");
		Host.tap("附近");
		assertTrue("附近: 海丰 is nearer", before(HAIFENG, HUAAO));
		assertTrue(shown("附近▼"));

		Host.tap("其他");
		assertTrue(shown(JINGSHUN));
		assertFalse(shown(HUAAO));
		Host.tap("电话");
		// ACTION_DIAL only fills in the dialer, so no call is placed; getNextStartedActivity takes
		// the intent off the queue.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:010-62581002", call.getDataString());
		// The toast uses its own layout, so its text is read from that layout's message view
		// rather than through getTextOfLatestToast.
		assertEquals("8001", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());

		Host.tap("询价");
		assertTrue(Host.follow() instanceof ask_price);
		assertTrue(shown("2013款 2.0TFSI 舒适型"));
		// orderType marks a request for a model at one seller, so seller_vo must hold the seller
		// whose 询价 was tapped.
		assertEquals(ask_price.ORDER_TYPE_PRD_SELLER, ask_price.orderType);
		assertEquals("2", ask_price.seller_vo.getId());
		Host.tap("返回");
		Host.tap(JINGSHUN);
		assertTrue(Host.follow() instanceof seller);
		assertTrue(shown("京顺汽贸"));
	}

	/**
	 * 关注 toggles. The first tap stores the model id, quoted, in publicData's saved list, and the
	 * second removes it; an emptied list may read back as null.
	 */
	@Test
	public void followAndUnfollowTheModel() throws Exception {
		model("奥迪", "101", "奥迪A4L", "1013", "2012款 1.8TFSI 舒适型");
		Host.tap("关注");
		assertEquals("已将2012款 1.8TFSI 舒适型添加关注成功", toast());
		assertTrue(new publicData().getSavePrd(Host.app()).contains("\"1013\""));
		Host.tap("关注");
		assertEquals("已将2012款 1.8TFSI 舒适型取消关注成功", toast());
		String saved = new publicData().getSavePrd(Host.app());
		assertTrue(saved == null || !saved.contains("1013"));
	}

	/**
	 * Parameters are grouped under section headers. 参数分类 slides in a section grid, and choosing a
	 * section scrolls the list to that header.
	 */
	@Test
	public void parametersBySectionAndTheSectionMenu() {
		model("宝马", "202", "宝马X5", "2021", "2013款 xDrive35i 领先型");
		Host.tap("参数配置");
		Activity c = Host.follow();
		assertTrue(c instanceof canpei);
		for (String t : new String[] {"车型参数", "基本信息", "厂商", "宝马(进口)", "发动机", "排量(L)", "3.0"}) {
			assertTrue(t, shown(t));
		}
		ListView list = c.findViewById(R.id.canpei_listView);
		// Fewer than ten rows show at first, so a header at index 10 or later is off screen; after
		// choosing 车身, the shown rows reach index 10 or more.
		assertTrue("车身 is below", list.getLastVisiblePosition() < 10);
		Host.tap("参数分类");
		// The grid moves in by animation; two seconds of main-looper time let it finish before its
		// margin is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue("the section grid is open", ((RelativeLayout.LayoutParams) c.findViewById(R.id.list_layout).getLayoutParams()).topMargin > 0);
		Host.tap("车身");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue("the list moved to the 车身 header", list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() >= 10);
	}

	/**
	 * The picture count opens image_type, whose categories show their counts and a real thumbnail.
	 * A category opens pic_big, which loads its gallery page by page.
	 */
	@Test
	public void picturesByCategoryPagedOneByOne() {
		model("宝马", "202", "宝马X5", "2021", "2013款 xDrive35i 领先型");
		assertTrue(shown("22张图片"));
		click(R.id.prd_message_imageView);
		assertTrue(Host.follow() instanceof image_type);
		assertTrue(shown("车型图片"));
		assertTrue(shown("外观(12)") && shown("内饰(6)") && shown("空间(4)"));
		ImageView thumb = Host.top().findViewById(R.id.image_type_item_imageView);
		assertTrue("a thumbnail, not noimg", shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.noimg);

		Host.tap("外观(12)");
		Activity p = Host.follow();
		assertTrue(p instanceof pic_big);
		Gallery g = p.findViewById(R.id.pic_big_gallery);
		// The gallery starts with one page of 10 of the category's 12 pictures.
		assertEquals(10, g.getCount());
		// Fourteen clicks are more than the 11 steps to the last picture. Near the end of the
		// first 10, the next page of 2 arrives, making 12, and clicks past index 11 leave the
		// selection there.
		for (int i = 0; i < 14; i++) {
			click(R.id.pic_big_right_imageView);
		}
		assertEquals("the next page of 2 came near the end", 12, g.getCount());
		assertEquals(11, g.getSelectedItemPosition());
		// One step left from the last picture, index 11, gives 10.
		click(R.id.pic_big_left_imageView);
		assertEquals(10, g.getSelectedItemPosition());
	}

	/**
	 * seller shows its badges and its models, the models living in a child activity of its own
	 * LocalActivityManager. It also offers follow, dial, map and a news tab. Series rows and
	 * footer rows open nothing, while a model row opens ask_price for this seller and model.
	 */
	@Test
	public void sellerWithItsModelsNewsFollowCallAndMap() throws Exception {
		Host.locate(39.959, 116.298, "北京市海淀区中关村大街1号");
		model("奥迪", "101", "奥迪A4L", "1011", "2013款 2.0TFSI 舒适型");
		Host.tap(HUAAO);
		Activity s = Host.follow();
		assertTrue(s instanceof seller);
		assertTrue(shown("华奥奥迪") && shown(HUAAO));
		assertEquals(View.VISIBLE, s.findViewById(R.id.seller_ssss_imageView).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.seller_jian_imageView).getVisibility());
		assertTrue(shown("奥迪A4L") && shown("2013款 2.0TFSI 舒适型") && shown("30.50万"));
		Host.tap("奥迪A4L");
		assertNull("a series row is no model", Host.follow());
		// The model list is in seller's current child activity, so it is looked up there and not
		// among seller's own views.
		ListView models = ((seller) s).getLocalActivityManager().getCurrentActivity().findViewById(R.id.save_prd_listView);
		// Scrolling to the last row brings the footer on screen so it can be tapped.
		models.setSelection(models.getCount() - 1);
		Host.settle();
		Host.tap("没有更多了");
		assertNull("the footer row is no model", Host.follow());
		// Back to the top, so the rows tapped later are on screen.
		models.setSelection(0);
		Host.settle();

		Host.tap("关注");
		assertEquals("华奥奥迪关注成功", toast());
		// The seller id is stored quoted inside publicData's saved sellers.
		assertTrue(new publicData().getSaveSeller(Host.app()).contains("\"1\""));
		click(R.id.seller_call_imageView);
		assertEquals("tel:010-62581001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		click(R.id.seller_address_imageView);
		assertTrue(Host.follow() instanceof map);
		assertTrue(shown(HUAAO) && shown("北京市海淀区西三环北路21号") && shown("39.9561, 116.3102"));
		Host.tap("返回");

		Host.tap("2013款 2.0TFSI 舒适型");
		assertTrue(Host.follow() instanceof ask_price);
		assertEquals("1", ask_price.seller_vo.getId());
		assertEquals("1011", ask_price.prd_vo.getPid());
		Host.tap("返回");

		Host.tap("资讯");
		assertTrue(shown("奥迪A4L店内综合优惠2.2万") && shown("2013-06-20") && shown("夏季免费空调检测"));
		assertTrue("one page only", shown("没有更多了"));
		Host.tap("没有更多了");
		assertNull("the footer row is no news", Host.follow());
		Host.tap("奥迪Q5到店 欢迎试驾");
		assertTrue(Host.follow() instanceof news);
		assertEquals("奥迪Q5到店 欢迎试驾", news.vo.getTitle());
		Host.tap("返回");
		// Back as a device delivers it: the shown child finishes, and its seller with it
		Host.key(s, KeyEvent.KEYCODE_BACK);
		assertTrue(Host.top() instanceof prd_message);
	}

	/**
	 * Runs after every test, so a test that fails while the property is set cannot make later
	 * requests fail.
	 */
	@After
	public void serverWorks() {
		System.clearProperty("meldebex.stub.fail");
	}

	/**
	 * A failed news page leaves the list empty but with a load-more footer. Tapping the footer
	 * once the failure is lifted asks for the same page again, which is then the only page.
	 */
	@Test
	public void sellerNewsPageThatFailedIsAskedAgain() {
		model("奥迪", "101", "奥迪A4L", "1011", "2013款 2.0TFSI 舒适型");
		Host.tap(HUAAO);
		Host.follow();
		System.setProperty("meldebex.stub.fail", "seller_news");
		Host.tap("资讯");
		assertFalse(shown("奥迪Q5到店 欢迎试驾"));
		System.clearProperty("meldebex.stub.fail");
		Host.tap("点击加载更多");
		assertTrue(shown("奥迪Q5到店 欢迎试驾") && shown("没有更多了"));
	}

	/**
	 * Two rounds from series_message each pick another model in just_select_prd, then fail on a
	 * missing name and on a 10-digit phone before sending. Round 0 also switches gender and picks
	 * a city through city, and its send succeeds and closes ask_price. Round 1 sends the same
	 * model, name and phone again and gets the duplicate answer checked after the loop.
	 */
	@Test
	public void askPriceFromSeriesPicksModelChecksAndSends() {
		series_message.series_vo = new series_list_series_VO();
		series_message.series_vo.setCid("302");
		series_message.series_vo.setName("思域");
		series_message.brand_VO = new for_brand_OV();
		series_message.brand_VO.setName("本田");
		open(series_message.class);
		for (int round = 0; round < 2; round++) {
			Host.tap("询底价");
			assertTrue(Host.follow() instanceof ask_price);
			Host.tap("2013款 1.8L 自动舒适版");
			assertTrue(Host.follow() instanceof just_select_prd);
			Host.tap("2013款 1.8L 手动经典版");
			assertTrue(Host.top() instanceof ask_price);
			assertTrue(shown("2013款 1.8L 手动经典版"));
			Host.tap("发送");
			assertEquals("请输入姓名", toast());
			Host.type(R.id.ask_price_name_EditText, "王先生");
			// Ten digits, one short of a mobile number, so the send is refused.
			Host.type(R.id.ask_price_phone_EditText, "1381234567");
			Host.tap("发送");
			assertEquals("请输入正确手机号码", toast());
			Host.type(R.id.ask_price_phone_EditText, "13812340071");
			if (round == 0) {
				Host.tap("男");
				Host.tap("女");
				assertTrue(shown("女"));
				Host.tap("北京 海淀区");
				assertTrue(Host.follow() instanceof city);
				Host.tap("广东");
				Host.tap("深圳");
				assertTrue(shown("广东 深圳"));
			}
			Host.tap("发送");
			if (round == 0) {
				assertEquals("询底价发送成功", toast());
				assertTrue("closed", Host.top() instanceof series_message);
			}
		}
		assertEquals("the same request again", "询底价发送重复", toast());
	}

	/**
	 * An unknown model id gives no sellers and no pictures: the list stays without KONG, and the
	 * picture tap only toasts. At a seller, a second identical request reads as a failure, unlike
	 * the duplicate answer series_message gives.
	 */
	@Test
	public void unknownModelRepeatAtASellerAndPhoneRule() {
		model("奥迪", "101", "奥迪A4L", "9999", "无此车型");
		assertTrue("the list stays, without the empty text", !shown(KONG));
		click(R.id.prd_message_imageView);
		assertEquals("该车型没有图片", toast());

		model("奥迪", "101", "奥迪A4L", "1011", "2013款 2.0TFSI 舒适型");
		for (String answer : new String[] {"询底价发送成功", "询底价发送失败"}) {
			Host.tap("询价");
			Host.follow();
			Host.type(R.id.ask_price_name_EditText, "李女士");
			Host.type(R.id.ask_price_phone_EditText, "15912340072");
			Host.tap("发送");
			assertEquals("a repeat at a seller reads as a failure", answer, toast());
		}
		Host.tap("返回");

		// Accepted numbers have 11 digits and a known prefix; a 154 prefix, a 128 prefix and a
		// 12-digit number are all rejected.
		assertTrue(ask_price.isMobileNO("18912345678") && ask_price.isMobileNO("15012345678"));
		assertFalse(ask_price.isMobileNO("15412345678") || ask_price.isMobileNO("12812345678") || ask_price.isMobileNO("138123456789"));
		// One degree of latitude at a fixed longitude: on a sphere of radius 6378137 m the arc is
		// 6378137 × π / 180 ≈ 111319.4908 m, the expected value to four decimals.
		assertEquals(111319.4908, prd_message.distanceByLngLat(116, 39, 116, 40), 0.0001);
	}
}
