package com.evvenix;

/**
 * A game's data tables, cached after the first read; resetAll drops them after a data update.
 */
public abstract class BaseGameParser {
    public abstract void resetAll();
}
