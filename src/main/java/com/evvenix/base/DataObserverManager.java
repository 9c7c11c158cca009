package com.evvenix.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners that want to hear that the game data changed. The data-pack updater that
 * tells them is left out of the build (README).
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
}
