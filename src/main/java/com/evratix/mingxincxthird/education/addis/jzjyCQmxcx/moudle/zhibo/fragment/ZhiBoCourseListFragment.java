/*
 * Lists the sections of one live course and opens a section's stream for users who have bought the
 * course. The ZhiBoBean comes from setData or, if none was set, from the host activity's "data"
 * extra in onAttach. getSections fetches the live details by live_id and keeps their "section"
 * array. The inner adapter reads that array by position for rows, and onItemClick reads it for
 * clicks. A click asks the server for the section's stream address and passes it to whichever app
 * can view that URI. Both requests go through NetComTools and report back on JsonDataListener
 * callbacks, which update the list or show a toast.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.bean.ZhiBoBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ToastUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播详情的"直播课程"页：直播的课时列表，已购买时点击课时进入直播
 */
public class ZhiBoCourseListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ZhiBoBean zhibo;
    private ListView listview;
    private TextView tv_wu;
    /**
     * The array starts empty so that getCount and the tv_wu checks never see null. getSections
     * replaces it as a whole.
     */
    private JSONArray sections = new JSONArray();
    private SectionAdapter adapter;

    public ZhiBoCourseListFragment() {
        super();
    }

    /**
     * The context set here is replaced by the activity in onAttach. A fragment that is rebuilt
     * through the empty constructor gets its context only there.
     */
    public static ZhiBoCourseListFragment getInstance(Context context) {
        ZhiBoCourseListFragment fragment = new ZhiBoCourseListFragment();
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // The extra is read only when setData has not already supplied a bean. A non-ZhiBoBean
        // extra makes the cast throw.
        if (zhibo == null) {
            zhibo = (ZhiBoBean) activity.getIntent().getSerializableExtra("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zhibo_course_list, null);
        listview = (ListView) v.findViewById(R.id.listview);
        tv_wu = (TextView) v.findViewById(R.id.tv_wu);
        adapter = new SectionAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // The fetch runs each time the view is created, so a view that is rebuilt reloads its
        // sections.
        getSections();
        return v;
    }

    /**
     * Called by ZhiBoDetailsActivity whenever the live details (bought state) are refreshed.
     */
    public void setData(ZhiBoBean zhibo) {
        this.zhibo = zhibo;
        // Before onCreateView there is no list or adapter, so only the bean is kept, and
        // onCreateView runs the fetch later.
        if (listview != null) {
            getSections();
        }
    }

    /**
     * 直播课时列表（直播详情的 section 数组）
     */
    private void getSections() {
        // Returns quietly when there is no bean, no context or no network, and leaves the rows and
        // the hint as they are.
        if (zhibo == null || mContext == null || !IsNet.isNets(mContext)) {
            return;
        }
        String url = MyConfig.GET_ZHIBO_DETAILS() + Utils.getTokenString(mContext) + "&live_id=" + zhibo.getLiveId();
        NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                // Success here means code 1. Any other code, or a missing data object or section
                // array, empties the list instead of keeping the old rows.
                if (jsonObject.optInt("code") == 1 && data != null && data.optJSONArray("section") != null) {
                    sections = data.optJSONArray("section");
                } else {
                    sections = new JSONArray();
                }
                adapter.notifyDataSetChanged();
                tv_wu.setVisibility(sections.length() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void OnError(String error) {
                // On error the previous rows stay, and the empty hint appears only if there were
                // none.
                tv_wu.setVisibility(sections.length() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unbought courses get a toast and no request is made. isBuy reflects the last bean
        // received through setData or the extra.
        if (zhibo == null || !zhibo.isBuy()) {
            ToastUtils.show(mContext, "请先购买该直播课程");
            return;
        }
        // Row positions match array indices one to one, because getCount is sections.length().
        JSONObject section = sections.optJSONObject(position);
        String url = MyConfig.GET_LIVE_URL() + Utils.getTokenString(mContext) + "&live_id=" + zhibo.getLiveId()
                + "&section_id=" + section.optString("id");
        NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                // A missing or empty url counts as failure. The server's msg is shown when
                // present, otherwise a fixed text.
                if (jsonObject.optInt("code") == 1 && data != null && data.optString("url").length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("url")));
                    // startActivity throws when no app can handle the URI. Catching that shows a
                    // toast instead of ending the app.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.show(mContext, "无法打开直播");
                    }
                } else {
                    ToastUtils.show(mContext, jsonObject.optString("msg", "直播地址获取失败"));
                }
            }

            @Override
            public void OnError(String error) {
                ToastUtils.show(mContext, "直播地址获取失败");
            }
        });
    }

    class SectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sections.length();
        }

        @Override
        public Object getItem(int position) {
            return sections.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row view is reused, but its two TextViews are looked up again on every call.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_zhibo_course, null);
            }
            // Titles are numbered from 1, so position 0 with title T shows "1、T". The start and
            // end times are shown as received.
            JSONObject item = sections.optJSONObject(position);
            ((TextView) convertView.findViewById(R.id.zhibo_course_title)).setText((position + 1) + "、" + item.optString("title"));
            ((TextView) convertView.findViewById(R.id.zhibo_course_time)).setText("直播时间：" + item.optString("start_time") + " ~ " + item.optString("end_time"));
            return convertView;
        }
    }
}
