/*
 * Fetches the signed-in user's study records from the server, groups them and shows them in a
 * pull-to-refresh list in which each row holds its own nested list of records. onCreateView builds
 * the views, then wires the listeners, then starts the first fetch, and a swipe refresh runs the
 * same fetch again. The response callback rebuilds list and all_list, which the outer adapter
 * reads. The inner adapter formats each record, and tapping a record opens a course detail screen
 * chosen by its term id. A static field holds one shared fragment that getInstance hands out and
 * onDestroy releases.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.study_recode;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsMineActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class XxjlFragment extends Fragment implements View.OnClickListener , SwipeRefreshLayout.OnRefreshListener{
    /**
     * Shared fragment for getInstance; it is cleared only when the fragment being destroyed is the
     * one held here.
     */
    private static XxjlFragment instance;
    private SwipeRefreshLayout mSwipeLayout;

    private String title_str = "我的学习记录";

    private TextView title_back, title;

    private ListView listview;

    private StudyRecodeAdapter adapter;

    /**
     * Groups shown by the outer adapter. It is null until the first successful fetch, and each
     * successful fetch replaces it with a new list rather than appending, so refreshing does not
     * duplicate rows.
     */
    private ArrayList<StudyRecode> list;

    /**
     * Flat records parsed from the response, in server order, before they are grouped.
     */
    private ArrayList<StudyRecodeBean> all_list;

    /**
     * Set in onAttach and used later by the network callbacks, the toasts, the adapters and the
     * activity launches.
     */
    private Context mContext;

    private View main;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
       // Order matters: initListener and initData use the views and adapter that initView assigns,
       // and the fetch callback stops mSwipeLayout and notifies adapter.
       initView(inflater);
       initListener();
       initData();
        return main;
    }


    private void initData() {
        HttpUtils utils = new HttpUtils();
        // The token string is appended directly to the record address to form the GET url.
        String url = MyConfig.GET_RECORD()+ Utils.getTokenString(mContext);

        // the token part of the url is not logged
        Log.i("info","studyrecode----url = "+MyConfig.GET_RECORD());
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request stops the refresh spinner and shows the library's failure
                // message.
                mSwipeLayout.setRefreshing(false);
                Toast.makeText(mContext,s,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // getInt throws when "code" is missing or not a number, which lands in the
                    // catch below and shows the data error toast.
                    if(obj.getInt("code") == 1)
                    {
                        list = new ArrayList<StudyRecode>();
                        all_list = new ArrayList<StudyRecodeBean>();
                        // optJSONArray gives null when "data" is absent; data.length() then
                        // throws, and the catch below handles it.
                        JSONArray data = obj.optJSONArray("data");
                        for(int i=0;i<data.length();i++)
                        {
                            all_list.add(new StudyRecodeBean(data.getJSONObject(i)));
                        }
                        // Grouping pass: StudyRecode.addItem refuses a record that does not belong
                        // to the current group, and the helper then stores that group. A new group
                        // is started and seeded with the refused record. For records A and B of
                        // one group and C of another, A and B are accepted. C is refused, so {A,B}
                        // is stored, a new group takes C, and at the last index {C} is stored.
                        // With no records, nothing is added and the list stays empty.
                        StudyRecode sr = new StudyRecode();
                        for(int i=0;i<all_list.size();i++)
                        {
                            if(addItem(sr,all_list.get(i)))
                            {
                                sr = new StudyRecode();
                                addItem(sr,all_list.get(i));
                            }
                            // The final group is never closed by a refusal, so it is stored
                            // explicitly once the last record has been handled.
                            if(i == all_list.size()-1)
                            {
                                list.add(sr);
                            }

                        }
                        mSwipeLayout.setRefreshing(false);
                        // The adapter reads the fields directly, so this notify is what makes the
                        // rebuilt list appear.
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // Any code other than 1 shows the server message and stops the refresh
                        // indicator. The current list is left as it was.
                        mSwipeLayout.setRefreshing(false);
                        Toast.makeText(mContext,obj.getString("msg"),Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                    mSwipeLayout.setRefreshing(false);
                    Toast.makeText(mContext,"数据异常",Toast.LENGTH_SHORT).show();
                }
            }

            // returns true when the bean does not fit the group, which is then closed and stored
            private boolean addItem(StudyRecode sr , StudyRecodeBean srb)
            {
                if(!sr.addItem(srb))
                {
                    list.add(sr);
                    return true;
                }
                return false;
            }
        });
    }

    private void initListener() {
        title_back.setOnClickListener(this);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while the first row is at the very top;
                // otherwise a downward scroll inside the list would trigger a refresh. When no
                // rows are laid out, enable stays false.
                boolean enable = false;
                if (listview != null && listview.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listview.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listview.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mSwipeLayout.setEnabled(enable);
            }
        });
    }





    private void initView(LayoutInflater inflater) {
        // The layout is inflated without a parent, and the same view object is returned from
        // onCreateView.
        main = inflater.inflate(R.layout.activity_study_recode, null);
       title_back = (TextView) main.findViewById(R.id.title_back);
        title = (TextView) main.findViewById(R.id.title);
        listview = (ListView) main.findViewById(R.id.listview);
        mSwipeLayout = (SwipeRefreshLayout) main.findViewById(R.id.id_swipe_ly);
        title.setText(title_str);
        adapter = new StudyRecodeAdapter();
        listview.setAdapter(adapter);
        // onRefresh on this fragment re-runs initData.
        mSwipeLayout.setOnRefreshListener(this);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as the Context for all later UI and network work.
        mContext = activity;
    }

    /**
     * Returns the held fragment, creating one when none is held; onDestroy lets it go.
     */
    public static XxjlFragment getInstance(){
        if(instance == null){
            instance = new XxjlFragment();

        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }



    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRefresh() {
        // Each refresh sends a new request with a new HttpUtils. The spinner is stopped in every
        // callback path.
        initData();
    }

    class StudyRecodeAdapter extends BaseAdapter{


        @Override
        public int getCount() {

            // Before the first fetch, list is null; an empty list is created here so the ListView
            // can lay out with zero rows.
            if(list == null)
            {
                list = new ArrayList<StudyRecode>();
            }
            return list.size();
        }

        @Override
        public StudyRecode getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            VHolder vh;
            // A fresh row is inflated only when no recycled view is offered; otherwise its holder
            // is taken from the tag.
            if(view == null)
            {
                vh = new VHolder();
                view = View.inflate(mContext, R.layout.item_study_recode,null);
                vh.time = (TextView) view.findViewById(R.id.time);
                vh.list = (ListView) view.findViewById(R.id.listview);
                view.setTag(vh);
            }
            else
            {
                vh = (VHolder) view.getTag();
            }
            StudyRecode sr = getItem(i);
            vh.time.setText(sr.getTime());
            // A new inner adapter and click listener are built on every bind, so a recycled row
            // never keeps the previous group's records.
            final StudyRecodeAdapter2 Sadapter = new StudyRecodeAdapter2(sr.getList());
            vh.list.setAdapter(Sadapter);
            vh.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Bundle bundle = new Bundle();
                    Intent intent;
                    // Integer.valueOf throws NumberFormatException when the term id is not
                    // numeric. Term id 0 opens CoursesDetailsActivity with the serialized video
                    // info. Any other id opens CoursesDetailsMineActivity with the term id, title
                    // and cover.
                    if(Integer.valueOf(Sadapter.getItem(position).getTerm_id())==0){
                         intent = new Intent(mContext, CoursesDetailsActivity.class);
                        bundle.putSerializable("data",Sadapter.getItem(position).getVideo_info());
                    }else {
                         intent = new Intent(mContext, CoursesDetailsMineActivity.class);
                        bundle.putString("termid",Sadapter.getItem(position).getTerm_id());
                        bundle.putString("title",Sadapter.getItem(position).getVideo_info().getVideo_title());
                        bundle.putString("img_url",Sadapter.getItem(position).getVideo_info().getCover());
                    }
                    // These extras are sent for both destinations: the flag, section and video
                    // ids, and the video address.
                    bundle.putBoolean("flag",true);
                    bundle.putInt("Sid",Sadapter.getItem(position).getSid());
                    bundle.putInt("Vid",Sadapter.getItem(position).getVid());
                    bundle.putString("path",Sadapter.getItem(position).getVideo_section().getVideoAddress());
                    intent.putExtras(bundle);
                    // CLEAR_TOP removes activities above an existing instance of the target so it
                    // is brought forward.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            });
            return view;
        }

        class VHolder{
            private TextView time;
            private ListView list;
        }
    }

    class StudyRecodeAdapter2 extends BaseAdapter{

        /**
         * Records of one group, as passed in by the outer adapter. A null list is replaced with an
         * empty one in getCount.
         */
        private ArrayList<StudyRecodeBean> list;

        public StudyRecodeAdapter2(ArrayList<StudyRecodeBean> list)
        {
            this.list = list;
        }

        @Override
        public int getCount() {

            if(list == null)
            {
                list = new ArrayList<StudyRecodeBean>();
            }
            return list.size();
        }

        @Override
        public StudyRecodeBean getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            VHolder vh ;
            if(view == null)
            {
                vh = new VHolder();
                view = View.inflate(mContext, R.layout.item_study_recode2,null);
                vh.courese_title_recode = (TextView) view.findViewById(R.id.course_title_recode);
                vh.term_title_recode = (TextView) view.findViewById(R.id.term_title_recode);
                vh.video_title_recode = (TextView) view.findViewById(R.id.video_title_recode);
                vh.playtime_recode = (TextView) view.findViewById(R.id.playtime_recode);
                vh.utimer_recode = (TextView) view.findViewById(R.id.utime_recode);
                vh.complate_recode = (ImageView) view.findViewById(R.id.complate_recode);
                view.setTag(vh);
            }
            else
            {
                vh = (VHolder) view.getTag();
            }
            StudyRecodeBean srb = getItem(i);
            // Every field is blanked first so that a recycled view does not keep the previous
            // record's text. If a step below throws, the fields after it stay empty.
            vh.courese_title_recode.setText("");
            vh.video_title_recode.setText("");
            vh.term_title_recode.setText("");
            vh.playtime_recode.setText("");
            vh.utimer_recode.setText("");
            vh.complate_recode.setVisibility(View.INVISIBLE);
            // Any exception, such as a missing nested object or a non-numeric playtime, is printed
            // and the row is still returned, partly filled.
            try{
            vh.courese_title_recode.setText(srb.getVideo_info().getVideo_title());
            vh.video_title_recode.setText(srb.getVideo_section().getTitle());
            // A term id of "0" shows the fixed label instead of the type title.
            if(!srb.getTerm_id().equals("0"))
            {
                 vh.term_title_recode.setText(srb.getType_title());
            }
            else
            {
                vh.term_title_recode.setText("公共课程");
            }

            // Only an is_over value of "0" hides the completion mark; any other value shows it.
            if(srb.getIs_over().equals("0"))
            {
                vh.complate_recode.setVisibility(View.INVISIBLE);
            }
            else
            {
                vh.complate_recode.setVisibility(View.VISIBLE);
            }

            // playtime is treated as seconds: under a minute gives 45", under an hour gives
            // minutes and seconds (125 gives 2'5"), and otherwise hours, minutes and seconds (3725
            // gives h=1, then (3725-3600)/60=2 and 3725%60=5, so 1h2'5").
            int time = Integer.valueOf(srb.getPlaytime());
            String s = "学习总时长:";
            if(time<60)
            {
                s = s+time+"\"";
            }
            else if(time>=60 && time<3600)
            {
                s = s+time/60+"'"+time%60+"\"";
            }
            else
            {
                int h = time/3600;
                s = s+time/3600+"h"+(time-h*3600)/60+"'"+time%60+"\"";
            }

            vh.playtime_recode.setText(s);

            vh.utimer_recode.setText("最后学习时间:"+srb.getUtime());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return view;
        }

        class VHolder{
            /**
             * Cached views of one inner row, stored in the view's tag.
             */
            private TextView courese_title_recode,term_title_recode,video_title_recode,playtime_recode,utimer_recode;
            private ImageView complate_recode;
        }
    }
}
