/*
 * Shows one feedback conversation as a chat: it pages the message history from a FeedBackDao into
 * a ListView and lets the user send text, gallery images or camera photos. loadChatList sends
 * request code 100 with feedbackId and lastId. The DAO reports back through onStart, onSuccess and
 * onError, which fill chatList and switch between the loading, retry and empty views. Stopping a
 * scroll at the top sets lastId to the top message's id and loads an older page. Each outgoing
 * message is a local bean appended by addPendingMessage and handed to a FeedBackSendTask, then
 * marked success or failed by identity in the send callbacks; failed ones can be resent through a
 * confirm dialog.
 */
package com.evvenix.module.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evvenix.ImageOptions;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.module.user.UserResources;
import com.evvenix.module.user.bean.FeedBackChatBean;
import com.evvenix.module.user.bean.FeedBackChatListBean;
import com.evvenix.module.user.dao.FeedBackDao;
import com.evvenix.module.user.ui.adapter.FeedBackChatListAdapter;
import com.evvenix.support.component.util.ActivityRouter;
import com.evvenix.support.component.util.EmptyViewHelper;
import com.evvenix.support.component.util.KeyboardUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天详情
 */
public class FeedBackChatActivity extends UpLoadImageActivity implements
		View.OnClickListener, FeedBackSendTask.SendCallback, IRequestStatusListener, ISimpleDialogListener {
	private final static String TAG = FeedBackChatActivity.class.getSimpleName();
	// 上个页面传过来的feedbackid
	public final static String EXTRA_FEEDBACK_ID = "feedbackid";

	// 左边咨询类型
	public final static String EXTRA_QUESTION_TYPE = "question_type";

	// 咨询状态
	public final static String EXTRA_QUESTION_STATUS = "question_status";
	/**
	 * Delivery states written onto each FeedBackChatBean: loaded history is marked STATUS_SUCCESS,
	 * a new local message starts as STATUS_SENDING, and the send callbacks move it to success or
	 * failed; STATUS_SEND is assigned to the inherited sendStatus in onCreate.
	 */
	public final static String STATUS_SEND = "send";
	public final static String STATUS_FAILED = "failed";
	public final static String STATUS_SUCCESS = "sucess";
	public final static String STATUS_SENDING = "sending";
	/**
	 * Sent as last_id for the first page; onSuccess also compares lastId with it to tell a fresh
	 * load, which replaces chatList, from an older page, which is prepended.
	 */
	private final static String FIRST_PAGE_ID = "0";
	private final static int REQUEST_PICK_IMAGE = 1;
	private final static int REQUEST_CAMERA = 2;
	/**
	 * Input is cut back to this many characters of the trimmed text whenever it grows longer.
	 */
	private final static int MAX_TEXT_LENGTH = 200;

	// 聊天数据
	private List<FeedBackChatBean> chatList;
	private FeedBackChatListAdapter chatAdapter;
	/**
	 * Id the next page starts from: FIRST_PAGE_ID for a fresh load, otherwise the id of the top
	 * item of chatList.
	 */
	private String lastId = FIRST_PAGE_ID;
	// 空页面/网络异常页面
	private View retryView, loadingView;
	private RelativeLayout loadingStatusLayout;
	private ProgressBar loadMoreProgress;

	/**
	 * loadingMore blocks a second older-page request while one is in flight. It is cleared on
	 * success, on exception, and on error with a non-empty list. hasMore turns false once a page
	 * is null or the list reaches the response's list_size.
	 */
	private boolean loadingMore = false, hasMore = true;
	// 该页面传递的数据
	private String feedbackId, questionType, questionStatus;

	private ListView listView;

	// 右下角的加号按钮
	private ImageView mediaToggleButton;
	// 点击加号后展开的菜单
	private LinearLayout mediaLayout, bottomBar;
	// 底部的功能按钮
	private ImageView sendPhotoButton, cameraButton;
	private EditText messageInput;
	private Button sendButton;
	/**
	 * Trimmed text of the message being sent; addPendingMessage copies it into the bean and then
	 * clears it, so a later photo message carries no text.
	 */
	private String inputText;
	/**
	 * Size of chatList after the last history load, used to find how many rows an older page
	 * prepended.
	 */
	private int lastCount;
	/**
	 * Bean that the next dialog confirmation or send task acts on: set by addPendingMessage for a
	 * new message and by the adapter's resend callback for a failed one.
	 */
	private FeedBackChatBean pendingBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		sendStatus = STATUS_SEND;
		setTitle(getResources().getString(UserResources.StringRes.feedback_chat));
		setContentView(UserResources.LayoutRes.activity_feed_back_chat);
		// Extras are read before initViews because it hides the input bar based on questionStatus
		// and passes questionType and questionStatus to the adapter.
		if (getIntent() != null) {
			feedbackId = getIntent().getStringExtra(EXTRA_FEEDBACK_ID);
			questionType = getIntent().getStringExtra(EXTRA_QUESTION_TYPE);
			questionStatus = getIntent().getStringExtra(EXTRA_QUESTION_STATUS);
		}
		// The DAO reports request progress to this activity's onStart, onSuccess and onError;
		// loadChatList runs after initViews because those callbacks touch the views it binds.
		feedBackDao = new FeedBackDao(this);
		feedBackDao.setListener(this);
		initViews();
		loadChatList();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		boolean result;
		switch (itemId) {
		// The action bar's up button goes back through ActivityRouter and consumes the event.
		case android.R.id.home:
			ActivityRouter.goBack(this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	public void initViews() {
		bottomBar = (LinearLayout) findViewById(UserResources.IdRes.bar_bottom);
		// A status extra of "2" hides the whole bottom bar, so no text, photo or camera message
		// can be sent from this screen.
		if ("2".equals(questionStatus)) {
			bottomBar.setVisibility(View.GONE);
		}
		sendButton = (Button) findViewById(UserResources.IdRes.btn_send_msg);
		sendButton.setOnClickListener(this);

		messageInput = (EditText) findViewById(UserResources.IdRes.et_msg_input);
		messageInput.setOnClickListener(this);
		messageInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the finger lifts with the media panel open, the panel closes and the
				// keyboard opens instead; returning false lets the EditText still handle the touch
				// itself.
				if ((event.getAction() == MotionEvent.ACTION_UP)
						&& (mediaLayout != null)
						&& (mediaLayout.getVisibility() == View.VISIBLE)) {
					mediaLayout.setVisibility(View.GONE);
					focusInput();
					KeyboardUtils.showKeyboard(FeedBackChatActivity.this,
							messageInput);
				}
				Log.e("MotionEvent", "" + event.getAction());
				return false;
			}
		});
		messageInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = s.toString().trim();
				// Example: pasting text up to 230 characters cuts the trimmed content to its first
				// 200 and moves the cursor to the end. setText fires this watcher again, but the
				// new length no longer exceeds the limit.
				if (!TextUtils.isEmpty(content)
						&& s.length() > MAX_TEXT_LENGTH) {// 确定输入文字少于特定字符（MAX_TEXT_LENGTH=200字）
					ToastUtils.showToast(
							FeedBackChatActivity.this,
							getResources().getString(
									UserResources.StringRes.max_text_length));
					String substring = content.substring(0, Math.min(content.length(), MAX_TEXT_LENGTH));// 截断多余字符
					messageInput.setText(substring);
					messageInput.setSelection(substring.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 右下角的＋按钮控制菜单开关
		mediaLayout = (LinearLayout) findViewById(UserResources.IdRes.ll_media);
		mediaToggleButton = (ImageView) findViewById(UserResources.IdRes.btn_media_pls);
		mediaToggleButton.setOnClickListener(this);
		// 底部功能按钮
		sendPhotoButton = (ImageView) findViewById(UserResources.IdRes.btn_send_photo);
		sendPhotoButton.setOnClickListener(this);
		cameraButton = (ImageView) findViewById(UserResources.IdRes.btn_camera);
		cameraButton.setOnClickListener(this);
		loadMoreProgress = (ProgressBar) findViewById(UserResources.IdRes.pb_load_more);
		listView = (ListView) findViewById(UserResources.IdRes.list_view);
		chatList = new ArrayList<FeedBackChatBean>();
		chatAdapter = new FeedBackChatListAdapter(this, chatList,
				questionType,questionStatus , new FeedBackChatListAdapter.OnResendListener() {
					@Override
					public void onResend(FeedBackChatBean bean) {
						SimpleDialogFragment
								.createBuilder(FeedBackChatActivity.this, getSupportFragmentManager())
								.setMessage(
										getResources()
												.getString(
														UserResources.StringRes.resend_attention))
								.setPositiveButtonText(getResources().getString(
										UserResources.StringRes.positive_text))
								.setNegativeButtonText(getResources().getString(
										UserResources.StringRes.negative_text))
								.showAllowingStateLoss();
						// Remembered so the dialog's positive button marks this same bean as
						// sending and resends it; declined, it stays failed.
						pendingBean = bean;
					}
				});
		listView.setAdapter(chatAdapter);
		// Only an idle stop with the first row visible starts an older-page load. It also needs no
		// load running, more pages remaining, and a row whose id can serve as last_id.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					if ((view.getFirstVisiblePosition() == 0) && (!loadingMore)
							&& (hasMore)) {
						if (chatList != null && chatList.size() > 0) {
							loadMoreProgress.setVisibility(View.VISIBLE);
							loadingMore = true;
							lastId = chatList.get(0).getId();
							loadChatList();
						}
					}
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Any touch on the list hides the keyboard and closes the media panel, restoring the plus
		// icon; returning false keeps the list scrollable.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardUtils.hideKeyboard(
						FeedBackChatActivity.this,
                        messageInput);
				if (mediaLayout.getVisibility() == View.VISIBLE) {
					mediaLayout.setVisibility(View.GONE);
					mediaToggleButton
							.setImageResource(UserResources.DrawableRes.global_bottom_tool_more);
				}
				return false;
			}
		});

		loadingStatusLayout = (RelativeLayout) findViewById(UserResources.IdRes.loading_status);
		// Both status views are inflated once and swapped into loadingStatusLayout by onStart and
		// onError, then removed by a first-page onSuccess.
		loadingView = LayoutInflater.from(this).inflate(
				UserResources.LayoutRes.global_empty_loading, null);
		retryView = LayoutInflater.from(this).inflate(
				UserResources.LayoutRes.global_retry_loading, null);
		retryView.findViewById(UserResources.IdRes.global_retry_loading)
				.setVisibility(View.VISIBLE);
		// A click on the retry view goes to onClick, which reloads the first page when the view's
		// id is global_retry_loading.
		retryView.setOnClickListener(this);

	}

	// 加载聊天记录列表
	public void loadChatList() {

		// Request code 100 ties this call to the handling in onStart and onSuccess.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[feedback_id]", feedbackId);
		params.put("params[last_id]", lastId);
		feedBackDao.getFeedBackChatList(params, TAG, 100, false);
	}

	/**************************************
	 * Internet callback
	 *************************************/

	@Override
	public void onSuccess(int requestCode, BaseBean result) {
		switch (requestCode) {
		case 100:
			try {
				FeedBackChatListBean feedBackChatListBean = (FeedBackChatListBean) result;
				// A first-page result replaces everything, including local messages still shown;
				// an empty or missing page shows the empty-chat hint instead.
				if (FIRST_PAGE_ID.equals(lastId)) {
					loadingStatusLayout.removeAllViews();
					loadingStatusLayout.setVisibility(View.GONE);
					chatList.clear();
					if ((feedBackChatListBean == null) // 现无信息
							|| (feedBackChatListBean.getData() == null)
							|| (feedBackChatListBean.getData().size() == 0)) {
						listView.setEmptyView(EmptyViewHelper
                                .createEmptyView(this,
                                        getResources()
                                                .getString(UserResources.StringRes.chat_attention)));
					} else {
						// 获取到请求的数据
						for (FeedBackChatBean c : feedBackChatListBean.getData()) {
							c.setStatus(STATUS_SUCCESS);
							c.setIsLocal(false);
						}
						chatList.addAll(feedBackChatListBean.getData());
						// Reversing puts the page's last element at the top of chatList.
						Collections.reverse(chatList);
						chatAdapter.notifyDataSetChanged();
						listView.setSelection(chatList.size());
					}
				} else {// 非第一页加载状态
					loadMoreProgress.setVisibility(View.GONE);
					if ((feedBackChatListBean == null)
							|| (feedBackChatListBean.getData() == null)) {
						hasMore = false;
					} else {
						for (FeedBackChatBean c : feedBackChatListBean
								.getData()) {
							c.setStatus(STATUS_SUCCESS);
							c.setIsLocal(false);
						}
						// The double reverse prepends the page in reverse order: chatList [a,b,c]
						// with page [x,y] becomes [c,b,a,x,y], then [y,x,a,b,c].
						Collections.reverse(chatList);
						chatList.addAll(feedBackChatListBean.getData());
						Collections.reverse(chatList);
						chatAdapter.notifyDataSetChanged();
						// Keeps the previous top row in view: with lastCount 20 and 35 rows now,
						// selection 15 is where the old first row moved to.
						int selection = chatList.size() - lastCount;
						if (selection > 0) {
							listView.setSelection(selection);
						}
						// The response's list_size is compared with the number of rows held, to
						// stop further paging.
						if (chatList.size() >= feedBackChatListBean.getList_size()) {
							hasMore = false;
						}
					}
				}
				lastCount = chatList.size();
				loadingMore = false;
			} catch (Exception e) {
				loadingMore = false;
			}
		}
	}

	@Override
	public void onStart(int requestCode) {
		switch (requestCode) {
		case 100:
			// The full-screen loading view appears only for an empty list; older-page loads show
			// loadMoreProgress instead.
			if (chatList == null || chatList.size() == 0) {
				loadingStatusLayout.removeAllViews();
				// 加载中
				loadingStatusLayout.addView(loadingView);
				loadingStatusLayout.setGravity(Gravity.CENTER);
				loadingStatusLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		// With nothing shown, the retry view replaces the list. Otherwise only the older-page
		// spinner is dropped and loadingMore is cleared, so scrolling to the top tries again.
		if (chatList == null || chatList.size() == 0) {
			loadingStatusLayout.removeAllViews();
			loadingStatusLayout.addView(retryView);
			loadingStatusLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			loadingStatusLayout.setVisibility(View.VISIBLE);
		} else {
			loadMoreProgress.setVisibility(View.GONE);
			loadingMore = false;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == UserResources.IdRes.global_retry_loading) {// 点击重新加载
			// Retry restarts from the first page.
			lastId = FIRST_PAGE_ID;
			loadChatList();
		} else if (id == UserResources.IdRes.btn_media_pls) {// 点击加号开启菜单
			// The plus button toggles between the media panel and the keyboard, swapping its icon
			// to match.
			if (mediaLayout.getVisibility() == View.GONE) {
				mediaLayout.setVisibility(View.VISIBLE);
				KeyboardUtils.hideKeyboard(
						FeedBackChatActivity.this,
                        messageInput);// 键盘消失
				mediaToggleButton
						.setImageResource(UserResources.DrawableRes.btn__toolbar_keyboard_selector);
			} else {
				mediaLayout.setVisibility(View.GONE);
				focusInput();
				KeyboardUtils.showKeyboard(FeedBackChatActivity.this,
						messageInput);// 弹出键盘
				mediaToggleButton
						.setImageResource(UserResources.DrawableRes.global_bottom_tool_more);
			}
		} else if (id == UserResources.IdRes.btn_send_photo) {// 点击发送图片
			openGallery();
		} else if (id == UserResources.IdRes.btn_camera) {// 点击发送拍照
			openCamera();
		} else if (id == UserResources.IdRes.btn_send_msg) {// 点击发送键
			// Empty or blank text only shows a hint. Otherwise the input is cleared,
			// addPendingMessage appends a sending bean and sets pendingBean, and FeedBackSendTask
			// delivers it with this activity as callback.
			inputText = messageInput.getText().toString().trim();
			if (TextUtils.isEmpty(inputText)) {
				ToastUtils.showToast(
						FeedBackChatActivity.this,
						getResources().getString(
								UserResources.StringRes.send_msg_attention));
			} else {
				messageInput.setText("");//清空输入框
				addPendingMessage();//显示发送出去的内容
				new FeedBackSendTask(this, pendingBean, this);//调用服务器
			}
		}else if(id == UserResources.IdRes.et_msg_input){
			// Tapping the input restores the plus icon, since the keyboard takes the panel's
			// place.
			mediaToggleButton
					.setImageResource(UserResources.DrawableRes.global_bottom_tool_more);
		}
	}

	private void openCamera() {
		String state = Environment.getExternalStorageState();
		// The camera path needs mounted external storage; photoPath is set before launch so
		// onActivityResult can find the file the camera writes.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// 照相输出的文件
			try {
				File imageDir = new File(ImageOptions.imageDir);
				if (!imageDir.exists()) {
					imageDir.mkdirs();
				}
				photoPath = ImageOptions.imageDir + generateFileName() + ".jpg";
				Log.d(TAG, "pic file path:" + photoPath);
				// The "output" extra asks the camera app to write the full image to photoPath.
				intent.putExtra("output", Uri.fromFile(new File(photoPath)));
				startActivityForResult(intent, REQUEST_CAMERA);
			} catch (Exception e) {
				// Any failure creating the directory or starting the camera is shown as a toast
				// with the exception text.
				ToastUtils.showToast(
						FeedBackChatActivity.this,
						getResources().getString(
								UserResources.StringRes.start_camera_failed)
								+ e.toString());
			}
		} else {
			ToastUtils.showToast(FeedBackChatActivity.this,
					getResources().getString(UserResources.StringRes.sd_no_exist));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so no message is added.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_PICK_IMAGE) {// 选择图片
				if (data != null) {
					// The picker returns paths under "image_path_array"; only the first one is
					// sent.
					ArrayList<String> images = data
							.getStringArrayListExtra("image_path_array");
					if (images != null && images.size() > 0) {
						photoPath = images.get(0);
						addPendingMessage();
						new FeedBackSendTask(this, pendingBean, this);
					}
				}
			} else if (requestCode == REQUEST_CAMERA) {
				// photoPath must be set and the file must exist, so a camera that wrote nothing
				// adds no message.
				if (photoPath == null || photoPath.length() == 0) {
					Log.e(TAG, "path null");
					return;
				}
				File file = new File(photoPath);
				if (file == null || !file.exists()) {
					Log.e(TAG, "mStrPhotoPath file not exists");
					return;
				}
				addPendingMessage();
				new FeedBackSendTask(this, pendingBean, this);
			}
		}
	}

	private void focusInput() {
		// The field gets focus through both calls before the keyboard is shown.
		messageInput.requestFocus();
		messageInput.requestFocusFromTouch();
	}

	// 添加新的item到listView
	public void addPendingMessage() {
		FeedBackChatBean feedBackChatBean = new FeedBackChatBean();
		pendingBean = feedBackChatBean;
        // Create time is in whole seconds, so 12,345 ms gives "12".
        long currentTimeSeconds = System.currentTimeMillis()/1000;
        try{//添加item时间
            feedBackChatBean.setCreate_time( String.valueOf(currentTimeSeconds));
        }catch (Exception e){

        }
		// Text and picture path are copied only when present, so a photo message has no content
		// and a text message has no pic_path; attachmentId comes from the inherited field.
		if (!TextUtils.isEmpty(inputText)) {
			feedBackChatBean.setContent(new String(inputText));
		}
		if (!TextUtils.isEmpty(photoPath)) {
			feedBackChatBean.setPic_path(new String(photoPath));
		}
		feedBackChatBean.setIs_user(true);
		feedBackChatBean.setIs_question(false);
		feedBackChatBean.setAttachment_id(attachmentId);
		feedBackChatBean.setStatus(STATUS_SENDING);
		// isLocal marks beans created here, while onSuccess sets loaded history to false.
		feedBackChatBean.setIsLocal(true);
		feedBackChatBean.setFeedback_id(feedbackId);
		// New messages go at the end of chatList, the bottom of the list.
		chatList.add(feedBackChatBean);
		// Clearing the shared inputs keeps them from leaking into the next message.
		photoPath = "";
		inputText = "";
		chatAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Params params) {
		// The bean saved by the adapter callback goes back to sending and is sent again through a
		// new FeedBackSendTask.
		pendingBean.setStatus(STATUS_SENDING);
		chatAdapter.notifyDataSetChanged();
		new FeedBackSendTask(this, pendingBean, this);
	}

	@Override
	public void onNegativeButtonClicked(int requestCode, Params params) {
	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Params params) {
	}

	@Override
	public void onSendFailed(FeedBackChatBean feedBackChatBean) {
		// Matching is by reference, so only the exact bean handed to the task changes state. A
		// bean no longer in chatList, such as after a first-page reload, is left alone.
		for (FeedBackChatBean chatBean : chatList) {
			if ((feedBackChatBean != null) && (feedBackChatBean == chatBean)) {
				feedBackChatBean.setStatus(STATUS_FAILED);
				chatAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onSendSuccess(FeedBackChatBean feedBackChatBean) {
		// Same identity match as onSendFailed, setting success instead.
		for (FeedBackChatBean chatBean : chatList) {
			if ((feedBackChatBean != null) && (feedBackChatBean == chatBean)) {
				feedBackChatBean.setStatus(STATUS_SUCCESS);
				chatAdapter.notifyDataSetChanged();
			}
		}
	}

}
