package com.evvenix.share.platform;

import android.content.Context;
import android.content.Intent;

import com.evvenix.share.interfaces.ShareEnum.PlatformType;

/**
 * Stands in for the WeChat, QQ and Weibo share SDKs: hands the content (an ACTION_SEND) to the
 * platform's app when it is installed, and answers false when it is not.
 */
public class PlatformSdk {
    public static boolean share(Context context, PlatformType platform, Intent send) {
        String app = platform == PlatformType.Q_ZONE ? "com.tencent.mobileqq"
                : platform == PlatformType.SINA_WEIBO ? "com.sina.weibo" : "com.tencent.mm";
        send.setPackage(app);
        if (send.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(send);
        return true;
    }
}
