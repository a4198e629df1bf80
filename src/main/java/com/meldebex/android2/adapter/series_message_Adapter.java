/*
 * A ListView adapter that shows prd_VO rows, each either a year title or a product with name,
 * price and an add button. Callers append rows through the add methods. Positions recorded in
 * viewTypeList get the separator view type and render as a bare View. getView inflates or recycles
 * a row, caches its views in a ViewHolder and binds it. A tap on the add button or its layout
 * reaches seriesmessageAddClick.addPrdClick with the row position.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldebex.android2.Interface.seriesmessageAddClick;
import com.meldebex.android2.R;
import com.meldebex.android2.VO.prd_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class series_message_Adapter extends BaseAdapter {
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_SEPARATOR = 1;
    /**
     * Derived as highest type plus one, so 2; ListView requires every value from getItemViewType
     * to lie in 0..count-1, so a new type must raise this.
     */
    private static final int VIEW_TYPE_COUNT = VIEW_TYPE_SEPARATOR + 1;
    private Context context;

    private seriesmessageAddClick addClick;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself when one is given, since the constructor assigns the
     * reference rather than copying it.
     */
    private List<Object> viewDataList;
    /**
     * Indices into viewDataList recorded at add time; they stay correct only while rows are
     * appended, not inserted or removed.
     */
    private List<Integer> viewTypeList;
    List<View> list = new ArrayList<View>();
    private int flag;

    public static final int CHECKBOX_CLOSE = 0;
    public static final int CHECKBOX_OPENT = 1;

    private HashSet<prd_VO> sendPeopleVOs;

    public series_message_Adapter(Context context, List<Object> viewDataList,
                                  seriesmessageAddClick AddClick, int flag) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.addClick = AddClick;
        viewTypeList = new ArrayList<Integer>();
        this.flag = flag;
        sendPeopleVOs = new HashSet<prd_VO>();
        // A null list is swapped for an empty one so that getCount and the add methods work from
        // the start.
        if (viewDataList != null) {
            this.viewDataList = viewDataList;
        } else {
            this.viewDataList = new ArrayList<Object>();
        }
    }

    /**
     * @param obj
     * @function set the body item for listview.
     */
    public void addBodyItem(Object obj) {
        viewDataList.add(obj);
    }

    public void addSeparatorItem(Object obj) {
        viewDataList.add(obj);
        // Records the index just filled, e.g. adding to a list of 3 rows records position 3.
        viewTypeList.add(viewDataList.size() - 1);
    }

    /**
     * @param viewType
     * @function true adds the item as a separator.
     */
    public void addItemForViewType(Object obj, boolean viewType) {
        viewDataList.add(obj);
        if (viewType) {
            viewTypeList.add(viewDataList.size() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A linear contains scan runs for every row the ListView asks about.
        return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR
                : VIEW_TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row, separators included, is cast to prd_VO, so any other object in the list
        // throws ClassCastException here; year title rows report disabled.
        prd_VO vo = (prd_VO) viewDataList.get(position);
        if (vo.getYear()) {
            return false;
        } else {
            return true;
        }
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
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int viewType = getItemViewType(position);
        // A recycled view always comes from the pool of the same view type, because
        // getViewTypeCount and getItemViewType split the pools.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    convertView = inflater.inflate(
                            R.layout.series_message_list, null);
                    holder = new ViewHolder();
                    holder.nameTextView = (TextView) convertView
                            .findViewById(R.id.series_message_list_name_textView);
                    holder.priceTextView = (TextView) convertView
                            .findViewById(R.id.series_message_list_price_textView);
                    holder.yearTextView = (TextView) convertView
                            .findViewById(R.id.series_message_list_year_textView);
                    holder.addButton = (Button) convertView
                            .findViewById(R.id.series_message_add_Button);
                    holder.titleLayout = (RelativeLayout) convertView
                            .findViewById(R.id.series_message_list_title_layout);
                    holder.prdLayout = (RelativeLayout) convertView
                            .findViewById(R.id.series_message_list_prd_layout);
                    holder.addLayout = (RelativeLayout) convertView
                            .findViewById(R.id.series_message_add_layout);
                    break;

                case VIEW_TYPE_SEPARATOR:
                    // A separator is an empty View carrying an empty ViewHolder; setInFoToView has
                    // no case for it, so nothing is bound.
                    convertView = new View(context);
                    break;
            }
            // The holder in the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled views alike, so each branch below must set visibility
        // itself to clear what the previous row left behind.
        setInFoToView(holder, position, viewType);
        if (!list.contains(convertView)) list.add(convertView);
        return convertView;
    }

    private void setInFoToView(ViewHolder holder, int position, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                prd_VO vo = (prd_VO) viewDataList.get(position);
                if (vo.getYear()) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.prdLayout.setVisibility(View.GONE);
                    holder.yearTextView.setText(vo.getYearName());
                } else {
                    holder.titleLayout.setVisibility(View.GONE);
                    holder.prdLayout.setVisibility(View.VISIBLE);
                    holder.nameTextView.setText(vo.getPrdname());
                    holder.priceTextView.setText(vo.getPrice());
                }

                // Rows with getSave true get the series_message_add_hui background, the rest
                // series_message_add.
                if (vo.getSave()) {
                    holder.addButton
                            .setBackgroundResource(R.drawable.series_message_add_hui);
                } else {
                    holder.addButton
                            .setBackgroundResource(R.drawable.series_message_add);
                }
                // New listeners are set on every bind, because a recycled holder now stands for a
                // different position; both views report the same position.
                holder.addLayout.setOnClickListener(new lvButtonListener(
                        position, holder));
                holder.addButton.setOnClickListener(new lvButtonListener(
                        position, holder));
                break;
        }
    }

    /**
     * Captures the row position at bind time and forwards it to the adapter's addClick callback.
     */
    class lvButtonListener implements View.OnClickListener {
        private int position;
        ViewHolder holder;

        lvButtonListener(int pos, ViewHolder holder) {
            position = pos;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {

            int vid = v.getId();
            // Only clicks on the holder's add layout or add button reach the callback.
            if (vid == holder.addLayout.getId()
                    || vid == holder.addButton.getId()) {
                addClick.addPrdClick(position);
            }
        }
    }

    /**
     * For separator rows every field stays null.
     */
    class ViewHolder {
        TextView nameTextView;
        TextView priceTextView;
        TextView yearTextView;
        Button addButton;
        RelativeLayout titleLayout;
        RelativeLayout prdLayout;
        RelativeLayout addLayout;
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

    /**
     * Replaces only the rows; separator positions in viewTypeList from earlier data still apply to
     * the new list.
     */
    public void setViewDataList(List<Object> viewDataList) {
        this.viewDataList = viewDataList;
    }

    /**
     * Empties both lists together so the separator positions stay aligned; this clears the
     * caller's own list if that list was passed to the constructor.
     */
    public void clearViewDataType() {
        this.viewDataList.clear();
        this.viewTypeList.clear();
    }

    public HashSet<prd_VO> getSendPeopleVOs() {
        return sendPeopleVOs;
    }

}
