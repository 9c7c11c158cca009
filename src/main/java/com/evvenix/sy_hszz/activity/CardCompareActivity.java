/*
 * Compares two cards side by side, with level steppers that change what each side's attribute list
 * shows. onCreate starts LoadDataTask: its worker runs initData, which reads the two cards from
 * the intent, loads attribute lists and max levels from the GameParser singleton, and orders each
 * side's attributes so names shared with the other card come first. onPostExecute then runs
 * initView on the UI thread to bind views, adapters and the scroll listener. Scrolling toggles a
 * pinned VS image and a pinned level row. The share menu captures the top bar and scroll view into
 * a bitmap that getShareContent hands to the share flow.
 */
package com.evvenix.sy_hszz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.corelib.widget.NoScrollListView;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.sy_hszz.GameDefine;
import com.evvenix.sy_hszz.Listenser.ScrollViewListener;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.adapter.CardAttributeAdapter;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.sy_hszz.bean.ListAttributeBean;
import com.evvenix.sy_hszz.parser.GameParser;
import com.evvenix.sy_hszz.widget.ObservableScrollView;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for all eight level buttons. ShareManager is built with this
 * activity, which implements both share interfaces: content supplier and action reporter.
 */
public class CardCompareActivity extends BaseActivity implements View.OnClickListener, PlatformCallBack, ShareContentListener {

    /**
     * Starting value of both level counters; initData also sets both beans' level text to "1" to
     * match it.
     */
    private static final int DEFAULT_LEVEL = 1;
    private CardAttributeAdapter leftCardAttrAdapter;
    private CardAttributeAdapter rightCardAttrAdapter;
    private TextView leftCardName;
    private TextView rightCardName;
    private ImageView leftCardIcon;
    private ImageView rightCardIcon;
    private NoScrollListView leftListView;
    private NoScrollListView rightListView;
    /**
     * Per-card attribute data from GameParser; when one is null, that side's list gets no adapter,
     * and neither sorted list is built.
     */
    private ListAttributeBean leftListAttrBean;
    private ListAttributeBean rightListAttrBean;
    private List<CardDetailBean> cardDetailBeanList;
    private CardDetailBean leftCardDetailBean;
    private CardDetailBean rightCardDetailBean;
    private TextView leftSubtractLevel;
    private TextView rightSubtractLevel;
    private TextView leftCurrentLevelTV;
    private TextView rightCurrentLevelTV;
    private TextView leftAddLevel;
    private TextView rightAddLevel;

    private TextView topLeftSubtractLevel;
    private TextView topLeftCurrentLevelTV;
    private TextView topLeftAddLevel;

    private TextView topRightSubtractLevel;
    private TextView topRightCurrentLevelTV;
    private TextView topRightAddLevel;

    /**
     * The fields, not the level text, drive the range checks in onClick and the button states in
     * updateLeftLevelView and updateRightLevelView.
     */
    private int leftCurrentLevel = DEFAULT_LEVEL; //左边卡牌当前等级
    private int rightCurrentLevel = DEFAULT_LEVEL; //右边卡牌当前等级
    /**
     * Upper bounds from GameParser; they stay 0 if a card is missing or initData throws first, and
     * at 0 onClick can neither raise nor lower that side.
     */
    private int leftCardMaxLevel;
    private int rightCardMaxLevel;
    private RelativeLayout loadingView;
    private RelativeLayout topLevelLayout;
    private LinearLayout leftLevelLayout;
    private LinearLayout rightLevelLayout;
    private ShareManager shareManager;
    /**
     * Latest share screenshot; if capture throws, the assignment does not happen and the previous
     * value, possibly null, stays.
     */
    private Bitmap shareBitmap;
    /**
     * Attribute lists reordered by initAttrSortData, shared names first; they stay null unless
     * both cards' attribute data loaded.
     */
    private ArrayList<ListAttributeBean.AttrRelativeBean> leftSortAttrBean;
    private ArrayList<ListAttributeBean.AttrRelativeBean> rightSortAttrBean;
    private ObservableScrollView scrollView;
    private RelativeLayout headerView;
    private RelativeLayout topBar;
    private ImageView topVs;
    /**
     * Records whether onListScroll last showed topVs; the share path uses it to restore topVs
     * after hiding it for the screenshot.
     */
    private boolean vsIsShow = false;

