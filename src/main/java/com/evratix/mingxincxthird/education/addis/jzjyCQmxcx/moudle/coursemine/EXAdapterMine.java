/*
 * Displays a JSONArray of chapters as a two-level expandable list. Each group object supplies a
 * "title" and a "child" array, and each child entry carries "title", "class_time", "playtime" and
 * "ismajor". Group and child lookups both go through getGroup, which indexes the shared data
 * array, and the view methods read these fields again on every bind. Row views are recycled
 * through ViewHolder tags, and getChildView also records which recycled view currently shows the
 * very first child so that getFirstView can return it.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine;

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

public class EXAdapterMine extends BaseExpandableListAdapter {
    private JSONArray data;
    private Context mContext;
    /**
     * View currently bound to group 0, child 0, or null once that view has been rebound to some
     * other position.
     */
    private View firstView;

    protected LayoutInflater inflater;

    public EXAdapterMine(Context context,
                         JSONArray data) {
        this.data = data;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns null until the first child row has been bound, and again after its view is reused
     * for another row.
     */
    public View getFirstView() {
        return firstView;
    }

    public int getGroupCount() {
        // A null array is treated as having no groups.
        return data==null?0:data.length();
    }

    /**
     * Returns 0 when the group has no "child" array, because getJSONArray then throws and the
     * handler leaves the count at its initial 0.
     */
    public int getChildrenCount(int groupPosition) {
        int xdx = 0;
        try {
            JSONArray array = getGroup(groupPosition).getJSONArray("child");
            if (array != null) {
                xdx = array.length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return xdx;
    }

    /**
     * Returns null instead of throwing when the index is outside the array or the entry is not an
     * object.
     */
    public JSONObject getGroup(int groupPosition) {
        JSONObject var=null;
        try {
            var=data.getJSONObject(groupPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return var;
    }

    /**
     * Returns null when the group lacks a "child" array or the child index is out of range.
     */
    public JSONObject getChild(int groupPosition, int childPosition) {
        JSONObject xdx = null;
        try {
            xdx= getGroup(groupPosition).getJSONArray("child").getJSONObject(childPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return xdx;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Only the child index is used, so children at the same index in different groups share an id.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.section_list_item, null);
            holder.courses_number = (TextView)convertView.findViewById(R.id.course_number);
            holder.courses_name = (TextView)convertView.findViewById(R.id.course_name);
            holder.courses_show=(ImageView) convertView.findViewById(R.id.courses_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Chapter labels are one-based, so group 0 shows "章节1".
        holder.courses_number.setText("章节"+(groupPosition+1));
        try {
            holder.courses_name.setText(getGroup(groupPosition).getString("title"));
            holder.courses_name.setVisibility(View.INVISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 如果为true，那么相应的子项就会响应点击事件
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.section_list_item_list_item_new, null);
            holder.courses_number = (TextView)convertView.findViewById(R.id.course_number);
            holder.courses_name = (TextView)convertView.findViewById(R.id.course_name);
            holder.courses_time = (TextView)convertView.findViewById(R.id.course_time);
            holder.courses_jindu = (TextView)convertView.findViewById(R.id.jindu);
            holder.courses_bixiu=(ImageView) convertView.findViewById(R.id.bixiu);
            holder.courses_show=(ImageView) convertView.findViewById(R.id.courses_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        try {
            holder.courses_name.setText(getChild(groupPosition, childPosition).getString("title"));
            // class_time is multiplied by 60 and rounded to a whole count, then split into h, '
            // and " parts. For example, "75.5" gives 4530, which prints 1h15'30"; "2.5" gives 150,
            // which prints 2'30"; "0.5" gives 30, which prints 30". A non-numeric value throws
            // NumberFormatException, and the JSONException handler does not catch it.
            float time=Float.valueOf(getChild(groupPosition, childPosition).getString("class_time"));
            int times=Math.round(time*60);
            if(times>0){
                int h=times/3600;
                if(h>0){
                    int m=Math.round(time-h*60);
                    holder.courses_time.setText(h+"h"+(times%3600)/60+"'"+((times%3600)%60)+"\"");
                    holder.courses_time.setVisibility(View.VISIBLE);
                }else{
                    if(times/60>0){
                        holder.courses_time.setText(((times%3600)/60)+"'"+(((times%3600)%60))+"\"");
                        holder.courses_time.setVisibility(View.VISIBLE);
                    }else{
                        holder.courses_time.setText(((times%3600)%60)+"\"");
                        holder.courses_time.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                // Totals of zero or less hide the time. Every branch sets the visibility
                // explicitly, so a recycled row never keeps the previous row's state.
                holder.courses_time.setVisibility(View.GONE);
            }

            holder.courses_jindu.setText(getChild(groupPosition, childPosition).getString("playtime"));
            // Only the value 1 shows the required marker. A non-integer string throws
            // NumberFormatException.
            if(Integer.parseInt(getChild(groupPosition, childPosition).getString("ismajor"))==1){
                holder.courses_bixiu.setVisibility(View.VISIBLE);
            }else{
                holder.courses_bixiu.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Checking by position keeps firstView correct under recycling. When the view that held
        // the first child is reused for another row, the reference is cleared.
        if (groupPosition == 0 && childPosition == 0) {
            firstView = convertView;
        } else if (firstView == convertView) {
            firstView = null;
        }
        return convertView;
    }



    /**
     * Caches a row's subviews so that findViewById runs only when the row is inflated; group rows
     * fill just the number, name and show fields.
     */
    public final class ViewHolder {
        TextView courses_number;//章节名
        TextView courses_name;//课程名
        TextView courses_time;//课程时间
        TextView courses_jindu;//学习进度
        ImageView courses_bixiu;//是否必修
        ImageView courses_show;//课程类型
    }
}
