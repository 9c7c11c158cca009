package com.evvenix.module.user.ui.activity;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.bean.FeedBackChatBean;
import com.evvenix.module.user.bean.FeedBackSendBean;
import com.evvenix.module.user.dao.FeedBackDao;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

/**
 * Sends one chat message as soon as it is made: uploads its picture first when it has one that is
 * not uploaded yet, then sends the text with the attachment id. The callback gets the same bean,
 * sent or failed.
 */
public class FeedBackSendTask implements IRequestStatusListener {
    private static final String TAG = "FeedBackSendTask";
    private static final int UPLOAD = 1;
    private static final int SEND = 2;

    public interface SendCallback {
        void onSendFailed(FeedBackChatBean feedBackChatBean);

        void onSendSuccess(FeedBackChatBean feedBackChatBean);
    }

    private final FeedBackChatBean mBean;
    private final SendCallback mCallback;
    private final FeedBackDao mDao;

    public FeedBackSendTask(Context context, FeedBackChatBean bean, SendCallback callback) {
        mBean = bean;
        mCallback = callback;
        mDao = new FeedBackDao(context);
        mDao.setListener(this);
        if (TextUtils.isEmpty(bean.getPic_path()) || !TextUtils.isEmpty(bean.getAttachment_id())) {
            send();
            return;
        }
        try {
            mDao.uploadImage(bean.getPic_path(), TAG, UPLOAD);
        } catch (Exception e) {
            mCallback.onSendFailed(mBean);
        }
    }

    private void send() {
        mDao.sendMessage(mBean.getFeedback_id(), mBean.getContent(), mBean.getAttachment_id(), TAG, SEND);
    }

    @Override
    public void onStart(int requestCode) {
        // The chat row already shows the message as sending.
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (requestCode == UPLOAD) {
            mBean.setAttachment_id(((FeedBackSendBean) result).getData().getAttachment_id());
            send();
        } else {
            mCallback.onSendSuccess(mBean);
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mCallback.onSendFailed(mBean);
    }
}
