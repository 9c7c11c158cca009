/*
 * Shows one saved card group: its cards in a grid, name, average cost, notes, unlock arena and
 * three statistic sections grouping the cards by type, movement speed and attack target, with
 * share and edit actions in the action bar. onCreate reads the group id from the intent, then
 * initData loads the group and card attributes from GameParser and fills the maps and lists, and
 * initView binds them to the layout, so initData must run first. Returning from the edit screen
 * clears all shared maps, lists and statistic containers and repeats both steps. Sharing captures
 * the scroll view as a bitmap, which getShareContent later turns into an in-memory image or a
 * saved file depending on the platform.
 */
package com.evvenix.sy_hszz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.adapter.CardListAdapter;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.sy_hszz.bean.CardGroupDetailBean;
import com.evvenix.sy_hszz.bean.CardStatisBean;
import com.evvenix.sy_hszz.bean.ListArenaBean;
import com.evvenix.sy_hszz.bean.ListAttributeBean;
import com.evvenix.sy_hszz.bean.ListCardTypeBean;
import com.evvenix.sy_hszz.parser.GameParser;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡组详情页
 */
public class CardGroupDetailActivity extends BaseActivity implements PlatformCallBack, ShareContentListener {

    /**
     * Attribute names matched against getAttrName in getAttrCategoryList to pick the attack target
     * and movement speed attributes.
     */
    private final static String TRACK = "目标";
    private final static String MOVESPEED = "移动速度";
    /**
     * Number of grid slots; initCardList pads the card list with empty beans up to this count.
     */
    private final static int MAX_COUNT = 8;
    private GridView mGridView;
    private TextView groupName;
    private TextView groupThink;
    private TextView averageCost;
    private TextView thinkTitle;
    private TextView unlockTextView;
    private LinearLayout speedTitle;
    private LinearLayout targetTitle;
    private List<CardDetailBean> list;
    private LinearLayout typeTitle;
    private CardListAdapter adapter;
    private String unlockPlace;
    private LinearLayout moveSpeed;
    private LinearLayout cardType;
    private LinearLayout track;
    private ImageView typeIcon;
    private ImageView targetIcon;
    private ImageView speedIcon;
    private String targetUrl;
    private String speedUrl;
    private CardGroupDetailBean cardGroupDetailBean;
    /**
     * One attribute list per card that GameParser has attributes for, filled in initData and read
     * only by getAttrCategoryList.
     */
    private List<List<ListAttributeBean.AttrRelativeBean>> allCardAttrList;
    private List<CardStatisBean> moveSpeedCategoryList = new ArrayList<>();
    private List<CardStatisBean> attackTrackCategoryList = new ArrayList<>();
    private List<CardStatisBean> cardTypeCategoryList = new ArrayList<>();
    private ListCardTypeBean listCardTypeBean;
    /**
     * Maps an attribute value to the ids of the cards having it, e.g. one speed value to the ids
     * of every card with that speed; both maps are filled by getAttrCategoryList and turned into
     * statistic rows by getAllCategoryList.
     */
    private Map<String, List<String>> targetTypeMap = new HashMap<>();
    private Map<String, List<String>> speedTypeMap = new HashMap<>();
    private ScrollView scrollView;
    private Bitmap shareBitmap;
    private RelativeLayout statisLayout;
    private ShareManager shareManager;
    /**
     * Count of real cards before padding, used by initView to choose the statistics top padding.
     */
    private int validSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        MobclickAgent.onEvent(this, "cardResult");
        setTitle(getResources().getString(R.string.card_detail_title));
        setContentView(R.layout.activity_card_group_detail);
        if (this.getIntent() != null) {
            // groupId must be set before initData, which passes it to readCardGroupInfo; without
            // the extra it stays null.
            groupId = getIntent().getStringExtra("card_group_id");
        }
        initData();
        initView();
    }

    private String groupId;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_group_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            //返回操作
            ActivityUtils.goBack(this);
            result = true;
        } else if (id == R.id.edit) {
            MobclickAgent.onEvent(this, "cardResult", "edit");
            Bundle bundle = new Bundle();
            bundle.putString("card_group_id", groupId);
            // Request code 100 is the one onActivityResult checks to reload the group after
            // editing.
            ActivityUtils.next(this, CardGroupChooseActivity.class, bundle, 100);
            result = true;
        } else if (id == R.id.share) {
            MobclickAgent.onEvent(this, "cardResult", "share");
            try {
                List<View> views = new ArrayList<>();
                views.add(scrollView);
                // The bitmap is captured at share time and kept in shareBitmap for
                // getShareContent. Any exception or out-of-memory error ends the share before the
                // panel shows.
                shareBitmap = AndroidApiUtils.getBitmapByViews(views, null, getResources().getColor(R.color.b_3));
                shareManager.show();
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void initData() {
        // The whole load sits in one try block, so an exception, for example from a null group
        // bean, silently skips every later step and initView then works with whatever was filled
        // so far.
        try {
            shareManager = new ShareManager(this);
            allCardAttrList = new ArrayList<>();
            cardGroupDetailBean = GameParser.getInstance().readCardGroupInfo(groupId);
            listCardTypeBean = GameParser.getInstance().getListCardTypeBean();
            list = cardGroupDetailBean.getGroupCardData();
            // Unlock arena is computed from the unpadded list, before initCardList adds empty
            // beans.
            getUnlockPlace();
            for (CardDetailBean bean : list) {
                if (bean != null) {
                    String cardId = bean.getId();
                    ListAttributeBean listAttributeBean = GameParser.getInstance().getListAttributeBean(cardId);
                    if (listAttributeBean != null) {
                        allCardAttrList.add(listAttributeBean.getData());
                    }
                }
            }
            // Order matters: the attribute maps must be filled before getAllCategoryList reads
            // them, and padding comes last so empty beans never enter the statistics.
            getAttrCategoryList();
            getAllCategoryList();
            initCardList();
        } catch (Exception e) {
        }
    }

    public void initCardList() {
        // Size is read before padding so validSize records only the real cards; with 5 cards, 3
        // empty beans are added and validSize is 5. A list already at 8 or more gets no padding.
        int listSize = list.size();
        validSize = listSize;
        if (list != null) {
            for (int i = 0; i < (MAX_COUNT - listSize); i++) {
                list.add(new CardDetailBean());
            }
        }
    }


    /**
     * Builds one row per card type from listCardTypeBean, in its order, skipping types with a
     * blank name or id. Each row joins the names of cards whose type id matches with "、" and
     * counts only cards that have a name; e.g. two matching cards A and B give names "A、B" and
     * count "2". Types with no matching named card are left out.
     */
    public void getTypeCategoryList() {
        //遍历所有类型
        if (listCardTypeBean != null) {
            List<ListCardTypeBean.CardTypeBean> cardTypeBeanList = listCardTypeBean.getData();
            for (ListCardTypeBean.CardTypeBean typeBean : cardTypeBeanList) {
                if (typeBean != null && !TextUtils.isEmpty(typeBean.getTypeName()) && !TextUtils.isEmpty(typeBean.getId())) {
                    String typeName = typeBean.getTypeName();
                    String typeId = typeBean.getId();
                    //得到该typeType的卡牌
                    CardStatisBean statisBean = new CardStatisBean();
                    StringBuilder value = new StringBuilder();
                    int count = 0;
                    statisBean.setTypeValue(typeName);
                    for (CardDetailBean cardBean : list) {
                        if (cardBean != null && typeId.equals(cardBean.getTypeId())) {
                            String cardName = cardBean.getCardName();
                            if (!TextUtils.isEmpty(cardName)) {
                                count++;
                                if (value.length() == 0) {
                                    value.append(cardName);
                                } else {
                                    value.append("、" + cardName);
                                }
                            }
                        }
                    }
                    statisBean.setCardNames(value.toString());
                    statisBean.setCount("" + count);
                    if (count != 0) {
                        cardTypeCategoryList.add(statisBean);
                    }
                }

            }
        }
    }

    /**
     * Row order in the speed and target sections follows HashMap key order, which is not fixed.
     * getOneCategoryStatis returns null for a key with no ids; such null rows are skipped later by
     * initCardStatisView.
     */
    public void getAllCategoryList() {
        // 组装统计数据
        for (String key : speedTypeMap.keySet()) {
            List<String> ids = speedTypeMap.get(key);
            // 根据ids得到该分类的卡名字和个数
            moveSpeedCategoryList.add(getOneCategoryStatis(key, ids));
        }
        for (String key : targetTypeMap.keySet()) {
            List<String> ids = targetTypeMap.get(key);
            // 根据ids得到该分类的卡名字和个数
            attackTrackCategoryList.add(getOneCategoryStatis(key, ids));
        }
        getTypeCategoryList();
    }

    /**
     * Groups card ids by attribute value across every card's attribute list. A target attribute is
     * recorded only when its value is non-empty, while a speed attribute is recorded for any
     * value, so an empty speed value forms its own group. The icon URL for each section is taken
     * from the first matching attribute and later ones do not replace it.
     */
    public void getAttrCategoryList() {
        for (List<ListAttributeBean.AttrRelativeBean> oneList : allCardAttrList) {
            for (ListAttributeBean.AttrRelativeBean oneAttrBean : oneList) {
                if (oneAttrBean != null) {
                    String attrName = oneAttrBean.getAttrName();
                    String attributeValues = oneAttrBean.getAttributeValues();
                    String cardId = oneAttrBean.getCardId();
                    String iconUrl = oneAttrBean.getIcon_ossdata();
                    if (TRACK.equals(attrName)) {
                        if (!TextUtils.isEmpty(attributeValues)) {
                            if (TextUtils.isEmpty(targetUrl)) {
                                targetUrl = iconUrl;
                            }
                            List<String> ids = targetTypeMap.get(attributeValues);
                            if (ids != null) {
                                ids.add(cardId);
                            } else {
                                List<String> idList = new ArrayList<>();
                                idList.add(cardId);
                                targetTypeMap.put(attributeValues, idList);
                            }
                        }
                    }
                    if (MOVESPEED.equals(attrName)) {
                        if (TextUtils.isEmpty(speedUrl)) {
                            speedUrl = iconUrl;
                        }
                        List<String> ids = speedTypeMap.get(attributeValues);
                        if (ids != null) {
                            ids.add(cardId);
                        } else {
                            List<String> idList = new ArrayList<>();
                            idList.add(cardId);
                            speedTypeMap.put(attributeValues, idList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Count is the number of ids, while names are looked up in the card list, so an id with no
     * named card still counts but adds no name. A card id present twice in the list adds its name
     * twice.
     */
    public CardStatisBean getOneCategoryStatis(String type, List<String> ids) {
        CardStatisBean statisBean = new CardStatisBean();
        statisBean.setTypeValue(type);
        if (ids != null && ids.size() > 0) {
            statisBean.setCount("" + ids.size());
            StringBuilder sb = new StringBuilder();
            for (String id : ids) {
                if (!TextUtils.isEmpty(id)) {
                    for (CardDetailBean cardBean : list) {
                        if (cardBean != null && id.equals(cardBean.getId())) {
                            String name = cardBean.getCardName();
                            if (!TextUtils.isEmpty(name)) {
                                if (sb.length() == 0) {
                                    sb.append(name);
                                } else {
                                    sb.append("、" + name);
                                }
                            }
                        }
                    }
                }
            }
            statisBean.setCardNames(sb.toString());
        } else {
            // 无数据
            statisBean = null;
        }
        return statisBean;
    }

    /**
     * Takes the highest numeric arena id among the cards, ignoring ids that do not parse, and
     * starts from 0. Example: arena ids "3", "7" and "5" give level 7, which is then matched as
     * the string "7" against the arena list; if several arena entries match, the last one wins.
     * With no match unlockPlace keeps its previous value.
     */
    public void getUnlockPlace() {
        int level = 0;
        for (CardDetailBean detailBean : list) {
            if (detailBean != null) {
                try {
                    int cardLevel = Integer.valueOf(detailBean.getArenaId());
                    if (level < cardLevel) {
                        level = cardLevel;
                    }
                } catch (Exception e) {
                }
            }
        }
        ListArenaBean bean = GameParser.getInstance().getListArenaBean();
        if (bean != null) {
            List<ListArenaBean.ArenaBean> arenaBeanList = bean.getData();
            for (ListArenaBean.ArenaBean arenaBean : arenaBeanList) {
                if (arenaBean != null) {
                    if (("" + level).equals(arenaBean.getId())) {
                        unlockPlace = arenaBean.getArenaLevel();
                    }
                }
            }
        }
    }

    public void initView() {
        statisLayout = (RelativeLayout) findViewById(R.id.statis_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        typeIcon = (ImageView) findViewById(R.id.type_icon);
        speedIcon = (ImageView) findViewById(R.id.speed_icon);
        targetIcon = (ImageView) findViewById(R.id.target_icon);
        typeTitle = (LinearLayout) findViewById(R.id.type_title);
        speedTitle = (LinearLayout) findViewById(R.id.speed_title);
        targetTitle = (LinearLayout) findViewById(R.id.target_title);
        cardType = (LinearLayout) findViewById(R.id.card_type);
        moveSpeed = (LinearLayout) findViewById(R.id.speed);
        track = (LinearLayout) findViewById(R.id.target);

        groupThink = (TextView) findViewById(R.id.group_think);
        thinkTitle = (TextView) findViewById(R.id.think_title);
        unlockTextView = (TextView) findViewById(R.id.card_group_level);
        groupName = (TextView) findViewById(R.id.group_name);
        averageCost = (TextView) findViewById(R.id.avrage_cost);
        mGridView = (GridView) findViewById(R.id.gridView);
        // A new adapter is created each time initView runs, including after returning from the
        // edit screen, so the grid always shows the freshly loaded list.
        adapter = new CardListAdapter(this);
        mGridView.setAdapter(adapter);
        adapter.setCardList(list, true);
        // Only cards with a non-empty id open the detail screen, which keeps the padding beans
        // from reacting to taps.
        adapter.setCardClickListener(false, new CardListAdapter.CardClickListener() {
            @Override
            public boolean onCardClick(CardDetailBean bean) {
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getId())) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("content_detail", bean);
                        ActivityUtils.next(CardGroupDetailActivity.this, CardDetailActivity.class, bundle);
                    }
                }
                return true;
            }
        });
        if (cardGroupDetailBean != null) {
            groupName.setText(cardGroupDetailBean.getTitle());
            averageCost.setText(cardGroupDetailBean.getCost());
            // Title is hidden when there are no group notes, and the notes text is set either way.
            if (TextUtils.isEmpty(cardGroupDetailBean.getGroupthink())) {
                thinkTitle.setVisibility(View.GONE);
                groupThink.setText(cardGroupDetailBean.getGroupthink());
            } else {
                thinkTitle.setVisibility(View.VISIBLE);
                groupThink.setText(cardGroupDetailBean.getGroupthink());
            }
        }
        if (!TextUtils.isEmpty(unlockPlace)) {
            unlockTextView.setText(unlockPlace);
        }
        // Type icon is a fixed drawable, while speed and target icons come from the URLs gathered
        // in getAttrCategoryList.
        typeIcon.setImageResource(R.drawable.type_icon);

        ImageLoader.getInstance().displayImage(speedUrl, speedIcon, GlobalDefine.getImageLoadingListener());
        ImageLoader.getInstance().displayImage(targetUrl, targetIcon, GlobalDefine.getImageLoadingListener());
        if (cardTypeCategoryList != null) {
            // Each section is built as a vertical layout and addView decides from its row count
            // whether the title and container show.
            View view = initCardStatisView(cardTypeCategoryList);
            addView(typeTitle, cardType, view);
        }
        if (moveSpeedCategoryList != null) {
            View view = initCardStatisView(moveSpeedCategoryList);
            addView(speedTitle, moveSpeed, view);
        }
        if (attackTrackCategoryList != null) {
            View view = initCardStatisView(attackTrackCategoryList);
            addView(targetTitle, track, view);
        }
        statisLayout.getLayoutParams();
        // At most 4 real cards gets no top padding for the statistics; more cards gets 26dp
        // converted to pixels.
        if (validSize <= 4) {
            statisLayout.setPadding(0, 0, 0, 0);
        } else {
            statisLayout.setPadding(0, UiUtils.dp2px(26.0f, this), 0, 0);
        }
    }

    /**
     * Shows the title and container only when the built child is a ViewGroup with at least one
     * row; otherwise both are hidden, and when the container is null only the title is hidden.
     */
    public void addView(View titleView, LinearLayout parentView, View childView) {
        if (childView != null && childView instanceof ViewGroup && ((ViewGroup) childView).getChildCount() > 0) {
            if (parentView != null) {
                parentView.addView(childView);
                titleView.setVisibility(View.VISIBLE);
                parentView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            titleView.setVisibility(View.GONE);
            parentView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one row per non-null bean showing the type value, the count in parentheses such as
     * "(3)", and the joined card names.
     */
    public View initCardStatisView(List<CardStatisBean> data) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (CardStatisBean bean : data) {
            if (bean != null) {
                View convertView = getLayoutInflater().inflate(R.layout.card_statis_layout, null);
                TextView typeValue = (TextView) convertView.findViewById(R.id.type_value);
                TextView count = (TextView) convertView.findViewById(R.id.count);
                TextView names = (TextView) convertView.findViewById(R.id.names);
                typeValue.setText(bean.getTypeValue());
                count.setText("(" + bean.getCount() + ")");
                names.setText(bean.getCardNames());
                layout.addView(convertView);
            }
        }
        return layout;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every derived collection and statistic container is emptied before reloading, since
        // initData appends to the maps and lists and initView adds new section views; skipping
        // this would show each row twice.
        if (requestCode == 100) {
            targetTypeMap.clear();
            speedTypeMap.clear();
            moveSpeedCategoryList.clear();
            attackTrackCategoryList.clear();
            cardTypeCategoryList.clear();
            allCardAttrList.clear();
            track.removeAllViews();
            moveSpeed.removeAllViews();
            cardType.removeAllViews();
            initData();
            initView();
        }
    }

    @Override
    public ShareContentModel getShareContent(ShareEnum.PlatformType type) {
        ShareContentModel model = new ShareContentModel();
        // Title, title link and text are set only for these four platforms, compared by enum name;
        // all platforms get the site fields and share type 2.
        if (ShareEnum.PlatformType.Q_ZONE.name().equals(type.name()) || ShareEnum.PlatformType.WX_MOMENTS.name().equals(type.name()) || ShareEnum.PlatformType.MORE.name().equals(type.name()) || ShareEnum.PlatformType.SINA_WEIBO.name().equals(type.name())) {
            model.setTitle("自定义卡组");
            model.setTitleUrl("http://www.site.example");
            model.setText(" 掌游宝");
        }
        model.setSite("掌游宝");
        model.setSiteUrl("http://www.site.example");
        model.setShareType(2);
        // No image is attached when capture failed. WeChat friends get the bitmap shrunk in memory
        // by scaleShareBitmap, and every other platform gets the path of a file written by
        // saveBitmapFile.
        if (shareBitmap != null) {
            if (ShareEnum.PlatformType.WX_FRIEND.name().equals(type.name())) {
                model.setShareBitmap(CardGroupDetailActivity.scaleShareBitmap(shareBitmap));
            } else {
                model.setImagePath(AndroidApiUtils.saveBitmapFile(shareBitmap));
            }
        }
        return model;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // Error results use long toasts, while the missing WeChat client and share start use short
        // ones.
        switch (actionType) {
            case COMPLETE:
                shareComplete(platformType);
                break;
            case ERROR:
                ToastUtil.showToastLong(this, getString(R.string.share_error));
                break;
            case ERROR_EMPTY_SHARE_DATA:
                ToastUtil.showToastLong(this, getString(R.string.share_empty_data));
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtil.showToastLong(this, getString(R.string.share_empty_platform));
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtil.showToast(this, getString(R.string.share_error_no_wx_client));
                break;
            case START:
                ToastUtil.showToast(this, getString(R.string.share_start));
                break;
            default:
                break;
        }
    }

    private void shareComplete(ShareEnum.PlatformType platformType) {
        // MORE completes without a toast, and copying a link reports a copy rather than a share
        // success.
        switch (platformType) {
            case MORE:
                break;
            case COPY_LINK:
                ToastUtil.showToast(this, getString(R.string.copy_success));
                break;
            default:
                ToastUtil.showToast(this, getString(R.string.share_success));
                break;
        }
    }

    /**
     * Scales the bitmap to 0.8 of its size, then, while its JPEG at quality 85 exceeds 409600
     * bytes, scales the current bitmap to 0.7 again. Example: 1000×3000 becomes 800×2400, then
     * 560×1680 and 392×1176 if each size is still too large. The returned value is the scaled
     * bitmap, not the JPEG bytes.
     */
    public static Bitmap scaleShareBitmap(Bitmap bmp) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
        Matrix matrix = new Matrix();
        matrix.setScale(0.8f, 0.8f);
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        byteArrayOutputStream.reset();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
        // shrink further until the JPEG fits in 400 KB
        while (byteArrayOutputStream.toByteArray().length > 400 * 1024) {
            System.out.println(byteArrayOutputStream.toByteArray().length);
            matrix.setScale(0.7f, 0.7f);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            byteArrayOutputStream.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
        }
        return bmp;
    }
}
