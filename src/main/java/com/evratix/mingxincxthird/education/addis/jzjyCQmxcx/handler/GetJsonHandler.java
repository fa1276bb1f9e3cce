/*
 * Handler that refreshes a list adapter when a SUCCESS message arrives and can then scroll the
 * list to its last row. The list view must be set before setAdapter is called, and the adapter
 * must be set before a SUCCESS message is handled. ERROR, EMPTY and any other codes are ignored.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 自定义handler，主要用在Activiyt对listview的适配器增加数据
 */
public class GetJsonHandler extends Handler {
    /**
     * 加载成功
     */
    public static final int SUCCESS = 0x11;
    /**
     * 加载失败
     */
    public static final int ERROR = 0x10;
    /**
     * 空数据
     */
    public static final int EMPTY = 0x110;
    private BaseAdapter mAdapter;
    private Context mContext;
    private ListView mListView;
    /**
     * Static, so calling setListViewLast on one handler changes the scrolling of every instance.
     */
    private static boolean isLast = false;

    public GetJsonHandler(Context context) {
        this.mContext = context;
    }

    public GetJsonHandler(Context context, ListView listView) {
        this.mContext = context;
        this.mListView = listView;
    }

    public void setListView(ListView listView) {
        this.mListView = listView;
    }

    public void setListViewLast(boolean bool) {
        isLast = bool;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.mAdapter = adapter;
        // Needs the list view set first, through the two-argument constructor or setListView.
        mListView.setAdapter(adapter);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SUCCESS:
                mAdapter.notifyDataSetChanged();
                if (isLast) {
                    // Selects the final row; a list of 10 items selects position 9.
                    mListView.setSelection(mListView.getCount() - 1);
                }
                break;
            default:
                break;
        }
    }
}
