package com.evvenix.share.interfaces;

/**
 * The share panel's platforms and the outcomes a share reports.
 */
public interface ShareEnum {
    enum PlatformType {
        WX_FRIEND, WX_MOMENTS, Q_ZONE, SINA_WEIBO, COPY_LINK, MORE
    }

    enum ActionType {
        START, COMPLETE, ERROR, ERROR_EMPTY_SHARE_DATA, ERROR_EMPYT_PLATFORM, ERROR_NO_WX_CLIENT
    }
}
