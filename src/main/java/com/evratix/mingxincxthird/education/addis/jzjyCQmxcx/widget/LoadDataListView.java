/*
 * Adds a header and a footer TextView, both hidden at first, and uses them for pull-to-refresh and
 * load-more. onTouchEvent tracks downward drags made while the top of the list is shown. The
 * scroll listener starts a load when the list comes to rest with its last row visible.
 * isRefreshable is the busy flag for both actions: it is set when onRefresh or onLoadMore fires,
 * and it blocks a new pull or load until the owner clears it. startY is -1 while no pull is being
 * tracked.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header (always at position 0) and a load-more footer. While a
 * refresh or load runs getIsRefreshable() is true; the owner ends it with headerHiden/footerHiden
 * or setIsRefreshable(false).
 */
public class LoadDataListView extends ListView implements AbsListView.OnScrollListener {
    private TextView headerText;
    private TextView footerText;
    private OnRefreshListener onRefreshListener;
    private boolean isRefreshable = false;
    private float startY = -1;
    /**
     * Pull distance in pixels needed to trigger a refresh; for example, 60 dp at density 3 is 180
     * px.
     */
    private int threshold;

    public LoadDataListView(Context context) {
        super(context);
        init(context);
    }

    public LoadDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadDataListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        headerText = makeText(context, "下拉刷新");
        footerText = makeText(context, "正在加载...");
        LinearLayout header = new LinearLayout(context);
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout footer = new LinearLayout(context);
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Header and footer are added as non-selectable rows; the header is position 0 and the
        // footer is the last position.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private TextView makeText(Context context, String text) {
        TextView tv = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tv.setPadding(0, pad, 0, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xff888888);
        tv.setText(text);
        // Hidden views take no space, so the header and footer rows collapse until they are shown.
        tv.setVisibility(View.GONE);
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setIsRefreshable(boolean refreshable) {
        this.isRefreshable = refreshable;
    }

    public boolean getIsRefreshable() {
        return isRefreshable;
    }

    /**
     * headerHiden and footerHiden clear the same busy flag, so ending either action re-enables
     * both.
     */
    public void headerHiden() {
        headerText.setVisibility(View.GONE);
        isRefreshable = false;
    }

    public void footerHiden() {
        footerText.setVisibility(View.GONE);
        isRefreshable = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Tracking starts only when row 0 (the header) is visible and nothing is already
                // running.
                startY = getFirstVisiblePosition() == 0 && !isRefreshable ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // If the list reaches the top during a drag, tracking starts from that point, so
                // dy counts only the pull made after the top was reached.
                if (startY < 0 && getFirstVisiblePosition() == 0 && !isRefreshable) {
                    startY = ev.getY();
                }
                if (startY >= 0) {
                    float dy = ev.getY() - startY;
                    if (dy > 0) {
                        headerText.setVisibility(View.VISIBLE);
                        // Past the threshold the header shows the release prompt; below it, it
                        // shows the pull prompt.
                        headerText.setText(dy > threshold ? "松开刷新" : "下拉刷新");
                    } else {
                        headerText.setVisibility(View.GONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (startY >= 0) {
                    float dy = ev.getY() - startY;
                    startY = -1;
                    // Only ACTION_UP past the threshold with a listener set starts a refresh; a
                    // cancelled gesture just hides the header.
                    if (dy > threshold && ev.getAction() == MotionEvent.ACTION_UP && onRefreshListener != null) {
                        headerText.setText("正在刷新...");
                        headerText.setVisibility(View.VISIBLE);
                        isRefreshable = true;
                        onRefreshListener.onRefresh();
                    } else {
                        headerText.setVisibility(View.GONE);
                    }
                }
                break;
        }
        // Every event still goes to ListView, so the list keeps scrolling normally while a pull is
        // tracked.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the header and footer, so position getCount() - 1 is the footer row.
        // For example, 20 items give 22 rows, and loading starts when row 21 is visible at rest.
        if (scrollState == SCROLL_STATE_IDLE && !isRefreshable && onRefreshListener != null
                && getAdapter() != null && getLastVisiblePosition() == getCount() - 1) {
            footerText.setVisibility(View.VISIBLE);
            isRefreshable = true;
            onRefreshListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
