/*
 * Lets the user build or edit a card group of up to eight cards, set their levels and notes, and
 * save the group with a name and an arena. Creation reads an optional group id from the intent and
 * loads that group through GameParser. It then builds a header with eight selection slots and type
 * filter chips, placed above a four-column card grid. Every change to mSelectList, whether from
 * tapping a grid card, tapping a slot or returning from the level screen, ends in
 * bindDataToChooseView, which redraws the slots, the average cost and the save state. Filtering
 * runs an AsyncSearchTask over the full sorted card list. Saving goes through a naming dialog that
 * rejects duplicate titles before writing through GameParser.
 */
package com.evvenix.sy_hszz.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.Params;
import com.evvenix.corelib.widget.CustomGuideWindow;
import com.evvenix.corelib.widget.CustomGuideWindow.FocusView;
import com.evvenix.corelib.widget.CustomGuideWindow.GuideWindowBuilder;
import com.evvenix.support.component.cache.sp.PreferenceUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.adapter.CardArenaAdapter;
import com.evvenix.sy_hszz.adapter.CardListNewAdapter;
import com.evvenix.sy_hszz.adapter.CardListNewAdapter.CardClickListener;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.sy_hszz.bean.CardGroupDetailBean;
import com.evvenix.sy_hszz.bean.ListArenaBean;
import com.evvenix.sy_hszz.bean.ListCardGroupBean;
import com.evvenix.sy_hszz.bean.ListCardTypeBean;
import com.evvenix.sy_hszz.parser.GameParser;
import com.evvenix.sy_hszz.task.AsyncSearchTask;
import com.evvenix.sy_hszz.widget.CustomStrokeTextView;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
public class CardGroupChooseActivity extends BaseActivity implements OnClickListener, ISimpleDialogListener {
	/**
	 * Request codes for the two child screens; onActivityResult switches on them to decide whether
	 * the result is note text or a card list with levels.
	 */
	private static final int REQUEST_CODE_CARD_THINK = 0;
	private static final int REQUEST_CODE_CARD_LEVEL = 1;
	private CardListNewAdapter bottomAdapter;
	private ArrayList<CardDetailBean> mAllCardList;
	private CustomStrokeTextView addThink;
	private CustomStrokeTextView modifyLevel;
	private String mCardGroupThinkStr;
	private String mCardGroupTitleStr;
	/**
	 * Id of the group being edited. getDataFromIntent replaces this default with the intent extra
	 * whenever an intent exists, even when that extra is absent. The value feeds saveCardGroupInfo
	 * and the duplicate-name check.
	 */
	private String mCardGroupId = "-1";
	private String mCardGroupArenaId;
	private CardGroupDetailBean mCardGroupDetailBean;
	private TextView mAverageView;
	private LinearLayout mSelectLayout1;
	private LinearLayout mSelectLayout2;
	private String mSelectedTypeId;
	private CustomGuideWindow mGuideWindow;
	/**
	 * Cards currently chosen, in slot order: indexes 0 to 3 fill the first row and 4 to 7 the
	 * second. mBottomCardClickListener refuses to add a ninth card.
	 */
	private ArrayList<CardDetailBean> mSelectList;
	private SharedPreferences mSpf;
	private List<ListCardTypeBean.CardTypeBean> filterList;
	private RecyclerView mGridView;
	private AsyncSearchTask<CardDetailBean> mSearchTask;

	/**
	 * Controls whether the complete menu item is visible; updateSaveState flips it and rebuilds
	 * the menu only when the value actually changes.
	 */
	private boolean mCanSave = true;

	private View selectLayout;
	private View headerView;
	private View headerEmptyLayout;

	private LinearLayout mFilterLayout;

	/**
	 * Read from the "card_group_new" extra. After a save it decides between opening the detail
	 * screen for the returned id and simply going back.
	 */
	private boolean isFromNew = false;

