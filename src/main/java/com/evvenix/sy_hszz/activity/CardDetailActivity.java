/*
 * Shows the full detail page for one card, which arrives as the serializable extra
 * "content_detail". initData reads that card, resolves its type, rarity and arena names by
 * matching ids against lists from the GameParser singleton, and calls setFormData to build the
 * growth tables. initView then fills the basic attribute grid, the partner and restrain sections
 * and the two-page header pager, and finally sets the rarity background. The order matters:
 * initViewPager assigns cardAttrBac before initCardAttrBac uses it, and initFormView reads the
 * formList and formTitleList built in initData. Tapping a related card opens a new instance of
 * this activity for that card.
 */
package com.evvenix.sy_hszz.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.corelib.widget.NoScrollGridView;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.lib.facewidget.ViewPagerAdapter;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.adapter.CardAttributeAdapter;
import com.evvenix.sy_hszz.adapter.CardListAdapter;
import com.evvenix.sy_hszz.adapter.CardListAdapter.CardClickListener;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.sy_hszz.bean.ListArenaBean;
import com.evvenix.sy_hszz.bean.ListArenaBean.ArenaBean;
import com.evvenix.sy_hszz.bean.ListAttributeBean;
import com.evvenix.sy_hszz.bean.ListAttributeBean.AttrRelativeBean;
import com.evvenix.sy_hszz.bean.ListCardDetailBean;
import com.evvenix.sy_hszz.bean.ListCardTypeBean;
import com.evvenix.sy_hszz.bean.ListCardTypeBean.CardTypeBean;
import com.evvenix.sy_hszz.bean.ListRarityBean;
import com.evvenix.sy_hszz.bean.ListRarityBean.RarityBean;
import com.evvenix.sy_hszz.parser.GameParser;
import com.evvenix.sy_hszz.widget.CustomFormLayout;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CardDetailActivity extends BaseActivity {

    private LinearLayout              cardAttrBac;
    private LinearLayout              partnerLayout;
    private LinearLayout              restrainLayout;
    private TextView                  partnerDesc;
    private TextView                  restrainDesc;
    private TextView                  baseAttrTitle;
    private ViewPager                 viewPager;
    private LinearLayout              formLayout;
    private LinearLayout              headerStatus;
    private ImageView                 cardIcon;
    /**
     * The card being shown; its ids, descriptions and icon feed every other step.
     */
    private CardDetailBean            mCardDetailBean;
    private CardAttributeAdapter      attributeAdapter;
    /**
     * Parallel to formList: the title at index i labels the table at index i, because setFormData
     * always adds one entry to each list together.
     */
    private ArrayList<String>         formTitleList;
    private NoScrollGridView          partnerGridview;
    private NoScrollGridView          restrainGridview;
    private NoScrollGridView          gridView;
    private String                    cardId;
    private String                    typeId;
    private String                    rarityId;
    private String                    arenaId;
    private String                    typeName;
    private String                    rarityName;
    private String                    arenaName;
    /**
     * Comma-separated card ids, expanded into card beans by getRelationCardList; restrainIds works
     * the same way.
     */
    private String                    partnerIds;
    private String                    restrainIds;
    private ArrayList<View>           pageViews;
    /**
     * Each inner list holds the growth attributes for one table: the first for this card, then one
     * per child card.
     */
    private List<List<AttrRelativeBean>> formList;
    private ListCardDetailBean        listCardDetailBean;
    private ListAttributeBean         listAttributeBean;
    private ListCardTypeBean          listCardTypeBean;
    private ListRarityBean            listRarityBean;
    private ListArenaBean             listArenaBean;

    /**
     * These compare against rarityId after it is parsed to an int in initView, choosing the corner
     * drawable in initCardAttrBac.
     */
    private static final int RARITY_COMMON = 1;
    private static final int RARITY_RARE = 2;
    private static final int RARITY_EPIC = 3;
    private static final int RARITY_LEGEND = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView reads the fields and the form lists
        // that initData fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail_layout);
        setActionBar();
        initData();
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button finishes the activity, but true is returned for every item, so each
        // selection counts as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    public void initData() {
        try {
            // The same extra key is written by the click listeners below, so a related card opens
            // through this same path.
            mCardDetailBean = (CardDetailBean) (this.getIntent().getSerializableExtra("content_detail"));
            if (mCardDetailBean != null) {
                this.setTitle(mCardDetailBean.getCardName());
                cardId = mCardDetailBean.getId();
                typeId = mCardDetailBean.getTypeId();
                rarityId = mCardDetailBean.getRarityId();
                arenaId = mCardDetailBean.getArenaId();
                partnerIds = mCardDetailBean.getPartner();
                restrainIds = mCardDetailBean.getRestrain();
                // 初始数据
                listCardDetailBean = GameParser.getInstance().getListCardDetailBean();
                // Attributes are fetched per card id; the base grid and the first growth table
                // both come from this list.
                listAttributeBean = GameParser.getInstance().getListAttributeBean(cardId);
                listCardTypeBean = GameParser.getInstance().getListCardTypeBean();
                listRarityBean = GameParser.getInstance().getListRarityBean();
                listArenaBean = GameParser.getInstance().getListArenaBean();

                // Takes the first entry whose id equals typeId. An empty id or no match leaves
                // typeName null, and a TextView shows null text as empty. The rarity and arena
                // lookups below follow the same rule.
                if (listCardTypeBean != null && listCardTypeBean.getData() != null) {
                    for (CardTypeBean bean : listCardTypeBean.getData()) {
                        if (!TextUtils.isEmpty(typeId) && bean != null && typeId.equals(bean.getId())) {
                            typeName = bean.getTypeName();
                            break;
                        }
                    }
                }
                if (listRarityBean != null && listRarityBean.getData() != null) {
                    for (RarityBean bean : listRarityBean.getData()) {
                        if (!TextUtils.isEmpty(rarityId) && bean != null && rarityId.equals(bean.getId())) {
                            rarityName = bean.getRarityName();
                            break;
                        }
                    }
                }
                if (listArenaBean != null && listArenaBean.getData() != null) {
                    for (ArenaBean bean : listArenaBean.getData()) {
                        if (!TextUtils.isEmpty(arenaId) && bean != null && arenaId.equals(bean.getId())) {
                            arenaName = bean.getArenaLevel();
                            break;
                        }
                    }
                }

                // Runs last, because it needs both listAttributeBean and listCardDetailBean loaded
                // above.
                setFormData();

            }
        } catch (Exception exception) {

        }

    }

    public void setFormData() {
        // 添加成长值到表格数据
        formList = new ArrayList<List<AttrRelativeBean>>();
        formTitleList = new ArrayList<String>();
        if (listAttributeBean != null && listAttributeBean.getData() != null) {
            ArrayList<AttrRelativeBean> growthList = new ArrayList<AttrRelativeBean>();
            for (AttrRelativeBean bean : listAttributeBean.getData()) {
                if (bean != null && "成长".equals(bean.getAttrType())&&growthList!=null) {
                    growthList.add(bean);
                }
            }
            // This card's own table is added whenever its attribute data list exists, even if no
            // entry has the growth type, so an empty table can appear.
            formList.add(growthList);
            formTitleList.add(getResources().getString(R.string.growth_attr_name));
        }
        if (listCardDetailBean != null && listCardDetailBean.getData() != null) {
            for (CardDetailBean bean : listCardDetailBean.getData()) {
                // A child card is any card whose parentId equals this card's id. For example, with
                // cardId "10", cards whose parentId is "10" each add one table titled with that
                // child's name.
                if (bean != null && !TextUtils.isEmpty(cardId) && cardId.equals(bean.getParentId())) {
                    ListAttributeBean childAttrBean = GameParser.getInstance().getListAttributeBean(bean.getId());
                    ArrayList<AttrRelativeBean> growthList = new ArrayList<AttrRelativeBean>();
                    if (childAttrBean != null && childAttrBean.getData() != null) {
                        for (AttrRelativeBean attrBean : childAttrBean.getData()) {
                            if (attrBean != null && "成长".equals(attrBean.getAttrType())&&growthList!=null) {
                                growthList.add(attrBean);
                            }
                        }
                    }
                    // Added even when the child has no attribute data, so titles and tables stay
                    // aligned by index.
                    formList.add(growthList);
                    formTitleList.add(bean.getCardName());
                }
            }
        }
    }

    public void initView() {
        baseAttrTitle = (TextView) this.findViewById(R.id.base_attr_title);
        cardIcon = (ImageView) this.findViewById(R.id.card_icon);
        formLayout = (LinearLayout) this.findViewById(R.id.form_linear);
        headerStatus = (LinearLayout) this.findViewById(R.id.status);
        gridView = (NoScrollGridView) this.findViewById(R.id.base_attr_gridview);
        // 设置相关数据
        ArrayList<AttrRelativeBean> baseList = new ArrayList<AttrRelativeBean>();

        // Only attributes of the basic type go into the grid; growth attributes are shown in the
        // form tables instead.
        if (listAttributeBean != null && listAttributeBean.getData() != null) {
            for (AttrRelativeBean bean : listAttributeBean.getData()) {
                if (bean != null && "基础".equals(bean.getAttrType())&&baseList!=null) {
                    baseList.add(bean);
                }
            }
        }
        // With no basic attributes, the title and grid are hidden, but the adapter is still set
        // with the empty list.
        if (baseList.size() == 0) {
            baseAttrTitle.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }

        attributeAdapter = new CardAttributeAdapter(this, baseList);
        gridView.setAdapter(attributeAdapter);

        partnerLayout = (LinearLayout) this.findViewById(R.id.partner_layout);
        partnerDesc = (TextView) this.findViewById(R.id.partner_desc);
        restrainDesc = (TextView) this.findViewById(R.id.restrain_desc);
        restrainLayout = (LinearLayout) this.findViewById(R.id.restrain_layout);
        // 设置卡牌图标
        ImageLoader.getInstance().displayImage(mCardDetailBean.getIcon_ossdata(), cardIcon,
                GlobalDefine.gameIconImageOption, GlobalDefine.getImageLoadingListener());
        // 推荐搭档
        String tip = getResources().getString(R.string.recommonend_desc);
        // The prefix keeps one colour over [0, tipLength) and the description another over
        // [tipLength, tipLength + desc.length()). For example, a 5-char tip and a 10-char text give
        // spans [0,5) and [5,15).
        int tipLength = tip.length();
        // The partner section appears only when partner ids exist; the restrain section below uses
        // the same rule.
        if (TextUtils.isEmpty(partnerIds)) {
            partnerLayout.setVisibility(View.GONE);
        } else {
            partnerLayout.setVisibility(View.VISIBLE);
            if (mCardDetailBean != null) {
                // A null description becomes "", so the second span covers [tipLength, tipLength),
                // which is zero length.
                String desc = mCardDetailBean.getPartnerDesc() == null ? "" : mCardDetailBean.getPartnerDesc();
                SpannableString span = new SpannableString(tip + desc);
                span.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.t_7)), 0, tipLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.t_1)), tipLength,
                        desc.length() + tipLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                partnerDesc.setText(span);
            }
            // 获取所有的搭档数据
            List<CardDetailBean> partnerList = getRelationCardList(partnerIds);
            partnerGridview = (NoScrollGridView) this.findViewById(R.id.partner_gridview);
            final CardListAdapter partnerAdapter = new CardListAdapter(this);
            // The false flag is passed on to the adapter as shown; the relation list comes from
            // getRelationCardList in the order of the ids.
            partnerAdapter.setCardList(partnerList, false);
            partnerGridview.setAdapter(partnerAdapter);

            // The click logs a "partner" event through MobclickAgent and starts another
            // CardDetailActivity with the clicked card under "content_detail", where initData
            // reloads everything for that card. A null card only logs the event.
            partnerAdapter.setCardClickListener(false, new CardClickListener() {
                @Override
                public boolean onCardClick(CardDetailBean cardDetailBean) {
                    MobclickAgent.onEvent(CardDetailActivity.this, "cardDetails", "partner");
                    if (cardDetailBean != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("content_detail", cardDetailBean);
                        ActivityUtils.next(CardDetailActivity.this, CardDetailActivity.class, bundle);
                    }
                    return true;
                }
            });
        }
        // 克制卡牌
        if (TextUtils.isEmpty(restrainIds)) {
            restrainLayout.setVisibility(View.GONE);
        } else {
            // Mirrors the partner section, using restrainIds, the restrain description and a
            // "control" event; the same tip prefix and colours are reused.
            restrainLayout.setVisibility(View.VISIBLE);
            if (mCardDetailBean != null) {
                String desc = mCardDetailBean.getRestrainDsec() == null ? "" : mCardDetailBean.getRestrainDsec();
                SpannableString span = new SpannableString(tip + desc);
                span.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.t_7)), 0, tipLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.t_1)), tipLength,
                        desc.length() + tipLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                restrainDesc.setText(span);
            }

            // 获取所有的克制卡牌数据
            List<CardDetailBean> restrainList = getRelationCardList(restrainIds);
            restrainGridview = (NoScrollGridView) this.findViewById(R.id.restrain_gridview);
            final CardListAdapter restrainAdapter = new CardListAdapter(this);
            restrainAdapter.setCardList(restrainList, false);
            restrainGridview.setAdapter(restrainAdapter);

            restrainAdapter.setCardClickListener(false, new CardClickListener() {
                @Override
                public boolean onCardClick(CardDetailBean cardDetailBean) {
                    MobclickAgent.onEvent(CardDetailActivity.this, "cardDetails", "control");
                    if (cardDetailBean != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("content_detail", cardDetailBean);
                        ActivityUtils.next(CardDetailActivity.this, CardDetailActivity.class, bundle);
                    }
                    return true;
                }
            });

        }
        // The pager must be found before initViewPager, which sets its adapter and listener.
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);

        // 设置viewpager
        initViewPager();
        try {
            // Must come after initViewPager, which assigns cardAttrBac. For example, rarityId "3"
            // parses to 3 and selects the epic corner. A null or non-numeric rarityId makes
            // Integer.valueOf throw, and the catch leaves the background from the layout.
            initCardAttrBac(Integer.valueOf(rarityId));
        } catch (Exception e) {

        }

    }

    // 根据不同等级拿不同的颜色
    public void initCardAttrBac(int id) {
        // Starts from the common drawable, so any id outside 1 to 4 falls through the default
        // branch and keeps it.
        int resId = R.drawable.card_common_corner;
        switch (id) {
            case RARITY_COMMON:
                resId = R.drawable.card_common_corner;
                break;
            case RARITY_RARE:
                resId = R.drawable.card_rare_corner;
                break;
            case RARITY_EPIC:
                resId = R.drawable.card_epic_corner;
                break;
            case RARITY_LEGEND:
                resId = R.drawable.card_legend_corner;
                break;
            default:
                break;
        }
        cardAttrBac.setBackgroundResource(resId);
    }

    /**
     * Builds two header pages: page 0 with name, type, rarity, unlock arena and evaluation, and
     * page 1 with the card description.
     */
    public void initViewPager() {
        pageViews = new ArrayList<View>();
        // 添加上面左边的描述信息
        LinearLayout leftView = (LinearLayout) (this.getLayoutInflater()
                .inflate(R.layout.detail_header_left_layout, null));
        TextView cardName = (TextView) leftView.findViewById(R.id.card_name);
        TextView cardType = (TextView) leftView.findViewById(R.id.card_type);
        TextView rarityType = (TextView) leftView.findViewById(R.id.rarity_type);
        TextView unlockPlace = (TextView) leftView.findViewById(R.id.unlock_place);
        TextView cardEvaluation = (TextView) leftView.findViewById(R.id.card_evaluation);
        // This is the only place cardAttrBac is assigned; initCardAttrBac depends on it.
        cardAttrBac = (LinearLayout) leftView.findViewById(R.id.card_attr_bac);
        if (mCardDetailBean != null) {
            cardName.setText(mCardDetailBean.getCardName());
            String evaluation = mCardDetailBean.getEvaluate();
            // The evaluation line is shown only when there is text, prefixed by the evaluation
            // label from resources.
            if (!TextUtils.isEmpty(evaluation)) {
                cardEvaluation.setVisibility(View.VISIBLE);
                cardEvaluation.setText(getResources().getString(R.string.card_evaluation_name) + evaluation);
            } else {
                cardEvaluation.setVisibility(View.GONE);
            }
        }

        // These names can be null when the id lookups in initData found no match; the text then
        // shows empty.
        cardType.setText(typeName);
        rarityType.setText(rarityName);
        unlockPlace.setText(arenaName);

        // 添加上面的描述信息
        LinearLayout rightView = (LinearLayout) (this.getLayoutInflater()
                .inflate(R.layout.detail_header_right_layout, null));
        TextView cardDesc = (TextView) rightView.findViewById(R.id.card_desc);
        if (mCardDetailBean != null) {
            cardDesc.setText(mCardDetailBean.getCardDesc());
        }
        // Page order sets pager positions: leftView is position 0 and rightView is position 1,
        // which onPageSelected relies on.
        pageViews.add(leftView);
        pageViews.add(rightView);
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        // Indicators are built after pageViews is filled, so there is one dot per page and the
        // first starts selected.
        setOvalLayout(headerStatus, R.layout.view_pager_status_layout, R.id.ad_item_v, R.drawable.card_point_p,
                R.drawable.card_point_d);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Position 1 is the description page, so only opening it logs the "profile" event.
                if (position == 1) {
                    MobclickAgent.onEvent(CardDetailActivity.this, "cardDetails", "profile");
                }
                // Marks the dot at the selected position active and resets every other dot, so
                // exactly one is active after each page change.
                if (headerStatus != null && headerStatus.getChildAt(position) != null) {
                    for (int i = 0; i < headerStatus.getChildCount(); i++) {
                        if (i == position) {
                            headerStatus.getChildAt(position).findViewById(R.id.ad_item_v)
                                    .setBackgroundResource(R.drawable.card_point_p);
                        } else {
                            headerStatus.getChildAt(i).findViewById(R.id.ad_item_v)
                                    .setBackgroundResource(R.drawable.card_point_d);
                        }
                    }
                }

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // Fills the growth tables once the header is set up; it reads formList, which initData
        // built.
        initFormView();

    }

    private void setOvalLayout(LinearLayout ovalLayout, int layoutId, int vId, int idOn, int idOff) {
        if (ovalLayout != null) {
            // Clears old indicators first, so repeated calls do not add extra dots.
            ovalLayout.removeAllViewsInLayout();
            LayoutInflater inflater = LayoutInflater.from(this);
            // Adds one indicator view per page, inflated with no parent, so the count always
            // matches pageViews.
            for (int i = 0; i < pageViews.size(); i++) {
                // 打气筒的inflate方法包含两个参数(布局文件的id,父控件)
                ovalLayout.addView(inflater.inflate(layoutId, null));
            }
            // With no pages there are no children, so the guard avoids asking for child 0.
            if (pageViews.size() > 0) {
                ovalLayout.getChildAt(0).findViewById(vId).setBackgroundResource(idOn);
            }
        }
    }

    /**
     * 返回对应的卡牌关系列表数据
     */
    public List<CardDetailBean> getRelationCardList(String ids) {
        // Returns an empty list when the card or the ids are missing, so callers can always pass
        // the result to an adapter.
        List<CardDetailBean> list = new ArrayList<CardDetailBean>();
        if (mCardDetailBean != null && !TextUtils.isEmpty(ids)) {
            // Output follows the order of the id string, not the master list. For example, "12,7"
            // yields card 12 then card 7. A repeated id adds the card twice, and an unknown id
            // adds nothing.
            String[] baseIds = ids.split(",");
            if (listCardDetailBean != null && listCardDetailBean.getData() != null) {
                for (int i = 0; i < baseIds.length; i++) {
                    for (CardDetailBean bean : listCardDetailBean.getData()) {
                        // Ids are compared exactly, with no trimming, so "7" matches but " 7" does
                        // not.
                        if (bean != null && !TextUtils.isEmpty(bean.getId()) && bean.getId().equals(baseIds[i])) {
                            list.add(bean);
                        }
                    }
                }
            }
        }
        return list;
    }

    public void initFormView() {
        // 先添加图表数据
        for (int i = 0; i < formList.size(); i++) {
            LinearLayout formDetailView = (LinearLayout) (this.getLayoutInflater()
                    .inflate(R.layout.form_detail_layout, null));
            // This local formLayout is the table widget and hides the field of the same name; the
            // field is reached through this.formLayout below.
            CustomFormLayout formLayout = (CustomFormLayout) formDetailView.findViewById(R.id.form);
            List<AttrRelativeBean> list = formList.get(i);
            formLayout.initForm(list, this);
            TextView formName = (TextView) formDetailView.findViewById(R.id.form_name);
            // The size check guards against a title list shorter than the table list; the name is
            // then left as inflated.
            if (formTitleList != null && formTitleList.size() > i) {
                formName.setText(formTitleList.get(i));
            }
            // Each table is appended to the container in formList order, so this card's own table
            // comes before those of its children.
            this.formLayout.addView(formDetailView);
        }
    }
}
