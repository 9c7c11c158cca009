/*
 * Wraps a title-less Dialog around the dialog_video_live layout, with setters that fill its
 * message view and two button views by id, and plain calls to show and dismiss it.
 */
package com.evvenix.videoLive.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvenix.videoLive.R;

/**
 * A live reminder over the current screen: its message and two buttons.
 */
public class VideoLiveDialog extends Dialog {
    public VideoLiveDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView; Android throws if it is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_live);
    }

    public void setDialogMessage(String message) {
        ((TextView) findViewById(R.id.video_live_dialog_message)).setText(message);
    }

    public void setDialogPositiveTv(String text, View.OnClickListener listener) {
        setButton(R.id.video_live_dialog_positive, text, listener);
    }

    public void setDialogNegativeTv(String text, View.OnClickListener listener) {
        setButton(R.id.video_live_dialog_negative, text, listener);
    }

    /**
     * Both button setters share this. The listener replaces any earlier one on that view, and the
     * dialog does not close by itself on a tap unless the listener dismisses it.
     */
    private void setButton(int id, String text, View.OnClickListener listener) {
        TextView button = (TextView) findViewById(id);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    public void showDialog() {
        show();
    }

    public void closeDialog() {
        dismiss();
    }
}
