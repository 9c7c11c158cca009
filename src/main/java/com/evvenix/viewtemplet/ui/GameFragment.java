/*
 * A discovery screen fragment with an auto-scrolling ad banner above a three-column grid of
 * entries. The grid entries come from a local JSON file named by the first view template. Remote
 * config can hide entries by name and override their web URLs. The grid is then padded to a
 * multiple of three, and each cell navigates according to its flag. The fragment is its own
 * request listener: request code 100 loads banner adverts and 101 loads guide tags. Both responses
 * are merged in onSuccess into the shared mAdvertBeans list and the grid adapter, which initView
 * and initData must have set up first.
 */
package com.evvenix.viewtemplet.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.FontGradientHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.autoScrollViewpager.ImagePagerAdapter;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.adapter.AGridViewTwoAdapter;
import com.evvenix.viewtemplet.bean.AGridViewTwoBean;
import com.evvenix.viewtemplet.bean.GuideTagBean;

import java.util.ArrayList;
import java.util.HashMap;

public class GameFragment extends BaseFragment implements IRequestStatusListener {
    /**
     * Flag values that choose how a grid cell navigates: next view template, native activity, or
     * web page.
     */
    private static final String TEMPLATE_ONE = "1";
    private static final String TEMPLATE_TWO = "2";
    private static final String TEMPLATE_THREE = "3";
    private static final String ALBUM_LIST = "AlbumList";
    private static final String ALBUM_DETAIL = "AlbumDetail";
    private GridView mGridView;
    private AGridViewTwoAdapter mAGridViewTwoAdapter;
    private ScrollView scrollView;
    private AGridViewTwoBean mAGridViewTwoBean;
    private GameDao mGameDao;
    private GuideDataTagListDao mGuideDataTagListDao;
    private ViewTempletListBean.ViewTemplet mViewTemplet;
    private ArrayList<AGridViewTwoBean.AGridViewTwoMasterBean> mAGridViewTwoListData;
    private String[] hideNames;
    private ImagePagerAdapter mImagePagerAdapter;
    private AdvertDataBean mAdvertListDataBean;
    /**
     * Banner items shared by the pager adapter, the dot indicator and the pause/resume checks;
     * filled by initView and appended to by the advert response.
     */
    private ArrayList<AdvertBean> mAdvertBeans = new ArrayList<>();
    private AutoScrollViewPager autoViewPager;
    private LinearLayout mOvalLayout;
    private HashMap<String, String> map;

