/*
 * Binds a list of Lecturer objects to rows that show a head image, name, introduction and video
 * count. getView inflates a row once and stores its child views in a ViewHolder set as the row's
 * tag, so recycled rows skip findViewById. The list reference is held, not copied, both here and
 * in setData.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.lecturer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Lecturer;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class LecturerListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Lecturer> list;

    /**
     * With this constructor list stays null until setData is called.
     */
    public LecturerListAdapter(Context c) {
        this.mContext = c;
    }

    public LecturerListAdapter(Context c, ArrayList<Lecturer> data) {
        this.mContext = c;
        this.list = data;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Lecturer getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    /**
     * The passed list object is used directly, not copied, and a different previous list is cleared first.
     * Callers must call notifyDataSetChanged afterwards.
     */
    public void setData(ArrayList<Lecturer> data) {
        if (list != null && list != data) {
            list.clear();
        }
        list = null;
        list = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lecturer_list_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.list_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.list_item_title);
            holder.courses = (TextView) convertView.findViewById(R.id.courses_num);
            holder.description = (TextView) convertView.findViewById(R.id.list_item_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Lecturer item = list.get(position);
        holder.name.setText(item.getName());
        holder.description.setText(item.getIntro());
        // Appending "" turns the int count into a String. This way setText(CharSequence) is used,
        // not setText(int), which would treat the number as a resource id.
        holder.courses.setText(item.getVideo_count() + "");

        // 得到网络图片的地址
        String url = item.getHead_img();
        // 加载图片
        ImageLoaderUtils.displayImage(holder.head, url);

        Log.d("LecturerListAdapter", "position =====>" + position);
        return convertView;
    }

    public class ViewHolder {
        ImageView head;
        TextView name;
        TextView courses;
        TextView description;
    }
}
