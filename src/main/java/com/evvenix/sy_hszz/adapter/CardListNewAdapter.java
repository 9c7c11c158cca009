/*
 * Shows cards in a RecyclerView grid where position 0 is a supplied header view and each later
 * position p shows card p - 1, so a three-card list yields four positions. setCardList supplies
 * the cards and setCardClickListener turns select mode on or off. The selection methods edit a
 * shared list of selected card ids, and both binding and the click handler read and change that
 * list. Card tile sizes are computed once in the constructor from the screen width. A click first
 * asks the listener and only then toggles selection.
 */
package com.evvenix.sy_hszz.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡牌列表适配器，支持选卡
 */
public class CardListNewAdapter extends RecyclerView.Adapter {

    private Activity mContext ;
    private LayoutInflater mInflater;
    private List<CardDetailBean> mCardList ;
    private boolean mSelectMode = false;
    /**
     * Ids of selected cards; binding reads it to pick the selector and mask, and clicks in select
     * mode add or remove ids here directly.
     */
    private List<String> mSelectIds ;
    private CardClickListener mCardClickListener;
    private boolean showLevel ;

    /**
     * Used as the item view for position 0 and wrapped as is by onCreateViewHolder, so it has to
     * be set before the first layout.
     */
    private View mHeaderView ;

    private static final int ITEM_VIEW_TYPE_HEADER = 0 ; //顶部
    private static final int ITEM_VIEW_TYPE_ITEM = 1 ; //item

    private int width ;
    private int height ;

    public CardListNewAdapter(Activity context){
        mContext = context ;
        mInflater = LayoutInflater.from(context);
        mCardList = new ArrayList<CardDetailBean>();
        mSelectIds = new ArrayList<String>();

        // Tile width is a quarter of the screen width after 48dp is taken off, and height is width
        // times a fixed ratio; a 1080px screen where 48dp is 144px gives (1080 - 144) / 4 = 234px
        // wide and 234 * 1.2289157, truncated to 287px, tall.
        float padding = UiUtils.dp2px(48,context);

        width = (int) ((AndroidApiUtils.getScreenWidth(context) - padding) / 4);
        height = (int) (width * 1.2289157F);
    }

    public void setHeaderView(View view){
        mHeaderView = view ;
    }

    /**
     * Stores the given list reference itself, so later outside edits to it show up on the next
     * refresh; a null list makes the count zero.
     */
    public void setCardList(List<CardDetailBean> cardList,boolean showLevel){
        mCardList = cardList ;
        this.showLevel = showLevel;
        notifyDataSetChanged();
    }

    /**
     * Passing null drops every row including the header, because getItemCount returns 0 for a null
     * list.
     */
    public void clearCardList(){
        setCardList(null,false);
    }

    /**
     * Every row is rebound because onBindViewHolder shows the mask only in select mode.
     */
    public void setCardClickListener(boolean selectMode , CardClickListener listener){
        mSelectMode = selectMode ;
        mCardClickListener = listener ;
        notifyDataSetChanged();
    }

