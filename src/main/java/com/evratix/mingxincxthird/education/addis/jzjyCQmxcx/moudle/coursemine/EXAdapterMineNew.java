/*
 * Shows a flat list of SectionChildBean items using the same row layout and the same time
 * formatting as the child rows of EXAdapterMine, reading fields from bean getters instead of JSON.
 * Rows are recycled through ViewHolder tags, and getCount treats a null list as empty.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.SectionChildBean;

import java.util.List;

public class EXAdapterMineNew extends BaseAdapter {
    private List<SectionChildBean> list;
    private Context mContext;
    protected LayoutInflater inflater;

    public EXAdapterMineNew(Context context,
                            List<SectionChildBean> list) {
        this.list = list;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public SectionChildBean getItem(int position) {
        // Expects a non-null list and a valid index, since List.get throws otherwise.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates and looks up the subviews only for a new row; a recycled row reuses the holder
        // stored in its tag.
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
        holder.courses_name.setText(list.get(position).getTitle());
        // This is the same conversion as in the expandable adapter: the value is parsed,
        // multiplied by 60 and rounded. For example, "2.5" becomes 150 and prints 2'30", and "60"
        // becomes 3600 and prints 1h0'0". A non-numeric string throws NumberFormatException out of
        // getView.
        float time=Float.valueOf(list.get(position).getClass_time());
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
            // Totals of zero or less hide the time view. Each branch sets the visibility, so
            // reused rows are reset.
            holder.courses_time.setVisibility(View.GONE);
        }

        holder.courses_jindu.setText(list.get(position).getPlaytime());
        // Only "1" shows the required marker. A non-integer string throws NumberFormatException.
        if(Integer.parseInt(list.get(position).getIsmajor())==1){
            holder.courses_bixiu.setVisibility(View.VISIBLE);
        }else{
            holder.courses_bixiu.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the looked-up subviews of one row; courses_number and courses_show are found but not
     * filled in getView.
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