    private ImageView vs;
    /**
     * Sizes and screen positions measured once in initView; onListScroll compares live positions
     * against these stored values rather than measuring again.
     */
    private int vsHeight;
    private int headerViewHeight;
    private int topBarHeight;
    private int topBarScreenY;
    private int topVsY;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(CardCompareActivity.this, "cardContrast");
        setContentView(R.layout.activity_card_compare);
        setActionBar();
        setTitle(getResources().getString(R.string.card_compare));
        shareManager = new ShareManager(this);
        // Loading runs off the UI thread; views are bound only once it finishes, in onPostExecute.
        new LoadDataTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_compare, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The action bar's home button goes back through the shared helper.
        if (id == android.R.id.home) {
            ActivityUtils.goBack(this);
        } else if (id == R.id.menu_share) {
            MobclickAgent.onEvent(CardCompareActivity.this, "cardContrast", "share");
            //特殊处理，将vs图标隐藏再截图分享
            if (topVs != null && topVs.getVisibility() == View.VISIBLE) {
                topVs.setVisibility(View.GONE);
            }
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to restore
            // topVs when building a bitmap of the tall scroll content fails.
            try {
                List<View> viewList = new ArrayList<View>();
                viewList.add(topBar);
                viewList.add(scrollView);
                // The bitmap is built from the top bar and the scroll view, in that order, before
                // shareManager.show, so getShareContent finds it ready when asked.
                shareBitmap = AndroidApiUtils.getBitmapByViews(viewList, null, getResources().getColor(R.color.b_3));
                shareManager.show();
                if (vsIsShow) {
                    topVs.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                if (vsIsShow) {
                    topVs.setVisibility(View.VISIBLE);
                }
            } catch (OutOfMemoryError e) {
                if (vsIsShow) {
                    topVs.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Any other item is left to the base activity, whose result is returned.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * Runs on the AsyncTask worker thread, so it touches no views. Any exception ends the setup
     * silently and leaves the later fields null or 0.
     */
    public void initData() {
        try {
            Intent intent = getIntent();
            // Unchecked cast of the serialized extra; a missing list or one with fewer than two
            // entries leaves both beans null, and every later step skips.
            cardDetailBeanList = (List<CardDetailBean>) intent.getSerializableExtra(GameDefine.LISTCOMPARECARDDE);
            if(cardDetailBeanList != null && cardDetailBeanList.size() > 1){
                leftCardDetailBean = cardDetailBeanList.get(0);
                rightCardDetailBean = cardDetailBeanList.get(1);
            }

            if (leftCardDetailBean != null) {
                String cardId = leftCardDetailBean.getId();
                leftListAttrBean = GameParser.getInstance().getListAttributeBean(cardId);
                // Resets the bean to level "1" so the text initView shows matches DEFAULT_LEVEL.
                leftCardDetailBean.setLevel("1");
            }
            if (rightCardDetailBean != null) {
                String cardId = rightCardDetailBean.getId();
                rightListAttrBean = GameParser.getInstance().getListAttributeBean(cardId);
                rightCardDetailBean.setLevel("1");
            }
            if (leftCardDetailBean != null) {
                leftCardMaxLevel = GameParser.getInstance().getCardMaxLevel(leftCardDetailBean.getId());
            }
            if (rightCardDetailBean != null) {
                rightCardMaxLevel = GameParser.getInstance().getCardMaxLevel(rightCardDetailBean.getId());
            }

            // Each side is sorted against the other, so the attribute names the two cards share
            // lead both lists, in matching positions.
            if (leftListAttrBean != null && rightListAttrBean != null) {
                leftSortAttrBean = initAttrSortData(leftListAttrBean.getData(), rightListAttrBean.getData());
                rightSortAttrBean = initAttrSortData(rightListAttrBean.getData(), leftListAttrBean.getData());

            }

        } catch (Exception e) {
        }


    }

    /**
     * Runs on the UI thread from onPostExecute, after initData has filled the beans and lists.
     * Binds views, wires the eight level buttons, fills name, icon and adapter for each card that
     * loaded, then records positions for the scroll logic.
     */
    public void initView() {
        vs = (ImageView) findViewById(R.id.vs_iv);
        leftCardName = (TextView) findViewById(R.id.left_card_name);
        rightCardName = (TextView) findViewById(R.id.right_card_name);
        leftSubtractLevel = (TextView) findViewById(R.id.left_subtract_level);
        rightSubtractLevel = (TextView) findViewById(R.id.right_subtract_level);
        leftCurrentLevelTV = (TextView) findViewById(R.id.left_current_level);
        rightCurrentLevelTV = (TextView) findViewById(R.id.right_current_level);
        leftAddLevel = (TextView) findViewById(R.id.left_add_level);
        rightAddLevel = (TextView) findViewById(R.id.right_add_level);
        leftCardIcon = (ImageView) findViewById(R.id.left_card_icon);
        rightCardIcon = (ImageView) findViewById(R.id.right_card_icon);
        leftListView = (NoScrollListView) findViewById(R.id.left_attr);
        rightListView = (NoScrollListView) findViewById(R.id.right_attr);
        scrollView = (ObservableScrollView) findViewById(R.id.scorllview);
        headerView = (RelativeLayout) findViewById(R.id.header_view);

        topLeftSubtractLevel = (TextView) findViewById(R.id.top_left_subtract_level);
        topRightSubtractLevel = (TextView) findViewById(R.id.top_right_subtract_level);
        topLeftCurrentLevelTV = (TextView) findViewById(R.id.top_left_current_level);
        topRightCurrentLevelTV = (TextView) findViewById(R.id.top_right_current_level);
        topLeftAddLevel = (TextView) findViewById(R.id.top_left_add_level);
        topRightAddLevel = (TextView) findViewById(R.id.top_right_add_level);
        topLevelLayout = (RelativeLayout) findViewById(R.id.top_level_layout);
        leftLevelLayout = (LinearLayout) findViewById(R.id.left_level_layout);
        rightLevelLayout = (LinearLayout) findViewById(R.id.right_level_layout);

        topVs = (ImageView) findViewById(R.id.top_vs);
        topLeftSubtractLevel.setOnClickListener(this);
        topLeftAddLevel.setOnClickListener(this);
        topRightSubtractLevel.setOnClickListener(this);
        topRightAddLevel.setOnClickListener(this);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        leftSubtractLevel.setOnClickListener(this);
        rightSubtractLevel.setOnClickListener(this);
        leftAddLevel.setOnClickListener(this);
        rightAddLevel.setOnClickListener(this);
        if (leftCardDetailBean != null) {
            leftCardName.setText(leftCardDetailBean.getCardName());
            ImageLoader.getInstance().displayImage(leftCardDetailBean.getIcon_ossdata(), leftCardIcon, GlobalDefine.gameIconImageOption, GlobalDefine.getImageLoadingListener());
            // These calls run before the adapters below exist, so the adapter step inside
            // setViewLevel is skipped here; only the text and button states update.
            setViewLevel(leftCurrentLevelTV, leftCardDetailBean.getLevel(), true);
            setViewLevel(topLeftCurrentLevelTV, leftCardDetailBean.getLevel(), true);
        }
        if (rightCardDetailBean != null) {
            rightCardName.setText(rightCardDetailBean.getCardName());
            ImageLoader.getInstance().displayImage(rightCardDetailBean.getIcon_ossdata(), rightCardIcon, GlobalDefine.gameIconImageOption, GlobalDefine.getImageLoadingListener());
            setViewLevel(rightCurrentLevelTV, rightCardDetailBean.getLevel(), false);
            setViewLevel(topRightCurrentLevelTV, rightCardDetailBean.getLevel(), false);
        }
        if (leftListAttrBean != null) {
            // The adapter gets the sorted list; it is null when the other card's attributes did
            // not load, because initAttrSortData ran only with both.
            leftCardAttrAdapter = new CardAttributeAdapter(this, leftSortAttrBean);
            leftListView.setAdapter(leftCardAttrAdapter);
        }
        if (rightListAttrBean != null) {
            rightCardAttrAdapter = new CardAttributeAdapter(this, rightSortAttrBean);
            rightListView.setAdapter(rightCardAttrAdapter);
        }

        //监听scrollview 滑动 处理顶部等级数据的显示跟隐藏

        int[] location = new int[2];
        topBar.getLocationOnScreen(location);//获取在当前窗口内的绝对坐标

        int topBarY = location[1];  //获取到actionbar的y坐标

        int[] topVsLocation = new int[2];

        topVs.getLocationOnScreen(topVsLocation);  //获取到顶部vs的y坐标
        topVsY = topVsLocation[1];
        // Kept as fixed reference points; onListScroll never measures them again.
        topBarScreenY = topBarY;


        vsHeight = vs.getHeight();
        headerViewHeight = headerView.getHeight();
        topBarHeight = topBar.getHeight();

        // Each scroll event re-checks visibility of the pinned VS and the pinned level row.
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                onListScroll();
            }
        });


    }

    /**
     * Shows the pinned VS once the in-content VS has scrolled up to topVs's stored screen Y, and
     * shows the pinned level row once the header has scrolled under the top bar. Exceptions are
     * printed and otherwise ignored.
     */
    private void onListScroll() {
        try {
            int[] location = new int[2];
            headerView.getLocationOnScreen(location);//获取在当前窗口内的绝对坐标
            int headerViewY = location[1];
            int[] vsLocation = new int[2];
            vs.getLocationOnScreen(vsLocation);  //获取到vs的y坐标

            // E.g. topVsY 200: the content VS at screen Y 260 keeps topVs INVISIBLE, so it still
            // holds its space, with a transparent background; at 200 or less topVs shows with the
            // b_3 background.
            if (vsLocation[1] <= topVsY) {
                topVs.setVisibility(View.VISIBLE);
                topVs.setBackgroundColor(getResources().getColor(R.color.b_3));
                vsIsShow = true;
            } else {
                topVs.setVisibility(View.INVISIBLE);
                topVs.setBackgroundColor(getResources().getColor(R.color.transparent));
                vsIsShow = false;
            }

            // Same as headerViewY + headerViewHeight <= topBarScreenY + topBarHeight, i.e. the
            // header's bottom edge has reached the top bar's bottom edge. E.g. bar at Y 75 and 150
            // high, header 300 high: shown once headerViewY <= -75.
            if (headerViewY <= topBarScreenY - headerViewHeight + topBarHeight) {
                topLevelLayout.setVisibility(View.VISIBLE);
            } else {
                topLevelLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows level_name followed by levelText and pushes the parsed level to that side's adapter.
     * The locals shadow the counter fields, which this method leaves unchanged. A non-numeric
     * levelText sends 0 to the adapter. Button states follow the fields, not levelText.
     */
    public void setViewLevel(TextView levelView, String levelText, boolean isLeft) {
        int leftCurrentLevel = 0;
        int rightCurrentLevel = 0;
        // A null view makes the whole call a no-op, including the button and adapter updates.
        if (levelView != null) {
            levelView.setText(getResources().getString(R.string.level_name) + levelText);

            try {
                if (isLeft) {
                    leftCurrentLevel = Integer.valueOf(levelText);
                } else {
                    rightCurrentLevel = Integer.valueOf(levelText);
                }
            } catch (Exception e) {

            }
            if (isLeft) {
                leftCardDetailBean.setLevel(levelText);
                updateLeftLevelView();
                if (leftCardAttrAdapter != null) {
                    leftCardAttrAdapter.setLevel(leftCurrentLevel);
                }
            } else {
                updateRightLevelView();
                if (rightCardAttrAdapter != null) {
                    rightCardAttrAdapter.setLevel(rightCurrentLevel);
                }
            }
        }

    }

    /**
     * Each side's in-content and pinned buttons share one branch, so both counters move together.
     * The field changes before setViewLevel, because the button-state update reads the field, not
     * the text passed in.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if(R.id.left_subtract_level == viewId || R.id.top_left_subtract_level == viewId){
            // Lowering is allowed only from 2 to max; e.g. max 13: level 2 goes to 1, and at level
            // 1 nothing happens.
            if(1 < leftCurrentLevel && leftCurrentLevel <= leftCardMaxLevel){
                leftCurrentLevel--;
                setViewLevel(leftCurrentLevelTV, leftCurrentLevel+"",true);
                setViewLevel(topLeftCurrentLevelTV, leftCurrentLevel+"",true);
            }
        } else if(R.id.right_subtract_level == viewId || R.id.top_right_subtract_level == viewId){
            if(1 < rightCurrentLevel && rightCurrentLevel <= rightCardMaxLevel){
                rightCurrentLevel--;
                setViewLevel(rightCurrentLevelTV, rightCurrentLevel+"",false);
                setViewLevel(topRightCurrentLevelTV, rightCurrentLevel+"",false);
            }
        } else if(R.id.left_add_level == viewId || R.id.top_left_add_level == viewId){
            // Raising is allowed only from 1 to max-1; e.g. max 13: level 12 goes to 13, and at 13
            // nothing happens. With max 0 neither branch can fire.
            if(1 <= leftCurrentLevel && leftCurrentLevel < leftCardMaxLevel){
                leftCurrentLevel++;
                setViewLevel(leftCurrentLevelTV, leftCurrentLevel+"",true);
                setViewLevel(topLeftCurrentLevelTV, leftCurrentLevel+"",true);
            }
        } else if(R.id.right_add_level == viewId || R.id.top_right_add_level == viewId){
            if(1 <= rightCurrentLevel && rightCurrentLevel < rightCardMaxLevel){
                rightCurrentLevel++;
                setViewLevel(rightCurrentLevelTV, rightCurrentLevel+"",false);
                setViewLevel(topRightCurrentLevelTV, rightCurrentLevel+"",false);
            }
        }
    }

    /**
     * Sets both left rows from the field: at 1 or below only + is enabled, below max both are,
     * otherwise only -. E.g. max 13: level 1 disables -, level 7 enables both, level 13 disables
     * +.
     */
    public void updateLeftLevelView(){
        if (leftCurrentLevel <= 1) {
            leftSubtractLevel.setEnabled(false);
            leftAddLevel.setEnabled(true);

            topLeftSubtractLevel.setEnabled(false);
            topLeftAddLevel.setEnabled(true);
        } else if (leftCurrentLevel < leftCardMaxLevel) {
            leftAddLevel.setEnabled(true);
            leftSubtractLevel.setEnabled(true);

            topLeftAddLevel.setEnabled(true);
            topLeftSubtractLevel.setEnabled(true);

        } else {
            leftAddLevel.setEnabled(false);
            leftSubtractLevel.setEnabled(true);

            topLeftAddLevel.setEnabled(false);
            topLeftSubtractLevel.setEnabled(true);
        }
    }

    /**
     * Same three states as updateLeftLevelView, applied to the right side.
     */
    public void updateRightLevelView(){
        if (rightCurrentLevel <= 1) {
            rightSubtractLevel.setEnabled(false);
            rightAddLevel.setEnabled(true);

            topRightSubtractLevel.setEnabled(false);
            topRightAddLevel.setEnabled(true);
        } else if (rightCurrentLevel < rightCardMaxLevel) {
            rightAddLevel.setEnabled(true);
            rightSubtractLevel.setEnabled(true);

            topRightAddLevel.setEnabled(true);
            topRightSubtractLevel.setEnabled(true);
        } else {
            rightAddLevel.setEnabled(false);
            rightSubtractLevel.setEnabled(true);

            topRightAddLevel.setEnabled(false);
            topRightSubtractLevel.setEnabled(true);
        }
    }

    /**
     * Raw AsyncTask that shows the loading overlay, runs initData in the background, then runs
     * initView and hides the overlay on the UI thread.
     */
    public class LoadDataTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            // Looked up on the first run; setContentView has already run in onCreate, so the id
            // resolves.
            if (loadingView == null) {
                loadingView = (RelativeLayout) findViewById(R.id.loading);
            }
            loadingView.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Must follow initData, since initView reads the beans, attribute lists and sorted
            // lists it fills.
            initView();
            loadingView.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            initData();
            return null;
        }
    }

    /**
     * Stable partition: entries of myAttr whose trimmed name equals any trimmed name in
     * compareAttr come first, the rest after, each group in its original order. Null entries of
     * myAttr are dropped, and a null or blank name never matches. E.g. mine [Hitpoints, Speed,
     * Range] against [Range, Hitpoints] gives [Hitpoints, Range, Speed]. A null list argument
     * throws.
     */
    public ArrayList<ListAttributeBean.AttrRelativeBean> initAttrSortData(List<ListAttributeBean.AttrRelativeBean> myAttr,
                                                                          List<ListAttributeBean.AttrRelativeBean> compareAttr) {
        ArrayList<ListAttributeBean.AttrRelativeBean> sortAttrList = new ArrayList<>();
        ArrayList<ListAttributeBean.AttrRelativeBean> sameAttrList = new ArrayList<>();
        ArrayList<ListAttributeBean.AttrRelativeBean> noSameAttrList = new ArrayList<>();

        for (ListAttributeBean.AttrRelativeBean myBean : myAttr) {
            if (myBean != null) {
                String myAttrName = "";
                try {
                    // A null name leaves myAttrName empty, and the isEmpty check below then sends
                    // the entry to the unmatched group.
                    myAttrName = myBean.getAttrName().trim();
                } catch (Exception e) {
                }
                String compareAttrName = "";
                boolean isSameName = false;
                for (ListAttributeBean.AttrRelativeBean compareBean : compareAttr) {
                    try {
                        // A failed read keeps the previous compare name, which already failed to
                        // match, so that entry cannot match either.
                        compareAttrName = compareBean.getAttrName().trim();
                    } catch (Exception e) {
                    }

                    if (!TextUtils.isEmpty(myAttrName) && myAttrName.equals(compareAttrName)) {
                        isSameName = true;
                        break;
                    }
                }

                if (isSameName) {
                    sameAttrList.add(myBean);
                } else {
                    noSameAttrList.add(myBean);
                }
            }
        }
        sortAttrList.addAll(sameAttrList);
        sortAttrList.addAll(noSameAttrList);

        return sortAttrList;
    }

    /**
     * Platforms named Q_ZONE, WX_MOMENTS, MORE or SINA_WEIBO get a title, title link and text;
     * every platform gets site fields and share type 2. The screenshot goes as an in-memory bitmap
     * for WX_FRIEND and as a saved file path for the others; nothing is attached when no capture
     * has succeeded.
     */
    @Override
    public ShareContentModel getShareContent(ShareEnum.PlatformType platform) {
        ShareContentModel model = new ShareContentModel();

        // Platforms are compared by enum constant name, not by enum identity.
        if ("Q_ZONE".equals(platform.name()) || "WX_MOMENTS".equals(platform.name()) ||
                "MORE".equals(platform.name()) || "SINA_WEIBO".equals(platform.name())) {
            model.setTitle("卡牌对比");
            model.setTitleUrl("http://www.cardhelper.example");
            model.setText(" 卡牌助手");
        }
        model.setSite("卡牌助手");
        model.setSiteUrl("http://www.cardhelper.example");

        model.setShareType(2);
        if (shareBitmap != null) {
            if ("WX_FRIEND".equals(platform.name())) {
                model.setShareBitmap(shareBitmap);
            } else {
                model.setImagePath(AndroidApiUtils.saveBitmapFile(shareBitmap));
            }
        }
        return model;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // Maps each share action to a toast; COMPLETE hands off to shareComplete for a
        // platform-specific message, and action types not listed show nothing.
        switch (actionType) {
            case START:
                ToastUtil.showToast(CardCompareActivity.this, getString(R.string.share_start));
                break;
            case COMPLETE:
                shareComplete(platformType);
                break;
            case ERROR:
                ToastUtil.showToastLong(CardCompareActivity.this, getString(R.string.share_error));
                break;
            case ERROR_EMPTY_SHARE_DATA:
                ToastUtil.showToastLong(CardCompareActivity.this, getString(R.string.share_empty_data));
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtil.showToastLong(CardCompareActivity.this, getString(R.string.share_empty_platform));
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtil.showToast(CardCompareActivity.this, getString(R.string.share_error_no_wx_client));
                break;
            default:
                break;
        }
    }

    /**
     * COPY_LINK gets a copied message, MORE shows nothing, and every other platform gets the
     * generic success toast.
     */
    private void shareComplete(ShareEnum.PlatformType platformType) {
        switch (platformType) {
            case COPY_LINK:
                ToastUtil.showToast(CardCompareActivity.this, getString(R.string.copy_success));
                break;
            case MORE:
                break;
            default:
                ToastUtil.showToast(CardCompareActivity.this, getString(R.string.share_success));
                break;
        }
    }
}
