/*
 * Adds paging to a ListView. The view listens to its own scrolling; when the last row comes into
 * view it sets isLoading, adds the loading footer and calls the listener's loadData. The caller
 * then hands the new songs to addNewData, which removes the footer, passes them to the adapter and
 * clears isLoading unless the page was empty. setLoadingView, setAdapter and setListener must all
 * be called before the user scrolls to the end.
 */
package com.bellalia.musicamp3wo.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bellalia.musicamp3wo.entity.SongEntity;

import java.util.List;

/**
 * ListView that asks its listener for more rows once the user scrolls to its end, showing a
 * loading row until they arrive.
 */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

    public interface EndlessListener {
        void loadData();
    }

    private View footer;
    /**
     * True while a page is awaited, and from then on for good once an empty page has arrived.
     */
    private boolean isLoading;
    private EndlessListener listener;
    private EndlessAdapter adapter;

    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is its own scroll listener, so setting another listener on it stops the paging.
        setOnScrollListener(this);
    }

    public void setLoadingView(int resId) {
        footer = LayoutInflater.from(getContext()).inflate(resId, null);
    }

    public void setAdapter(EndlessAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void setListener(EndlessListener listener) {
        this.listener = listener;
    }

    public void addNewData(List<SongEntity> data) {
        removeFooterView(footer);
        adapter.addAll(data);
        // An empty page is the end of the results, after which the list asks no more
        isLoading = data.isEmpty();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a list scrolled down to its last row asks, and only once until its data comes
        if (!isLoading && listener != null && firstVisibleItem > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Example: with 20 rows and rows 12 to 19 visible, 12 + 8 >= 20, so a page is asked
            // for. A first screen that still shows the top row never asks, because
            // firstVisibleItem is 0.
            isLoading = true;
            addFooterView(footer);
            listener.loadData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