	/**
	 * Order matters here: the content view must exist before initView looks up the grid, and
	 * getDataFromIntent must fill mCardGroupDetailBean before initData reads its card list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		setTitle(getResources().getString(R.string.card_group_name));
		MobclickAgent.onEvent(this, "cardImitation");
		setContentView(R.layout.activity_card_group_choose);
		mSpf = PreferenceUtil.getGlobalCachePreference(this);
		getDataFromIntent();
		initView();
		initData();
	}

	/**
	 * The complete item shows only while mCardGroupDetailBean has been given cards, as tracked by
	 * mCanSave, which updateSaveState keeps in step with whether any card is selected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_menu_complete, menu);
		menu.findItem(R.id.menu_complete).setVisible(mCanSave);
		return true;
	}

	/**
	 * Back with any card selected asks for confirmation instead of leaving. Request code 40 is
	 * matched in onPositiveButtonClicked, whose positive button then goes back. Returning true
	 * consumes the key in both branches.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mSelectList != null && mSelectList.size() > 0) {
				SimpleDialogFragment
						.createBuilder(this, getSupportFragmentManager())
						.setMessage("是否放弃本次操作？").setNegativeButtonText("取消")
						.setPositiveButtonText("确定退出").setRequestCode(40)
						.showAllowingStateLoss();
			} else {
				ActivityUtils.goBack(this);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The up button repeats the back-key logic. Complete goes straight to the naming dialog when
	 * eight or more cards are chosen. With fewer, it first asks under request code 50, and
	 * onPositiveButtonClicked opens the same dialog on confirm.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			if (mSelectList != null && mSelectList.size() > 0) {
				SimpleDialogFragment
						.createBuilder(this, getSupportFragmentManager())
						.setMessage("是否放弃本次操作？").setNegativeButtonText("取消")
						.setPositiveButtonText("确定退出")
						.setRequestCode(40)
						.showAllowingStateLoss();
			} else {
				ActivityUtils.goBack(this);
			}
			result = true;
		} else if (id == R.id.menu_complete) {
			if (mSelectList != null && mSelectList.size() >= 8) {
				showCardGroupNameDialog();
			} else {
				SimpleDialogFragment
						.createBuilder(this, getSupportFragmentManager())
						.setMessage("卡牌未选满8张,是否直接保存？")
						.setNegativeButtonText("取消")
						.setPositiveButtonText("确定保存")
						.setRequestCode(50)
						.showAllowingStateLoss();
			}
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Opens the notes screen with the current text, or the level screen with the selected list;
	 * the request codes let onActivityResult tell the two results apart.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		Bundle bundle;
		if (R.id.add_card_think == viewId) {
			MobclickAgent.onEvent(this, "cardImitation", "analysis");
			bundle = new Bundle();
			bundle.putString("content_detail", mCardGroupThinkStr);
			ActivityUtils.next(this, CardThinkActivity.class, bundle, REQUEST_CODE_CARD_THINK);

		} else if (R.id.modify_level == viewId) {
			MobclickAgent.onEvent(this, "cardImitation", "levelModify");
			bundle = new Bundle();
			bundle.putSerializable("select_list", mSelectList);
			ActivityUtils.next(this, CardLevelActivity.class, bundle, REQUEST_CODE_CARD_LEVEL);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are applied; anything else leaves notes and levels untouched.
		if (android.app.Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case REQUEST_CODE_CARD_THINK:
					if (data != null) {
						mCardGroupThinkStr = data.getStringExtra("content_detail");
					}
					break;
				case REQUEST_CODE_CARD_LEVEL:
					// Levels are copied back by matching card id rather than by replacing
					// mSelectList, so the slot order and the selected objects stay in place. Any
					// exception, such as a null data intent, is swallowed, and the slots are
					// redrawn anyway.
					try {
						@SuppressWarnings("unchecked")
						ArrayList<CardDetailBean> levelList = (ArrayList<CardDetailBean>) data.getSerializableExtra("select_list");
						if (levelList != null && mSelectList != null) {
							for (CardDetailBean item : levelList) {
								for (CardDetailBean selectedItem : mSelectList) {
									if (item.getId().equals(selectedItem.getId())) {
										selectedItem.setLevel(item.getLevel());
									}
								}
							}
						}
					} catch (Exception e) {
					}
					bindDataToChooseView();
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Dismisses the guide popup and cancels any running filter task so neither outlives the
	 * activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mGuideWindow != null) {
			mGuideWindow.dismiss();
		}
		if (mSearchTask != null) {
			mSearchTask.cancel(true);
			mSearchTask = null;
		}
	}

	/**
	 * A missing or empty group id, or a failed read, leaves a new empty CardGroupDetailBean. Later
	 * code can therefore call its getters without null checks.
	 */
	private void getDataFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mCardGroupId = intent.getStringExtra("card_group_id");
			isFromNew = intent.getBooleanExtra("card_group_new",false);
			if (!TextUtils.isEmpty(mCardGroupId)) {
				try {
					mCardGroupDetailBean = GameParser.getInstance()
							.readCardGroupInfo(mCardGroupId);
				} catch (Exception e) {
				}
			}
		}
		if (mCardGroupDetailBean == null) {
			mCardGroupDetailBean = new CardGroupDetailBean();
		}
	}

	/**
	 * The header holds the slots, the average cost, the note and level buttons, and the filter
	 * chips. It is inflated on its own and handed to the adapter in initData, so it scrolls as the
	 * grid's first item.
	 */
	public void initView() {
		headerView = getLayoutInflater().inflate(R.layout.card_group_header_view, null);
		headerEmptyLayout = headerView.findViewById(R.id.header_empty_layout);
		selectLayout = headerView.findViewById(R.id.select_layout);
		mAverageView = (TextView) headerView.findViewById(R.id.average_cost);
		addThink = (CustomStrokeTextView) headerView.findViewById(R.id.add_card_think);
		modifyLevel = (CustomStrokeTextView) headerView.findViewById(R.id.modify_level);
		mFilterLayout = (LinearLayout) headerView.findViewById(R.id.filter_layout);
		mGridView = (RecyclerView) findViewById(R.id.gridView);
		mGridView.setHasFixedSize(true);
		// The span lookup makes the header fill a full row of four. It reads bottomAdapter, which
		// initData assigns before attaching the adapter, so the adapter is set by the time layout
		// asks.
		final GridLayoutManager manager = new GridLayoutManager(this,4);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return bottomAdapter.isHeader(position) ? manager.getSpanCount() : 1;
			}
		});
		mGridView.setLayoutManager(manager);
		addThink.setOnClickListener(this);
		modifyLevel.setOnClickListener(this);
		initChooseView();
	}

	public void initData() {
		if (mCardGroupDetailBean != null
				&& mCardGroupDetailBean.getGroupCardData() != null) {
			// The cast keeps the same list object, so editing mSelectList edits the bean's card
			// data directly.
			mSelectList = (ArrayList<CardDetailBean>) mCardGroupDetailBean
					.getGroupCardData();
		} else {
			mSelectList = new ArrayList<CardDetailBean>();
		}
		mAllCardList = GameParser.getInstance().getParentCardList();
		bottomAdapter = new CardListNewAdapter(this);
		bottomAdapter.setHeaderView(headerView);
		mGridView.setAdapter(bottomAdapter);
		// Sorted before display: lower cost first, and ties go to the higher weight.
		Collections.sort(mAllCardList, mComparator);
		bottomAdapter.setCardList(mAllCardList, false);
		// The boolean given to setCardClickListener is false while no card is selected and true
		// once one is; every add and remove path below keeps it in step.
		bottomAdapter.setCardClickListener(false, mBottomCardClickListener);
		initFilterData();
		// Runs last because it marks preselected cards on bottomAdapter, which must already exist.
		initCardGroupDetail();
	}

	/**
	 * A synthetic "all" entry with id "-1" is placed first, and mSearchListener.match treats "-1"
	 * or a null id as no filter. The remaining entries come from GameParser's type list.
	 */
	public void initFilterData() {
		filterList = new ArrayList<ListCardTypeBean.CardTypeBean>();
		final ListCardTypeBean model = new ListCardTypeBean();
		ListCardTypeBean.CardTypeBean typeBean = model.new CardTypeBean();
		typeBean.setId("-1");
		typeBean.setTypeName("全部");
		filterList.add(typeBean);
		final ListCardTypeBean cardType = GameParser.getInstance().getListCardTypeBean();
		if (cardType != null && cardType.getData() != null) {
			filterList.addAll(cardType.getData());
		}
		// Every chip gets equal weight across mFilterLayout, plus 15dp of horizontal padding.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		for (int i = 0, size = filterList.size(); i < size; i++) {
			View filterItemView = LayoutInflater.from(this).inflate(R.layout.filter_item_view, null);
			filterItemView.setPadding(UiUtils.dip2px(this, 15), 0, UiUtils.dip2px(this, 15), 0);
			mFilterLayout.addView(filterItemView, params);
			final ViewHolder holder = new ViewHolder();
			holder.filterName = (TextView) filterItemView.findViewById(R.id.filter_name);
			holder.filterNameSelect = (CustomStrokeTextView) filterItemView.findViewById(R.id.filter_name_select);
			holder.rootLayout = (RelativeLayout) filterItemView.findViewById(R.id.root_layout);
			final ListCardTypeBean.CardTypeBean typeBeanItem = filterList.get(i);
			holder.filterName.setText(typeBeanItem.getTypeName());
			holder.filterNameSelect.setText(typeBeanItem.getTypeName());
			holder.rootLayout.setBackgroundResource(R.drawable.shape_type_unselected);
			// Only the first chip starts highlighted, which matches mSelectedTypeId starting null,
			// meaning no filtering.
			if (i == 0) {
				holder.rootLayout.setBackgroundResource(R.drawable.bg_card_type_selected);
				holder.filterName.setVisibility(View.GONE);
				holder.filterNameSelect.setVisibility(View.VISIBLE);
			}
			filterItemView.setTag(holder);
			// Clicks on a chip already marked selected are ignored. Otherwise every chip is reset
			// to its plain look and this one gets the selected background and stroked label. Its
			// id becomes mSelectedTypeId, and an analytics event is logged for type ids 1 to 3 or
			// for the all entry. The grid is then refiltered.
			filterItemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!v.isSelected()) {
						for (int j = 0, childCount = mFilterLayout.getChildCount(); j < childCount; j++) {
							View childItem = mFilterLayout.getChildAt(j);
							ViewHolder holder = (ViewHolder) childItem.getTag();
							holder.rootLayout.setBackgroundResource(R.drawable.shape_type_unselected);
							holder.filterName.setVisibility(View.VISIBLE);
							holder.filterNameSelect.setVisibility(View.GONE);
							childItem.setSelected(false);
						}
						v.setSelected(true);
						ViewHolder holder = (ViewHolder) v.getTag();
						holder.rootLayout.setBackgroundResource(R.drawable.bg_card_type_selected);
						holder.filterName.setVisibility(View.GONE);
						holder.filterNameSelect.setVisibility(View.VISIBLE);
						mSelectedTypeId = typeBeanItem.getId();

						if (mSelectedTypeId.equals("1")) {
							MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "arms");
						}
						if (mSelectedTypeId.equals("2")) {
							MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "build");
						}
						if (mSelectedTypeId.equals("3")) {
							MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "spells");
						}
						if ("全部".equals(typeBeanItem.getTypeName())) {
							MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "all");
						}
						doFilter();
					}
				}
			});
		}
	}

	/**
	 * Copies notes, title and arena from the loaded bean into fields that the dialog and
	 * saveCardGroup later write back. For a group that already has cards, their ids are marked
	 * selected in the adapter.
	 */
	private void initCardGroupDetail() {
		mCardGroupThinkStr = mCardGroupDetailBean.getGroupthink();
		mCardGroupTitleStr = mCardGroupDetailBean.getTitle();
		mCardGroupArenaId = mCardGroupDetailBean.getArenaLevelId();
		bindDataToChooseView();
		if (mSelectList != null && mSelectList.size() != 0) {
			List<String> selectedIds = new ArrayList<String>();
			for (CardDetailBean item : mSelectList) {
				selectedIds.add(item.getId());
			}
			bottomAdapter.addSelectCard(selectedIds);
			bottomAdapter.setCardClickListener(true, mBottomCardClickListener);
		}
	}

	/**
	 * With no cards, the header shows its empty placeholder and hides the note and level buttons,
	 * since both act on the selection.
	 */
	private void updateSaveState() {
		boolean canSave;
		if (mSelectList != null && mSelectList.size() != 0) {
			headerEmptyLayout.setVisibility(View.GONE);
			selectLayout.setVisibility(View.VISIBLE);
			addThink.setVisibility(View.VISIBLE);
			modifyLevel.setVisibility(View.VISIBLE);
			canSave = true;
		} else {
			headerEmptyLayout.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.GONE);
			addThink.setVisibility(View.GONE);
			modifyLevel.setVisibility(View.GONE);
			canSave = false;
		}
		if (mCanSave != canSave) {
			mCanSave = canSave;
			invalidateOptionsMenu();
		}
	}

	/**
	 * Toggles a grid card in or out of the selection. The tapped card's level is cleared before
	 * any branch, so it shows as LV 1 until set on the level screen. Adding the first card also
	 * triggers the one-time guide, and removing the last clears the adapter's marks. A ninth card
	 * is refused with a toast and false; a null card or list also gives false; every other change
	 * redraws the slots and returns true.
	 */
	private CardClickListener mBottomCardClickListener = new CardClickListener() {
		@Override
		public boolean onCardClick(CardDetailBean item) {
			boolean result = false;
			if (mSelectList != null && item != null) {
				item.setLevel("");
				if (mSelectList.size() == 0) {
					mSelectList.add(item);
					bottomAdapter.setCardClickListener(true, mBottomCardClickListener);
					showGuideView();
				} else {
					int index = isCardSelected(item);
					if (index >= 0) {
						mSelectList.remove(index);
						if (mSelectList.size() == 0) {
							bottomAdapter.clearSelectCards();
							bottomAdapter.setCardClickListener(false, mBottomCardClickListener);
						}
					} else {
						if (mSelectList.size() >= 8) {
							ToastUtil.showToast(CardGroupChooseActivity.this, "最多能选八张卡牌哦");
							return result;
						}
						mSelectList.add(item);
					}
				}
				bindDataToChooseView();
				result = true;
			}
			return result;
		}
	};
	/**
	 * Slot taps remove that slot's card. bindDataToChooseView tags filled slots with their list
	 * index and empty slots with -1, so tapping an empty slot does nothing. The card is also
	 * unmarked in the adapter by id.
	 */
	private OnClickListener mItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = -1;
			if (v.getTag() != null) {
				position = (Integer) v.getTag();
			}
			if (mSelectList != null && position >= 0 && mSelectList.size() > position) {
				CardDetailBean item = mSelectList.get(position);
				mSelectList.remove(position);
				if (item != null) {
					bottomAdapter.removeSelectCard(item.getId());
					if (mSelectList.size() == 0) {
						bottomAdapter.setCardClickListener(false, mBottomCardClickListener);
					}
				}
				bindDataToChooseView();
			}
		}
	};

	/**
	 * Linear search by id that returns the first matching index. It returns -1 when nothing
	 * matches or the card's id is null.
	 */
	private int isCardSelected(CardDetailBean item) {
		int result = -1;
		if (item != null && mSelectList != null) {
			for (int i = 0, size = mSelectList.size(); i < size; i++) {
				CardDetailBean selectedItem = mSelectList.get(i);
				if (item.getId() != null && selectedItem != null && item.getId().equals(selectedItem.getId())) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The guide is shown only while the "isFirstChoose" preference is missing or true, and the
	 * flag is written false on every call, so it appears at most once while that preference
	 * persists. The grid scrolls to the top first, and the popup waits 500 ms so the header
	 * buttons it points at are on screen.
	 */
	private void showGuideView() {
		if (mSpf.getBoolean("isFirstChoose", true)) {
			mGridView.smoothScrollToPosition(0);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showGuidePopWindow(addThink, modifyLevel);
				}
			}, 500);
		}
		mSpf.edit().putBoolean("isFirstChoose", false).commit();
	}

	private boolean hasNavBar(Context context) {
		Resources res = context.getResources();
		int resourceId = res.getIdentifier("config_showNavigationBar",
				"bool", "android");
		if (resourceId != 0) {
			boolean hasNav = res.getBoolean(resourceId);
			// check override flag
			String sNavBarOverride = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					Class c = Class.forName("android.os.SystemProperties");
					Method m = c.getDeclaredMethod("get", String.class);
					m.setAccessible(true);
					sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
				} catch (Throwable e) {
				}
			}
			if ("1".equals(sNavBarOverride)) {
				hasNav = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNav = true;
			}
			return hasNav;
		} else { // fallback
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		}
	}

	/**
	 * Built on the first call and reused afterwards; touching outside dismisses it. It highlights
	 * the note button and the level button. The level button's highlight also carries an extra
	 * image placed above and right-aligned, with 5dp as the last of four offsets.
	 */
	public void showGuidePopWindow(View addView, View updateView) {
		if (mGuideWindow == null) {
			List<FocusView> list = new ArrayList<CustomGuideWindow.FocusView>();
			list.add(new FocusView(this, R.drawable.guide_add_card, addView));
			FocusView updateFocusView = new FocusView(this, R.drawable.guide_update_card, updateView);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_RIGHT);
			params.addRule(RelativeLayout.ABOVE);
			updateFocusView.setRelativeBitmap(R.drawable.guide_card_analog, params, new int[] { 0, 0, 0, UiUtils.dip2px(this, 5) });
			list.add(updateFocusView);
			mGuideWindow = new GuideWindowBuilder(this)
					.setTouchOutside(true)
					.setBackgroundColor(R.color.b_14)
					.setFocusViewList(list)
					.create();
		}
		mGuideWindow.show(this);
	}

	/**
	 * Creates eight slot views in two rows of four, all sharing mItemClickListener. Icon width is
	 * a quarter of the screen width less 48dp, and height scales from it by a fixed factor. For
	 * example, a 1080-pixel screen where 48dp is 144 pixels gives icons 234 wide and 287 high.
	 */
	private void initChooseView() {
		mSelectLayout1 = (LinearLayout) headerView.findViewById(R.id.layout_card_select_1);
		mSelectLayout2 = (LinearLayout) headerView.findViewById(R.id.layout_card_select_2);
		int width = (int) (((float) AndroidApiUtils.getScreenWidth(this) - UiUtils.dp2px(48, this)) / 4f);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.weight = 1;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = width;
		params.height = (int) (width * 1.2289157f);
		for (int i = 0; i < 4; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.card_select_item, null);
			view.findViewById(R.id.icon).setLayoutParams(params);
			itemParams.rightMargin = i == 3 ? 0 : UiUtils.dip2px(this, 8);
			mSelectLayout1.addView(view, itemParams);
			view.setOnClickListener(mItemClickListener);
		}
		// Second-row slots start with name and level hidden. bindDataToChooseView shows those
		// labels only when a card fills the slot, while first-row labels stay visible and are
		// blanked instead.
		for (int i = 0; i < 4; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.card_select_item, null);
			view.findViewById(R.id.icon).setLayoutParams(params);
			view.findViewById(R.id.name).setVisibility(View.GONE);
			view.findViewById(R.id.level).setVisibility(View.GONE);
			itemParams.rightMargin = i == 3 ? 0 : UiUtils.dip2px(this, 8);
			mSelectLayout2.addView(view, itemParams);
			view.setOnClickListener(mItemClickListener);
		}
	}

	/**
	 * Redraws all eight slots from mSelectList and recomputes the average cost. It runs after
	 * every selection change and calls updateSaveState first.
	 */
	private void bindDataToChooseView() {
		CardDetailBean item;
		updateSaveState();
		if (mSelectList != null) {
			for (int i = 0; i < 4; i++) {
				View view = mSelectLayout1.getChildAt(i);
				ImageView iconView = (ImageView) view.findViewById(R.id.icon);
				TextView nameView = (TextView) view.findViewById(R.id.name);
				TextView levelView = (TextView) view.findViewById(R.id.level);
				item = null;
				if (mSelectList.size() > i) {
					item = mSelectList.get(i);
				}
				if (item != null) {
					nameView.setText(TextUtils.isEmpty(item.getCardName()) ? "" : item.getCardName());
					// An empty level is shown as "LV 1", matching saveCardGroup storing "1" for
					// empty levels.
					levelView.setText(TextUtils.isEmpty(item.getLevel()) ? "LV 1" : "LV " + item.getLevel());
					// The bitmap is cleared before the asynchronous load so a slot does not keep
					// the previous card's image while the new one loads.
					iconView.setImageBitmap(null);
					ImageLoader.getInstance().displayImage(item.getIcon_ossdata(), iconView, GlobalDefine.gameIconImageOption);
					// mItemClickListener reads this tag as the list index; -1 marks an empty slot.
					view.setTag(i);
				} else {
					nameView.setText("");
					levelView.setText("");
					iconView.setImageResource(R.drawable.icon_card_unselect);
					view.setTag(-1);
				}
			}
			for (int i = 0; i < 4; i++) {
				View view = mSelectLayout2.getChildAt(i);
				ImageView iconView = (ImageView) view.findViewById(R.id.icon);
				TextView nameView = (TextView) view.findViewById(R.id.name);
				TextView levelView = (TextView) view.findViewById(R.id.level);
				item = null;
				if (mSelectList.size() > i + 4) {
					item = mSelectList.get(i + 4);
				}
				if (item != null) {
					nameView.setVisibility(View.VISIBLE);
					levelView.setVisibility(View.VISIBLE);
					nameView.setText(TextUtils.isEmpty(item.getCardName()) ? "" : item.getCardName());
					levelView.setText(TextUtils.isEmpty(item.getLevel()) ? "LV 1" : "LV " + item.getLevel());
					iconView.setImageBitmap(null);
					ImageLoader.getInstance().displayImage(item.getIcon_ossdata(), iconView, GlobalDefine.gameIconImageOption);
					view.setTag(i + 4);
				} else {
					nameView.setVisibility(View.GONE);
					levelView.setVisibility(View.GONE);
					iconView.setImageResource(R.drawable.icon_card_unselect);
					view.setTag(-1);
				}
			}
			// The average covers only cards whose cost parses to a positive integer; others are
			// skipped. Example: costs 3, 4 and 4 give sum 11 and count 3, so 110/3 is 36.67, which
			// rounds to 37 and shows as "3.7". saveCardGroup later stores this text as the group's
			// cost.
			if (mSelectList.size() > 0) {
				int sum = 0;
				int count = 0;
				for (CardDetailBean selectedItem : mSelectList) {
					try {
						int costItem = Integer.valueOf(selectedItem.getCost());
						if (costItem > 0) {
							sum += costItem;
							count++;
						}
					} catch (Exception e) {
					}
				}
				DecimalFormat df = new DecimalFormat("0.0");
				double average = Math.round((sum * 10) / (double) count) / 10.0;
				mAverageView.setText(df.format(average));
			} else {
				mAverageView.setText("0");
			}
		}
	}

	/**
	 * Orders by cost ascending, then by weight descending, with empty strings counted as 0.
	 * Example: cost 3 weight 10 sorts before cost 3 weight 5, and both come before cost 4. A
	 * non-numeric value makes the pair compare as equal.
	 */
	private Comparator<CardDetailBean> mComparator = new Comparator<CardDetailBean>() {
		@Override
		public int compare(CardDetailBean lhs, CardDetailBean rhs) {
			int result = 0;
			try {
				int lc = TextUtils.isEmpty(lhs.getCost()) ? 0 : Integer.parseInt(lhs.getCost());
				int rc = TextUtils.isEmpty(rhs.getCost()) ? 0 : Integer.parseInt(rhs.getCost());
				if (lc != rc) {
					result = lc - rc;
				} else {
					int lw = TextUtils.isEmpty(lhs.getWeight()) ? 0 : Integer.parseInt(lhs.getWeight());
					int rw = TextUtils.isEmpty(rhs.getWeight()) ? 0 : Integer.parseInt(rhs.getWeight());
					result = -(lw - rw);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	};

	/**
	 * Any running search is cancelled first. The new task always scans mAllCardList, the full
	 * list, not the previous filter's results.
	 */
	public void doFilter() {
		if (mSearchTask != null && !mSearchTask.isCancelled()) {
			mSearchTask.cancel(true);
		}
		mSearchTask = new AsyncSearchTask<CardDetailBean>(mAllCardList, mSearchListener);
		mSearchTask.execute();
	}

	/**
	 * searchFinish re-sorts the results with mComparator before handing them to the adapter. match
	 * keeps non-null cards whose type id equals mSelectedTypeId, or every non-null card when the
	 * id is null or "-1".
	 */
	private AsyncSearchTask.SearchListener<CardDetailBean> mSearchListener = new AsyncSearchTask.SearchListener<CardDetailBean>() {
		@Override
		public void searchStart() {
		}

		@Override
		public void searchFinish(List<CardDetailBean> results) {
			Collections.sort(results, mComparator);
			bottomAdapter.setCardList(results,false);
		}

		@Override
		public boolean match(CardDetailBean item) {
			return (item != null)
					&& (mSelectedTypeId == null || "-1"
					.equals(mSelectedTypeId) || mSelectedTypeId
					.equals(item.getTypeId()));
		}
	};

	/**
	 * Request code 40 is the leave-without-saving confirmation from back or up. Request code 50 is
	 * the save-with-fewer-than-eight confirmation.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode, Params params) {
		if (requestCode == 40) {
			ActivityUtils.goBack(this);
		} else if (requestCode == 50) {
			showCardGroupNameDialog();
		}
	}

	/**
	 * Cancelling either dialog only closes it, leaving the selection as it was.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode, Params params) {
	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Params params) {
	}

	/**
	 * Writes the current state into the bean: the displayed average text as cost, title and notes
	 * with null turned into "", the selection, and the arena id. Cards without a level get "1"
	 * here, which also changes the objects in mSelectList. Returns the id from saveCardGroupInfo,
	 * which the caller uses to open the detail screen for a new group.
	 */
	private String saveCardGroup() {
		mCardGroupDetailBean.setCost(mAverageView.getText() != null ? mAverageView.getText().toString() : "");
		mCardGroupDetailBean.setTitle(mCardGroupTitleStr != null ? mCardGroupTitleStr : "");
		mCardGroupDetailBean.setGroupthink(mCardGroupThinkStr != null ? mCardGroupThinkStr : "");
		mCardGroupDetailBean.setGroupCardData(mSelectList);
		mCardGroupDetailBean.setArenaLevelId(mCardGroupArenaId);
		for (CardDetailBean item : mSelectList) {
			if (TextUtils.isEmpty(item.getLevel())) {
				item.setLevel("1");
			}
		}
		return GameParser.getInstance().saveCardGroupInfo(mCardGroupId,mCardGroupDetailBean);
	}

	/**
	 * Opens the naming dialog on save. Its arena grid lists a synthetic general entry with id "0"
	 * first, then GameParser's arenas except those whose level is "训练营". The group's current arena
	 * is preselected.
	 */
	private void showCardGroupNameDialog() {
		int selectPosition = 0;
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Translucent_NoTitleBar);
		final AlertDialog dialog = new AlertDialog.Builder(contextThemeWrapper).create();
		dialog.setTitle("");
		View dialogContainer = LayoutInflater.from(this).inflate(R.layout.dialog_card_group_save, null);
		dialog.setView(dialogContainer);
		dialog.show();
		// Window size is adjusted after show(), giving 95% of the display width. The same layout
		// is then set as the window's content, which is why the views below are looked up on the
		// window rather than on dialogContainer.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (display.getWidth() * 0.95); // 屏幕宽度
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_card_group_save);
		// 点击外部不关闭弹框
		dialog.setCanceledOnTouchOutside(false);
		GridView arenaGrid = (GridView) window.findViewById(R.id.gridView);
		final EditText editText = (EditText) window.findViewById(R.id.edittext);
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "custom");
			}
		});
		final TextView leftButton = (TextView) window.findViewById(R.id.left_btn);
		final TextView rightButton = (TextView) window.findViewById(R.id.right_btn);
		final List<ListArenaBean.ArenaBean> arenaBeanList = new ArrayList<ListArenaBean.ArenaBean>();
		final ListArenaBean model = new ListArenaBean();
		ListArenaBean.ArenaBean commonArenaBean = model.new ArenaBean();
		commonArenaBean.setId("0");
		commonArenaBean.setArenaLevel("通用");
		commonArenaBean.setArenaName("通用");
		commonArenaBean.setArenaDesc("通用");
		arenaBeanList.add(commonArenaBean);
		final ListArenaBean listArenaBean = GameParser.getInstance().getListArenaBean();
		if (listArenaBean != null && listArenaBean.getData() != null) {
			for (int i = 0, size = listArenaBean.getData().size(); i < size; i++) {
				ListArenaBean.ArenaBean item = listArenaBean.getData().get(i);
				if (!"训练营".equals(item.getArenaLevel())) {
					arenaBeanList.add(item);
				}
				if (item.getId() != null && item.getId().equals(mCardGroupArenaId)) {
					// If the current arena is one of the excluded ones, indexOf gives -1 and
					// Math.max falls back to 0, the general entry.
					selectPosition = Math.max(arenaBeanList.indexOf(item), 0);
				}
			}
		}
		// groupId becomes the suffix of generated titles and is taken from GameParser's highest
		// group id.
		final String groupId = GameParser.getInstance().getMaxCardGroupId() + 1 + "";
		// An empty title is replaced by a generated one for the general arena, and the cursor is
		// placed at its end.
		if (TextUtils.isEmpty(mCardGroupTitleStr)) {
			mCardGroupTitleStr = getCardGroupName(commonArenaBean, groupId);
		}
		editText.setText(mCardGroupTitleStr);
		editText.setSelection(mCardGroupTitleStr.length());
		final CardArenaAdapter adapter = new CardArenaAdapter(this, arenaBeanList);
		adapter.setSelectedPosition(selectPosition);
		arenaGrid.setAdapter(adapter);
		// Picking an arena records the choice in the adapter and logs an analytics event for ids 0
		// to 8; non-numeric ids are skipped by the catch. It then replaces the typed title with
		// one generated for that arena, discarding manual edits.
		arenaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedPosition(position);
				if (arenaBeanList.size() > position) {
					ListArenaBean.ArenaBean item = arenaBeanList.get(position);
					try {
						switch (Integer.valueOf(item.getId())) {
                            case 0:
                                MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "common");
                                break;
                            case 1:
                                MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "arena1");
                                break;
                            case 2:
                                MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "arena2");
                                break;
                            case 3:
                                MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "arena3");
                                break;
                            case 4:
                                MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "arena4");
                                break;
                            case 5:
                                MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "arena5");
                                break;
                            case 6:
                                MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "arena6");
                                break;
                            case 7:
                                MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "arena7");
                                break;
                            case 8:
                                MobclickAgent.onEvent(CardGroupChooseActivity.this, "cardImitation", "arena8");
                                break;
                        }
					} catch (Exception e) {
					}
					String newTitle = getCardGroupName(arenaBeanList.get(position), groupId);
					editText.setText(newTitle);
					editText.setSelection(newTitle.length());
				}
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmileyPickerUtility.hideSoftInput(editText);
				dialog.cancel();
			}
		});
		// On save, the trimmed title must be non-empty and must not equal another group's title; a
		// match with the group being edited is allowed. When mCardGroupId is null, any matching
		// title is rejected.
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newTitle = editText.getText().toString().trim();
				if (TextUtils.isEmpty(newTitle.trim())) {
					ToastUtil.showToast(CardGroupChooseActivity.this, "卡组名不能为空哦");
				} else {
					ListCardGroupBean model = GameParser.getInstance().getAllCardGroupInfo();
					if (model != null && model.getData() != null) {
						for (ListCardGroupBean.CardGroupBriefBean item : model.getData()) {
							if (newTitle.equals(item.getTitle())) {
								if (mCardGroupId == null || !mCardGroupId.equals(item.getCardGroupId())) {
									ToastUtil.showToast(CardGroupChooseActivity.this, "卡组名称重复，请重新输入哦");
									return;
								}
							}
						}
					}
					// The arena id is taken from the adapter's selection at save time; if that
					// position is out of range, the previous arena id is kept.
					int selectPosition = adapter.getSelectedPosition();
					if (arenaBeanList.size() > selectPosition) {
						ListArenaBean.ArenaBean item = arenaBeanList.get(selectPosition);
						mCardGroupArenaId = item.getId();
					}
					mCardGroupTitleStr = newTitle;
					String id = saveCardGroup();
					SmileyPickerUtility.hideSoftInput(editText);
					dialog.cancel();
					// A new group with a non-empty returned id opens its detail screen and
					// finishes this activity; every other case goes back.
					if (isFromNew && !TextUtils.isEmpty(id)) {
						Bundle bundle = new Bundle();
						bundle.putString("card_group_id", id);
						ActivityUtils.next(CardGroupChooseActivity.this, CardGroupDetailActivity.class, bundle);
						CardGroupChooseActivity.this.finish();
					} else {  //判断是否是第一次创建
						ActivityUtils.goBack(CardGroupChooseActivity.this);
					}
				}
			}
		});
	}

	/**
	 * Builds the arena name in brackets followed by "卡组" and maxId. A null arena gives "", and an
	 * empty name gives empty brackets. Example: arena name "A" and maxId "7" give "[A]卡组7".
	 */
	private String getCardGroupName(ListArenaBean.ArenaBean item, String maxId) {
		String result = "";
		if (item != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("[")
					.append(TextUtils.isEmpty(item.getArenaName()) ? "" : item.getArenaName())
					.append("]");
			builder.append("卡组").append(maxId);
			result = builder.toString();
		}
		return result;
	}

	/**
	 * Stored as each filter chip's tag. It holds the plain label for the unselected look, the
	 * stroked label for the selected one, and the layout whose background switches between them.
	 */
	public class ViewHolder {
		public TextView filterName;
		public CustomStrokeTextView filterNameSelect;
		public RelativeLayout rootLayout;
	}
}
