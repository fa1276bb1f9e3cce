/*
 * Binds a user's enrolled terms (CourseMineNew records) to list rows showing study progress,
 * validity period, price and purchase state, an online-exam button, an offline-appointment button
 * and a horizontal strip of the term's lessons. getView works out each row's state from the
 * record's fields and attaches click handlers that start payment, exam or appointment screens. For
 * a term that is neither free nor purchased, getView also calls QueryPayType, whose callback may
 * later redraw that same row holder as purchased. weixinPay asks the server for an order and
 * passes the returned fields to an IWXAPI payment request. The appointment click handler and
 * getExamInfo's callbacks share the progressDialog field, so the handler must create it before
 * getExamInfo runs.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CourseMineNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CourseMineNewDetail;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestListData;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsMineActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.PaperDetailsNewActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Base64;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.HorizontalListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getCount and getItem read coursesData directly, so it must be non-null before the list asks for
 * its size or rows.
 */
public class CoursesMineNewListAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Starts as an empty list. Neither the single-argument constructor nor the JSONArray
     * constructor replaces it, so those adapters report zero rows until setData or addData
     * supplies records.
     */
    protected ArrayList<CourseMineNew> coursesData = new ArrayList<CourseMineNew>();
    protected String termid;
    protected String xxzs;
    /**
     * isPay turns true when a buy button is clicked. isExam turns true when the exam button opens
     * a paper while user_had_pass is null, empty or 3. setData is the only method here that resets
     * both to false.
     */
    public boolean isPay=false;
    public boolean isExam=false;
    protected JSONArray jsonData;
    protected ArrayList<JSONObject> jsonObject;
    /**
     * The appointment click handler (state 2) creates and shows this dialog, and getExamInfo's
     * success and failure callbacks dismiss it. Each such click replaces the reference with a new
     * dialog.
     */
    ProgressDialog progressDialog;

    public CoursesMineNewListAdapter(Context mContext) {
        this.mContext=mContext;
    }

    /**
     * The list reference is kept rather than copied, so addData appends to the caller's own list.
     */
    public CoursesMineNewListAdapter(Context mContext,ArrayList<CourseMineNew> data) {
        this.mContext=mContext;
        this.coursesData=data;
    }

    /**
     * The array goes into jsonData only. Rows are never built from it, and coursesData keeps its
     * empty initial list.
     */
    public CoursesMineNewListAdapter(Context mContext, JSONArray jsonarray) {
        this.mContext=mContext;
        this.jsonData=jsonarray;
    }

    /**
     * Swaps in the new list and clears both flags. No notifyDataSetChanged call is made here, so
     * the caller has to trigger the redraw.
     */
    public void setData(ArrayList<CourseMineNew> data){
        coursesData=null;
        this.coursesData = data;
        isPay=false;
        isExam=false;
    }

    /**
     * Appends in place to whatever list the constructor or setData supplied, then asks the
     * attached list to redraw.
     */
    public void addData(ArrayList<CourseMineNew> data){
        this.coursesData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coursesData.size();
    }

    @Override
    public CourseMineNew getItem(int position) {
        return coursesData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the same id can name a different term after setData
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItem = null;
        if (convertView == null) {
            listItem = new ListItemView();
            // Inflating with a null parent means the item layout's root layout_* attributes are
            // not resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.courses_mine_new_list_item_new, null);
            listItem.course_title_term = (TextView) convertView.findViewById(R.id.course_title_term);
            listItem.course_take_term_number = (TextView) convertView.findViewById(R.id.course_take_term_number);
            listItem.course_compulsory_term_number = (TextView) convertView.findViewById(R.id.course_compulsory_term_number);
            listItem.course_test_term = (Button) convertView.findViewById(R.id.course_test_term);
            listItem.course_appointment_term = (Button) convertView.findViewById(R.id.course_appointment_term);
            listItem.course_class_list = (HorizontalListView) convertView.findViewById(R.id.course_class_list);
            listItem.linear_pay_Course = (LinearLayout) convertView.findViewById(R.id.linear_pay_Course);
            listItem.tv_pay_sum = (TextView) convertView.findViewById(R.id.tv_pay_sum);
            listItem.btn_pay_purchar = (Button) convertView.findViewById(R.id.btn_pay_purchar);
            listItem.course_title_userfultime = (TextView) convertView.findViewById(R.id.course_title_userfultime);
            listItem.course_take_term = (TextView) convertView.findViewById(R.id.course_take_term);
            listItem.course_compulsory_term = (TextView) convertView.findViewById(R.id.course_compulsory_term);
            listItem.img_course_state = (ImageView) convertView.findViewById(R.id.img_course_state);
            convertView.setTag(listItem);
        } else {
            listItem = (ListItemView) convertView.getTag();
        }

        // Declared final so the click listeners created below can capture the record for this
        // position.
        final CourseMineNew item = coursesData.get(position);
        listItem.course_title_term.setText(item.getTermname());
        //根据应学时间大小 描述数据应该从yingxue_shijian中获取还是bixiu_zongshu中获取
        String compulsory_numer = "";
        String take_numer = "";
        // Chooses between time mode and count mode. When yingxue_shijian parses above zero, both
        // rows show minutes; for example, yixue_shijian 20 and yingxue_shijian 30 give a
        // highlighted 20分钟 followed by /30分钟. Otherwise they show counts, such as 3/5 for
        // electives. These getters return strings that must parse as decimal integers.
        if (Integer.valueOf(item.getYingxue_shijian())>0) {
            compulsory_numer = "<font color='#5ab1ff'>" + item.getBixiu_yixueshijian() + "分钟</font>/"+item.getBixiu_zongshijian()+"分钟";
            take_numer = "<font color='#5ab1ff'>" + item.getYixue_shijian() + "分钟</font>/"+item.getYingxue_shijian()+"分钟";
            listItem.course_take_term.setText("应学");
        }else {
            compulsory_numer = "<font color='#5ab1ff'>" + item.getBixiu_yixue() + "</font>/"+item.getBixiu_zongshu();
            take_numer = "<font color='#5ab1ff'>" + item.getXuanxiu_yixue() + "</font>/"+item.getXuanxiu_zongshu();
            listItem.course_take_term.setText("选修");
        }
        // The compulsory label and number are hidden when bixiu_zongshu is zero or less, even in
        // time mode, where that row would show compulsory minutes.
        if (Integer.valueOf(item.getBixiu_zongshu())>0) {
            listItem.course_compulsory_term.setVisibility(View.VISIBLE);
            listItem.course_compulsory_term_number.setVisibility(View.VISIBLE);

        }else {
            listItem.course_compulsory_term.setVisibility(View.GONE);
            listItem.course_compulsory_term_number.setVisibility(View.GONE);
        }
        // Html.fromHtml turns the font tags into a coloured span, so only the part already studied
        // is highlighted.
        listItem.course_compulsory_term_number.setText(Html.fromHtml(compulsory_numer));
        listItem.course_take_term_number.setText(Html.fromHtml(take_numer));


        String useful_time_str;
        // Unpaid branch: a term whose isFree is not 1 and whose isPurchased is 0 shows its price
        // and an enabled buy button and hides both exam buttons. Every other combination, such as
        // isPurchased 1 or isFree 1, takes the else branch.
        if (item.getIsFree() != 1 && item.getIsPurchased() == 0) {
            //未支付处理
            listItem.linear_pay_Course.setVisibility(View.VISIBLE);
            String pay_sum_str = "￥" + item.getCost() + "元";
            listItem.tv_pay_sum.setText(pay_sum_str);
            listItem.tv_pay_sum.setVisibility(View.VISIBLE);
            listItem.btn_pay_purchar.setText("立即购买");
            listItem.btn_pay_purchar.setEnabled(true);
            listItem.btn_pay_purchar.setBackgroundResource(R.drawable.course_term_pay_test);
            listItem.btn_pay_purchar.setTextColor(mContext.getResources().getColor(R.color.white));

            //预约与考试按钮都隐藏
            listItem.course_appointment_term.setVisibility(View.GONE);
            listItem.course_test_term.setVisibility(View.GONE);

            // chargeType "1" shows a fixed end date from end_time. Any other value shows the
            // validity length in months from limitMonth.
            if (item.getChargeType().equals("1")) {
                //显示有效期截止
                useful_time_str = "有效期截止:<font color='#5ab1ff'>" + item.getEnd_time() + "</font>";
            } else {
                //显示有效期月份
                useful_time_str = "有效期:<font color='#5ab1ff'>" + item.getLimitMonth() + "个月</font>";
            }
            // Once the row is drawn as unpaid, QueryPayType asks the server whether payment has
            // completed. Each bind of such a row sends one request, and a positive answer redraws
            // this holder from the callback.
            listItem.course_title_userfultime.setText(Html.fromHtml(useful_time_str));

            //查询是否已经支付完成
            QueryPayType(item,listItem);
        }else {
            // Free terms hide the pay panel. Purchased ones show it with a disabled 已购买 button in
            // the muted desc colour and course_term_shape_appointment_normal background.
            if (item.getIsFree() == 1) {
                //免费的不显示支付按钮
                listItem.linear_pay_Course.setVisibility(View.GONE);
            }else if (item.getIsPurchased() == 1) {
                //已支付处理
                listItem.linear_pay_Course.setVisibility(View.VISIBLE);
                String pay_sum_str = "￥" + item.getCost() + "元";
                listItem.tv_pay_sum.setText(pay_sum_str);
                listItem.btn_pay_purchar.setText("已购买");
                listItem.btn_pay_purchar.setEnabled(false);
                listItem.btn_pay_purchar.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
                listItem.btn_pay_purchar.setTextColor(mContext.getResources().getColor(R.color.desc));
            }
            // In this branch the validity line always shows end_time, whatever chargeType is.
            useful_time_str = "有效期至:<font color='#5ab1ff'>" + item.getEnd_time() + "</font>";
            listItem.course_title_userfultime.setText(Html.fromHtml(useful_time_str));

            // When zaixiankaoshi is zero or less, the online exam button is hidden. Otherwise it
            // is shown and enabled, and styled as active only when didfinishmission is above zero.
            // Unfinished study is refused by the click handler with a toast, not by disabling the
            // button.
            if (item.getZaixiankaoshi() <= 0) {
                //无在线考试，隐藏考试按钮
                listItem.course_test_term.setEnabled(true);
                listItem.course_test_term.setVisibility(View.GONE);
                listItem.course_test_term.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
                listItem.course_test_term.setTextColor(0xff999999);
            } else {
                listItem.course_test_term.setEnabled(true);
                listItem.course_test_term.setVisibility(View.VISIBLE);
                if (Integer.parseInt(item.getDidfinishmission()) > 0) {
                    //根据状态显示图片
                    if (item.getUser_had_pass()!=null&&!item.getUser_had_pass().equals("")) {
                        if (Integer.valueOf(item.getUser_had_pass())==0) {
                            listItem.img_course_state.setImageResource(R.mipmap.notpass);
                        }else if (Integer.valueOf(item.getUser_had_pass())==1) {
                            listItem.img_course_state.setImageResource(R.mipmap.pass);
                        }else if (Integer.valueOf(item.getUser_had_pass())==2) {
                            listItem.img_course_state.setImageResource(R.mipmap.checking);
                        }

                        if (Integer.valueOf(item.getUser_had_pass()) != 3) {
                            listItem.course_test_term.setText("查看");
                            listItem.img_course_state.setVisibility(View.VISIBLE);
                        }else {
                            listItem.course_test_term.setText("我要考试");
                            listItem.img_course_state.setVisibility(View.GONE);
                        }

                    }
                    // This active style applies only after study is finished. Because the exam
                    // button is visible here, the pay panel is then hidden, overriding the
                    // purchased display set above.
                    listItem.course_test_term.setBackgroundResource(R.drawable.course_term_shape_test);
                    listItem.course_test_term.setTextColor(0xffffffff);
                } else {
                    listItem.course_test_term.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
                    listItem.course_test_term.setTextColor(0xff999999);
                }
                //考试能显示操作按钮时，隐藏支付按钮
                listItem.linear_pay_Course.setVisibility(View.GONE);
            }

            // When xianxiakaoshi is zero or less, the appointment button is hidden and disabled.
            // When it is shown, it gets a coloured style if study is finished or
            // xianxiakaoshizhuangtai is already above 0. States 0, 1, 2 and 3 each pick a
            // background, and state 3 uses the muted background with white text. Unfinished study
            // with state 0 gets the grey style.
            if (item.getXianxiakaoshi() <= 0) {
                //无线下考试，隐藏预约按钮
                listItem.course_appointment_term.setVisibility(View.GONE);
                listItem.course_appointment_term.setEnabled(false);
                listItem.course_appointment_term.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
                listItem.course_appointment_term.setTextColor(0xff999999);
            } else {
                listItem.course_appointment_term.setEnabled(true);
                listItem.course_appointment_term.setVisibility(View.VISIBLE);
                if (Integer.parseInt(item.getDidfinishmission()) > 0 || item.getXianxiakaoshizhuangtai() > 0) {
                    if (item.getXianxiakaoshizhuangtai() == 0) {
                        listItem.course_appointment_term.setBackgroundResource(R.drawable.course_term_shape_test);
                        listItem.course_appointment_term.setTextColor(0xffffffff);
                    } else if (item.getXianxiakaoshizhuangtai() == 1) {
                        listItem.course_appointment_term.setBackgroundResource(R.drawable.course_term_shape_appointment_add);
                        listItem.course_appointment_term.setTextColor(0xffffffff);
                    } else if (item.getXianxiakaoshizhuangtai() == 2) {
                        listItem.course_appointment_term.setBackgroundResource(R.drawable.course_term_shape_appointment);
                        listItem.course_appointment_term.setTextColor(0xffffffff);
                    } else if (item.getXianxiakaoshizhuangtai() == 3) {
                        listItem.course_appointment_term.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
                        listItem.course_appointment_term.setTextColor(0xffffffff);
                    }
                } else {
                    listItem.course_appointment_term.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
                    listItem.course_appointment_term.setTextColor(0xff999999);
                }
                // As with the exam button, a visible appointment button hides the pay panel.
                listItem.linear_pay_Course.setVisibility(View.GONE);
            }
        }

        // Runs after both branches, so any nonzero type hides the buy, appointment and exam
        // buttons even where the branches made them visible. The pay panel and the price text keep
        // whatever the branches set.
        if(item.getType()!= 0){
            listItem.btn_pay_purchar.setVisibility(View.GONE);
            listItem.course_appointment_term.setVisibility(View.GONE);
            listItem.course_test_term.setVisibility(View.GONE);
        }

        //显示接口返回的预约状态文字
        listItem.course_appointment_term.setText(item.getXianxiakaoshizhuangtaicontent());
        // Builds the lesson strip's adapter from the term's keshixinxi array, its termid and its
        // elective total. If that constructor throws JSONException, the trace is printed and the
        // strip receives a null adapter.
        JSONArray detail = item.getKeshixinxi();
        CoursesClassListAdapter ccladapter= null;
        try {
            ccladapter = new CoursesClassListAdapter(mContext,detail,item.getTermid(),item.getXuanxiu_zongshu());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each bind replaces the listeners, so every handler closes over the record currently at
        // this position.
        listItem.btn_pay_purchar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPay is set as soon as the order request starts, before any order or payment
                // result arrives.
                weixinPay(item.getCost(),item.getTermid());
                isPay=true;
            }
        });

        //考试预约按钮
        listItem.course_appointment_term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on xianxiakaoshizhuangtai. State 0 opens AppointmentTestActivity with
                // type 0, but only when study is finished. State 1 opens it with type 1 without
                // that check. State 2 fetches and shows the booked schedule. State 3 shows the
                // scores in a dialog. Other values do nothing.
                if(item.getXianxiakaoshizhuangtai() == 0){
                    //考试需要首先判断是否完成课程学习，未学习完成将不能进行考试。
                    if(Integer.valueOf(item.getDidfinishmission()) > 0){
                        //已经完成学期课程学习
                        Intent appointment = new Intent(mContext, AppointmentTestActivity.class);
                        appointment.putExtra("type", 0);
                        appointment.putExtra("termid", item.getTermid());
                        appointment.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Activities are started from mContext without FLAG_ACTIVITY_NEW_TASK, so
                        // the adapter needs an Activity context. CLEAR_TOP brings an existing
                        // instance forward and finishes the activities above it.
                        mContext.startActivity(appointment);
                    } else {
                        //未完成学期课程学习
                        Toast.makeText(mContext, "请先完成学期课程学习再试！", Toast.LENGTH_SHORT).show();
                    }
                } else
                if(item.getXianxiakaoshizhuangtai() == 1) {
                    Intent appointment = new Intent(mContext, AppointmentTestActivity.class);
                    appointment.putExtra("type", 1);
                    appointment.putExtra("termid", item.getTermid());
                    appointment.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(appointment);
                }else
                if(item.getXianxiakaoshizhuangtai() == 2){
                    // The field must be assigned before getExamInfo, whose callbacks dismiss it.
                    // The handler's callbacks are posted back to the UI thread, so they run after
                    // this click handler has called show().
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setMessage("正在获取预约信息请稍候");
                    //获取预约信息
                    getExamInfo(item.getTermid());
                    progressDialog.show();
                }else
                if(item.getXianxiakaoshizhuangtai() == 3){
                    //展示考试结果
                    OwnerExitOrMineDialog oemd = new OwnerExitOrMineDialog(mContext);
                    oemd.SetTitle("考试结果");
                    // Shows wrscore and operscorename from the record. dialogCancel is empty, so
                    // only dialogDo dismisses the dialog explicitly.
                    oemd.SetMessage("考试成绩："+item.getWrscore()+",实操成绩："+item.getOperscorename());
                    oemd.SetOK("确定");
                    oemd.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback(){
                        @Override
                        public void dialogDo(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void dialogCancel(Dialog dialog) {

                        }
                    });
                    oemd.show();
                }
            }
        });

        listItem.course_test_term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到在线考试界面
                //考试需要首先判断是否完成课程学习，未学习完成将不能进行考试。
                if (Integer.valueOf(item.getDidfinishmission()) > 0) {
                    //已经完成学期课程学习
                    if (item.getUser_had_pass() != null && !item.getUser_had_pass().equals("")) {
                        if (Integer.valueOf(item.getUser_had_pass()) == 3) {
                            ProgressDialog prodialog = new ProgressDialog(mContext);
                            prodialog.setMessage("正在查询试卷信息请稍候。。。");
                            prodialog.show();
                            QueryExamInfo(item.getExam_id(), prodialog, false);
                            isExam = true;
                        } else {
                            ProgressDialog prodialog = new ProgressDialog(mContext);
                            prodialog.setMessage("正在查询试卷信息请稍候。。。");
                            prodialog.show();
                            QueryExamInfo(item.getExam_id(), prodialog, true);
                        }
                    } else {
                        ProgressDialog prodialog = new ProgressDialog(mContext);
                        prodialog.setMessage("正在查询试卷信息请稍候。。。");
                        prodialog.show();
                        QueryExamInfo(item.getExam_id(), prodialog, false);
                        isExam = true;
                    }
                } else {
                    //未完成学期课程学习
                    Toast.makeText(mContext, "请先完成学期课程学习再试！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The item listener reads finalCcladapter, a final copy of ccladapter, because the
        // anonymous class can only capture final locals.
        listItem.course_class_list.setAdapter(ccladapter);
        final CoursesClassListAdapter finalCcladapter = ccladapter;
        listItem.course_class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the lesson detail screen with the lesson's own termid, the term's cost and
                // type, allow_review parsed to an int, the lesson object as the Serializable data
                // extra, and the lesson's xxzs.
                CourseMineNewDetail cmnd = finalCcladapter.getItem(position);
                Intent detailintent = new Intent(mContext, CoursesDetailsMineActivity.class);
                detailintent.putExtra("termid", cmnd.getTermid());
                detailintent.putExtra("fee", item.getCost());
                detailintent.putExtra("type",item.getType());
                detailintent.putExtra("allow_review",Integer.valueOf(item.getAllow_review()));
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", cmnd);
                detailintent.putExtra("xxzs",cmnd.getXxzs());
                detailintent.putExtras(bundle);
                detailintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(detailintent);
            }
        });

        return convertView;
    }

    /**
     * Stores the given term id and type string in the termid and xxzs fields.
     */
    public void SetMess(String termid,String type){
        this.termid = termid;
        this.xxzs = type;
    }

    //查询学期的考试预约信息并弹框展示
    public void getExamInfo(String termid) {

        // Posts the saved uid (0 when none is stored) and the term id to the exam schedule URL. On
        // success it reads only the first entry of data and shows its begintime, exroomaddress and
        // remindcontent in a dialog. An empty array or a missing key raises JSONException, which
        // is printed and no dialog appears. Both callbacks dismiss progressDialog, so it must be
        // set before this call.
        int uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        String url = MyConfig.EXAMSCHEDULEINFO();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("termid", termid);
        client.post(url, params, new AsyncHttpResponseHandler() {
            JSONObject result;
            JSONArray data;

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressDialog.dismiss();
                final OwnerExitOrMineDialog oemd = new OwnerExitOrMineDialog(mContext);
                oemd.SetTitle("");
                oemd.SetBack();
                try {
                    result = new JSONObject(new String(responseBody));
                    data = result.getJSONArray("data");
                    oemd.SetMessage2("考试时间："+data.getJSONObject(0).getString("begintime")+"\n"+
                                    "考试地点："+data.getJSONObject(0).getString("exroomaddress")+"\n"+
                              data.getJSONObject(0).getString("remindcontent"));
                    oemd.SetOK("知道啦");
                    oemd.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback(){
                        @Override
                        public void dialogDo(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void dialogCancel(Dialog dialog) {

                        }
                    });
                    oemd.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                Toast.makeText(mContext, "获取考试预约出错，请稍后尝试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查询支付状态，已经支付就显示已购买
     * @param item
     * @param listItem
     */
    private void QueryPayType(CourseMineNew item, ListItemView listItem) {
        // Two guards stop before any request is sent: a missing uid shows a re-login toast, and an
        // empty termid shows a toast naming the term. Otherwise it posts uid, the app-wide systime
        // and term_id with 8-second connect and response timeouts.
        int uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        if(uid == 0){
            Toast.makeText(mContext, "账户信息错误，请退出后重新登录", Toast.LENGTH_SHORT).show();
        }else if (item.getTermid().isEmpty()) {
            Toast.makeText(mContext, "当前" + item.getTermname() + "学期ID获取失败", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("systime", ChuYouApp.systime);
            params.put("term_id", item.getTermid());

            AsyncHttpClient client = new AsyncHttpClient();
            String url = MyConfig.QUERYPAYTYPE();
            client.setConnectTimeout(8000);
            client.setResponseTimeout(8000);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Only code 0 with trade_status "1" changes anything. In that case the
                    // captured holder is redrawn as purchased, its validity line uses out_time
                    // from the response, and the exam and appointment buttons are restyled by the
                    // same rules getView applies to paid terms; the pass badge and exam label are
                    // not touched. Any other code, a transport failure or a parse error leaves the
                    // row drawn as unpaid.
                    try {
                        JSONObject result = new JSONObject(new String(responseBody));
                        int code = result.getInt("code");
                        if(code == 0){
                            JSONObject result1 = result.getJSONObject("data");
                            if(result1.getString("trade_status").equals("1")){
                                //已经支付处理
                                String out_time = result1.getString("out_time");

                                listItem.linear_pay_Course.setVisibility(View.VISIBLE);
                                listItem.btn_pay_purchar.setText("已购买");
                                listItem.btn_pay_purchar.setEnabled(false);
                                listItem.btn_pay_purchar.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
                                listItem.btn_pay_purchar.setTextColor(mContext.getResources().getColor(R.color.desc));

                                String useful_time_str = "有效期至:<font color='#5ab1ff'>" + out_time + "</font>";
                                String pay_sum_str = "￥" + item.getCost() + "元";
                                listItem.tv_pay_sum.setText(pay_sum_str);
                                listItem.course_title_userfultime.setText(Html.fromHtml(useful_time_str));

                                if (item.getZaixiankaoshi() <= 0) {
                                    //无在线考试，隐藏考试按钮
                                    listItem.course_test_term.setEnabled(true);
                                    listItem.course_test_term.setVisibility(View.GONE);
                                    listItem.course_test_term.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
                                    listItem.course_test_term.setTextColor(0xff999999);
                                } else {
                                    listItem.course_test_term.setEnabled(true);
                                    listItem.course_test_term.setVisibility(View.VISIBLE);
                                    if (Integer.parseInt(item.getDidfinishmission()) > 0) {

                                        listItem.course_test_term.setBackgroundResource(R.drawable.course_term_shape_test);
                                        listItem.course_test_term.setTextColor(0xffffffff);
                                    } else {
                                        listItem.course_test_term.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
                                        listItem.course_test_term.setTextColor(0xff999999);
                                    }
                                    listItem.linear_pay_Course.setVisibility(View.GONE);
                                }

                                if (item.getXianxiakaoshi() <= 0) {
                                    //无线下考试，隐藏预约按钮
                                    listItem.course_appointment_term.setVisibility(View.GONE);
                                    listItem.course_appointment_term.setEnabled(false);
                                    listItem.course_appointment_term.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
                                    listItem.course_appointment_term.setTextColor(0xff999999);
                                } else {
                                    listItem.course_appointment_term.setEnabled(true);
                                    listItem.course_appointment_term.setVisibility(View.VISIBLE);
                                    if (Integer.parseInt(item.getDidfinishmission()) > 0 || item.getXianxiakaoshizhuangtai() > 0) {
                                        if (item.getXianxiakaoshizhuangtai() == 0) {
                                            listItem.course_appointment_term.setBackgroundResource(R.drawable.course_term_shape_test);
                                            listItem.course_appointment_term.setTextColor(0xffffffff);
                                        } else if (item.getXianxiakaoshizhuangtai() == 1) {
                                            listItem.course_appointment_term.setBackgroundResource(R.drawable.course_term_shape_appointment_add);
                                            listItem.course_appointment_term.setTextColor(0xffffffff);
                                        } else if (item.getXianxiakaoshizhuangtai() == 2) {
                                            listItem.course_appointment_term.setBackgroundResource(R.drawable.course_term_shape_appointment);
                                            listItem.course_appointment_term.setTextColor(0xffffffff);
                                        } else if (item.getXianxiakaoshizhuangtai() == 3) {
                                            listItem.course_appointment_term.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
                                            listItem.course_appointment_term.setTextColor(0xffffffff);
                                        }
                                    } else {
                                        listItem.course_appointment_term.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
                                        listItem.course_appointment_term.setTextColor(0xff999999);
                                    }
                                    listItem.linear_pay_Course.setVisibility(View.GONE);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        }
    }

    /**
     * Builds a pipe-separated order string holding the fee in cents, uid, term id, fixed version
     * and edition tags, and systime. It encodes this with Base64.encode and posts it as the single
     * data parameter. Because fee is a double, the concatenation keeps a decimal part: a cost of
     * 12.5 gives fee:1250.0.
     */
    private void weixinPay(double fee, String termid) {
        // The api created and registered here is replaced in onSuccess by one built with the appid
        // the server returns.
        api = WXAPIFactory.createWXAPI(mContext,null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        String url = MyConfig.GENERATEORDER();
        RequestParams params = new RequestParams();
        int uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        String data1 = "fee:" + (fee * 100) + "|uid:" + uid + "|term_id:" + termid + "|version:2.0.32|edition:android|systime:" + ChuYouApp.systime;
        byte[] b = data1.getBytes();
        String data = Base64.encode(b);
        params.put("data", data);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(8000);
        client.setResponseTimeout(8000);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    String s = new String(responseBody);
                    JSONObject result = new JSONObject(s);
                    // optInt returns 0 when code is missing or not numeric, which is the same
                    // value as success.
                    int code = result.optInt("code");

                    if (code == 0) {
                        JSONObject data = result.optJSONObject("data");
                        api = WXAPIFactory.createWXAPI(mContext, data.getString("appid"));
                        // Every PayReq field is copied from the server's data object. getString
                        // throws JSONException for any missing key, which shows the order-failure
                        // toast and sends nothing.
                        PayReq req = new PayReq();
                        req.appId = data.getString("appid");
                        req.prepayId= data.getString("prepayid");
                        req.sign = data.getString("sign");
                        req.packageValue = data.getString("package");
                        req.nonceStr = data.getString("noncestr");
                        req.timeStamp = data.getString("timestamp");
                        req.partnerId = data.getString("partnerid");
                        api.sendReq(req);
                    } else {
                        Toast.makeText(mContext, "获取订单失败，请联系管理员", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "获取订单失败，请联系管理员", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Every transport failure, including the 8-second timeouts, shows the same network
                // toast.
                Toast.makeText(mContext, "链接超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * A field rather than a local, so the success callback can replace the instance and send the
     * request through it.
     */
    private IWXAPI api;
    private PayReq req;

    /**
     * Appends the token string from Utils to the test-list URL and posts uid, exam_id and
     * user_exam "1". A missing uid shows a toast and sends nothing.
     */
    private void QueryExamInfo(String exam_id, ProgressDialog prodialog, boolean isExam) {
        String url = MyConfig.TEST_LISTDATA_URL() + Utils.getTokenString(mContext);
        int uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);

        if(uid == 0){
            Toast.makeText(mContext, "账户信息错误，请退出后重新登录", Toast.LENGTH_SHORT).show();
        }else {
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("exam_id", exam_id);
            params.put("user_exam","1");
            AsyncHttpClient client = new AsyncHttpClient();
            client.setConnectTimeout(8000);
            client.setResponseTimeout(8000);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Both callbacks dismiss the caller's dialog only if it is still showing.
                    if(prodialog != null && prodialog.isShowing()){
                        prodialog.dismiss();
                    }

                    try {
                        String s = new String(responseBody);
                        JSONObject result = new JSONObject(s);
                        // Only the first element of data is mapped to TestListData with Gson and
                        // passed to PaperDetailsNewActivity as the test extra. An empty array
                        // throws JSONException and shows the query-error toast.
                        JSONArray result1 = result.getJSONArray("data");
                        Gson gson = new Gson();
                        String data = result1.getJSONObject(0).toString();
                        TestListData test = gson.fromJson(data, TestListData.class);
                        if (test != null) {
                            Intent testintent = new Intent(mContext, PaperDetailsNewActivity.class);
                            testintent.putExtra("test", test);
                            mContext.startActivity(testintent);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(mContext, "试卷信息查询错误，请稍后重新尝试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if(prodialog != null && prodialog.isShowing()){
                        prodialog.dismiss();
                    }
                    Toast.makeText(mContext, "网络连接失败，请检查网络后重新尝试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * View holder stored as each row's tag. Its fields are filled once at inflation and reused on
     * every rebind, and QueryPayType keeps a reference to it for its asynchronous redraw.
     */
    protected final class ListItemView {
        public TextView course_title_term;
        public TextView course_take_term_number;
        public TextView course_compulsory_term_number;
        public TextView course_take_term;
        public TextView course_compulsory_term;
        public Button course_test_term;
        public Button course_appointment_term;
        public HorizontalListView course_class_list;
        public LinearLayout linear_pay_Course;
        public TextView tv_pay_sum;
        public Button btn_pay_purchar;
        public TextView course_title_userfultime;
        public ImageView img_course_state;
    }

}
