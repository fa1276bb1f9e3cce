/*
 * Feeds a ListView one row per Qa item. getView inflates the row layout only when no recycled view
 * is offered, keeps the row's child views in a ListItemView holder stored as the view's tag, and
 * then fills in the author, counts, time, avatar and HTML description for that position. The list
 * given to the constructor or to setData is kept as the same reference, not copied, and every
 * adapter method reads from it. A null list is replaced by an empty one.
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

/**
 * @类名：QaListAdapter
 * @描述： 问答列表适配器
 */
public class QaListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Qa> qa_list;

    public QaListAdapter(Context mContext, ArrayList<Qa> qa_list) {
        this.mContext = mContext;
        // A null list becomes an empty one, so getCount returns 0 and the other methods need no
        // null check.
        this.qa_list = qa_list == null ? new ArrayList<Qa>() : qa_list;
    }

    /**
     * This does not notify the view, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(ArrayList<Qa> qa_list) {
        this.qa_list = qa_list == null ? new ArrayList<Qa>() : qa_list;
    }

    @Override
    public int getCount() {
        return qa_list.size();
    }

    @Override
    public Qa getItem(int position) {
        return qa_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's own id, not its position.
        return qa_list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ListItemView listItem;
        // A recycled view already carries its holder in its tag, so findViewById runs only once
        // for each row view that is created.
        if (convertView == null) {
            listItem = new ListItemView();
            // Because no parent is passed, the layout params on the row layout's root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qa_list_item_new, null);
            listItem.image_head = (ImageView) convertView.findViewById(R.id.img_head);
            listItem.read_count = (TextView) convertView.findViewById(R.id.reades);
            listItem.name = (TextView) convertView.findViewById(R.id.name);
            listItem.time = (TextView) convertView.findViewById(R.id.time);
            listItem.reply = (TextView) convertView.findViewById(R.id.reply);
            listItem.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(listItem);
        } else {
            listItem = (ListItemView) convertView.getTag();
        }
        Qa qa = qa_list.get(position);
        listItem.name.setText(qa.getUsername());
        // Appending "" passes the count to setText as text; an int argument would be taken as a
        // string resource id.
        listItem.read_count.setText(qa.getWd_browse_count() + "");
        listItem.time.setText(qa.getCtime());
        ImageLoaderUtils.displayImage(listItem.image_head, qa.getUserface());
        listItem.reply.setText(qa.getWd_comment_count() + "");
        // A null description is shown as empty text instead of being passed to Html.fromHtml.
        String html = qa.getWd_description() == null ? "" : qa.getWd_description();
        // Any img tags in the description are resolved by a URLImageParser built for this row's
        // content view. No tag handler is given.
        listItem.content.setText(Html.fromHtml(html, new URLImageParser(mContext, listItem.content), null));
        return convertView;
    }

    public final class ListItemView {
        public ImageView image_head;                //用户头像
        public TextView read_count;                //阅读次数
        public TextView name;                        //用户名称
        public TextView time;                        //提问时间
        public TextView reply;                        //回复总数
        public TextView content;                    //description
    }
}
