/*
 * Lists card types for a filter and marks as selected the type whose id equals a stored selected
 * id. setSelectTypeId changes that id and redraws the list, and getView swaps between a plain
 * label and a stroked label on a selected background for the matching row. The stored id starts as
 * "-1", so no row looks selected unless a type carries that id.
 */
package com.evvenix.sy_hszz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.bean.ListCardTypeBean;
import com.evvenix.sy_hszz.widget.CustomStrokeTextView;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

    private Context mContext;
    private List<ListCardTypeBean.CardTypeBean> list;
    private String mSelectedTypeId;

    public FilterAdapter(Context context,List<ListCardTypeBean.CardTypeBean> list){
        mContext = context ;
        this.list = list ;
        mSelectedTypeId = "-1";
    }

    /**
     * A null id is ignored, keeping the previous selection.
     */
    public void setSelectTypeId(String typeId){
        if(typeId != null) {
            mSelectedTypeId = typeId ;
            notifyDataSetChanged();
        }
    }

    public String getSelectTypeId(){
        return mSelectedTypeId ;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end of the list, and getView then returns the row without binding
        // it.
        return list != null && list.size() > position ? list.get(position) : null ;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions; the type's own string id is not used here.
        return position ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // Rows are inflated once and then reused through the holder kept as the view's tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_item_view,null);
            holder.filterName = (TextView) convertView.findViewById(R.id.filter_name);
            holder.filterNameSelect = (CustomStrokeTextView) convertView.findViewById(R.id.filter_name_select);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ListCardTypeBean.CardTypeBean bean = (ListCardTypeBean.CardTypeBean) getItem(position);

        if(bean != null) {
            holder.filterName.setText(bean.getTypeName());
            holder.filterNameSelect.setText(bean.getTypeName());
            // Calling equals on mSelectedTypeId, which is never null, means a null type id simply
            // counts as not selected.
            if(mSelectedTypeId.equals(bean.getId())){
                holder.rootLayout.setBackgroundResource(R.drawable.bg_card_type_selected);
                holder.filterName.setVisibility(View.GONE);
                holder.filterNameSelect.setVisibility(View.VISIBLE);
            }
            else {
                holder.rootLayout.setBackgroundResource(R.drawable.shape_type_unselected);
                holder.filterName.setVisibility(View.VISIBLE);
                holder.filterNameSelect.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public class ViewHolder{
        public RelativeLayout rootLayout ;
        public TextView filterName ;
        public CustomStrokeTextView filterNameSelect ;
    }
}
