package com.meldebex.android2.paixu;

import com.meldebex.android2.VO.seller_VO;

import java.util.Comparator;

public class ComparatorJifen implements Comparator{

	//默认的排序规则是升序
	@Override
	public int compare(Object arg0, Object arg1) {
		seller_VO user0 = (seller_VO) arg0;
		seller_VO user1 = (seller_VO) arg1;

		// Negative when user0 has fewer jifen, so the sort is ascending.
		int flag = user0.getJifen() - user1.getJifen();
	
		return flag;
	}

}
