package com.evvenix.base;

import android.content.Context;
import android.os.Bundle;

/**
 * What the game's strategy module (cards and decks) offers the others: its pages by number.
 */
public abstract class StrategyHelper {
    public abstract void gotoExternalPage(Context context, int page, Bundle bundle);
}
