/*
 * Shows the class entries (CourseMineNewDetail) of one course term in a ListView row layout. Rows
 * come from an existing list or from a JSON array, and each parsed entry is stamped with the given
 * termid and xxzs. getView reuses recycled rows through the ListItemView holder kept in the view's
 * tag, then fills the image, title and a "learned/total" count.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CourseMineNewDetail;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursesClassListAdapter extends BaseAdapter {

    private Context mContext;
    protected ListItemView listItem;
    /**
     * Starts empty, so the context-only constructor gives a count of 0 until setData or addData.
     */
    protected ArrayList<CourseMineNewDetail> coursesData = new ArrayList<CourseMineNewDetail>();
    protected JSONArray jsonData;
    // 保存解析Json之后的对象
    protected ArrayList<JSONObject> jsonObject;

    public CoursesClassListAdapter(Context context) {
        mContext = context;
    }

    public CoursesClassListAdapter(Context context, ArrayList<CourseMineNewDetail> data) {
        super();
        mContext = context;
        this.coursesData = data;
    }

    /**
     * Parses each element of data in order; a null array leaves an empty list, and a JSONException
     * stops construction.
     */
    public CoursesClassListAdapter(Context context, JSONArray data, String termid, String xxzs) throws JSONException {
        super();
        mContext = context;
        this.jsonData = data;
        ArrayList<CourseMineNewDetail> d = new ArrayList<CourseMineNewDetail>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                CourseMineNewDetail course = new CourseMineNewDetail(data.getJSONObject(i));
                course.setTermid(termid);
                course.setXxzs(xxzs);
                d.add(course);
            }
        }
        setData(d);
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged; callers redraw as needed.
     */
    public void setData(ArrayList<CourseMineNewDetail> data) {
        this.coursesData = null;

        this.coursesData = data;
    }

    /**
     * Appends to the held list and redraws at once.
     */
    public void addData(ArrayList<CourseMineNewDetail> data) {
        this.coursesData.addAll(data);
        this.notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; otherwise its holder is read
        // back from the tag.
        if (convertView == null) {
            listItem = new ListItemView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.course_mine_new_list_item_item, null);
            listItem.course_class_img = ((ImageView) convertView.findViewById(R.id.course_class_img));
            listItem.course_class_tv_title = ((TextView) convertView.findViewById(R.id.course_class_tv_title));
            listItem.course_class_tv_number = ((TextView) convertView.findViewById(R.id.course_class_tv_number));
            convertView.setTag(listItem);
        } else {
            listItem = (ListItemView) convertView.getTag();
        }
        CourseMineNewDetail item = coursesData.get(position);
        String url = item.getImageurl();
        ImageLoaderUtils.displayImage(listItem.course_class_img, url);
        // Example: 3 learned of 10 gives "<font color='#ffa136'>3</font>/10", rendered as "3/10"
        // with the 3 in orange.
        String class_tv_title = "<font color='#ffa136'>" + item.getYixuekeshishu() + "</font>" + "/" + item.getZongkeshishu();
        listItem.course_class_tv_title.setText(item.getVideo_title());
        listItem.course_class_tv_number.setText(Html.fromHtml(class_tv_title));
        return convertView;
    }

    protected final class ListItemView {
        public ImageView course_class_img;
        public TextView course_class_tv_title;
        public TextView course_class_tv_number;
    }

    @Override
    public int getCount() {
        return coursesData.size();
    }

    @Override
    public CourseMineNewDetail getItem(int position) {
        return coursesData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position.
        return position;
    }

}
