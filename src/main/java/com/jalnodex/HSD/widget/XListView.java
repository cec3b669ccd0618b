/*
 * Adds pull-to-refresh at the top and pull-to-load-more at the bottom of a ListView. onTouchEvent
 * turns drags at the first row into header height and drags at the last row into footer bottom
 * margin. On release it may start a refresh or a load, and then one Scroller animates the header
 * or footer back through computeScroll. Listener calls are posted to a Handler, and the caller
 * ends them with stopRefresh and stopLoadMore.
 */
package com.jalnodex.HSD.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jalnodex.HSD.R;

/**
 * ListView支持上拉和下拉组件
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private XListViewHeader header; // 头部
    private XListViewFooter footer; // 底部
    /**
     * Animates both header height and footer margin back; scrollTarget picks which of them
     * computeScroll writes.
     */
    private Scroller scroller;
    /**
     * The caller's listener; the superclass listener is this view, which forwards to it.
     */
    private OnScrollListener scrollListener;
    IXListViewListener listener;
    RelativeLayout headerContent;
    /**
     * Set by XListViewPreDrawListener before the first draw; while it is 0, any visible header
     * counts as past the threshold.
     */
    int headerContentHeight;
    /**
     * -1 means there is no previous y, so the next event starts with zero delta.
     */
    private float lastY = -1;
    private boolean pullLoadEnabled; // 是否可上拉
    private boolean pullRefreshEnabled = true; // 是否可下拉
    /**
     * True from an armed release until stopRefresh; freezes the header state and blocks another
     * refresh and any load from a footer click.
     */
    boolean refreshing = false;
    private boolean isLoadingMore; // 是否正在加载
    private int totalItemCount;
    private boolean footerAdded = false;
    private long lastRefreshTime = -1;
    private int scrollTarget; // 0: 头部, 1: 底部

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 更新接口
     */
    public interface IXListViewListener {
        /**
         * 下拉刷新
         */
        void onRefresh();

        /**
         * 加载更多数据
         */
        void onLoadMore();
    }

    /**
     * Also hears onScrollUpdate after each drag change of the header and after each header or
     * footer animation frame.
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onScrollUpdate(View view);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        // 初始化scroller
        scroller = new Scroller(context, new DecelerateInterpolator());
        // 初始化滚动监听器
        super.setOnScrollListener(this);
        // 初始化头部控件
        header = new XListViewHeader(context);
        headerContent = (RelativeLayout) header.findViewById(R.id.rl_list_header_content);
        addHeaderView(header, null, false);
        // 初始化尾部控件
        footer = new XListViewFooter(context);
        // 初始化headerContentHeight
        header.getViewTreeObserver().addOnPreDrawListener(new XListViewPreDrawListener(this));
    }

    /**
     * 更新头部（下拉刷新）
     */
    private void updateHeaderHeight(float delta) {
        // 设置header高度
        header.setVisiableHeight((int) delta + header.getVisiableHeight());
        // 如果可下拉
        if (pullRefreshEnabled && !refreshing) {
            // Past the content height the header shows ready, otherwise normal; during a refresh
            // or with pull refresh off, only the height changes.
            if (header.getVisiableHeight() > headerContentHeight) {
                header.setState(1); // 准备状态
            } else {
                header.setState(0); // 普通状态
            }
        }
        // 滚动到第一行
        setSelection(0);
    }

    /**
     * 更新底部高度（上拉加载）
     */
    private void updateFooterMargin(float delta) {
        // 设置margin bottom
        int marginBottom = (int) delta + footer.getBottomMargin();
        // 如果可上拉
        if (pullLoadEnabled && !isLoadingMore) {
            // More than 50 px of margin shows ready; onTouchEvent uses the same 50 px bound to
            // start a load.
            if (marginBottom > 50) {
                // 设置底部状态
                footer.setState(1);
            } else {
                // 设置底部状态
                footer.setState(0);
            }
        }
        footer.setBottomMargin(marginBottom);
    }

    private void notifyScrollCallback() {
        if (scrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) scrollListener).onScrollUpdate(this);
        }
    }

    /**
     * 重置头部高度
     */
    private void resetHeader() {
        int visiableHeight = header.getVisiableHeight();
        if (visiableHeight == 0) {
            return;
        }
        // While refreshing, a header at or below the content height stays where it is.
        if ((refreshing) && (visiableHeight <= headerContentHeight)) {
            return;
        }
        int finalTopHeight = 0;
        // A refreshing header taller than its content settles at the content height; in every
        // other case the header collapses to 0.
        if ((refreshing) && (visiableHeight > headerContentHeight)) {
            finalTopHeight = headerContentHeight;
        }
        scrollTarget = 0;
        // Runs 400 ms from the current height by the difference: 300 visible and 120 content while
        // refreshing gives dy -180.
        scroller.startScroll(0, visiableHeight, 0, finalTopHeight
                - visiableHeight, 400);
        invalidate();
    }

    /**
     * 重置Footer高度
     */
    private void resetFooter() {
        int marginBottom = footer.getBottomMargin();
        // A pulled margin animates back to 0 over 400 ms on the shared scroller, with scrollTarget
        // 1.
        if (marginBottom > 0) {
            scrollTarget = 1;
            scroller.startScroll(0, marginBottom, 0, -marginBottom, 400);
            invalidate();
        }
    }

    /**
     * 加载更多
     */
    final void startLoadMore() {
        // One load at a time: a release or footer tap during a load starts none.
        if (isLoadingMore) {
            return;
        }
        // 设置正在加载
        isLoadingMore = true;
        footer.setState(2); // 加载状态
        if (listener != null) {
            // onLoadMore runs after the current event handling returns; with no listener the
            // footer stays loading until stopLoadMore.
            new Handler().post(new XListViewLoadMoreTask(this));
        }
    }

    /**
     * 停止下拉刷新
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            resetHeader();
        }
    }

    /**
     * 设置是否可加载更多
     */
    public boolean setPullLoadEnable(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
        // Disabling collapses the footer and removes its click handler; enabling clears a leftover
        // load flag and makes a footer click start a load.
        if (!this.pullLoadEnabled) {
            footer.hideFooter();
            footer.setOnClickListener(null);
        } else {
            isLoadingMore = false;
            footer.showFooter();
            footer.setState(0);
            footer.setOnClickListener(new XListViewLoadClickListener(this));
        }
        return this.pullLoadEnabled;
    }

    /**
     * 设置是否可加载更多，不可加载时可完全隐藏尾部
     */
    public boolean setPullLoadEnableHideFooter(boolean pullLoadEnabled, boolean hideCompletely) {
        this.pullLoadEnabled = pullLoadEnabled;
        if (!this.pullLoadEnabled) {
            if (hideCompletely) {
                footer.hideFooterCompletely();
            } else {
                footer.hideFooter();
            }
            footer.setOnClickListener(null);
        } else {
            isLoadingMore = false;
            footer.showFooter();
            footer.setState(0);
            footer.setOnClickListener(new XListViewRetryClickListener(this));
        }
        return this.pullLoadEnabled;
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        if (isLoadingMore) {
            isLoadingMore = false;
            footer.setState(0);
        }
    }

    @Override
    public void computeScroll() {
        // Each animation frame writes the scroller's y into the header height or the footer
        // margin, then asks for another frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollCallback();
        }
        super.computeScroll();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 处理滚动事件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // At the first row, a downward drag or a visible header resizes the header;
                // otherwise, at the last row, an upward drag or a pulled footer moves the footer.
                if ((getFirstVisiblePosition() == 0) &&
                        ((header.getVisiableHeight() > 0) || (deltaY > 0))) {
                    // Dividing by 1.8 adds resistance: an 18 px finger move grows the header by 10
                    // px.
                    updateHeaderHeight(deltaY / 1.8f);
                    notifyScrollCallback();
                } else if ((getLastVisiblePosition() == totalItemCount - 1) &&
                        ((footer.getBottomMargin() > 0) || (deltaY < 0))) {
                    // Negated so that an upward drag grows the margin: moving up 36 px adds 20 px.
                    updateFooterMargin(-deltaY / 1.8f);
                }
                break;
            // Up, cancel and all other actions count as a release: lastY is cleared, and the
            // header and footer each settle.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (pullRefreshEnabled) {
                        // Only a release with the header taller than its content can start a
                        // refresh; the header animates back either way.
                        if (header.getVisiableHeight() > headerContentHeight) {
                            // A new refresh needs more than 1000 ms since the last armed release,
                            // and none running. The timestamp is updated even when a refresh is
                            // suppressed, so quick repeated pulls keep being suppressed.
                            if (!refreshing && System.currentTimeMillis() - lastRefreshTime > 1000) {
                                refreshing = true;
                                header.setState(2); // 刷新状态
                                if (listener != null) {
                                    new Handler().post(new XListViewRefreshTask(this));
                                }
                            }
                            lastRefreshTime = System.currentTimeMillis();
                        }
                    }
                    resetHeader();
                }
                // At the last row, a margin above 50 px starts a load; the margin then springs
                // back while the footer stays in its loading state.
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (pullLoadEnabled
                            && (footer.getBottomMargin() > 50)) {
                        // 加载更多
                        startLoadMore();
                    }
                    resetFooter();
                }
                break;
        }
        // The superclass still gets every event, so list scrolling and item clicks keep working
        // during pulls.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer joins the list only at the first setAdapter call; footerAdded keeps later
        // calls from adding a second copy.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Leaves the superclass listener as this view; the given listener is called from onScroll
        // and onScrollStateChanged.
        scrollListener = l;
    }

    /**
     * 是否可下拉刷新
     */
    public void setPullRefreshEnable(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
        if (!this.pullRefreshEnabled) {
            // Only hides the content: dragging still stretches the header, but it shows no state
            // changes and a release starts no refresh.
            headerContent.setVisibility(INVISIBLE);
        } else {
            headerContent.setVisibility(VISIBLE);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }
}
