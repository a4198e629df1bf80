package com.meldebex.android2.paixu;

import com.meldebex.android2.VO.seller_VO;

import java.util.Comparator;

public class ComparatorPrice implements Comparator{

	@Override
	//seller_VO类中的价格属性用compareTo方法比较，而不是减法
	//从小到大的排序
	public int compare(Object o1, Object o2) {
		seller_VO user0 = (seller_VO) o1;
		seller_VO user1 = (seller_VO) o2;
		// Ascending by the numeric price: as text, "12.5" would sort before "9.8".
		return Double.valueOf(user0.getPrice()).compareTo(Double.valueOf(user1.getPrice()));
	}

}
