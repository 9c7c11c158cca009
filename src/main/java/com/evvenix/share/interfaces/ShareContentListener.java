package com.evvenix.share.interfaces;

import com.evvenix.model.ShareContentModel;

/**
 * The screen that shares: gives the content for the platform picked.
 */
public interface ShareContentListener {
    ShareContentModel getShareContent(ShareEnum.PlatformType platform);
}
