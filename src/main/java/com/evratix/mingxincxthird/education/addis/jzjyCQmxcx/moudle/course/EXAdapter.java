/*
 * Backs an expandable list with a JSONArray of chapter objects, each holding a "child" array of
 * lessons. Group rows show a one-based chapter label and the chapter's "title". Child rows show
 * the lesson title, a duration formatted from class_time and a progress percentage built from
 * playtime and is_over. A JSONException is printed and the row is left partly filled. The view for
 * the first lesson of the first chapter is kept for getFirstView.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EXAdapter extends BaseExpandableListAdapter {
    private JSONArray data;
    private Context mContext;
    /**
     * Stays null until getChildView renders group 0, child 0, and is then replaced each time that
     * row is rendered.
     */
    private View firstView;
    protected LayoutInflater inflater;

    public EXAdapter(Context context, JSONArray data) {
        this.data = data;
        mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    public View getFirstView() {
        return firstView;
    }

    @Override
    public int getGroupCount() {
        // A null array gives zero groups.
        return data == null ? 0 : data.length();
    }

    /**
     * A group without a "child" key throws JSONException here, which is caught, so the count stays
     * 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        try {
            JSONObject object = getGroup(groupPosition);
            JSONArray array = object.getJSONArray("child");
            count = array != null ? array.length() : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Returns null when the index cannot be read from the array.
     */
    @Override
    public JSONObject getGroup(int groupPosition) {
        JSONObject object = null;
        try {
            object = data.getJSONObject(groupPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public JSONObject getChild(int groupPosition, int childPosition) {
        JSONObject object = null;
        try {
            JSONObject parent;

            parent = getGroup(groupPosition);
            JSONArray child = parent.getJSONArray("child");
            object = child.getJSONObject(childPosition);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.section_list_item, null);
            holder.courses_number = (TextView)convertView.findViewById(R.id.course_number);
            holder.courses_name = (TextView)convertView.findViewById(R.id.course_name);
            holder.courses_show = (ImageView)convertView.findViewById(R.id.courses_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Chapters are numbered from 1, so groupPosition 0 shows "章节1".
        holder.courses_number.setText("章节" + (groupPosition + 1) );
        JSONObject dataItem = null;
        try {
            dataItem = getGroup(groupPosition);
            holder.courses_name.setText(dataItem.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.section_list_item_list_item, null);
            holder.courses_number = (TextView)convertView.findViewById(R.id.course_number);
            holder.courses_name = (TextView)convertView.findViewById(R.id.course_name);
            holder.courses_time = (TextView)convertView.findViewById(R.id.course_time);
            holder.courses_show = (ImageView)convertView.findViewById(R.id.courses_show);
            holder.courses_jindu = (TextView)convertView.findViewById(R.id.jindu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        try {
            holder.courses_name.setText(getChild(groupPosition, childPosition).getString("title"));

            // playtime and class_time are stored as strings and are parsed here, each by a fresh
            // getChild lookup.
            long time = Long.valueOf(getChild(groupPosition, childPosition).getString("playtime"));
            float time1 = Float.parseFloat(getChild(groupPosition, childPosition).getString("class_time"));

            // class_time is multiplied by 60 and rounded, so "1.5" gives 90 and "75" gives 4500.
            int countTime = Math.round(60 * time1);

            // Hours are shown only when countTime reaches 3600 and minutes only when it reaches
            // 60; for example 4500 shows 1h15'0" and 90 shows 1'30".
            if (countTime > 0){
                if (countTime / 3600 > 0){
                    holder.courses_time.setText((countTime / 3600) + "h" + (countTime % 3600) / 60 + "'" + (countTime % 3600) % 60 + "\"");
                    holder.courses_time.setVisibility(View.VISIBLE);
                }else if (countTime / 60 > 0){
                    holder.courses_time.setText((countTime % 3600) / 60 + "'" + (countTime % 3600) % 60 + "\"");
                    holder.courses_time.setVisibility(View.VISIBLE);
                }else{
                    holder.courses_time.setText((countTime % 3600) % 60 + "\"");
                    holder.courses_time.setVisibility(View.VISIBLE);
                }
                // A lesson whose is_over is 1 shows 100% whatever its playtime is.
                if (Integer.valueOf(getChild(groupPosition, childPosition).getString("is_over")) == 1){
                    holder.courses_jindu.setText("100%");
                }else if(time == 0){
                    holder.courses_jindu.setText("0%");
                }else{
                    // The 100L makes the multiplication long, so a large playtime cannot overflow
                    // int; for example playtime 45 with countTime 90 gives 50%.
                    holder.courses_jindu.setText(100L * time / countTime + "%");
                }
            }else{
                // When class_time rounds to 0 or less, the duration is hidden and the progress
                // text is cleared.
                holder.courses_time.setVisibility(View.GONE);
                holder.courses_jindu.setText("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Keeps the first lesson's row so that getFirstView can return it.
        if (groupPosition == 0 && childPosition == 0)
        	firstView = convertView;
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every lesson row can be tapped.
        return true;
    }

    /**
     * Group rows and child rows share this holder, and group rows leave courses_time and
     * courses_jindu null.
     */
    public final class ViewHolder {
        TextView courses_number;
        TextView courses_name;
        TextView courses_time;
        TextView courses_jindu;
        ImageView courses_show;
    }
}
