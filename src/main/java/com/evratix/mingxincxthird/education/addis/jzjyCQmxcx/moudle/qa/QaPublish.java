/*
 * Screen for posting a new question. It loads question categories from the server into a grid of
 * radio buttons and collects up to three tags through setTags. When the user taps publish, it
 * checks the chosen category and text, then sends them in a GET URL. Loading the categories
 * retries itself on network errors. The publish request reports back through QaPublishHandler
 * messages: on success the screen notifies QaActivity and closes, on failure it restores the
 * button for another try. The publicshs flag is set when a request starts and cleared on failure,
 * so a second publish can't go out while one is pending.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QaBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ToastUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：QaPublish
 * @描述： 发布问题
 */
@SuppressLint("ResourceAsColor")
public class QaPublish extends FragmentActivity implements View.OnClickListener{
    private static int unselected=0xff414443;
    private static int selected=0xff2069cf;
    private TextView back;
    private TextView publish;

    private TextView content;
    /**
     * Created in onCreate, so its messages are handled on that thread's looper; appendQa's
     * callbacks report every outcome through it.
     */
    private QaPublishHandler handler;
    /**
     * True from the moment a publish request is sent until the handler reports ERROR or EMPTY;
     * while it is true, taps on publish only show a wait toast.
     */
    private boolean publicshs;
    private GridView gv;
    private MyAdapter adapter;

    private QaActivity qa;
    /**
     * Currently chosen category bean. It starts as the "qb" intent extra, is replaced by the first
     * grid item while its category id is 0, and then by any item the user taps.
     */
    private  QaBean qb;
    /**
     * Selected tag ids in tap order, at most three, kept by setTags and joined into the tags
     * parameter on publish.
     */
    private ArrayList<Integer> tagIds = new ArrayList<Integer>();                                       //标签选择存储器
    /**
     * Categories shown in the grid, filled by getClassifyItem with entries whose category id is
     * non-zero.
     */
    private ArrayList<QaBean> list = new ArrayList<QaBean>();

