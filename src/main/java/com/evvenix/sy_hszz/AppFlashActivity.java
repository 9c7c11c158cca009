/*
 * Splash screen that starts app data setup and then hands over to the main screen. The initAll
 * override starts a worker thread that copies the bundled pics assets into an external cache
 * folder, initializes the GameParser singleton, and asks a new TopicDao to refresh the
 * topic_category label list. Separately, a 500 ms delayed runnable calls toMain, which posts to
 * mFlashHandler; that handler starts MainActivity and finishes this activity. The move to
 * MainActivity does not wait for the worker thread to finish.
 */
package com.evvenix.sy_hszz;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.evvenix.UMengAgent;
import com.evvenix.advert.activity.BaseAdvertActivity;
import com.evvenix.corelib.GameApplication;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.sy_hszz.parser.GameParser;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class AppFlashActivity extends BaseAdvertActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Assigned on the worker thread in initAll; updateTopicLabelList reads it, so it must run
     * after this assignment, as it does in that thread.
     */
    private TopicDao mTopicDao;

    @Override
    protected void initAll() {
        super.initAll();
        GameApplication.splashClass = AppFlashActivity.class;
        new Thread(new Runnable() {

            @Override
            public void run() {
                String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.evvenix.hszz/cache/";
                FileUtils.CopyAssetsPicsWithoutPoint(AppFlashActivity.this, "pics", cacheDir);
                GameParser.getInstance().init();
                mTopicDao = new TopicDao();
                updateTopicLabelList();
            }
        }).start();
        // The handler is created on the calling thread's looper; the 500 ms timer starts here and
        // runs independently of the worker thread above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toMain();
            }
        }, 500);
    }

    private void updateTopicLabelList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[alias]", "topic_category");
        mTopicDao.updateLabelsList(params);
    }

    @Override
    protected void toMain() {
        // Switching goes through mFlashHandler, which was created with the activity, so starting
        // MainActivity and finishing run on that handler's looper thread rather than the caller's.
        mFlashHandler.sendEmptyMessage(0);
    }

    Handler mFlashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityUtils.next(AppFlashActivity.this, MainActivity.class);
            // Finishing removes the splash from the back stack once the next screen is started.
            AppFlashActivity.this.finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        UMengAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengAgent.onPause(this);
    }

    /** 页面销毁 */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
