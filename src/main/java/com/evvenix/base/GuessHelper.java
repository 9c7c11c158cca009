package com.evvenix.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * What the guess module offers the others: its pages by number.
 */
public abstract class GuessHelper {
    public abstract void gotoPage(Context context, int page, Bundle bundle);

    public abstract void gotoPageForResult(Activity activity, int page, Bundle bundle, int requestCode);
}