    private AdvertManager advertManager;
    /**
     * Maps a banner position to its advert detail for click handling; only position 0 is ever
     * filled, by initView.
     */
    private SparseArray<AdvertDetailBean> advertMapBanner = new SparseArray<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_game, container, false);
        TextView tv = (TextView) mView.findViewById(R.id.game_banner_title);
        FontGradientHelper.setFontGradient(tv, 0);
        scrollView = (ScrollView) mView.findViewById(R.id.scrollView);
        mGridView = (GridView) mView.findViewById(R.id.gridview);
        autoViewPager = (AutoScrollViewPager) mView.findViewById(R.id.viewpager);
        mOvalLayout = (LinearLayout) mView.findViewById(R.id.vb);
        mGameDao = new GameDao(getActivity());
        mGuideDataTagListDao = new GuideDataTagListDao();
        mGameDao.setListener(this);
        mGuideDataTagListDao.setListener(this);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData creates the grid adapter that the guide-tag response (101)
        // needs, and initView creates the pager adapter that the advert response (100) updates, so
        // both run before their requests are sent.
        initData();
        initView();
        initAdvertList();
        initGuideTags();
    }

    private void initData() {
        mViewTemplet = ViewTempletUtils.getFirstTemplet(getActivity());
        String hiddenName = UcmManager.getInstance().getConfig("f_confi_game_name");
        if (!TextUtils.isEmpty(hiddenName)) {
            // The config value is a dash-separated list of names, for example "A-B" gives ["A",
            // "B"].
            hideNames = hiddenName.split("\\-");
        }
        String siteName = UcmManager.getInstance().getConfig("f_confi_game_url");
        if (!TextUtils.isEmpty(siteName)) {
            map = GameApiClient.getURLMap(siteName);
        }
        try {
            // Any failure in reading or parsing falls into the catch below, and the grid is then
            // left without an adapter.
            String json = FileUtils.getTextFromLocal(getActivity(), mViewTemplet.getLocalDataPath());
            AGridViewTwoBean parsedBean = GameApiClient.parseJsonObject(json, AGridViewTwoBean.class);
            if (parsedBean != null) {
                mAGridViewTwoBean = parsedBean;
                if (mAGridViewTwoBean != null && mAGridViewTwoBean.getData() != null && mAGridViewTwoBean.getData().size() > 0) {
                    // hideItem must run before fillItem, because fillItem pads whichever list
                    // hideItem produced.
                    hideItem();
                    fillItem();

                    mAGridViewTwoAdapter = new AGridViewTwoAdapter(getActivity(), mAGridViewTwoBean.getData());
                    mGridView.setAdapter(mAGridViewTwoAdapter);
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Padding entries added by fillItem are part of the data, so taps on
                            // them pass this bound check too.
                            if (position < mAGridViewTwoBean.getData().size()) {
                                AGridViewTwoBean.AGridViewTwoMasterBean masterBean = mAGridViewTwoBean.getData().get(position);
                                mAGridViewTwoAdapter.setTagClick(masterBean);
                                if (masterBean != null) {
                                    if (!TextUtils.isEmpty(masterBean.getFlag())) {
                                        MobClickManager.getInstance().mobclick(getActivity(), "discovery", masterBean.getName());
                                        if (TEMPLATE_ONE.equals(masterBean.getFlag())) {
                                            Bundle bundle = new Bundle();
                                            // For flag "1" the target screen is chosen from the
                                            // next template's name. The title defaults to the
                                            // entry name and is replaced by paramTitle when that
                                            // is set.
                                            if (!TextUtils.isEmpty(masterBean.getNextTemplet()) && ViewTempletUtils.getViewTemplet(getActivity(), masterBean.getNextTemplet()) != null) {
                                                ViewTempletListBean.ViewTemplet templet = ViewTempletUtils.getViewTemplet(getActivity(), masterBean.getNextTemplet());
                                                bundle.putParcelable("VIEWTEMPLET", templet);
                                                bundle.putString("VIEWTEMPLET_PARAM_TITLE", masterBean.getName());
                                                if (!TextUtils.isEmpty(masterBean.getParamTitle())) {
                                                    bundle.putString("VIEWTEMPLET_PARAM_TITLE", masterBean.getParamTitle());
                                                }
                                                if (!TextUtils.isEmpty(masterBean.getParamId())) {
                                                    bundle.putString("VIEWTEMPLET_PARAM_ID", masterBean.getParamId());
                                                }
                                                if (templet != null && templet.getViewTempletName() != null) {
                                                    // AlbumDetail is checked before AlbumList, so a name
                                                    // containing both opens the detail list activity.
                                                    // Any other name is appended to the activity package
                                                    // to form the class name.
                                                    if (templet.getViewTempletName().contains(ALBUM_DETAIL)) {
                                                        ActivityUtils.next(getActivity(), "com.evvenix.viewtemplet.ui.activity.AlbumDetailListActivity", bundle);
                                                    } else if (templet.getViewTempletName().contains(ALBUM_LIST)) {
                                                        ActivityUtils.next(getActivity(), "com.evvenix.viewtemplet.ui.activity.AlbumListActivity", bundle);
                                                    } else {
                                                        ActivityUtils.next(getActivity(), "com.evvenix.viewtemplet.ui.activity." + templet.getViewTempletName(), bundle);
                                                    }
                                                }
                                            }
                                        } else if (TEMPLATE_TWO.equals(masterBean.getFlag()) && !TextUtils.isEmpty(masterBean.getNativeView())) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("VIEWTEMPLET_PARAM_ID", masterBean.getParamId());
                                            bundle.putString("VIEWTEMPLET_PARAM_TITLE", masterBean.getName());
                                            ActivityUtils.next(getActivity(), masterBean.getNativeView(), bundle);
                                        } else if (TEMPLATE_THREE.equals(masterBean.getFlag()) && !TextUtils.isEmpty(masterBean.getWebUrl())) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("VIEWTEMPLET_PARAM_TITLE", masterBean.getName());
                                            bundle.putString("VIEWTEMPLET_PARAM_WEBURL", masterBean.getWebUrl());
                                            ActivityUtils.next(getActivity(), WebViewActivity.class, bundle);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds mAGridViewTwoListData from the loaded entries, dropping any whose name equals a
     * hidden name. It stays null when no hide list is configured, and fillItem then pads the
     * original list instead.
     */
    public void hideItem() {
        if (hideNames != null && hideNames.length > 0) {
            if (mAGridViewTwoBean != null && mAGridViewTwoBean.getData() != null) {
                mAGridViewTwoListData = new ArrayList<AGridViewTwoBean.AGridViewTwoMasterBean>();
                for (AGridViewTwoBean.AGridViewTwoMasterBean master : mAGridViewTwoBean.getData()) {
                    boolean add = true;
                    // An entry is dropped if any hidden name matches. For each non-matching name,
                    // the configured URL map overrides the entry's web URL with the value stored
                    // under its name, so with two hidden names the lookup repeats per non-match
                    // but gives the same result.
                    for (int i = 0; i < hideNames.length; i++) {
                        if (master != null && master.getName() != null) {
                            if (master.getName().equals(hideNames[i])) {
                                add = false;
                            } else {
                                if (map != null && map.size() > 0) {
                                    String webUrl = map.get(master.getName());
                                    if (!TextUtils.isEmpty(webUrl)) {
                                        master.setWebUrl(webUrl);
                                    }
                                }
                            }
                        }

                    }
                    if (add) {
                        mAGridViewTwoListData.add(master);
                    }
                }
            }
        }
    }

    /**
     * Pads the grid data with empty entries so the count is a multiple of three. For example, 7
     * items give 3 - 7 % 3 = 2 and pad to 9, while 6 items give 3, which is reset to 0.
     */
    public void fillItem() {
        if (mAGridViewTwoListData != null) {
            int addNum = 3 - mAGridViewTwoListData.size() % 3;
            if (addNum == 3) {
                addNum = 0;
            }
            for (int i = 0; i < addNum; i++) {
                mAGridViewTwoListData.add(new AGridViewTwoBean.AGridViewTwoMasterBean());
            }
            // The filtered and padded list replaces the bean's data, so the adapter and click
            // handler in initData see the filtered entries.
            mAGridViewTwoBean.setData(mAGridViewTwoListData);
        } else {
            int addNum = 3 - mAGridViewTwoBean.getData().size() % 3;
            if (addNum == 3) {
                addNum = 0;
            }
            for (int i = 0; i < addNum; i++) {
                mAGridViewTwoBean.getData().add(new AGridViewTwoBean.AGridViewTwoMasterBean());
            }
        }

    }

    private void initView() {
        advertManager = new AdvertManager(getActivity());
        if (mAdvertBeans != null) {
            mAdvertBeans.clear();
        }

        // mAdvertListDataBean is assigned only in onSuccess for request 100, so here it holds data
        // only if that response was already received.
        if (mAdvertListDataBean != null && mAdvertListDataBean.getData() != null) {
            mAdvertBeans.addAll(mAdvertListDataBean.getData().getList());
        }

        // When the banner advert is enabled, the material of its first advert becomes a banner
        // item inserted at position 0. Its detail is kept in advertMapBanner for click routing.
        if (AdvertManager.getAdvertEnabled("BANNER_FAXIAN_MODE")) {
            advertMapBanner.clear();
            int pos = 0;
            AdvertDetailBean advertDetailBean = advertManager.getAdvertData("BANNER_FAXIAN_MODE", pos);
            if (advertDetailBean != null && advertDetailBean.getMaterials() != null && advertDetailBean.getMaterials().size() > 0) {
                AdvertBean advertBean = wrapMaterialToBannerAdvert(advertDetailBean.getMaterials().get(0));
                if (advertBean != null) {
                    advertMapBanner.put(pos, advertDetailBean);
                    // Inserts at pos when the list already has items there, and otherwise appends,
                    // which avoids an out-of-range insert into an empty list.
                    if (pos < mAdvertBeans.size()) {
                        mAdvertBeans.add(pos, advertBean);
                    } else {
                        mAdvertBeans.add(advertBean);
                    }
                } else {
                    LogTool.e(String.format("Advert data ignored! position=%s, data=%s", pos, advertBean));
                }
            }
        }

        mImagePagerAdapter = new ImagePagerAdapter(getActivity(), mAdvertBeans);

        isShowPager();

        mImagePagerAdapter.setAdvertClickListener(new ImagePagerAdapter.AdvertClickListener() {
            @Override
            public void onClick(int position, AdvertBean advertBean) {
                if (advertManager != null && getActivity() != null && advertMapBanner != null) {
                    advertManager.goToAdvertDetail(getActivity(), advertMapBanner.get(position));
                }
            }
        });

        // Looping stays off until the remote advert list arrives and turns it on in onSuccess.
        mImagePagerAdapter.setInfiniteLoop(false);
        autoViewPager.setAdapter(mImagePagerAdapter);
        mImagePagerAdapter.notifyDataSetChanged();
    }

    /**
     * Converts an advert material into a banner item. Only the image type with a non-empty local
     * URI from its first image yields a result; any other type, a missing URI or an exception
     * returns null.
     */
    private AdvertBean wrapMaterialToBannerAdvert(MaterialsDetailBean material) {
        AdvertBean advertBean = null;
        try {
            if (material != null) {
                String materialType = material.getType();
                String uri = null;
                if (AdvertManager.MATERIALS_IMAGE.equals(materialType)) {
                    ImageDetailBean imageDetailBean = material.getImg().get(0);
                    if (imageDetailBean != null) {
                        uri = AdvertFileUitl.getLocalAdvertUri(imageDetailBean.getUrl());
                    }
                }

                if (!TextUtils.isEmpty(uri)) {
                    advertBean = new AdvertBean();
                    advertBean.setImage_url(uri);
                    advertBean.setRedirect_type("advert");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return advertBean;
    }

    /**
     * Shows or hides both the pager and the dot row depending on whether any banner items exist,
     * and returns whether they are shown.
     */
    private boolean isShowPager() {
        if (mAdvertBeans.isEmpty()) {
            autoViewPager.setVisibility(View.GONE);
            mOvalLayout.setVisibility(View.GONE);
            return false;
        }

        autoViewPager.setVisibility(View.VISIBLE);
        mOvalLayout.setVisibility(View.VISIBLE);
        return true;

    }

    private void initAdvertList() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("params[position]", "gonglue_top");
        mGameDao.getHeroAdvertList(maps, 100, true);
    }

    private void initGuideTags() {
        HashMap<String, String> maps = new HashMap<>();
        mGuideDataTagListDao.getGuideTagList(maps, 101, false);
    }

    @Override
    public void onStart(int messageWhat) {

    }

    @Override
    public void onSuccess(int messageWhat, BaseBean baseBean) {
        // Responses arriving after the fragment is detached are ignored, because the views and
        // getActivity would no longer be usable.
        if (!isAdded()) {
            return;
        }
        switch (messageWhat) {
            case 100:
                if (baseBean != null) {
                    mAdvertListDataBean = (AdvertDataBean) baseBean;
                    if (mAdvertListDataBean != null && mAdvertListDataBean.getData() != null && mAdvertListDataBean.getData().getList().size() != 0) {
                        // Appends to any local advert already placed at position 0 by initView, so
                        // the dot count and page modulo include it.
                        mAdvertBeans.addAll(mAdvertListDataBean.getData().getList());
                        if (isShowPager()) {
                            // 无线循环
                            mImagePagerAdapter.setInfiniteLoop(true);
                            mImagePagerAdapter.notifyDataSetChanged();
                        }
                        // Dots are rebuilt from the combined list, then auto-scroll starts with a
                        // 2500 ms interval.
                        setOvalLayout(mOvalLayout, R.layout.news_advert_point, R.id.ad_item_v, R.drawable.news_advert_dot_p, R.drawable.news_advert_dot_d);
                        autoViewPager.setInterval(2500);
                        autoViewPager.startAutoScroll();
                    }
                }

                break;
            case 101:
                if (baseBean != null && mAGridViewTwoAdapter != null) {
                    GuideTagBean guideTagBean = (GuideTagBean) baseBean;
                    // The adapter null check covers the case where initData failed to load the
                    // grid.
                    mAGridViewTwoAdapter.setGuideTags(guideTagBean.getData());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int messageWhat) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is paused and resumed only when banner items exist, matching when it was
        // started.
        if (autoViewPager != null && mAdvertBeans.size() > 0) {
            autoViewPager.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoViewPager != null && mAdvertBeans.size() > 0) {
            autoViewPager.startAutoScroll();
        }
    }

    public void onVisible() {
        if (scrollView != null) {
            // Posting defers the scroll until after pending layout, so it scrolls back to the top
            // of the laid-out content.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    /**
     * @param ll              圆点容器
     * @param itemLayoutId    放置的item布局id
     * @param dotId           item中心点dot的id
     * @param focusedId       focussed资源id
     * @param disFocusedId    disFoucsed资源id
     */
    private void setOvalLayout( LinearLayout ll, int itemLayoutId, final int dotId, final int focusedId, final int disFocusedId) {
        if (ll != null) {
            // Inflates one dot item per banner item and marks the first one focused.
            ll.removeAllViewsInLayout();
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < mAdvertBeans.size(); i++) {
                ll.addView(layoutInflater.inflate(itemLayoutId, null));
            }
            // 默认初始化显示选择第1个圆点
            if (mAdvertBeans.size() > 0) {
                ll.getChildAt(0).findViewById(dotId).setBackgroundResource(focusedId);
            }
        }
        // 滚动切换轮播图的同时，切换下方小圆点
        autoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int oldIndex = 0;
            int curIndex = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mAdvertBeans == null || mAdvertBeans.size() == 0) {
                    return;
                }
                // The modulo maps the looping pager's positions back to banner indices. For
                // example, with 3 items, position 7 gives dot 1. The previous dot is unfocused
                // before the new one is focused.
                curIndex = position % mAdvertBeans.size();
                if (ll != null) {
                    ll.getChildAt(oldIndex).findViewById(dotId).setBackgroundResource(disFocusedId);
                    ll.getChildAt(curIndex).findViewById(dotId).setBackgroundResource(focusedId);
                }
                oldIndex = curIndex;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reapplies theme background attributes to the root and the grid, then rebinds the grid cells
     * so they pick up the new theme.
     */
    public void onThemeChanged() {
        TypedValue typedValue = new TypedValue();
        ThemeUtil.setBackGroundResource(R.attr.b_3, typedValue, mView);
        ThemeUtil.setBackGroundResource(R.attr.b_2, typedValue, mGridView);
        if (mAGridViewTwoAdapter != null) {
            mAGridViewTwoAdapter.notifyDataSetChanged();
        }
    }
}
