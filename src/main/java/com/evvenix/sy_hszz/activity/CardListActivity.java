/*
 * Shows every card from GameParser in a grid, sorted by cost ascending and then weight descending.
 * The list is narrowed either by the card type and arena menus or, while the search bar is open,
 * by a text key. Each refilter goes through doFilter, which runs an AsyncSearchTask over the full
 * list: the listener's match decides which cards stay, and searchFinish re-sorts them and hands
 * them to the adapter. A sliding VS button switches on compare mode, where card taps fill a
 * two-slot array instead of opening the detail screen. The center button opens the comparison
 * screen once both slots are filled. initView must run before initData, and the VS handlers rely
 * on mCardAdapter, which only exists after initData.
 */
package com.evvenix.sy_hszz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.adapter.CardListAdapter;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.sy_hszz.bean.ListArenaBean;
import com.evvenix.sy_hszz.bean.ListCardTypeBean;
import com.evvenix.sy_hszz.parser.GameParser;
import com.evvenix.sy_hszz.task.AsyncSearchTask;
import com.evvenix.sy_hszz.widget.CustomLabelView;
import com.evvenix.sy_hszz.widget.VsSlideView;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.widget.labelview.CommonLabelView;
import com.evvenix.ui.widget.labelview.MenuData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 卡牌列表界面
 */
