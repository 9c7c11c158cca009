/*
 * Opens one live room. onCreate reads room_id and sets up the title bar and an empty comments
 * list. It then sends two requests through one VideoLiveDao, whose answers both come back to this
 * activity. onSuccess tells the answers apart by request code: ROOM_REQUEST fills the header and
 * starts the stream, and COMMENTS_REQUEST rebuilds the comment rows. Answers that arrive while the
 * activity is finishing are dropped.
 */
package com.evvenix.module.sns.videolive;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvenix.ImageOptions;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.activity.VideoLiveActivity;
import com.evvenix.videoLive.bean.CommentBean;
import com.evvenix.videoLive.bean.CommentsListBean;
import com.evvenix.videoLive.bean.RoomDetailBean;
import com.evvenix.videoLive.bean.RoomsListDetailBean;
import com.evvenix.videoLive.dao.VideoLiveDao;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 直播间: the room of "room_id" (title, anchor, watch count, its cover until its stream plays) and
 * its comments. A room opened by a live push ("start_from" GetuiReceiver) alone in its task goes
 * back to the rooms list, marked as started from a push.
 */
public class VideoLiveCommentsActivity extends BaseActivity implements IRequestStatusListener {
    /**
     * Value of the "start_from" extra that marks a room opened from a push; it is passed on to
     * VideoLiveActivity as well.
     */
    public static final String START_FROM_GETUI = "GetuiReceiver";
    private static final String TAG = "VideoLiveCommentsActivity";
    /**
     * The two request codes must differ, since they are the only way onSuccess tells the answers
     * apart.
     */
    private static final int ROOM_REQUEST = 1;
    private static final int COMMENTS_REQUEST = 2;

    private String mRoomId;
    private VideoLiveDao mLiveDao;
    private ArrayAdapter<String> mCommentsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenActionBar();
        setContentView(R.layout.activity_video_live_comments);
        mRoomId = getIntent().getStringExtra("room_id");
        TextView title = (TextView) findViewById(R.id.title_live_video_center);
        title.setText(R.string.video_live_room);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title acts like back, so the push check in onBackPressed applies
                // here too.
                onBackPressed();
            }
        });
        findViewById(R.id.title_live_video_right).setVisibility(View.GONE);
        // Rows are plain strings built in onSuccess: user name, a full-width colon, then the
        // content.
        mCommentsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.live_room_comments)).setAdapter(mCommentsAdapter);
        mLiveDao = new VideoLiveDao();
        mLiveDao.setListener(this);
        // Both requests go out at once and may return in either order; each branch of onSuccess
        // touches only its own views.
        mLiveDao.getRoomDetail(ROOM_REQUEST, TAG, mRoomId);
        mLiveDao.getRoomComments(COMMENTS_REQUEST, TAG, mRoomId);
    }

    private void showRoom(RoomsListDetailBean room) {
        ((TextView) findViewById(R.id.live_room_title)).setText(room.getTitle());
        ((TextView) findViewById(R.id.live_room_info)).setText(
                getString(R.string.video_live_room_info, room.getAnchor(), room.getPlatform_watch_count()));
        final ImageView cover = (ImageView) findViewById(R.id.live_room_cover);
        ImageLoader.getInstance().displayImage(room.getRoom_cover(), cover, ImageOptions.getDisplayOptions(this));
        VideoView video = (VideoView) findViewById(R.id.live_room_video);
        // The cover stays over the video until the player is prepared, so a stream that never
        // prepares leaves the cover showing.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                cover.setVisibility(View.GONE);
            }
        });
        video.setVideoURI(Uri.parse(room.getStream()));
        // start() may be called before preparation; VideoView begins playback once the stream is
        // ready.
        video.start();
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        // Stops the room or comment views being filled for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        switch (requestCode) {
            case ROOM_REQUEST:
                showRoom(((RoomDetailBean) bean).getData());
                break;
            case COMMENTS_REQUEST:
                mCommentsAdapter.clear();
                for (CommentBean comment : ((CommentsListBean) bean).getData()) {
                    mCommentsAdapter.add(comment.getUser_name() + "：" + comment.getContent());
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (isFinishing()) {
            return;
        }
        // Both requests share this toast, so it does not say which one failed.
        ToastUtil.showToast(this, getString(R.string.loading_failed));
    }

    @Override
    public void onBackPressed() {
        // Only a push-opened room with nothing below it in the task (isTaskRoot) starts the rooms
        // list before finishing. A room reached from the list is not the task root, so back
        // behaves as usual.
        if (START_FROM_GETUI.equals(getIntent().getStringExtra("start_from")) && isTaskRoot()) {
            Intent list = new Intent(this, VideoLiveActivity.class);
            list.putExtra("start_from", START_FROM_GETUI);
            startActivity(list);
        }
        super.onBackPressed();
    }
}
