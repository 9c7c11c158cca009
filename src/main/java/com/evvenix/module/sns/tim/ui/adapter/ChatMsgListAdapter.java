/*
 * Binds a list of ChatEntity messages to list rows, picking a left or right layout per element
 * type and sender, and draws text with emoji, image thumbnails, and voice clips with a play
 * animation. getView builds or reuses a ViewHolder, fills the time header, avatar and send status,
 * then hands off to one Display method per type. Voice playback runs playSound then
 * startAnimation, and stopCurrentPttMedia or the completion listener undoes it. These share the
 * static mPlayer, currentAnimation, currentPlayingIV, mIsVoicePlaying and the caller's
 * playStatusMap. Tapping an image fetches its original into a cache file before opening
 * DisplayLocalImage.
 */
package com.evvenix.module.sns.tim.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.sns.tim.Activity.DisplayLocalImage;
import com.evvenix.module.sns.tim.soundLoader.SoundLoader;
import com.evvenix.module.sns.tim.utils.ChatEntity;
import com.evvenix.module.sns.tim.utils.DateHelper;
import com.evvenix.module.sns.tim.utils.EmojiUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMSNSSystemType;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMsgListAdapter extends BaseAdapter{
	private static String TAG = ChatMsgListAdapter.class.getSimpleName();
	/**
	 * Maps a message id to whether that voice clip is playing. The map belongs to the caller, so
	 * changes made here show there and the reverse. It must hold an entry for every voice message
	 * id shown, because lookups unbox the value to a primitive.
	 */
	private  HashMap<String,Boolean> playStatusMap;
	/**
	 * Image size limits in pixels, converted from dp in the constructor; being static, each new
	 * adapter overwrites them for every instance.
	 */
	private static int mMaxHeight = 0,mMaxWidth = 0,mMinHeight =0 ,mMinWidth =0 ;
	private static float mRatio = 0 ;
	/**
	 * Animation and icon of the voice row last started by startAnimation. The icon's tag holds the
	 * Boolean isSelf, which stopCurrentPttMedia uses to pick the idle image.
	 */
	private AnimationDrawable currentAnimation;
	private ImageView currentPlayingIV;
	/**
	 * One player shared by all adapter instances. It is non-null only from playSound creating it
	 * until a stop or completion releases it.
	 */
	public  static MediaPlayer mPlayer = null;
	private String filePath;
	/**
	 * ChatEntity对象集合
	 */
	private List<ChatEntity> listMessage = null;
	/**
	 * 与数据源listMessage绑定的上下文对象
	 */
	private Activity activity;
	private Context context ;
	private LayoutInflater inflater;
	private ProgressDialog progressDialog ;
	public static final String FILE_SCHEME = "file://";
	/**
	 * Row view types returned by getItemViewType; the values skip 4 and 5 and all stay below
	 * ITEMCOUNT.
	 */
	public static final int TYPE_TEXT_SEND 	= 0,
							TYPE_TEXT_RECV = 1,
							TYPE_IMAGE_SEND = 2,
							TYPE_IMAGE_RECV = 3,
							TYPE_SOUND_SEND = 6,
							TYPE_SOUND_RECV = 7;
	/** 加载失败 */
	public static final String LOAD_FAILED = "failed";
	/**
	 * Returned by getViewTypeCount. It must exceed the largest type, 7, because each type index
	 * gets its own recycling pool.
	 */
	private static final int ITEMCOUNT = 9;
	public View currentPPTView = null;
	/**
	 * True from a successful start in playSound until stopCurrentPttMedia or the completion
	 * listener clears it.
	 */
	public boolean mIsVoicePlaying = false;
	/**
	 * Avatar URLs, read under the key my_avatar for own messages and avatar for the other side.
	 */
	private Map<String, String> avMap;
	public MyReSendOnClickListener reSendListener ;
	/**
	 * Callbacks supplied by the host for a tap on a failed send's status icon and on either
	 * avatar.
	 */
	public interface MyReSendOnClickListener{
		public void reSendMSG(TIMMessage msg);
		public void clickMyAv();
		public void clickOtherAv();
	}

	/**
	 * 构造一个ChatEntity类型集合的数据适配器
	 *
	 */
	public ChatMsgListAdapter(Context context, List<ChatEntity> entitys,Map<String, String> avMap,MyReSendOnClickListener reSendListener,HashMap<String,Boolean> playStatusMap) {
		listMessage = entitys;
		this.context = context;
		// The context must be an Activity or this cast throws; activity is what shows the progress
		// dialog and starts DisplayLocalImage.
		activity = (Activity) context;
		this.avMap = avMap;
		this.reSendListener = reSendListener;
		this.playStatusMap = playStatusMap;
		inflater = LayoutInflater.from(context);
		mMaxHeight = AndroidApiUtils.DipToPixels(context, 160);
		mMaxWidth = AndroidApiUtils.DipToPixels(context, 125);
		// Height-to-width bound that changeLayoutParams compares each bitmap's ratio against.
		mRatio = mMaxHeight/mMaxWidth;
		mMinHeight = AndroidApiUtils.DipToPixels(context, 50);
		mMinWidth = AndroidApiUtils.DipToPixels(context, 50);
	}
	/**
	 * Sets an image view to the full maximum box before any bitmap size is known; any exception,
	 * such as absent layout params, is printed and ignored.
	 */
	private static void initLayoutParams(ImageView imageView){
		try{
			imageView.setVisibility(View.VISIBLE);
			imageView.getLayoutParams().width = mMaxWidth;
			imageView.getLayoutParams().height = mMaxHeight;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Fits the view to the bitmap's aspect, clamping the longer side between the min and max
	 * sizes. For example, with max height 320 and min height 100 px, a 100x300 bitmap has srcRatio
	 * 3.0, above mRatio. Its height becomes min(320,300)=300, stays above 100, and its width
	 * becomes 300/3=100.
	 */
	private static  void changeLayoutParams(ImageView imageView,Bitmap bitmap){
		try{
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float srcRatio = ((float)height)/((float)width);
			int finalWidth = mMaxWidth;
			int finalHeight = mMaxHeight;
			if (srcRatio > mRatio) {
				finalHeight = Math.min(mMaxHeight, height);
				finalHeight = Math.max(mMinHeight, finalHeight);
				finalWidth = (int)((float)finalHeight/srcRatio);
			} else {
				finalWidth = Math.min(mMaxWidth, width);
				finalWidth = Math.max(mMinWidth, finalWidth);
				finalHeight = (int)((float)finalWidth * srcRatio);
			}
			imageView.getLayoutParams().width = finalWidth;
			imageView.getLayoutParams().height = finalHeight;
		}catch(Exception e){
			e.printStackTrace();
		}
	}




	@Override
	public int getCount() {
		return listMessage != null ? listMessage.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Yields null when no list was given, matching the zero count from getCount.
		return listMessage != null ? listMessage.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 有几种布局就有几种类型，下面列表对应
	 * TYPE_TEXT_SEND 	= 0,(txt_send from me)
	 * TYPE_TEXT_RECV = 1,（ receive from me）
	 * TYPE_IMAGE_SEND = 2,
	 * TYPE_IMAGE_RECV = 3,
	 * TYPE_SOUND_SEND = 6,
	 * TYPE_SOUND_RECV = 7;
	 */
	@Override
	public int getItemViewType(int position) {
		// Text and SNS tips share the text layouts, and each type then splits by sender. Any other
		// element type gets -1, which AdapterView treats as a row it does not recycle.
		ChatEntity entity = listMessage.get(position);
		if(entity.getElem().getType() == TIMElemType.Text || entity.getElem().getType() == TIMElemType.SNSTips){
			if (entity.getIsSelf()) // 我发
				return TYPE_TEXT_SEND;
			else
				return TYPE_TEXT_RECV;
		}

		if(entity.getElem().getType() == TIMElemType.Image){
			if (entity.getIsSelf()) // 我发
				return TYPE_IMAGE_SEND;
			else
				return TYPE_IMAGE_RECV;
		}

		if(entity.getElem().getType() == TIMElemType.Sound){
			if (entity.getIsSelf()) // 我发
				return TYPE_SOUND_SEND;
			else
				return TYPE_SOUND_RECV;
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		return ITEMCOUNT;
	}

	/**
	 * Inflates the layout matching the row's type; type -1 falls back to the right-side text
	 * layout.
	 */
	private View dynamicCreateView(int position){
		View convertView = null;
		switch (getItemViewType(position)) {
		case TYPE_TEXT_SEND:// 发送文本
			convertView = inflater.inflate(R.layout.chat_item_text_right, null);
			break;
		case TYPE_TEXT_RECV:// 接收文本
			convertView = inflater.inflate(R.layout.chat_item_text_left, null);
			break;
		case TYPE_IMAGE_SEND:// 发送图片
			convertView = inflater.inflate(R.layout.chat_item_pic_right, null);
			break;
		case TYPE_IMAGE_RECV:// 接受图片
			convertView = inflater.inflate(R.layout.chat_item_pic_left, null);
			break;
		case TYPE_SOUND_SEND:// 发送语音
			convertView = inflater.inflate(R.layout.chat_item_ptt_right, null);
			break;
		case TYPE_SOUND_RECV:// 接收语音
			convertView = inflater.inflate(R.layout.chat_item_ptt_left, null);
			break;
		default:
			convertView = inflater.inflate(R.layout.chat_item_text_right, null);
			break;
		}
		return convertView;
	}

	/**
	 * ViewHolder内部类，用于缓存
	 */
	static class ViewHolder {
		/**
		 * getView looks up only the fields that the row's element type and sender need.
		 * ivMsgStatus is set only for own messages and ivMsgReadStatus only for received voice, so
		 * the other fields stay null.
		 */
		public RelativeLayout rl_pic_new_content;
		public ImageView ivMsgReadStatus;
		public RelativeLayout rlPttContent;
		public TextView tvContent;
		public TextView tvSendTime;
		public ImageView avatar;
		public ProgressBar pbSending;
		public ImageView ivContent;
		public ImageView ivMsgStatus;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
	    ChatEntity message = null;
		// A missing list or a null entry yields an empty placeholder View with no holder.
		if(listMessage != null){
			message = listMessage.get(position);
		}

		if(message == null){
			return new View(context);
		}
		TIMElem elem = message.getElem();
		final boolean isSelf = message.getIsSelf();

		// 根据消息类型获取不同的布局
		if (convertView == null) {
			// A reused convertView comes from the same view-type pool, so its holder already has
			// the fields this element type needs.
			convertView = dynamicCreateView(position);
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.im_tv_time);
			if(elem!=null && elem.getType() != TIMElemType.GroupTips){
				viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				viewHolder.pbSending = (ProgressBar) convertView.findViewById(R.id.pb_status);
				if(message.getIsSelf()){
					viewHolder.ivMsgStatus = (ImageView) convertView.findViewById(R.id.iv_msg_status);
				}
				if(elem.getType() == TIMElemType.Text){
					viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_item_content);
				}else if(elem.getType() == TIMElemType.Image){
					viewHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_chat_item_content);
				}else if(elem.getType() == TIMElemType.Sound){
					if(!message.getIsSelf()){
						viewHolder.ivMsgReadStatus = (ImageView) convertView.findViewById(R.id.iv_ptt_unread);
					}
					viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_total_time);
					viewHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_chat_item_content);
					viewHolder.rlPttContent = (RelativeLayout) convertView.findViewById(R.id.rl_chat_item_content);
				}else if(elem.getType() == TIMElemType.SNSTips){
					viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_item_content);
				}

			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//头像整一发
		if(isSelf){//发送者为自己
		    // Own rows load my_avatar and others load avatar, through the shared avatar display
		    // options.
		    ImageLoader.getInstance().displayImage(avMap.get("my_avatar"), viewHolder.avatar, GlobalDefine.avatarImageOption);
		}else{
			ImageLoader.getInstance().displayImage(avMap.get("avatar"), viewHolder.avatar, GlobalDefine.avatarImageOption);
		}
		// A new listener is attached on each bind, so a tap reports the sender of the message the
		// row shows now.
		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {//头像点击事件
			@Override
			public void onClick(View view) {
				if(isSelf){//发送者为自己
					reSendListener.clickMyAv();
				}else{
					reSendListener.clickOtherAv();
				}
			}
		});

		// The time header shows on the first row and wherever DateHelper.LongInterval accepts the
		// gap from the previous message. Otherwise it is hidden, which also clears a header left
		// on a reused row.
		if(position == 0){
			viewHolder.tvSendTime.setText(DateUtils.chatTime(message.getTime()+""));
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		}else if(DateHelper.LongInterval(message.getTime(), listMessage.get(position-1).getTime())){
			viewHolder.tvSendTime.setText(DateUtils.chatTime(message.getTime()+""));
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}

		Log.d(TAG, "msg status:" + message.getStatus());
		// Only own messages have a send state. Sending shows the spinner, SendFail shows a
		// tappable retry icon, and any other status hides both.
		if (message.getIsSelf()) {
			
			if (message.getStatus() == TIMMessageStatus.Sending) {
				viewHolder.pbSending.setVisibility(View.VISIBLE);
				viewHolder.ivMsgStatus.setVisibility(View.GONE);
			} 
			else if(message.getStatus() == TIMMessageStatus.SendFail){
				viewHolder.ivMsgStatus.setVisibility(View.VISIBLE);
				viewHolder.pbSending.setVisibility(View.GONE);
				// The message rides on the icon's tag, so the listener resends whatever message
				// the row holds at tap time.
				viewHolder.ivMsgStatus.setTag(message.getMessage());
				viewHolder.ivMsgStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						reSendListener.reSendMSG((TIMMessage)view.getTag());	
					}
				});		
			}
			else {
				viewHolder.pbSending.setVisibility(View.GONE);
				viewHolder.ivMsgStatus.setVisibility(View.GONE);
			}
		}
		
		// Each element type goes to its own fill method; types other than these four get no
		// content fill.
		if (elem.getType() == TIMElemType.Text) {
			DisplayTextMsg(elem, isSelf,viewHolder,position,message.getStatus());
		}
		else if(elem.getType() == TIMElemType.Image){
			DisplayPicMsg(elem,isSelf,message.getStatus(),viewHolder,position);
		}
		else if (elem.getType() == TIMElemType.Sound){
			DisplayPttMsg(message,isSelf,viewHolder,position,message.getStatus());
		} else if(elem.getType() == TIMElemType.SNSTips){
			DisplaySNSTips(elem,viewHolder,position);
		}

		return convertView;
	}

	private void DisplaySNSTips( TIMElem msgElem,ViewHolder viewHolder,int position){
		TIMSNSSystemElem elem = (TIMSNSSystemElem) msgElem;
		// Only the add-friend subtype sets text; other subtypes are logged.
		if(elem.getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND){
			viewHolder.tvContent.setText(context.getResources().getString(R.string.ad_friend_attention));
		}else{
			Log.d(TAG,"sns tips:"+elem.getSubType());
		}

	}
	
	private void DisplayTextMsg( TIMElem msgElem,boolean isSelf,ViewHolder viewHolder,int position,TIMMessageStatus  status){
		TIMTextElem elem = (TIMTextElem) msgElem;
		// The text is run through EmojiUtil into a SpannableString before display; isSelf,
		// position and status are not read.
		SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(  context, elem.getText());
		viewHolder.tvContent.setText(spannableString);		
	}
	
	/**
	 * Writes res to filePath, creating missing parent folders first and overwriting any existing
	 * file. It returns false after logging if any I/O step throws, and true otherwise.
	 */
	private boolean SaveMap( String filePath,byte[] res){
		 try {
             File file = new File(filePath);
             if (!file.getParentFile().exists()) {
                 file.getParentFile().mkdirs();
             }
             @SuppressWarnings("resource")
			FileOutputStream fileOutputStream = new FileOutputStream(file);
             fileOutputStream.write(res);
             fileOutputStream.flush();
             fileOutputStream.close();
             return true;
         } catch (IOException e) {
        	 e.printStackTrace();
        	 Log.e(TAG, e.toString());
        	 return false;
         }
	}
	
	private void DisplayPicMsg(TIMElem msgElem,boolean isSelf,TIMMessageStatus status,final ViewHolder viewHolder,final int position){
		final TIMImageElem elem = (TIMImageElem) msgElem;     

		// Received images show the URL of the first Thumb entry, and the loop stops there.
		if(!isSelf){
			for (final TIMImage item : elem.getImageList()){
				if(item.getType() == TIMImageType.Thumb){
					String imgPath = item.getUrl();
					ImageLoader.getInstance().displayImage(imgPath, viewHolder.ivContent, GlobalDefine.getCircleOption(context), new IMImageLoadingListener(viewHolder.ivContent));
					break;
				}
			}
		}else{
			// Sent images load from their local path with the file scheme prefixed. If that load
			// fails, the listener falls back to the first Thumb URL.
			String imgPath = FILE_SCHEME + elem.getPath();
			ImageLoader.getInstance().displayImage(imgPath, viewHolder.ivContent, GlobalDefine.getCircleOption(context), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// 本地图片加载失败时改用缩略图地址
					for (final TIMImage item : elem.getImageList()){
						if(item.getType() == TIMImageType.Thumb){
							String imgPath = item.getUrl();
							ImageLoader.getInstance().displayImage(imgPath, viewHolder.ivContent, GlobalDefine.getCircleOption(context), new IMImageLoadingListener(viewHolder.ivContent));
							break;
						}
					}					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
		}
		viewHolder.ivContent.setClickable(true);
		// A tap shows a cancelable progress dialog, then opens the first Original image in
		// DisplayLocalImage from cache or after a download.
		viewHolder.ivContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
   				progressDialog = ProgressDialog.show(activity, "", context.getResources().getString(R.string.attation_loading),true, false);
	        	progressDialog.setCancelable(true);
				for (final TIMImage item : elem.getImageList()){
					if(item.getType() == TIMImageType.Original){
						{		
							// The cache name is the image uuid plus .jpg, so the same original
							// maps to one file across taps.
							filePath =  GlobalDefine.CACHE_DIR + item.getUuid() + ".jpg";
							try{
								File file = new File(GlobalDefine.CACHE_DIR);
								// The app's private files directory is used only when mkdirs
								// leaves CACHE_DIR absent.
								if(!file.exists())
								{
									file.mkdirs();
									if (!file.exists()) {
										filePath = AppEngine.getInstance().getApp().getFilesDir().getAbsolutePath() +"/cache/" + item.getUuid() + ".jpg";
									}
								}
								
							}catch(Exception e){
							return;
							}
							
							File cachedFile = new File(filePath);
							// A cached original opens at once without a download, under the list
							// key iamge_data.
							if(cachedFile.exists()){
							 	Intent intent = new Intent(activity, DisplayLocalImage.class);
	                            ArrayList<String> imgs = new ArrayList<String>();
	                            imgs.add(filePath);
	                            intent.putStringArrayListExtra("iamge_data", imgs);
	                            ActivityUtils.nextWithTransition(activity, intent, viewHolder.ivContent, context.getString(R.string.transition_view_hd, position));
	                            progressDialog.dismiss();
							}else{
								// A later tap sets filePath again, so this download keeps its own path.
								final String savePath = filePath;
								item.getImage(new TIMValueCallBack<byte[]>() {
									@Override
									public void onSuccess(byte[] res) {
										boolean saved = SaveMap(savePath,res);
										Intent intent = new Intent(activity, DisplayLocalImage.class);
			                            ArrayList<String> imgs = new ArrayList<String>();
			                            // An image that could not be saved opens as a failed download.
			                            imgs.add(saved ? savePath : LOAD_FAILED);
			                            intent.putStringArrayListExtra("iamge_data", imgs);
			                            ActivityUtils.nextWithTransition(activity, intent, viewHolder.ivContent, context.getString(R.string.transition_view_hd, position));
			                            progressDialog.dismiss();
			                            // Raised only after a successful download, not on a cache
			                            // hit or an error.
			                            ChatNewActivity.bFromOrgPic = true;
									}
									
									@Override
									public void onError(int code, String desc){
										Intent intent = new Intent(activity, DisplayLocalImage.class);
			                            ArrayList<String> imgs = new ArrayList<String>();
			                            imgs.add(LOAD_FAILED);
			                            intent.putStringArrayListExtra("iamge_data", imgs);
			                            ActivityUtils.nextWithTransition(activity, intent, viewHolder.ivContent, context.getString(R.string.transition_view_hd, position));
			                            progressDialog.dismiss();
									}
								});
							}
						}
						// Only the first Original entry is used; if the list has none, nothing is
						// opened.
						break;
					}
				}
			}

		});
	}
	
	private void reSetStatus(){
		// Clears every flag in the shared map, so at most one clip counts as playing afterward.
		for (HashMap.Entry<String, Boolean> item : playStatusMap.entrySet()) {
			if (item.getValue()) {
				item.setValue(false);
			}
		}
	}
	
	/**
	 * Callers reach this only while mIsVoicePlaying is true. By then playSound has run
	 * startAnimation, which set currentAnimation and tagged currentPlayingIV.
	 */
	private void stopCurrentPttMedia(){
		if(mPlayer != null){
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		currentAnimation.stop();
		if(currentPlayingIV != null){
			if((Boolean)currentPlayingIV.getTag()){
				currentPlayingIV.setImageResource(R.drawable.skin_aio_ptt_record_user_nor);
			}
			else{
				currentPlayingIV.setImageResource(R.drawable.skin_aio_ptt_record_friend_nor);
			}				
		}
		reSetStatus();
		mIsVoicePlaying = false;
	}
	/**
	 * Fills a voice row with its duration, play icon or animation, tap-to-play handler and unread
	 * dot. The playing state comes from playStatusMap and mIsVoicePlaying, not from the view, so
	 * it survives row recycling.
	 */
	private void DisplayPttMsg(final ChatEntity message,final boolean isSelf,ViewHolder viewHolder,final int position,TIMMessageStatus  status){
		
		TIMSoundElem elem = (TIMSoundElem) message.getElem();
		
		// Hidden first so a reused row never keeps another clip's duration.
		viewHolder.tvContent.setVisibility(View.GONE);
		// 发送成功后显示语音时长
		if(status == TIMMessageStatus.SendSucc){
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setText(elem.getDuration()+context.getResources().getString(R.string.time_attention));
		}

		final ImageView iv = viewHolder.ivContent;
		final String msgId = (message.getMessage()).getMsgId();
		// Unboxed to a primitive, so the map must already hold this msgId.
		boolean isPlaying = playStatusMap.get(msgId); 
		Log.e("" + position,"" + isPlaying);
		// While a clip plays, a row that now shows the playing message gets the animation moved
		// onto its icon. Any earlier icon returns to idle, so scrolling keeps the animation on the
		// correct row. Other rows show the idle icon.
		if(mIsVoicePlaying){
			if(isPlaying){
				
				if(currentAnimation != null && currentPlayingIV != null){
					currentAnimation.stop();
					if(isSelf){
						currentPlayingIV.setImageResource(R.drawable.skin_aio_ptt_record_user_nor);
					}
					else{
						currentPlayingIV.setImageResource(R.drawable.skin_aio_ptt_record_friend_nor);
					}	
				}
				
				startAnimation(isSelf,iv);
			}
			else{			
				if(isSelf){
					iv.setImageResource(R.drawable.skin_aio_ptt_record_user_nor);
				}else{
					iv.setImageResource(R.drawable.skin_aio_ptt_record_friend_nor);

				}
			}
			
		}
		
        // Starts loading the clip with no listener, so the file is likely ready before a tap.
        SoundLoader.getInstance().loadSound(elem, null);
		viewHolder.rlPttContent.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Tapping the message that is already playing stops it instead of restarting it; a
				// recycled row that shows another message plays that one.
				if(playStatusMap.get(msgId) && mIsVoicePlaying == true){
					stopCurrentPttMedia();
					return;
				}
				currentPPTView = view;
				// Loads the clip again with a listener, and plays it once the loader reports a
				// local path. A failed load does nothing.
				SoundLoader.getInstance().loadSound((TIMSoundElem) message.getElem(), new SoundLoader.OnLoadListener() {
		            @Override
		            public void onLoadSucc(String identify, String fpath) {
		            	Log.e("onLoadSuccmsgId",""+msgId);
		                playSound(isSelf,iv, fpath );
		            	// Set after playSound, whose stop of the earlier clip clears every flag.
		            	playStatusMap.put(msgId,true);
		            }

		            @Override
		            public void onLoadFail(String identify) {
		            }
		        });
			}
		});

		// Received voice shows an unread dot unless its TIMMessage exists and reports read.
		if(!isSelf){
			if(message.getMessage() == null || !message.getMessage().isRead()){
				viewHolder.ivMsgReadStatus.setVisibility(View.VISIBLE);
			}else{
				viewHolder.ivMsgReadStatus.setVisibility(View.GONE);
			}
		}

	}
	
	private void startAnimation(final boolean isSelf,final ImageView iv){
		
		try {
			int id;
			if(isSelf){
				id = R.anim.mystop;
			}else{
				id = R.anim.stop;
			}
			// The animation resource is chosen by side. It becomes currentAnimation and its icon
			// becomes currentPlayingIV, tagged with isSelf for stopCurrentPttMedia.
			final AnimationDrawable curAnim = (AnimationDrawable)context.getResources().getDrawable(id);
			currentPlayingIV = iv;
			currentPlayingIV.setTag(isSelf);
			currentAnimation = curAnim;
			iv.setImageDrawable(curAnim); 
			curAnim.start();
			// mPlayer must already exist here. playSound creates it before calling this, and
			// DisplayPttMsg calls this only while mIsVoicePlaying is true.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override  
				public void onCompletion(MediaPlayer player) {
					reSetStatus();
					mIsVoicePlaying = false;
					if(mPlayer != null)
					{
						mPlayer.release();
						mPlayer = null;
					}				
					currentAnimation.stop();
					if(isSelf){
						iv.setImageResource(R.drawable.skin_aio_ptt_record_user_nor);
					}
					else{
						iv.setImageResource(R.drawable.skin_aio_ptt_record_friend_nor);
					}	
				}
			});

		} 
		catch (Exception e) {
			// Any exception here, including from a null mPlayer, is only logged.
			Log.e(TAG, "ptt paly  failed" + e.toString());
		}
	}
	/**
	 * Stops any clip already playing, then plays the file at name and starts the matching
	 * animation. The steps run in order so the old player is released before the shared field is
	 * replaced.
	 */
	private void playSound(final boolean isSelf,final ImageView iv,String name){
		try {
			if(mIsVoicePlaying){
				stopCurrentPttMedia();
			}
			mPlayer = new MediaPlayer();
			File file = new File(name);
			FileInputStream fileInputStream = new FileInputStream(file);
			mPlayer.setDataSource(fileInputStream.getFD());	
			// The player keeps its own copy of the descriptor, so the stream can be closed now.
			fileInputStream.close();
			// prepare runs synchronously, so start can follow at once.
			mPlayer.prepare();	
			mPlayer.start();
			// Reached only if every earlier step succeeded; a failure is logged and leaves the
			// flag false with no animation.
			mIsVoicePlaying = true;
			startAnimation(isSelf,iv);
		} 
		catch (Exception e) {
			Log.e(TAG, "ptt paly  failed" + e.toString());
		}
	}
	/**
	 * Image loading listener whose callbacks all have empty bodies.
	 */
	private static class IMImageLoadingListener implements ImageLoadingListener{
		private ImageView iv;
		public IMImageLoadingListener(ImageView iv){
			this.iv = iv;
		}
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
		
	}
	
	
}