public class CardListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView       mBackView;
    private CommonLabelView mLabelView;
    private GridView        mCardGridView;
    private CardListAdapter mCardAdapter;
    private View            mTitleLayout;
    private ImageView       mSearchView;
    private TextView        mTitleView;
    private View            mSearchLayout;
    private EditText        mSearchEdittext;
    private ImageView       mSearchDeleteView;
    private TextView        mSearchCancelView;
    /**
     * Selected card type menu id; 0 means all types, otherwise match compares it as a string with
     * each card's type id.
     */
    private int             mCardType     = 0;
    /**
     * Selected arena menu id; 0 means all arenas, otherwise match compares it as a string with
     * each card's arena id.
     */
    private int             mArenaType    = 0;
    /**
     * Trimmed search text; in search mode an empty key matches every card.
     */
    private String          mSearchKey    = "";
    /**
     * When true, card taps select cards into mCompareCardArray instead of opening the detail
     * screen; the value is passed to the adapter with the click listener.
     */
    private boolean         isCompareMode = false;
    private VsSlideView     mVsBtn;
    /**
     * Two compare slots: index 0 feeds the VS button's left label and index 1 its right label;
     * null means the slot is empty.
     */
    private CardDetailBean[] mCompareCardArray;
    /**
     * Full card list, sorted once in initData; every filter runs over this list, never over a
     * previous result, so changing a filter can bring cards back.
     */
    private ArrayList<CardDetailBean> mAllCardList;
    /**
     * Latest search task; doFilter cancels the previous one before starting a new one.
     */
    private AsyncSearchTask<CardDetailBean> mSearchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenActionBar();
        setContentView(R.layout.activity_card_list);
        MobclickAgent.onEvent(this, "cards");
        // The order matters: initData attaches the adapter, empty view and menus to views that
        // initView looks up.
        getDataFromIntent();
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void getDataFromIntent() {

    }

    public void initView() {
        mBackView = (ImageView) findViewById(R.id.back);
        mLabelView = (CommonLabelView) findViewById(R.id.label_view);
        mCardGridView = (GridView) findViewById(R.id.gridView);
        mTitleLayout = findViewById(R.id.layout_title);
        mTitleView = (TextView) findViewById(R.id.title);
        mSearchView = (ImageView) findViewById(R.id.search);
        mSearchLayout = findViewById(R.id.layout_search);
        mSearchEdittext = (EditText) findViewById(R.id.search_input);
        mSearchDeleteView = (ImageView) findViewById(R.id.search_delete);
        mSearchCancelView = (TextView) findViewById(R.id.search_cancel);

        mBackView.setOnClickListener(this);
        mSearchView.setOnClickListener(this);

        mSearchEdittext.addTextChangedListener(mTextWatcher);
        mSearchDeleteView.setOnClickListener(this);
        mSearchCancelView.setOnClickListener(this);
        // Any touch on the grid hides an open keyboard; returning false lets the grid still scroll
        // and handle clicks.
        mCardGridView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (SmileyPickerUtility.isKeyBoardShow(CardListActivity.this)) {
                    SmileyPickerUtility.hideSoftInput(mSearchEdittext);
                }
                return false;
            }

        });

        mVsBtn = (VsSlideView) findViewById(R.id.vs_btn);
        mVsBtn.reset();
        mVsBtn.setOnMainButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When the panel is closed it opens it and switches cards into select mode.
                // !isSelectedOne() is true only when both slots are filled, so the clear state is
                // shown only then.
                if (!mVsBtn.isOpen()) {
                    if (!mVsBtn.isInitState()) {
                        mVsBtn.setClearState(!isSelectedOne());
                    }
                    mVsBtn.show();
                    isCompareMode = true;
                    // 设置卡牌为选择状态
                    mCardAdapter.setCardClickListener(isCompareMode, mCardClickListener);
                } else {
                    // When the panel is open, the initial state closes it; otherwise both slots
                    // are emptied and the button goes back to the VS look while compare mode stays
                    // on.
                    if (mVsBtn.isInitState()) {
                        // 隐藏VsView
                        dismissVsView();
                    } else {
                        // 清空
                        mVsBtn.clearText();
                        // Also tells the adapter to drop its selection marks, but only if a slot
                        // was filled.
                        clearAllCompareCard();
                        mVsBtn.reset();
                        mVsBtn.setVsState();
                    }
                }
            }
        });
        mVsBtn.setOnDismissClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissVsView();
            }
        });

        mVsBtn.setOnCenterClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CardListActivity.this, "cards", "contrast");
                // Does nothing unless both compare slots are filled.
                goToCardCompareDetailActivity();
            }
        });
    }

    /**
     * 隐藏比较按钮
     */
    private void dismissVsView() {
        // The compare slots are not cleared here, so the picks are still there when the panel is
        // opened again.
        isCompareMode = false;
        mCardAdapter.setCardClickListener(isCompareMode, this.mCardClickListener);
        mVsBtn.dismiss();
    }

    public void initData() {
        mCardAdapter = new CardListAdapter(this);
        mCardAdapter.setCardClickListener(isCompareMode, this.mCardClickListener);
        mCardGridView.setAdapter(mCardAdapter);
        View emptyView = EmptyViewUtils.getEmptyView(this, R.drawable.icon_empty_card_search, "亲，没有找到符合的卡牌");
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) mCardGridView.getParent().getParent()).addView(emptyView);
        mCardGridView.setEmptyView(emptyView);
        mAllCardList = GameParser.getInstance().getParentCardList();

        // Sorting here gives the unfiltered grid the same order that searchFinish later applies to
        // filtered results.
        Collections.sort(mAllCardList, mComparator);
        mCardAdapter.setCardList(mAllCardList, false);

        // LinkedHashMap keeps insertion order, so the card type menu comes before the arena menu.
        LinkedHashMap<String, MenuData> labelLists = new LinkedHashMap<String, MenuData>();
        labelLists.put("卡牌类型", initCardTypeLabel());
        labelLists.put("竞技场", initArenaLabel());
        mLabelView.setDownPopupWindow(new CustomLabelView(this, CommonLabelView.getWindowHeight(mLabelView, this)));
        mLabelView.setLabelList(labelLists, 0);
        // Created last; onCardClick returns early while this is still null.
        mCompareCardArray = new CardDetailBean[2];
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 搜索框有内容时，保持软键盘隐藏
        if (mSearchEdittext != null && !TextUtils.isEmpty(mSearchEdittext.getText().toString())) {
            // Coming back with text in the search box keeps the keyboard hidden instead of popping
            // it up again.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending search and drops the reference when the screen is destroyed.
        if (mSearchTask != null) {
            mSearchTask.cancel(true);
            mSearchTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            ActivityUtils.goBack(this);
            break;
        case R.id.search:
            // Opening search switches match to text mode; the refilter happens once the user
            // types.
            setSearchLayoutVisibility(View.VISIBLE);
            MobclickAgent.onEvent(this, "hero_search");
            break;
        case R.id.search_cancel:
            // Closing search clears the text and refilters, so the type and arena filters apply
            // again.
            setSearchLayoutVisibility(View.GONE);
            break;
        case R.id.search_delete:
            if (mSearchEdittext != null) {
                // The text watcher reacts to this and refilters with an empty key if the key was
                // not empty.
                mSearchEdittext.setText("");
            }
            break;
        }
    }

    /**
     * Builds the card type menu: an "all" entry with id 0 comes first and is checked, followed by
     * one entry per type from the parser, in parser order.
     */
    private MenuData initCardTypeLabel() {
        final List<MenuData.MenuMasterData> dataList = new ArrayList<MenuData.MenuMasterData>();
        MenuData.MenuMasterData data = new MenuData.MenuMasterData();
        data.setMenuId(0);
        data.setMenuName("全部");
        data.setChecked(true);
        dataList.add(data);
        try {
            ListCardTypeBean cardTypeBean = GameParser.getInstance().getListCardTypeBean();
            if (null != cardTypeBean && null != cardTypeBean.getData()) {
                for (ListCardTypeBean.CardTypeBean bean : cardTypeBean.getData()) {
                    MenuData.MenuMasterData typeData = new MenuData.MenuMasterData();
                    // Integer.valueOf throws on a non-numeric id; the catch below then ends the
                    // loop, keeping the entries added before it.
                    typeData.setMenuId(Integer.valueOf(bean.getId()));
                    typeData.setMenuName(bean.getTypeName());
                    dataList.add(typeData);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        MenuData menuData = new MenuData();
        menuData.setMenuDataList(dataList);
        menuData.setMenuItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Menu positions index into dataList, so menu order and list order must stay the
                // same. Picking the already selected id does nothing; for example, picking "all"
                // again while mCardType is 0 skips the refilter.
                int index = dataList.get(position).getMenuId();
                if (index != mCardType) {
                    mCardType = index;
                    doFilter();
                    MobclickAgent.onEvent(CardListActivity.this, "cards", "cardtype");
                }
            }
        });
        return menuData;
    }

    /**
     * Same layout as the card type menu, but entry names come from the parser's arena level text.
     */
    private MenuData initArenaLabel() {
        final List<MenuData.MenuMasterData> dataList = new ArrayList<MenuData.MenuMasterData>();
        MenuData.MenuMasterData data = new MenuData.MenuMasterData();
        data.setMenuId(0);
        data.setMenuName("全部");
        data.setChecked(true);
        dataList.add(data);
        try {
            ListArenaBean arenaBean = GameParser.getInstance().getListArenaBean();
            if (null != arenaBean && null != arenaBean.getData()) {
                for (ListArenaBean.ArenaBean bean : arenaBean.getData()) {
                    MenuData.MenuMasterData arenaData = new MenuData.MenuMasterData();
                    // As with card types, a non-numeric arena id stops the loop and keeps only the
                    // earlier entries.
                    arenaData.setMenuId(Integer.valueOf(bean.getId()));
                    arenaData.setMenuName(GameParser.getInstance().getArenaLevel(bean));
                    dataList.add(arenaData);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        MenuData menuData = new MenuData();
        menuData.setMenuDataList(dataList);
        menuData.setMenuItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps to the arena id; the refilter runs only when the id changes.
                int index = dataList.get(position).getMenuId();
                if (index != mArenaType) {
                    mArenaType = index;
                    doFilter();
                    MobclickAgent.onEvent(CardListActivity.this, "cards", "arena");
                }
            }
        });
        return menuData;
    }

    /**
     * 是否是搜索模式
     */
    private boolean isSearchMode() {
        // Search mode comes from the search bar's visibility rather than a separate flag, so
        // changing visibility before a refilter decides which branch match takes.
        return mSearchLayout == null ? false : mSearchLayout.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * 是否是对比模式
     */
    private boolean isCompareMode() {
        return isCompareMode;
    }

    public void doFilter() {
        // Only one search is meant to be in flight; the old task is cancelled before a new one
        // replaces it.
        if (mSearchTask != null && !mSearchTask.isCancelled()) {
            mSearchTask.cancel(true);
        }
        // Always filters the full list, so filters do not stack on earlier results.
        mSearchTask = new AsyncSearchTask<CardDetailBean>(mAllCardList, mSearchListener);
        mSearchTask.execute();
    }

    private AsyncSearchTask.SearchListener<CardDetailBean> mSearchListener = new AsyncSearchTask.SearchListener<CardDetailBean>() {

        @Override
        public void searchStart() {

        }

        @Override
        public void searchFinish(List<CardDetailBean> searchResult) {
            // Results are sorted again so filtered grids keep the cost and weight order.
            Collections.sort(searchResult, mComparator);
            mCardAdapter.setCardList(searchResult, false);
            // The type and arena menu bar is hidden while search results are shown.
            mLabelView.setVisibility(isSearchMode() ? View.GONE : View.VISIBLE);
        }

        @Override
        public boolean match(CardDetailBean item) {
            if (item != null) {
                if (isSearchMode()) {
                    // Search mode ignores type and arena. The card name is matched
                    // case-sensitively, while nickname and English name are matched
                    // case-insensitively; for example, the key "BALL" matches the English name
                    // "Fireball".
                    return "".equals(mSearchKey) || (item.getCardName() != null && item.getCardName().contains(mSearchKey))
                            || (item.getNickName() != null && item.getNickName().toLowerCase().contains(mSearchKey.toLowerCase()))
                            || (item.getEnName() != null && item.getEnName().toLowerCase().contains(mSearchKey.toLowerCase()));
                } else {
                    // Both menu filters must pass. For example, with mCardType 3 and mArenaType 0,
                    // only cards whose type id is the string "3" remain, whatever their arena; an
                    // id such as "03" would not match.
                    if ((mCardType > 0 && String.valueOf(mCardType).equals(item.getTypeId()) == false)
                            || ((mArenaType > 0 && String.valueOf(mArenaType).equals(item.getArenaId()) == false))) {
                        return false;
                    }
                }
                return true;
            }

            // Null entries are never shown.
            return false;
        }
    };

    /**
     * Orders cards by cost ascending and, at equal cost, by weight descending; an empty cost or
     * weight counts as 0.
     */
    private Comparator<CardDetailBean> mComparator = new Comparator<CardDetailBean>() {

        @Override
        public int compare(CardDetailBean object1, CardDetailBean object2) {
            int result = 0;
            try {
                int cost1 = TextUtils.isEmpty(object1.getCost()) ? 0 : Integer.parseInt(object1.getCost());
                int cost2 = TextUtils.isEmpty(object2.getCost()) ? 0 : Integer.parseInt(object2.getCost());
                if (cost1 != cost2) {
                    // For example, a cost of 2 against 3 gives -1, so the cheaper card comes
                    // first.
                    result = cost1 - cost2;
                } else {
                    int weight1 = TextUtils.isEmpty(object1.getWeight()) ? 0 : Integer.parseInt(object1.getWeight());
                    int weight2 = TextUtils.isEmpty(object2.getWeight()) ? 0 : Integer.parseInt(object2.getWeight());
                    // Negated so the higher weight comes first; for example, weight 5 against 8
                    // gives 3, which places the second card first.
                    result = -(weight1 - weight2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }
            // Trimming means adding or removing trailing spaces does not count as a new key.
            String key = s.toString().trim();
            if (TextUtils.isEmpty(key)) {
                mSearchDeleteView.setVisibility(View.GONE);
            } else {
                mSearchDeleteView.setVisibility(View.VISIBLE);
            }

            // Refilters only when the trimmed key changes; for example, going from "fire" to "fire
            // " neither refilters nor logs an event.
            if (key == null || key.equals(mSearchKey) == false) {
                mSearchKey = key == null ? "" : key;
                doFilter();
                MobclickAgent.onEvent(CardListActivity.this, "cards", "search");
            }

        }
    };

    private void setSearchLayoutVisibility(final int visibility) {
        // Returning early when nothing changes keeps repeated cancel or back presses from
        // refiltering again.
        if (mSearchLayout == null || mSearchLayout.getVisibility() == visibility) {
            return;
        }
        // Visibility is set before the text is cleared below. The refilter below then runs outside
        // search mode and restores the type and arena filter, also when the key was already empty.
        mSearchLayout.setVisibility(visibility);
        Animation anim = AnimationUtils.loadAnimation(this, visibility == View.VISIBLE ? R.anim.anim_in_from_right
                : R.anim.anim_out_from_right);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The keyboard is hidden as the bar starts to slide out, and the title bar is
                // swapped with the search bar.
                if (visibility != View.VISIBLE) {
                    SmileyPickerUtility.hideSoftInput(mSearchEdittext);
                }

                if (mTitleLayout != null) {
                    mTitleLayout.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Focus and the keyboard are requested only after the slide-in ends.
                if (visibility == View.VISIBLE) {
                    mSearchEdittext.requestFocus();
                    SmileyPickerUtility.showKeyBoard(mSearchEdittext);
                }

            }
        });
        mSearchLayout.setAnimation(anim);
        anim.start();
        if (visibility == View.GONE) {
            // The menu bar is shown again right away instead of waiting for a refilter to finish.
            mLabelView.setVisibility(View.VISIBLE);
            mSearchEdittext.setText("");
            doFilter();
        }

        // Menu bar children cannot be clicked while the search bar is open.
        boolean isClickable = visibility != View.VISIBLE;
        int count = mLabelView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mLabelView.getChildAt(i);
            view.setClickable(isClickable);
        }
    }

    /**
     * Returns true only when a compare slot was filled or emptied. Outside compare mode the tap
     * opens the card's detail screen and returns false.
     */
    private CardListAdapter.CardClickListener mCardClickListener = new CardListAdapter.CardClickListener() {

        @Override
        public boolean onCardClick(CardDetailBean cardDetailBean) {
            boolean selectionChanged = false;
            if (mCompareCardArray == null || cardDetailBean == null) {
                return false;
            }
            if (!isCompareMode()) {
                goToCardDetailActivity(cardDetailBean);
                return selectionChanged;
            }
            // Tapping a card that is already picked removes it from whichever slot holds it.
            if (cardDetailBean.equals(mCompareCardArray[0]) || cardDetailBean.equals(mCompareCardArray[1])) {
                int position = cardDetailBean.equals(mCompareCardArray[0]) ? 0 : 1;
                removeCompareCard(position);
                selectionChanged = true;
            } else if (mCompareCardArray[0] == null) {
                addCompareCard(cardDetailBean, 0);
                selectionChanged = true;
            } else if (mCompareCardArray[1] == null) {
                addCompareCard(cardDetailBean, 1);
                selectionChanged = true;
            } else {
                ToastUtil.showToast(CardListActivity.this, "只能选择两张对比哦");
                selectionChanged = false;
            }
            // Updates the button from the slots: with none picked it goes back to the VS look,
            // with two picked the center button is enabled, and with one picked the center button
            // stays disabled.
            if (mCompareCardArray[0] == null && mCompareCardArray[1] == null) {
                mVsBtn.reset();
                mVsBtn.setVsState();
            } else if (mCompareCardArray[0] != null && mCompareCardArray[1] != null) {
                mVsBtn.setClearState(true);
                mVsBtn.setMainClick(true);
                mVsBtn.setCenterClick(true);
            } else {
                mVsBtn.setClearState(true);
                mVsBtn.setMainClick(true);
                mVsBtn.setCenterClick(false);
            }

            return selectionChanged;
        }
    };

    /**
     * 是否全部没有选择
     */
    private boolean isSelectZero() {
        return mCompareCardArray[0] == null && mCompareCardArray[1] == null;
    }

    /**
     * 是否有一个未选择
     */
    private boolean isSelectedOne() {
        // True when at least one slot is empty, including when both are.
        return mCompareCardArray[0] == null || mCompareCardArray[1] == null;
    }

    private void addCompareCard(CardDetailBean cardDetailBean, int position) {
        if (cardDetailBean != null) {
            if (position == 0) {
                mCompareCardArray[0] = cardDetailBean;
                // An empty card name is shown as an empty label.
                mVsBtn.setLeftLabel(TextUtils.isEmpty(cardDetailBean.getCardName()) ? "" : cardDetailBean.getCardName());
                if (mCompareCardArray[1] == null) {
                    mVsBtn.setRightLabel(null);
                }
            } else if (position == 1) {
                mCompareCardArray[1] = cardDetailBean;
                mVsBtn.setRightLabel(TextUtils.isEmpty(cardDetailBean.getCardName()) ? "" : cardDetailBean.getCardName());
            }
        }
    }

    private void removeCompareCard(int position) {
        // Empties just one slot and its label; the other slot stays as it was.
        if (position < mCompareCardArray.length) {
            mCompareCardArray[position] = null;
            if (position == 0) {
                mVsBtn.setLeftLabel(null);
            } else if (position == 1) {
                mVsBtn.setRightLabel(null);
            }
        }
    }

    private void clearAllCompareCard() {
        if (mCompareCardArray[0] != null || mCompareCardArray[1] != null) {
            mCompareCardArray[0] = null;
            mCompareCardArray[1] = null;
            mCardAdapter.clearSelectCards();
        }

    }

    /**
     * 对比详情
     */
    private void goToCardCompareDetailActivity() {
        // Needs both slots; the list passes left then right under "list_compare_card".
        if (mCompareCardArray[0] != null && mCompareCardArray[1] != null) {
            Bundle bundle = new Bundle();
            ArrayList<CardDetailBean> compareList = new ArrayList<CardDetailBean>();
            compareList.add(this.mCompareCardArray[0]);
            compareList.add(this.mCompareCardArray[1]);
            bundle.putSerializable("list_compare_card", compareList);
            ActivityUtils.next(this, CardCompareActivity.class, bundle);
        }
    }

    /**
     * 跳转到卡牌详情界面
     */
    private void goToCardDetailActivity(CardDetailBean cardDetailBean) {
        if (cardDetailBean != null) {
            Bundle bundle = new Bundle();
            // The detail screen gets the card under "content_detail".
            bundle.putSerializable("content_detail", cardDetailBean);
            ActivityUtils.next(this, CardDetailActivity.class, bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back closes an open search bar first instead of leaving the screen.
            if (mSearchLayout.getVisibility() == View.VISIBLE) {
                setSearchLayoutVisibility(View.GONE);
                // 如果已经处理了的话需要把handled设置为ｔｒｕｅ，否则还会继续向上层调用
                handled = true;
                break;
            }
        // When the search bar is hidden, the back case falls through to here.
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }

        return handled;
    }
}
