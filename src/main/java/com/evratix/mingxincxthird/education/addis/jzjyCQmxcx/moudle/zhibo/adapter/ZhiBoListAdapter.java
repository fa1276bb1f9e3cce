/*
 * Adapter that draws ZhiBoBean rows for the live list, using a cached holder of row widgets. The
 * fragment passes in a list through the constructor or setData, and getCount, getItem and getView
 * all read that same coursesData list. getView inflates a row layout only when no recycled view is
 * given. Otherwise it reuses the holder stored in the view's tag.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.bean.ZhiBoBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhiBoListAdapter extends BaseAdapter {
    private Context mContext;
    protected ListItemView listItem;
    /**
     * This list backs the row count and every row. setData and the list constructor swap in the
     * caller's list by reference rather than copying it.
     */
    protected ArrayList<ZhiBoBean> coursesData = new ArrayList<ZhiBoBean>();
    protected ArrayList<JSONObject> jsonObject;
    protected JSONArray jsonData;

    public ZhiBoListAdapter(Context context) {
        mContext = context;
    }

    public ZhiBoListAdapter(Context context,
                               ArrayList<ZhiBoBean> data) {
        mContext = context;
        coursesData = data;
    }

    public ZhiBoListAdapter(Context context,
                               JSONArray data) {
        mContext = context;
        jsonData = data;
    }

    /**
     * The fragment passes a new list on every update, so replacing the reference here is enough to
     * show the new rows.
     */
    public void setData(ArrayList<ZhiBoBean> data) {
        coursesData = null;
        coursesData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so it also changes the list object the caller handed in.
     */
    public void addData(ArrayList<ZhiBoBean> data) {
        coursesData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row's widgets are found once, when the row is first inflated, and kept as the view's
        // tag. Recycled rows just read the tag back.
        if (convertView == null) {
            listItem = new ListItemView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.courses_list_item_new, null);
            listItem.image_head = (ImageView) convertView
                    .findViewById(R.id.course_cover);
            listItem.grade = (RatingBar) convertView
                    .findViewById(R.id.course_grade);
            listItem.title = (TextView) convertView
                    .findViewById(R.id.course_title);
            listItem.contents = (TextView) convertView
                    .findViewById(R.id.course_content);
            listItem.read_count = (TextView) convertView
                    .findViewById(R.id.course_reads);
            listItem.xuebi_count = (TextView) convertView
                    .findViewById(R.id.xuebi_count);
            convertView.setTag(listItem);
        } else {
            listItem = (ListItemView) convertView.getTag();
        }

        ZhiBoBean item = coursesData.get(position);
            listItem.title.setText(item.getTitle());
            listItem.grade.setRating(item.getScore());
            // The info text is parsed as HTML, so its markup is rendered rather than shown as raw
            // tags.
            listItem.contents.setText(Html.fromHtml(item.getInfo()));
            // The read-count view is hidden on every row.
            listItem.read_count.setVisibility(View.GONE);
            // The empty-string prefix turns the price into text, so setText gets a CharSequence
            // whatever type getPrice returns.
            listItem.xuebi_count.setText("" + item.getPrice());
            String url = item.getCover();
            ImageLoaderUtils.displayImage(listItem.image_head, url);
        return convertView;
    }

    protected final class ListItemView {
        public ImageView image_head;
        public RatingBar grade;
        public TextView title;
        public TextView contents;
        public TextView read_count;
        public TextView xuebi_count;
    }

    @Override
    public int getCount() {
        return coursesData.size();
    }

    @Override
    public ZhiBoBean getItem(int position) {
        return coursesData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }
}
