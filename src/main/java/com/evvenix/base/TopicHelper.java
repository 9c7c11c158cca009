package com.evvenix.base;

import android.content.Context;
import android.os.Bundle;

/**
 * What the topic module offers the others; GameApplication registers its implementation.
 */
public abstract class TopicHelper {
    /** Signs the current user in to the instant-message service again. */
    public abstract void forceLoginIM();

    /** Opens the module's page number page (7: a live room, "room_id" in bundle). */
    public abstract void gotoPage(Context context, int page, Bundle bundle);

    /** Opens a page outside the module (9: the main screen). */
    public abstract void gotoExternalPage(Context context, int page, Bundle bundle);
}
