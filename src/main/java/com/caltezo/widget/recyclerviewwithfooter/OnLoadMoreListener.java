package com.caltezo.widget.recyclerviewwithfooter;

/**
 * Called when the list is scrolled to its load-more footer.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
