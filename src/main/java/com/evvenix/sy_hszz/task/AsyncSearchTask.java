package com.evvenix.sy_hszz.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters a list off the main thread: the items the listener matches, in list order, go to
 * searchFinish; a cancelled task stops early and reports nothing.
 */
public class AsyncSearchTask<T> extends AsyncTask<Void, Void, List<T>> {
    private final List<T> mItems;
    private final SearchListener<T> mListener;

    public AsyncSearchTask(List<T> items, SearchListener<T> listener) {
        mItems = items != null ? new ArrayList<T>(items) : new ArrayList<T>();
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.searchStart();
    }

    @Override
    protected List<T> doInBackground(Void... params) {
        List<T> result = new ArrayList<T>();
        for (T item : mItems) {
            if (isCancelled()) {
                break;
            }
            if (mListener.match(item)) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<T> result) {
        mListener.searchFinish(result);
    }

    public interface SearchListener<T> {
        void searchStart();

        void searchFinish(List<T> searchResult);

        boolean match(T item);
    }
}
