package com.evvenix.module.user.dao;

import android.content.Context;
import android.util.Base64;

import com.evvenix.module.user.bean.FeedBackChatListBean;
import com.evvenix.module.user.bean.FeedBackListContentBean;
import com.evvenix.module.user.bean.FeedBackSendBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The feedback requests: the user's threads and a thread's messages (each paged by
 * params[last_id], "0" for the first page), a photo upload and a sent message.
 */
public class FeedBackDao extends BaseDao {

    public FeedBackDao(Context context) {
    }

    public void getFeedBackListContent(Map<String, String> params, String tag, int requestCode, boolean isCache) {
        params.put("api", "feedback.list");
        request(params, requestCode, FeedBackListContentBean.class, tag, isCache);
    }

    /** params[feedback_id]'s messages. */
    public void getFeedBackChatList(Map<String, String> params, String tag, int requestCode, boolean isCache) {
        params.put("api", "feedback.chat");
        request(params, requestCode, FeedBackChatListBean.class, tag, isCache);
    }

    /** Uploads the picture file (sent as base64); the answer holds its attachment_id. */
    public void uploadImage(String path, String tag, int requestCode) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(path);
        try {
            FileUtils.copy(in, bytes);
        } finally {
            in.close();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "feedback.upload");
        params.put("params[image]", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        request(params, requestCode, FeedBackSendBean.class, tag, false);
    }

    /** Adds a message of text and/or an uploaded picture to the thread. */
    public void sendMessage(String feedbackId, String content, String attachmentId, String tag, int requestCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "feedback.send");
        params.put("params[feedback_id]", feedbackId);
        params.put("params[content]", content);
        params.put("params[attachment_id]", attachmentId);
        request(params, requestCode, FeedBackSendBean.class, tag, false);
    }
}
