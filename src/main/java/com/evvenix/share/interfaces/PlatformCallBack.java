package com.evvenix.share.interfaces;

/**
 * Hears how a share to a platform goes.
 */
public interface PlatformCallBack {
    void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType);
}
