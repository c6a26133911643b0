package com.andview.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for XRefreshView of the XRefreshView library (com.huxq17.xrefreshview, not served).
 * The support library's SwipeRefreshLayout does the pulling: with pull refresh on, a pull down at
 * the top calls onRefresh() and onRefresh(true). With pull load on, scrolling to the end of its
 * RecyclerView, or pulling up there, calls onLoadMore(false) once until stopLoadMore.
 */
public class XRefreshView extends SwipeRefreshLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private XRefreshViewListener listener;
    private boolean pullLoadEnable;
    private boolean loadingMore;
    private RecyclerView list;
    private float downY;
    private final int touchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                    listener.onRefresh(true);
                }
                // The callers have no call to end a refresh, so it ends once they have been told.
                setRefreshing(false);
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
        if (pullLoadEnable && !loadingMore && listener != null && list != null
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && !list.canScrollVertically(1)) {
            loadingMore = true;
            listener.onLoadMore(false);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setXRefreshViewListener(XRefreshViewListener refreshViewListener) {
        listener = refreshViewListener;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }
}
