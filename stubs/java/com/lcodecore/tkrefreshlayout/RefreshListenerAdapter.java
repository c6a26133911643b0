package com.lcodecore.tkrefreshlayout;

/**
 * Stand-in for RefreshListenerAdapter of the TwinklingRefreshLayout library
 * (com.lcodecorex:tkrefreshlayout, not served): the listener callers extend, overriding the
 * callbacks they need.
 */
public abstract class RefreshListenerAdapter {

    /** A pull down at the top of the list. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** The end of the list was reached with load-more on. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
