/*
 * List adapter that shows question search results held in a JSONArray, one row per JSON object.
 * Each row shows the asker's name, avatar, time, read and reply counts, and an HTML description
 * whose images load through URLImageParser. Each row's widgets are cached in a ListItemView kept
 * as the view's tag. setData swaps the array that every getter reads.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Qa;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：QaSearchListAdapter
 * @描述： 问答搜索列表适配器
 */
public class QaSearchListAdapter extends BaseAdapter {
    private Context mContext;									//运行的上下文
    private ArrayList<Qa> qa_list = new ArrayList<Qa>();	//问答列表

    private JSONArray data;

    public QaSearchListAdapter(Context mContext) {
        this.mContext = mContext;

    }
    public QaSearchListAdapter(Context mContext,JSONArray data) {
        this.mContext = mContext;
        this.data = data;

    }

    @Override
    public int getCount() {
        // The row count comes straight from the array, so data must be set before the list asks
        // for it.
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        try {
            // Returns the raw JSON element, or null when the position can't be read.
            object = data.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        long l = position;
        try {
            // Uses the object's "id" field as the row id, falling back to the position when that
            // field is missing or not a number.
            l = data.getJSONObject(position).getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return l;
    }
    public void setData(JSONArray data) {
        // Replaces the array without calling notifyDataSetChanged.
        this.data = null;
        this.data = data;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ListItemView listItem;
        if (convertView == null) {
            listItem = new ListItemView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qa_list_item_new, null);
            listItem.image_head = (ImageView) convertView.findViewById(R.id.img_head);
            listItem.read_count = (TextView) convertView.findViewById(R.id.reades);
            listItem.name = (TextView) convertView.findViewById(R.id.name);
            listItem.time = (TextView) convertView.findViewById(R.id.time);
            listItem.reply = (TextView) convertView.findViewById(R.id.reply);
            listItem.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(listItem);
        } else {
            listItem = (ListItemView)convertView.getTag();
        }
        // A missing or mistyped field throws JSONException, which is caught, so the fields after
        // it keep what the recycled view last showed.
        try{
            JSONObject dataObject = data.getJSONObject(position);
            // getString returns the text "null" for a JSON null, and that case is shown as "0".
            if (dataObject.getString("uname").equals("null")){
                listItem.name.setText("0");
            }else {
                listItem.name.setText(dataObject.getString("uname"));
            }
            listItem.read_count.setText(dataObject.getInt("wd_browse_count")+"");
            listItem.time.setText(dataObject.getString("ctime"));
            String userFace = dataObject.getString("userface");
            ImageLoaderUtils.displayImage(listItem.image_head,userFace);
            listItem.reply.setText(dataObject.getInt("wd_comment_count")+"");
            java.lang.String html = dataObject.getString("wd_description");

            // The description is parsed as HTML, with its inline images fetched through
            // URLImageParser into the content view.
            listItem.content.setText(Html.fromHtml(html, new URLImageParser(mContext, listItem.content), null));
        }catch(JSONException j){
            j.printStackTrace();
        }

        return convertView;
    }
    /**
     * Holder for one row's widgets, created once per inflated view.
     */
    public final class ListItemView{
        public ImageView image_head;				//用户头像
        public TextView read_count;				//阅读次数
        public TextView name;						//用户名称
        public TextView time;						//提问时间
        public TextView reply;						//回复总数
        public TextView content;					//description
        public TextView description;

    }

}
