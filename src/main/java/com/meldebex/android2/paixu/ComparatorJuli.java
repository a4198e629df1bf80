/*
 * Orders seller_VO objects ascending by getJuli.
 */
package com.meldebex.android2.paixu;

import com.meldebex.android2.VO.seller_VO;

import java.util.Comparator;

public class ComparatorJuli implements Comparator{

	//默认的排序规则是升序
	@Override
	public int compare(Object o1, Object o2) {
		seller_VO user0 = (seller_VO) o1;
		seller_VO user1 = (seller_VO) o2;
		double i=user0.getJuli()-user1.getJuli();
		// Uses the sign, not an int cast, so 2.4 vs 2.1 yields 1 instead of 0.
		if (i > 0) {
			return 1;
			} else if (i == 0) {
			return 0;
			} else {
				return -1;
			}
	}

}
