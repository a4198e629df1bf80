/*
 * Checks the app's stores in the real SharedPreferences file "data" under Robolectric, and the
 * three seller comparators. Each store holds a JSON array of objects with an id, and ids() reduces
 * what a getter returns to a comma list, so order and content are checked in one string.
 * Robolectric gives every test a fresh application with empty preferences, so each test starts
 * with nothing stored. The static flags of publicData are not reset that way, so tests clear them
 * before checking that a setter raised them.
 */
package com.meldebex.android2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meldebex.android2.VO.city_VO;
import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.VO.jiangjia_tiaojian_VO;
import com.meldebex.android2.VO.seller_VO;
import com.meldebex.android2.paixu.ComparatorJifen;
import com.meldebex.android2.paixu.ComparatorJuli;
import com.meldebex.android2.paixu.ComparatorPrice;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The stores in SharedPreferences "data" and the sellers' comparators that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Null stays null, so an empty store can be asserted as such. Every element must be an object
	 * with an id, or a JSONException fails the test. Example: [{"id":"2"},{"id":"1"}] gives "2,1".
	 */
	private static String ids(String json) throws Exception {
		if (json == null) {
			return null;
		}
		JSONArray a = new JSONArray(json);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			b.append(i == 0 ? "" : ",").append(a.getJSONObject(i).getString("id"));
		}
		return b.toString();
	}

	@Test
	public void followedModelsAndSellersAreNewestFirstAndRemovable() throws Exception {
		publicData p = new publicData();
		// A store that was never written reads as null rather than as an empty array.
		assertNull(p.getSavePrd(app));
		p.addSavePrd(app, "1");
		p.addSavePrd(app, "2");
		// Each add goes to the front, so the later "2" comes first.
		assertEquals("2,1", ids(p.getSavePrd(app)));
		p.subSavePrd(app, "2");
		assertEquals("1", ids(p.getSavePrd(app)));
		p.subSavePrd(app, "1");
		assertNull("an emptied list reads as none", p.getSavePrd(app));

		p.addSaveSeller(app, "s1");
		p.addSaveSeller(app, "s2");
		assertEquals("s2,s1", ids(p.getSaveSeller(app)));
		p.subSaveSeller(app, "s1");
		assertEquals("s2", ids(p.getSaveSeller(app)));
	}

	@Test
	public void unreadableStoreReadsAsNoneAndRemovalKeepsIt() {
		publicData p = new publicData();
		// commit() writes at once, so the reads below see these values: text that is not JSON, and
		// an array whose entry is a number rather than an object.
		app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("save_prd_json", "not json")
				.putString("save_seller_json", "[1]").commit();
		assertNull(p.getSavePrd(app));
		assertFalse("an entry that is not an object stops the removal", p.subSaveSeller(app, "1"));
		assertEquals("[1]", app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("save_seller_json", ""));
	}

	@Test
	public void citiesDefaultToHaidianAndAreKeptApart() {
		publicData p = new publicData();
		city_VO d = p.getPrdCity(app);
		// With no city stored, the getter returns the default: city 6, 海淀区, in province 1, 北京.
		assertEquals("6 海淀区 1 北京", d.getId() + " " + d.getName() + " " + d.getProvinceID() + " " + d.getProvinceName());
		city_VO c = new city_VO();
		c.setId("0");
		c.setName("全部");
		c.setProvinceID("2");
		c.setProvinceName("上海");
		// The flag is static and survives between tests, so it is cleared first. The assert after
		// setPrdCity then shows that this call set it.
		publicData.setSelectPrdCity(false);
		p.setPrdCity(app, c);
		assertTrue(publicData.getSelectPrdCity());
		// Of the stored city, only the id and the province name are checked.
		assertEquals("0 上海", p.getPrdCity(app).getId() + " " + p.getPrdCity(app).getProvinceName());
		// The model city is stored apart from this one, so setting one leaves the other at its
		// default id 6.
		assertEquals("the seller city stays at its default", "6", p.getSelectProvinceCity(app).getId());
	}

	@Test
	public void priceCutConditionsDefaultToAllByCut() {
		publicData p = new publicData();
		jiangjia_tiaojian_VO d = p.getJiangJia(app);
		// Defaults: every filter is "0", meaning all, and sort is 1, named 降幅.
		assertEquals("0 0 0 0 0 1 降幅", d.getSid() + " " + d.getCid() + " " + d.getPid() + " " + d.getProv()
				+ " " + d.getCity() + " " + d.getSort() + " " + d.getSort_name());
		d.setSid("3");
		d.setSid_name("大众");
		d.setSort("2");
		// Cleared first for the same reason as the city flag above.
		publicData.JiangJiaUpData = false;
		p.setJiangJia(app, d);
		assertTrue(publicData.JiangJiaUpData);
		jiangjia_tiaojian_VO s = p.getJiangJia(app);
		// Only the fields set here change. Cid_name keeps the default's 全部 and is stored with the
		// rest.
		assertEquals("3 大众 2 全部", s.getSid() + " " + s.getSid_name() + " " + s.getSort() + " " + s.getCid_name());
	}

	@Test
	public void compareListMovesARepeatedIdToTheFront() throws Exception {
		save_compare c = new save_compare();
		c.addSaveCompare(app, "A");
		c.addSaveCompare(app, "B");
		// Adds go to the front: A, then B,A. Adding A again moves it ahead of B, giving A,B with
		// no duplicate.
		c.addSaveCompare(app, "A");
		assertEquals("A,B", ids(c.getSaveCompare(app)));
		c.subSaveCompare(app, "A");
		assertEquals("B", ids(c.getSaveCompare(app)));
	}

	@Test
	public void compareSelectionKeepsAtMostTwo() throws Exception {
		save_compare_select s = new save_compare_select();
		s.addSaveCompareSelect(app, "A");
		s.addSaveCompareSelect(app, "B");
		s.addSaveCompareSelect(app, "C");
		// At most two are kept. After A, then B,A, then C,B,A, the oldest (A) is dropped, leaving
		// C,B.
		assertEquals("C,B", ids(s.getSaveCompareSelect(app)));
		s.addSaveCompareSelect(app, "B");
		// Re-adding B, which is already kept, moves it ahead of C without dropping anything.
		assertEquals("B,C", ids(s.getSaveCompareSelect(app)));
		s.subSaveCompareSelect(app, "B");
		assertEquals("C", ids(s.getSaveCompareSelect(app)));
	}

	@Test
	public void recentlyViewedBrandsKeepFourNewestFirst() throws Exception {
		look_sign l = new look_sign();
		for (String id : new String[] {"1", "2", "3", "4", "5", "3"}) {
			for_brand_OV vo = new for_brand_OV();
			vo.setId(id);
			vo.setName("b" + id);
			l.addLookSign(app, vo);
		}
		// Trace: after 1 to 5 only the four newest remain, 5,4,3,2. Adding 3 again moves it to the
		// front, giving 3,5,4,2.
		assertEquals("3,5,4,2", ids(l.getLookSign(app)));
		for_brand_OV vo = new for_brand_OV();
		vo.setId("6");
		l.addLookSign(app, vo);
		// A new id at the front pushes out the oldest entry, 2.
		assertEquals("6,3,5,4", ids(l.getLookSign(app)));
		l.subLookSign(app, "5");
		assertEquals("6,3,4", ids(l.getLookSign(app)));
	}

	@Test
	public void aBrandKnownOnlyByNameIsNotKeptAndStopsNoLaterOne() throws Exception {
		look_sign l = new look_sign();
		for_brand_OV named = new for_brand_OV();
		named.setName("本田");
		// A brand with no id is not stored, yet the add that follows still succeeds and is stored
		// alone.
		l.addLookSign(app, named);
		for_brand_OV vo = new for_brand_OV();
		vo.setId("3");
		assertTrue(l.addLookSign(app, vo));
		assertEquals("3", ids(l.getLookSign(app)));
	}

	@Test
	public void sellersSortByScorePriceAndDistanceAscending() {
		List<seller_VO> list = new ArrayList<seller_VO>();
		// Each row gives a score, a price and a distance. Sorted as text, "10.1" would come before
		// "9.8", so the expected 9.8 10.1 12.5 shows that the price comparator compares numbers.
		String[][] rows = {{"2", "9.8", "300.5"}, {"0", "12.5", "300.2"}, {"1", "10.1", "50"}};
		for (String[] r : rows) {
			seller_VO s = new seller_VO();
			s.setJifen(Integer.parseInt(r[0]));
			s.setPrice(r[1]);
			s.setJuli(Double.parseDouble(r[2]));
			list.add(s);
		}
		Collections.sort(list, new ComparatorPrice());
		assertEquals("9.8 10.1 12.5", list.get(0).getPrice() + " " + list.get(1).getPrice() + " " + list.get(2).getPrice());
		Collections.sort(list, new ComparatorJuli());
		// After the price sort the order is 300.5, 50, 300.2. If distances were cut to whole
		// numbers, the stable sort would keep 300.5 ahead of 300.2, so this line shows the
		// fractions are compared.
		assertEquals(50, list.get(0).getJuli(), 0);
		assertEquals(300.2, list.get(1).getJuli(), 0);
		Collections.sort(list, new ComparatorJifen());
		// Scores ascend, lowest first.
		assertEquals("0 1 2", list.get(0).getJifen() + " " + list.get(1).getJifen() + " " + list.get(2).getJifen());
	}
}
