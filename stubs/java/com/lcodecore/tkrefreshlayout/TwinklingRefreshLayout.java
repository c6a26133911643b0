package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for TwinklingRefreshLayout of the TwinklingRefreshLayout library
 * (com.lcodecorex:tkrefreshlayout, not served). The support library's SwipeRefreshLayout does the
 * pulling: a pull down at the top of the list calls onRefresh until finishRefreshing. With
 * load-more on, scrolling to the end of its RecyclerView, or pulling up there, calls onLoadMore
 * once until finishLoadmore.
 */
public class TwinklingRefreshLayout extends SwipeRefreshLayout {

    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean loadingMore;
    private RecyclerView list;
    private float downY;
    private final int touchSlop;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(TwinklingRefreshLayout.this);
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        list = findList(this);
        if (list != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        checkLoadMore();
                    }
                }
            });
        }
    }

    /** The list may sit in a holder (beside its empty view), so it is looked for among all descendants. */
    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            } else if (child instanceof ViewGroup) {
                RecyclerView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A pull down starts a refresh only when the list is at its top. */
    @Override
    public boolean canChildScrollUp() {
        if (list != null && list.getVisibility() == VISIBLE) {
            return list.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    /** Notes a pull up at the end of a list that cannot scroll further; the touch goes on as usual. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY - ev.getY() > touchSlop) {
            checkLoadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkLoadMore() {
        if (enableLoadmore && !loadingMore && listener != null && !isRefreshing() && list != null
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && !list.canScrollVertically(1)) {
            loadingMore = true;
            listener.onLoadMore(this);
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void finishRefreshing() {
        setRefreshing(false);
    }

    public void finishLoadmore() {
        loadingMore = false;
    }
}