    /**
     * Trimmed question text saved by publishQa and URL-encoded in place by publishQas, so
     * publishQa must run first.
     */
    private String contents;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qa_publish_index);

        qb = (QaBean)getIntent().getSerializableExtra("qb");

        handler =new QaPublishHandler();
        initView();
        // Starts the category fetch at attempt 0; the grid stays empty until a response arrives.
        getClassifyItem(0);
    }

    /**
     * 从网络中获取问答分类列别
     */
    private void getClassifyItem(final int i) {
        // The argument counts attempts: each OnError calls this again with i+1, and an error at
        // i==10 shows a toast and stops, so at most 11 requests are made.
        String url= MyConfig.GET_CATE()+Utils.getTokenString(QaPublish.this);

        try {
            NetComTools.getInstance(QaPublish.this).getNetJson(url, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        // Categories are accepted only when code is 1 and data is not JSON null;
                        // any other reply is dropped without a message.
                        if(jsonObject.getInt("code") == 1){
                            if(jsonObject.get("data")!= JSONObject.NULL){
                                JSONArray array = jsonObject.getJSONArray("data");
                                if(list==null){
                                    list = new ArrayList<QaBean>();
                                }
                                for(int i=0;i<array.length();i++){
                                    QaBean qb = new QaBean(array.getJSONObject(i));
                                    // Entries with category id 0 are skipped, since id 0 is what
                                    // publishQa treats as no category chosen.
                                    if(qb.getZy_wenda_category_id()!=0){
                                        list.add(qb);
                                    }
                                }
                                // Redrawing the grid also lets getView pick the first category
                                // when none was chosen yet.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String error) {

                    if(i==10){
                        if(QaPublish.this!=null){
                            ToastUtils.show(QaPublish.this, "网络不好，请稍后重试！");
                        }
                        return;
                    }
                    getClassifyItem(i+1);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    public void initView(){
        back = (TextView) findViewById(R.id.title_back);
        publish = (TextView) findViewById(R.id.publish);

        gv=(GridView)findViewById(R.id.gv);
        adapter = new MyAdapter();
        gv.setAdapter(adapter);

        content = (TextView) findViewById(R.id.content_edit);
        // 标签：MarkFragment 的 flag 2 把点击交给 setTags
        getSupportFragmentManager().beginTransaction().replace(R.id.mark_place, MarkFragment.getInstance(2)).commit();

        back.setOnClickListener(this);
        publish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://返回
                finish();
                break;
            case R.id.publish://发布
                // With no stored oauth_token the user is sent to log in and nothing is published.
                if(TextUtils.isEmpty(PreferenceUtil.getInstance(QaPublish.this).getString("oauth_token", null))){
                    startActivity(new Intent(QaPublish.this, LoginActivity.class));
                }else{
                    if(publicshs){
                        Toast.makeText(QaPublish.this, "正在发布问题，请稍候！", Toast.LENGTH_SHORT).show();
                    }else{
                        // The request is sent only after the checks pass; the button then shows a
                        // sending label in grey until the handler restores it on failure.
                        if(publishQa()){
                            publishQas();
                            publicshs = true;
                            publish.setText("正在发送...");
                            publish.setTextColor(getResources().getColor(R.color.hui));
                        }
                    }
                }
                break;
        }
    }

    /**
     * 检查问题
     */
    private boolean publishQa() {
        boolean b = false;

        contents = content.getText().toString().trim();
        // Returns true only when a category with a non-zero id is chosen and the trimmed text is
        // non-empty; a missing category shows a toast, empty text sets an error on the input
        // field.
        if(qb.getZy_wenda_category_id()==0){
            ToastUtils.show(QaPublish.this, "请选择分类！");
        }else if("".equals(contents)){
            content.setError("请输入内容！");
        }else{
            b = true;
        }

        return b;
    }

    /**
     * 发布问题
     */
    private void publishQas() {
        try {
            // If encoding throws, the raw text is appended unencoded.
            contents = URLEncoder.encode(contents, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = MyConfig.QA_PUBLISH_URL()+Utils.getTokenString(QaPublish.this);
        url += "&typeid="+qb.getZy_wenda_category_id();
        url += "&content="+contents;
        String tagList = "";
        // Joins tag ids with commas, e.g. tagIds [4, 9] gives "4,9"; with no tags the tags
        // parameter is left off the URL.
        for(int i=0;i<tagIds.size();i++){
            tagList += String.valueOf(tagIds.get(i));
            if(i!=tagIds.size()-1){
                tagList +=",";
            }
        }
        if(!"".equals(tagList)){
            url += "&tags="+tagList;
        }
        appendQa(url);
    }

    private void appendQa(String url){
        try {
            // Without a network connection no request is made and EMPTY is posted at once.
            if (IsNet.isNets(QaPublish.this)) {
                NetComTools.getInstance(QaPublish.this).getNetJson(url,new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            // Publishing succeeds on code 0, where the input is cleared and data
                            // is passed on; any other code sends the server's msg value as ERROR.
                            if(jsonObject.getInt("code")==0){
                                content.setText("");
                                Message msg = handler.obtainMessage(QaPublishHandler.SUCCESS);
                                msg.obj=jsonObject.getInt("data");
                                handler.sendMessage(msg);
                            }else{
                                Message msg = handler.obtainMessage(QaPublishHandler.ERROR);
                                msg.obj=jsonObject.get("msg");
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply lacking the expected fields, a network error, no connection
                            // or any thrown exception all end in EMPTY.
                            Message msg = handler.obtainMessage(QaPublishHandler.EMPTY);
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void OnError(String error) {
                        Message msg = handler.obtainMessage(QaPublishHandler.EMPTY);
                        handler.sendMessage(msg);
                    }

                });
            } else {
                Message msg = handler.obtainMessage(QaPublishHandler.EMPTY);
                handler.sendMessage(msg);
            }
        } catch (Exception e1) {
            Message msg = handler.obtainMessage(QaPublishHandler.EMPTY);
            handler.sendMessage(msg);
        }
    }

    /**
     * Turns publish outcomes into UI changes. SUCCESS shows a toast, passes the chosen category to
     * QaActivity's current instance and closes the screen. ERROR and EMPTY clear publicshs and
     * restore the publish label and colour so the user can retry; ERROR shows the server message,
     * EMPTY a generic failure.
     */
    public class QaPublishHandler extends Handler {
        public static final int SUCCESS = 16;
        public static final int ERROR = 17;
        public static final int EMPTY = 272;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    Toast.makeText(QaPublish.this, "发布问答成功", Toast.LENGTH_SHORT).show();
                    qa = QaActivity.getInstance();
                    qa.onChange(qb);
                    finish();
                    break;
                case ERROR:
                    publicshs = false;
                    publish.setText("发布");
                    publish.setTextColor(getResources().getColor(R.color.black));
                    // msg.obj holds whatever the reply's msg field was, cast here to String.
                    Toast.makeText(QaPublish.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case EMPTY:
                    publicshs = false;
                    publish.setText("发布");
                    publish.setTextColor(getResources().getColor(R.color.black));
                    Toast.makeText(QaPublish.this, "发布问答失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 标签操作
     * @param id
     * @param name
     */
    public void setTags(int id, String name) {
        // Toggles a tag: an id already held is removed, and a new one is added only while fewer
        // than three are held. E.g. with [4, 7, 9], setTags(5) changes nothing and setTags(7)
        // leaves [4, 9].
        int tagIndex = -1;
        for(int i=0;i<tagIds.size();i++){
            if(tagIds.get(i)==id){
                tagIndex = i;
                break;
            }
        }
        if(tagIndex!=-1){
            tagIds.remove(tagIndex);
        }else{
            if(tagIds.size()<3){
                tagIds.add(id);
            }
        }
    }

    /**
     * Grid adapter showing one radio button per category in list, with the checked state driven by
     * qb rather than by the button itself.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(list==null){
                list = new ArrayList<QaBean>();
            }
            return list.size();
        }

        @Override
        public QaBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            RadioButton classifyName = null;//分类名字
            // When no category is chosen yet, the first item becomes the selection.
            if(qb.getZy_wenda_category_id()==0){
                qb = getItem(0);
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(QaPublish.this).inflate(
                        R.layout.qa_classify_list_add, null);
                classifyName = (RadioButton) convertView.findViewById(R.id.classify_name);
                // The RadioButton itself is stored as the view tag, so recycled views skip the
                // lookup.
                convertView.setTag(classifyName);
            } else {
                classifyName = (RadioButton) convertView.getTag();
            }
            classifyName.setText(getItem(position).getTitle());
            // Compares by reference, so only the bean object held in qb is checked; after a tap
            // exactly one item matches.
            if(qb==getItem(position)){
                classifyName.setChecked(true);
            }else{
                classifyName.setChecked(false);
            }
            classifyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap stores that item as qb and redraws the grid so the previously checked
                    // button is cleared.
                    qb = getItem(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }
}
