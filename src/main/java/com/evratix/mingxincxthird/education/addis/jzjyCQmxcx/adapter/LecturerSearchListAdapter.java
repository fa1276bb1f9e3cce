/*
 * Binds Lecturer objects into rows that show an avatar, a name, an intro and a course count,
 * reusing row views through a ViewHolder stored in each view's tag.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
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

public class LecturerSearchListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Only the two-argument constructor sets this, and getCount calls size on it, so it must be
     * non-null whenever the adapter is used.
     */
    private ArrayList<Lecturer> list;

    public LecturerSearchListAdapter(Context context){
        mContext = context;
    }

    public LecturerSearchListAdapter(Context context, ArrayList<Lecturer> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views are inflated only for a new row. A recycled row reuses the holder from its tag,
        // and every field below is rewritten, so no values from its previous item remain.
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

        Lecturer lecturer = list.get(position);

        holder.name.setText(lecturer.getName());
        holder.description.setText(lecturer.getIntro());
        // Appending an empty string turns the count into a String, so setText shows the number as
        // text rather than using any int overload.
        holder.courses.setText(lecturer.getVideo_count() + "");

        String path = lecturer.getHead_img();

        // Image loading is handed to ImageLoaderUtils with the head_img path unchanged.
        ImageLoaderUtils.displayImage(holder.head, path);

        return convertView;
    }

    public class ViewHolder {
        ImageView head;
        TextView name;
        TextView courses;
        TextView description;
    }
}