    public void clearSelectCards(){
        if(mSelectIds != null) {
            mSelectIds.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Ids already present are skipped, so this path adds no duplicates to the selection.
     */
    public void addSelectCard(List<String> cardIds){
        if(cardIds != null){
            for(String cardId : cardIds) {
                if (!mSelectIds.contains(cardId)) {
                    mSelectIds.add(cardId);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Rows are refreshed only when the id was actually in the selection.
     */
    public void removeSelectCard(String cardId){
        if (mSelectIds != null && mSelectIds.contains(cardId)){
            mSelectIds.remove(cardId);
            notifyDataSetChanged();
        }
    }

    public boolean isHeader(int position){
        return position == 0;
    }

    @Override
    public int getItemViewType(int position){
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null ;
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            viewHolder = new ViewHolder(mHeaderView);
        } else {
            View view = mInflater.inflate(R.layout.gridview_card_item, null);
            ViewHolder holder = new ViewHolder(view);
            holder.layoutView = view.findViewById(R.id.layout);
            holder.headerView = view.findViewById(R.id.layout_header);
            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            holder.selectorView = (ImageView) view.findViewById(R.id.selector);
            holder.maskView = (ImageView) view.findViewById(R.id.mask);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.levelView = (TextView) view.findViewById(R.id.level);

            // Gives every tile's header area the same width and height computed in the
            // constructor.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            holder.headerView.setLayoutParams(params);
            viewHolder = holder;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows are skipped because their content comes from the header view itself.
        if (!isHeader(position)) {
            ((ViewHolder) holder).maskView.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
            bindDataToView((CardDetailBean) getItem(position), (ViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the header, but only when a list is set.
        return mCardList != null ? mCardList.size() + 1 : 0;
    }

    public Object getItem(int position){
        // Shifts by one to step past the header, so position 1 reads index 0; returns null when
        // position - 1 is past the end of the list.
        return  mCardList != null && mCardList.size() > position - 1 ? mCardList.get(position -1) : null ;
    }

    private void bindDataToView(final CardDetailBean bean,final ViewHolder holder){
        // Nothing is bound when the bean or holder is null, leaving the recycled views as they
        // were.
        if(bean != null && holder != null){

            // When showLevel is false the level view's visibility is not touched and keeps
            // whatever the layout or an earlier bind gave it.
            if(showLevel) {
                holder.levelView.setVisibility(View.VISIBLE);
                // The level text is cleared when the bean has none.
                if(!TextUtils.isEmpty(bean.getLevel())){
                    holder.levelView.setText(mContext.getResources().getString(R.string.level_name) + bean.getLevel());
                } else {
                    holder.levelView.setText("");
                }
            }
            // An empty name hides the view with INVISIBLE, so the tile keeps its height.
            if(!TextUtils.isEmpty(bean.getCardName())){
                holder.nameView.setText(bean.getCardName());
                holder.nameView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setVisibility(View.INVISIBLE);
            }

            // The placeholder is set first so a recycled holder does not keep the previous card's
            // image while the new one loads, and it stays when the bean has no icon url.
            holder.iconView.setImageResource(R.drawable.icon_card_unselect);
            if(!TextUtils.isEmpty(bean.getIcon_ossdata())) {
                ImageLoader.getInstance().displayImage(bean.getIcon_ossdata(), holder.iconView, GlobalDefine.roleImageOption);
            }

            // Only selected cards in select mode get the selector badge and dark mask; every other
            // card gets the light mask.
            if(mSelectMode && mSelectIds.contains(bean.getId())){
                holder.selectorView.setVisibility(View.VISIBLE);
                holder.maskView.setImageResource(R.drawable.bg_mask_dark);
            }
            else{
                holder.selectorView.setVisibility(View.GONE);
                holder.maskView.setImageResource(R.drawable.bg_mask_light);
            }

            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener acts as a veto: if it exists and returns false the selection
                    // stays unchanged, and with no listener clicks toggle freely.
                    if(mCardClickListener == null || mCardClickListener.onCardClick(bean)) {
                        if (mSelectMode) {
                            // Updates this holder's views directly instead of notifying the
                            // adapter, using the same dark and light looks that binding applies.
                            if (mSelectIds.contains(bean.getId())) {
                                mSelectIds.remove(bean.getId());
                                holder.selectorView.setVisibility(View.GONE);
                                holder.maskView.setImageResource(R.drawable.bg_mask_light);
                            } else {
                                mSelectIds.add(bean.getId());
                                holder.selectorView.setVisibility(View.VISIBLE);
                                holder.maskView.setImageResource(R.drawable.bg_mask_dark);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Header holders leave every field null; only item holders get them filled in
     * onCreateViewHolder.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        public View layoutView ;
        public View headerView ;
        public ImageView iconView ;
        public ImageView selectorView ;
        public ImageView maskView ;
        public TextView nameView ;
        public TextView levelView ;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Return true to let the adapter toggle the clicked card's selection in select mode, or false
     * to keep it unchanged.
     */
    public interface CardClickListener {
        public boolean onCardClick(CardDetailBean bean);
    }
}
