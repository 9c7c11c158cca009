package com.evvenix.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum.ActionType;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.share.platform.PlatformSdk;
import com.evvenix.support.component.util.AndroidApiUtils;

import java.io.File;

/**
 * The share panel of a screen that is a ShareContentListener and a PlatformCallBack. A pick
 * reports START, asks the screen for the content and shares it: COPY_LINK puts the link on the
 * clipboard, MORE hands the text and image to the system's chooser, the others go to the
 * platform's SDK. Then it reports COMPLETE or the error.
 */
public class ShareManager {
    /** The panel's names, in the order of PlatformType. */
    private static final String[] NAMES = {"微信好友", "微信朋友圈", "QQ空间", "新浪微博", "复制链接", "更多"};
    private final Activity mActivity;

    public ShareManager(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        new AlertDialog.Builder(mActivity).setTitle("分享到")
                .setItems(NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(PlatformType.values()[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void share(PlatformType platform) {
        if (platform == null) {
            report(ActionType.ERROR_EMPYT_PLATFORM, null);
            return;
        }
        report(ActionType.START, platform);
        ShareContentModel model = mActivity instanceof ShareContentListener
                ? ((ShareContentListener) mActivity).getShareContent(platform) : null;
        String link = model == null ? null : !TextUtils.isEmpty(model.getTitleUrl()) ? model.getTitleUrl() : model.getSiteUrl();
        if (model == null || (platform == PlatformType.COPY_LINK && TextUtils.isEmpty(link))) {
            report(ActionType.ERROR_EMPTY_SHARE_DATA, platform);
        } else if (platform == PlatformType.COPY_LINK) {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(model.getTitle(), link));
            report(ActionType.COMPLETE, platform);
        } else if (platform == PlatformType.MORE) {
            mActivity.startActivity(Intent.createChooser(sendIntent(model, link), "分享到"));
            report(ActionType.COMPLETE, platform);
        } else if (PlatformSdk.share(mActivity, platform, sendIntent(model, link))) {
            report(ActionType.COMPLETE, platform);
        } else {
            boolean weChat = platform == PlatformType.WX_FRIEND || platform == PlatformType.WX_MOMENTS;
            report(weChat ? ActionType.ERROR_NO_WX_CLIENT : ActionType.ERROR, platform);
        }
    }

    /** The text and link; with shareType 2 also the image, saved to a file when it is a bitmap. */
    private Intent sendIntent(ShareContentModel model, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle() != null ? model.getTitle() : model.getSite());
        intent.putExtra(Intent.EXTRA_TEXT, (model.getText() != null ? model.getText().trim() + " " : "") + (link != null ? link : ""));
        String path = model.getImagePath();
        if (path == null && model.getShareBitmap() != null) {
            path = AndroidApiUtils.saveBitmapFile(model.getShareBitmap());
        }
        if (model.getShareType() == 2 && path != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        } else {
            intent.setType("text/plain");
        }
        return intent;
    }

    private void report(ActionType action, PlatformType platform) {
        if (mActivity instanceof PlatformCallBack) {
            ((PlatformCallBack) mActivity).onPlatformAction(action, platform);
        }
    }
}
