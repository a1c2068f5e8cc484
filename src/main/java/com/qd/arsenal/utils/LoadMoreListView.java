/*
 * ListView that registers itself as its own scroll listener and calls
 * OnLoadMoreListener.onLoadMore when the last row reaches the screen. The loadingMore flag then
 * blocks further calls until the owner calls onLoadMoreComplete, so every load, failed or not, has
 * to end with that call.
 */
package com.qd.arsenal.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its listener for more rows once its last row is on screen, and asks again
 * only after onLoadMoreComplete().
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadingMore = false;

    public LoadMoreListView(Context context) {
        super(context);
        // Any later setOnScrollListener call replaces this one and stops load-more.
        setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 20 rows, first visible 15, 5 visible gives 20 >= 20 and fires; an empty list
        // never fires.
        if (onLoadMoreListener != null && !loadingMore && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
