package com.evvenix.corelib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvenix.corelib.R;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.volley.GameApiClient;

/**
 * The tap on a news notification: opens the news of "topic_id" in a web page, in the app's task.
 */
public class GeTuiNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent news = new Intent(context, WebViewActivity.class);
        news.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        news.putExtra(WebViewActivity.PARAM_TITLE, context.getString(R.string.news_detail));
        news.putExtra(WebViewActivity.PARAM_WEBURL, GameApiClient.getServerUrl() + "page/news_" + intent.getStringExtra("topic_id"));
        context.startActivity(news);
    }
}
