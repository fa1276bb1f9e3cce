// Stand-in for SmartRefreshLayout 1.1 RefreshHeader (library not served): the header told when a refresh starts and ends.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {

    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    int onFinish(RefreshLayout refreshLayout, boolean success);
}
