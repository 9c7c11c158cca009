package com.evvenix.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells every registered listener that the game data changed.
 */
public class DataObserverManager {
    private static final DataObserverManager instance = new DataObserverManager();

    private final List<DataObserverListener> mListeners = new ArrayList<>();

    public static DataObserverManager getInstance() {
        return instance;
    }

    public synchronized void add(DataObserverListener listener) {
        mListeners.add(listener);
    }

    public synchronized void notifyObservers(String value) {
        for (DataObserverListener listener : mListeners) {
            listener.observerUpData(value);
        }
    }
}
