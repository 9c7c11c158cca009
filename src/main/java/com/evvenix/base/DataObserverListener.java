package com.evvenix.base;

public interface DataObserverListener {
    /** Called after the game data was updated; value names the new data version. */
    void observerUpData(String value);
}
