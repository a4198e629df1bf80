/*
 * Orders seller_VO objects ascending by getJifen; any other element type fails the cast with
 * ClassCastException.
 */
package com.meldebex.android2.paixu;

import com.meldebex.android2.VO.seller_VO;

import java.util.Comparator;

public class ComparatorJifen implements Comparator{

	//默认的排序规则是升序
	@Override
	public int compare(Object o1, Object o2) {
		seller_VO user0 = (seller_VO) o1;
		seller_VO user1 = (seller_VO) o2;

		return user0.getJifen() - user1.getJifen();
	}

}
