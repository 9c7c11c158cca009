/*
 * Lists feedback category names as one text row per FeedBackContent. getView reuses convertView
 * through a holder stored as the view's tag, since every row shares the same layout.
 */
package com.evvenix.module.user.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.module.user.UserResources;
import com.evvenix.module.user.bean.FeedBackContentBean;
import com.evvenix.ui.BaseActivity;

import java.util.List;

public class FeedBackTypeAdapter extends BaseAdapter {
    private List<FeedBackContentBean.FeedBackContent>   typeContents;
    private BaseActivity activity;
    private LayoutInflater inflater;
    
    public FeedBackTypeAdapter(BaseActivity activity, List<FeedBackContentBean.FeedBackContent> typeContents) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.typeContents = typeContents;
    }
    
    
    @Override
    public int getCount() {
        return typeContents != null ? typeContents.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Bounds-checked, so an out-of-range position returns null instead of throwing.
        return (typeContents != null && typeContents.size() > position) ? typeContents.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHolder viewHolder = null;
        // A null convertView inflates the single layout and stores a new holder as its tag; a
        // recycled view gives its holder back from the tag.
        if(convertView == null) {
            viewHolder = new TypeViewHolder();
            convertView = inflater.inflate(UserResources.LayoutRes.feedback_type_items, parent, false);
            viewHolder.nameView = (TextView)convertView.findViewById(UserResources.IdRes.type_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TypeViewHolder)convertView.getTag();
        }
        
        // Same bounds check as getItem. A null or out-of-range entry leaves the recycled row's
        // previous name in place.
        if(typeContents != null && position < typeContents.size()) {
            FeedBackContentBean.FeedBackContent content = typeContents.get(position);
            if(content != null) {
                viewHolder.nameView.setText(content.getName());
            }
        }
        return convertView;
    }
    
    /**
     * Declared static, so the holder keeps no reference to the adapter.
     */
    private static class TypeViewHolder {
        public TextView nameView;
    }
}
