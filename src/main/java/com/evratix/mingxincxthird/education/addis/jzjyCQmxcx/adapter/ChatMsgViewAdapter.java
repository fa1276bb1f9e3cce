package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.ChatMsg;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ExpressionUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat bubbles: messages from the other side on the left, own messages on the right. Face codes
 * such as "[smile]" in the content are shown as images.
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    private static final int TYPE_COME = 0;
    private static final int TYPE_TO = 1;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ChatMsg> list = new ArrayList<ChatMsg>();

    public ChatMsgViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<ChatMsg> list) {
        this.list = list == null ? new ArrayList<ChatMsg>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ChatMsg getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getMsgType() ? TYPE_COME : TYPE_TO;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChatMsg msg = list.get(position);
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(getItemViewType(position) == TYPE_COME
                    ? R.layout.chat_msg_item_left : R.layout.chat_msg_item_right, null);
            holder = new ViewHolder();
            holder.head = (ImageView) view.findViewById(R.id.chat_head);
            holder.time = (TextView) view.findViewById(R.id.chat_time);
            holder.content = (TextView) view.findViewById(R.id.chat_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.time.setText(msg.getTime());
        String content = msg.getContent() == null ? "" : msg.getContent();
        holder.content.setText(ExpressionUtil.getExpressionString(mContext, content, "\\[[a-z]{1,11}\\]", content.length()));
        ImageLoaderUtils.displayImage(holder.head, msg.getHead());
        return view;
    }

    private class ViewHolder {
        ImageView head;
        TextView time, content;
    }
}
