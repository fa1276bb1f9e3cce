/*
 * Lists the appointment time slots for one term and submits the chosen one. initView reads uid,
 * termid and type and picks the list URL. type 0 uses the exam endpoint and shows the confirm
 * button; any other type uses the appointment endpoint with uid and hides the button. getNetData
 * puts the slots in a new AppiontmentListAdapter. A row tap records that slot's extimescheduleId
 * and moves the highlight; confirm then builds url1 and getNetAppiontData sends it, closing the
 * screen on success.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Appiontment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentTestActivity extends Activity implements View.OnClickListener {
    /**
     * Set in initView, which must run before getNetData reads it.
     */
    private String url; //预约课程时段接口
    private AppiontmentListAdapter applistadapter;
    private Context mContext;
    private int Uid;
    private String url1; //提交预约信息接口
    private String termid;
    private ImageView im_reback;
    private ListView listView;
    /**
     * Stays empty until a row is tapped. The adapter highlights row 0 from the start, but confirm
     * still refuses until a real tap sets this value.
     */
    private String extimescheduleId=""; //预约时段ID
    private Button make_sure; //确认预约信息按钮
    /**
     * Read from the "type" extra, with 0 when the extra is missing.
     */
    private int type;   //判断从课表申请预约和成绩界面申请预约

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        mContext=this;
        // initView runs first because it builds url.
        initView();
        getNetData();

    }


    /**
     * 获取所有预约时段列表
     */
    private void getNetData() {
        NetComTools.getInstance(mContext).getNetJson(url,new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jsonObject) {
                    //获取返回的json对象中的“code”字段
                    try {
                        // The list load treats code 0 as success, and "data" must be an array.
                        // Otherwise the JSONException is caught and no adapter is set.
                        if(jsonObject.getInt("code")==0){
                            //获取data 字符串
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            applistadapter = new AppiontmentListAdapter(mContext,jsonArray);
                            listView.setAdapter(applistadapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void OnError(String error) {
                }

            });
    }

    /**
     * 提交课程预约信息
     */
    private void getNetAppiontData() {
        NetComTools.getInstance(mContext).getNetJson(url1,new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                //获取返回的json对象中的“code”字段
                try {
                    // The submit call counts code 1 as success, unlike the list call. Otherwise a
                    // non-empty "data" string is shown, or a fixed failure message.
                    if(jsonObject.getInt("code")==1){
                        Toast.makeText(mContext,"预约成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        // If "data" is absent, getString throws, the catch only logs it, and no
                        // toast appears.
                        String data = jsonObject.getString("data");
                        if(data!=null && !data.equals("")){
                            Toast.makeText(mContext,data,Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(mContext,"预约失败",Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void OnError(String error) {
            }

        });
    }
    /**
     * 视图查找
     */

    private void initView() {
        // uid falls back to 0 when none is stored.
        Uid= PreferenceUtil.getInstance(getApplicationContext()).getInt("uid",0);
        termid=getIntent().getStringExtra("termid");
        type=getIntent().getIntExtra("type",0);
        im_reback=(ImageView) findViewById(R.id.Im_reback_appoint);
        listView=(ListView) findViewById(R.id.listview_appiont);
        listView.setVerticalScrollBarEnabled(false);
        im_reback.setOnClickListener(this);
        make_sure = (Button) findViewById(R.id.make_sure);
        make_sure.setOnClickListener(this);
        if(type==0){
            make_sure.setVisibility(View.VISIBLE);
            // If the "termid" extra is missing, getStringExtra returns null and the string "null"
            // is appended.
            url= MyConfig.USER_TERM_COURSE_EXAMS()+"&termid="+termid;
        }else{
            url= MyConfig.USER_TERM_COURSE_EXAMS_APPIONT()+"&termid="+termid+"&uid="+Uid;
            make_sure.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Appiontment appiontment = applistadapter.getItem(position);
                extimescheduleId=appiontment.getExtimescheduleId();
                // select is written directly, which the same package allows because it is
                // protected. The notify then redraws both the old and the new highlighted rows.
                applistadapter.select = position;
                applistadapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Im_reback_appoint:
                finish();
                break;
            case R.id.make_sure:
                // Blocks submission until a slot has been tapped.
                if(extimescheduleId==null||extimescheduleId.equals("")){
                    Toast.makeText(mContext,"请选择预约时段后再提交",Toast.LENGTH_SHORT).show();
                    break;
                }
                // Example: uid 7, termid "3" and slot "12" give the USER_TERM_COURSE_APPIONTMENT
                // prefix followed by "&uid=7&termid=3&extimescheduleId=12".
                url1= MyConfig.USER_TERM_COURSE_APPIONTMENT()+"&uid="+Uid+"&termid="+termid+"&extimescheduleId="+extimescheduleId;
                getNetAppiontData();
                break;
        }
    }
}
