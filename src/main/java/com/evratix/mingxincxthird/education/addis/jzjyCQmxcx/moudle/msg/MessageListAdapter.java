/*
 * Feeds MessageNew items to a ListView, one row per item, showing the title, content and creation
 * date. The items come either from a list passed in or from a JSONArray that the constructor
 * parses element by element. setData swaps the list without redrawing, while addData appends and
 * then notifies the view. getView reuses recycled rows through a holder stored in each row's tag.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.MessageNew;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends BaseAdapter {

    private Context mContext;
    //实体数据的集合
    protected ArrayList<MessageNew> AppiontData = new ArrayList<>();

    /**
     * Holds the row currently being bound and is reassigned on each getView call.
     */
    protected ListViewItem listviewitem;
    protected JSONArray jsonData;

    protected int select = 0;
    protected ArrayList<JSONObject> jsonObject;

    public MessageListAdapter(Context context){
        mContext = context;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up in
     * the adapter.
     */
    public MessageListAdapter(Context context, ArrayList<MessageNew> data) {
        mContext = context;
        AppiontData = data;
    }

    /**
     * Elements are parsed in array order, and a non-object element makes getJSONObject throw,
     * which aborts the constructor. An empty array gives zero rows.
     */
    public MessageListAdapter(Context context, JSONArray data) throws JSONException {
        mContext = context;
        this.jsonData = data;
        ArrayList<MessageNew> AppiontmentList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            MessageNew AppiontData = new MessageNew(data.getJSONObject(i));
            AppiontmentList.add(AppiontData);
        }
        setData(AppiontmentList);
    }


    /**
     * 清空原有数据，设置新的数据集合
     * */
    public void setData(ArrayList<MessageNew> data) {
        // Only the reference is replaced; notifyDataSetChanged is not called here, so an attached
        // view redraws only when someone notifies it.
        AppiontData = null;
        AppiontData = data;
    }

    /**
     * 数据集合添加新的item，并通知adapter更新
     * */
    public void addData(ArrayList<MessageNew> data) {
        // Appends to whatever list is current, which may be the caller's own list from the
        // constructor or setData.
        AppiontData.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return AppiontData.size();
    }

    @Override
    public MessageNew getItem(int position) {
        return AppiontData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id refers to a different item after the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A new row is inflated with no parent and its three text views are cached in a holder
        // through setTag. A recycled row gets its holder back with getTag, which skips the
        // findViewById lookups.
        if(v==null){
            listviewitem = new ListViewItem();
            v = LayoutInflater.from(mContext).inflate(R.layout.listview_item_message_new, null);
            listviewitem.tilte_list_item = (TextView) v.findViewById(R.id.title_list_message);
            listviewitem.content_list_item = (TextView) v.findViewById(R.id.content_list_message);
            listviewitem.time_list_item = (TextView) v.findViewById(R.id.time_list_message);
            v.setTag(listviewitem);
        }else{
            listviewitem = (ListViewItem) v.getTag();
        }

        // The row is rebound on every call, because a recycled view still shows the text of its
        // previous item.
        MessageNew appiont = AppiontData.get(position);
        listviewitem.tilte_list_item.setText(appiont.getTitle());
        listviewitem.content_list_item.setText(appiont.getContent());
        listviewitem.time_list_item.setText(appiont.getCreatedate());

        return v;
    }

    /**
     * listview item 控件缓存
     */
    protected final class ListViewItem {
        public TextView tilte_list_item, content_list_item, time_list_item;
    }
}
