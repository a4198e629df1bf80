/*
 * Lists jiangjia_message_VO items in a ListView, each row showing the product name, sale price, a
 * struck-through msrp, amount, seller with city name, phone and an image. Items live in
 * viewDataList, and viewTypeList holds the positions of separators. getView picks the kind,
 * inflates or reuses a view with its ViewHolder, and setInFoToView binds the VO. Taps on a row's
 * call and ask buttons go to the prd_message_list_Click passed to the constructor, as callClick or
 * priceClick with the row position.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldebex.android2.Interface.prd_message_list_Click;
import com.meldebex.android2.R;
import com.meldebex.android2.VO.jiangjia_message_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class jiangjia_message_Adapter extends BaseAdapter {

	/**
	 * Each distinct view returned by getView is appended here once.
	 */
	List<View> list = new ArrayList<View>();
	private static final int VIEW_TYPE_COUNT = 2;
	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_SEPARATOR = 1;

	private Context context;
	private LayoutInflater inflater;
	private List<Object> viewDataList;
	private HashSet<jiangjia_message_VO> sendPeopleVOs;
	/**
	 * Indexes into viewDataList recorded at append time; they fit only while items are appended in
	 * order.
	 */
	private List<Integer> viewTypeList;
	private int flag;
	public static final int CHECKBOX_OPENT = 1;
	public static final int CHECKBOX_CLOSE = 0;
	/**
	 * Receives button taps; stored as given and called without a null check.
	 */
	private prd_message_list_Click list_Click;

	public jiangjia_message_Adapter(Context context, List<Object> viewDataList, int Flag, prd_message_list_Click click) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		list_Click = click;
		viewTypeList = new ArrayList<Integer>();
		this.flag = Flag;
		sendPeopleVOs = new HashSet<jiangjia_message_VO>();
		// A null list becomes a new empty one; a non-null list is shared by reference with the
		// caller.
		if (viewDataList != null) {
			this.viewDataList = viewDataList;
		} else {
			this.viewDataList = new ArrayList<Object>();
		}
	}

	public void addBodyItem(Object item) {
		viewDataList.add(item);
	}

	public void addSeparatorItem(Object item) {
		viewDataList.add(item);
		// Records the index just filled, e.g. the fourth item added stores 3.
		viewTypeList.add(viewDataList.size() - 1);
	}

	public void addItemForViewType(Object item, boolean isSeparator) {
		viewDataList.add(item);
		if (isSeparator) {
			viewTypeList.add(viewDataList.size() - 1);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// A position recorded in viewTypeList is a separator, and every other position is an item.
		return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row, separators included, counts as enabled.
		return true;
	}

	@Override
	public int getCount() {
		return viewDataList == null ? 0 : viewDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two values getItemViewType returns, so each kind gets its own recycle pool.
		return VIEW_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int viewType = getItemViewType(position);
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			switch (viewType) {
			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.jiangjia_message_item, null);
				holder = new ViewHolder();

				// 一些数据初始化
				holder.prdTextView = (TextView) convertView.findViewById(R.id.jiangjia_message_item_prd_textView);
				holder.priceTextView = (TextView) convertView.findViewById(R.id.jiangjia_message_item_price_textView);
				holder.oldPriceTextView = (TextView) convertView.findViewById(R.id.jiangjia_message_item_oldprice_textView);
				holder.amountTextView = (TextView) convertView.findViewById(R.id.jiangjia_message_item_amount_textView);
				holder.sellerTextView = (TextView) convertView.findViewById(R.id.jiangjia_message_item_seller_textView);

				holder.iconImageView = (ImageView) convertView.findViewById(R.id.jiangjia_message_item_imageView);

				holder.callButton = (Button) convertView.findViewById(R.id.jiangjia_message_item_call_button);
				holder.askButton = (Button) convertView.findViewById(R.id.jiangjia_message_item_ask_button);
				break;
			case VIEW_TYPE_SEPARATOR:
				// Separators are a blank View with an empty holder that setInFoToView skips.
				convertView = new View(context);
				break;
			}
			// Keeps the holder on the view so recycling avoids repeated findViewById calls.
			convertView.setTag(holder);
		} else {
			// A recycled view comes from the same type's pool, so the cast holder matches the
			// layout.
			holder = (ViewHolder) convertView.getTag();
		}

		// 为convertview 进行填充
		setInFoToView(holder, position, viewType);
		if (!list.contains(convertView)) list.add(convertView);
		return convertView;
	}

	private void setInFoToView(ViewHolder holder, int position, int viewType) {
		switch (viewType) {
		case VIEW_TYPE_ITEM:
			// Item rows must hold a jiangjia_message_VO, or this cast throws ClassCastException.
			jiangjia_message_VO vo = (jiangjia_message_VO) viewDataList.get(position);
			holder.prdTextView.setText(vo.getPrdname());
			// Prices and amount get 万 appended to the VO's value, e.g. a sale price of 12.5 shows
			// as "12.5万".
			holder.priceTextView.setText(vo.getSaleprice() + "万");
			holder.oldPriceTextView.setText(vo.getMsrp() + "万");
			// Strikes through the msrp text; it is set on every bind because the paint belongs to
			// the reused TextView.
			holder.oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.amountTextView.setText(vo.getAmount() + "万");
			holder.sellerTextView.setText("[" + vo.getCityName() + "]" + vo.getSellername());
			
			// The call button's label is the phone number itself.
			holder.callButton.setText(vo.getTelphone());

				// Falls back to the noimg drawable when no bitmap is loaded, so a recycled row
				// never shows the previous row's picture.
				if (vo.getImgBitmap() != null) {
					holder.iconImageView.setImageBitmap(vo.getImgBitmap());
				} else {
					holder.iconImageView.setImageResource(R.drawable.noimg);
				}
			
			// Fresh listeners are made on each bind so the captured position is the row now shown,
			// not the one the view was first built for.
			holder.callButton.setOnClickListener(new lvButtonListener(position, holder));
			holder.askButton.setOnClickListener(new lvButtonListener(position, holder));
			
			break;
		default:
			break;
		}
	}

	/**
	 * Routes a tap by comparing the clicked view's id with the holder's two button ids; a view
	 * matching neither is ignored.
	 */
	class lvButtonListener implements View.OnClickListener {
		ViewHolder holder;
		private int position;

		lvButtonListener(int pos, ViewHolder holder) {
			this.position = pos;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// Both buttons share one listener class, so the id comparison decides which callback
			// runs.
			if (vid == holder.callButton.getId()) {
				list_Click.callClick(position);
			} else if (vid == holder.askButton.getId()) {
				list_Click.priceClick(position);
			}
		}
	};

	class ViewHolder {

		TextView prdTextView;
		TextView priceTextView;
		TextView oldPriceTextView;
		TextView amountTextView;
		TextView sellerTextView;

		ImageView iconImageView;
		Button callButton;
		Button askButton;

	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public List<Object> getViewDataList() {
		return viewDataList;
	}

	public void setViewDataList(List<Object> viewDataList) {
		// Swaps the data without touching viewTypeList, so old separator positions carry over.
		this.viewDataList = viewDataList;
	}

	/**
	 * Clears both lists together so stale separator positions don't mark new rows.
	 */
	public void clearViewDataType() {
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<jiangjia_message_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}

}
