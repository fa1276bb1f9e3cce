package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget;

/**
 * Pull-down (onRefresh) and reached-bottom (onLoadMore) events of LoadDataListView.
 */
public interface OnRefreshListener {
    void onRefresh();

    void onLoadMore();
}
