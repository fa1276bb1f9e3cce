/*
 * Shows the notes attached to one Special or course item passed in the "data" intent extra, and
 * lets a logged-in user post a new note. onCreate picks kztype and kzid from the extra's type and
 * builds the list URL in path. Every onResume fetches that URL. Results are posted to NoteHandler,
 * which fills the adapter and keeps the same array in list so that row taps can read each note's
 * fields for NoteCommentActivity. Posting goes through a reused popup; a successful post clears
 * the form and reloads path. When there is no network, a background thread polls until the
 * connection returns and then loads again.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.NoteCommentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.NoteListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CourseMineNewDetail;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Special;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.CustomPopupWindow;

import java.io.Serializable;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取笔记列表，先到这里
public class NoteActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so one value per process, written by whichever instance last ran onCreate. 0 marks a
     * Special and 1 marks any course type; onClick reads it to choose kztype when posting.
     */
    private static int moudle_type;
    private static Serializable sourceData;
    /**
     * The list query URL, reused on each resume and after each successful post.
     */
    private static String path;
    private Context mContext;
    public AlertDialog dlg = null;
    private NoteHandler handler;       //handler
    private NoteListAdapter  note_adapter;

    private ListView note_listview; //公开笔记列表
    private TextView te_wu,back_btn;
    private int id; //每一课的ID
    /**
     * Set only on SUCCESS, to the same array handed to the adapter, so a row position indexes it
     * directly.
     */
    private JSONArray list;
    /**
     * The offline polling thread from the latest getNetData call, kept so a later call or
     * onDestroy can interrupt it.
     */
    private Thread retryThread;
    private LinearLayout ll_note;

    private CustomPopupWindow popUp; // 笔记信息对话框

    private CheckBox checkBox;
    private EditText note_title,note_contents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext=this;
        handler=new NoteHandler();
         // Any extra that is neither Special nor CourseMineNewDetail falls to the last branch and
         // is cast to Courses.
         sourceData = getIntent().getSerializableExtra("data");
        note_adapter=new NoteListAdapter(mContext,null);

        if(sourceData instanceof  Special){
            moudle_type = 0;
            id=((Special) sourceData).getId();
            // For a Special with id 42 this gives the SPECIAL_NOTE_URL prefix, then the token,
            // then "&kztype=2&kzid=42&type=3"; the course branches differ only in kztype=1.
            path= MyConfig.SPECIAL_NOTE_URL()+ Utils.getTokenString(mContext)+"&kztype=2"+
                "&kzid="+id+"&type=3";
        }else if(sourceData instanceof  CourseMineNewDetail){
            moudle_type = 1;
            id=Integer.valueOf(((CourseMineNewDetail) sourceData).getId());
            path=MyConfig.SPECIAL_NOTE_URL()+Utils.getTokenString(mContext)+"&kztype=1"+
                "&kzid="+id+"&type=3";
        }else{
            moudle_type = 1;
            id=Integer.valueOf(((Courses) sourceData).getId());
            path=MyConfig.SPECIAL_NOTE_URL()+Utils.getTokenString(mContext)+"&kztype=1"+
                "&kzid="+id+"&type=3";
        }
        Log.i("info_note",path);
        // The layout is set after path is built but before initView, which looks up views in it.
        setContentView(R.layout.details_biji_layout);
        te_wu=(TextView)findViewById(R.id.te_wu);
        initView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Because the load happens here rather than in onCreate, the list also refreshes on return
        // from LoginActivity or NoteCommentActivity.
        getNetData(path);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(retryThread!=null){
            try{
                retryThread.interrupt();
            }catch(Exception e){
            }
        }
    }

    private void initView() {
        back_btn=(TextView)findViewById(R.id.title_back);
        back_btn.setOnClickListener(this);
        note_listview=(ListView) findViewById(R.id.note_listview);
        // The adapter starts with null data and receives its array later from NoteHandler.
        note_listview.setAdapter(note_adapter);
        note_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mContext, NoteCommentActivity.class);
                try{
                    Bundle bundle=new Bundle();
                    JSONObject data=  list.getJSONObject(position);
                    String username = "";
                    // The name is read from "username", otherwise from "uname", otherwise left as
                    // an empty string.
                    if(data.has("username")){
                        username=data.getString("username");
                    }else if(data.has("uname")){
                        username=data.getString("uname");
                    }
                    bundle.putString("userName",username);
                    // All of these keys are required. If one is missing, getInt or getString
                    // throws, putExtras is skipped, and NoteCommentActivity still starts but with
                    // no extras at all.
                    bundle.putInt("id",data.getInt("id"));
                    bundle.putString("noteTitle",data.getString("note_title"));
                    bundle.putString("noteDescription",data.getString("note_description"));
                    bundle.putString("strtime",data.getString("strtime"));
                    bundle.putString("zan",data.getString("note_help_count"));
                    bundle.putString("noteCommentCount",data.getString("note_comment_count"));
                    bundle.putString("userFace",data.getString("userface"));
                    intent.putExtras(bundle);
                }catch (JSONException e){
                     e.printStackTrace();
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        });
        ll_note = (LinearLayout) findViewById(R.id.ll_note);
        ll_note.setOnClickListener(this);
    }
    //获取网络数据
    private void getNetData(final String url) {
        try{
            if(!IsNet.isNets(this))
            {
                // Each resume loads again, so a thread left by an earlier offline resume is stopped.
                if(retryThread!=null){
                    retryThread.interrupt();
                }
                retryThread=new Thread(){
                    @Override
                    public void run(){

                        // This checks IsNet.isNets over and over with no pause. It returns only
                        // when interrupted, or it calls getNetData again from this background
                        // thread once the device is online.
                        while(!IsNet.isNets(NoteActivity.this)){
                            if(isInterrupted()){
                                return;
                            }
                        }
                        getNetData(url);
                    }
                };
                retryThread.start();
            }else{
                NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {
                    //接收数据完成，回调OnReceive
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            // Success needs both code 0 and a "data" value that is not JSON null.
                            // Any other code, or a null data, shows the empty view.
                            if(jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL ){
                                // Results go through the handler, which was created in onCreate on
                                // the main thread, so the views are only touched from that thread.
                                Message msg=handler.obtainMessage(NoteHandler.SUCCESS);
                                msg.obj= jsonObject.get("data");
                                Log.i("info_obj1",msg.obj.toString());
                                handler.sendMessage(msg);
                            }
                            else{
                                Message msg = handler.obtainMessage(NoteHandler.EMPTY);
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response that cannot be parsed, like OnError below, shows the
                            // empty view.
                            handler.sendEmptyMessage(NoteHandler.EMPTY);
                        }
                    }
                    @Override
                    public void OnError(String error) {
                        handler.sendEmptyMessage(NoteHandler.EMPTY);
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any exception thrown while starting the request retries the same URL immediately.
            getNetData(url);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.ll_note:
                // A missing or empty "oauth_token" sends the user to login; otherwise the note
                // popup opens.
                if(TextUtils.isEmpty(PreferenceUtil.getInstance(this).getString("oauth_token",null))){
                    startActivity(new Intent(this, LoginActivity.class));
                }else{
                    writeNote();
                }
                break;
            // iv_close and iv_ok live in the popup, which was given this activity as its click
            // listener, so their clicks arrive here too.
            case R.id.iv_close:
                popUp.dismiss();
                break;
            case R.id.iv_ok:
                //先判断标题是否为空
                String title = note_title.getText().toString().trim();
                if(title.isEmpty()){
                    Toast.makeText(mContext, "请输入笔记标题", Toast.LENGTH_SHORT).show();
                    break;
                }
                String notes = note_contents.getText().toString();
                if(notes.isEmpty()){
                    Toast.makeText(mContext, "请输入笔记内容", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The single-argument URLEncoder.encode uses the platform default charset and
                // turns spaces into '+'.
                title = URLEncoder.encode(title);
                notes = URLEncoder.encode(notes);
                // Example: title "Hi" and content "a b" for course 42, made public, gives the
                // APPEND_SPECIAL_NOTE prefix, then the token, then
                // "&title=Hi&content=a+b&kztype=1&kzid=42&is_open=1".
                String url = MyConfig.APPEND_SPECIAL_NOTE()+Utils.getTokenString(mContext)+"&title="+title+"&content="+notes;
                if(moudle_type == 0){
                    //专题
                    url +="&kztype=2";
                }else{
                    //课程
                    url +="&kztype=1";
                }
                url +="&kzid="+id;
                // is_open is 1 when the checkbox is ticked and 0 otherwise.
                if(checkBox.isChecked()){
                    url +="&is_open="+1;
                }else{
                    url +="&is_open="+0;
                }
                appendNote(url);
                break;
        }
    }
    public void writeNote() {
        // The popup and its fields are built once, on the first call, and reused after that. So
        // note_title, note_contents and checkBox are only set after the first writeNote.
        if (null == popUp) {
            popUp = new CustomPopupWindow(this, R.layout.dialog_write_note, new int[]{R.id.iv_close, R.id.iv_ok}, this);
            final TextView tv_num = (TextView) popUp.findViewById(R.id.tv_num);
            note_title = (EditText) popUp.findViewById(R.id.et_title);
            checkBox = (CheckBox) popUp.findViewById(R.id.isOpen);
            note_contents = (EditText) popUp.findViewById(R.id.et_contents);
            note_contents.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int length = s.length();
                    // The counter shows 150 minus the current length, so 20 characters display
                    // "130".
                    tv_num.setText(150 - length + "");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            popUp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The popup is placed at the top centre of the window holding the R.id.main view.
        popUp.showAtLocation(findViewById(R.id.main), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it appears along with the popup.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }
    private void appendNote(String url) {
        try{
            // When offline, nothing is sent and nothing is shown.
            if(IsNet.isNets(this))
            {
                NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {
                    //接收数据完成，回调OnReceive
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            // On code 0 the form is cleared and closed and the list is reloaded
                            // from path. Any other code shows the server's "message" text.
                            if (jsonObject.getInt("code") == 0) {
                                note_title.setText("");
                                note_contents.setText("");
                                popUp.dismiss();  //关闭对话框
                                getNetData(path);
                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "json exception", Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void OnError(String error) {
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Runs on the thread it was created on, the main thread, and updates the views from fetch
     * results. SUCCESS binds the data; ERROR and EMPTY show the te_wu view, and ERROR also toasts
     * msg.obj as a String.
     */
    public class NoteHandler extends Handler {
        public static final int SUCCESS = 16;
        public static final int ERROR = SUCCESS + 1;
        public static final int EMPTY = 272;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // te_wu is hidden for every message and shown again only for ERROR or EMPTY.
            te_wu.setVisibility(View.GONE);
            switch (msg.what){
                case SUCCESS:
                    Log.i("info_obj2",msg.obj.toString());
                    // The adapter and list get the same array, so a row position maps to the same
                    // note in both.
                    note_adapter.setJsonArray((JSONArray) msg.obj);
                    list=(JSONArray) msg.obj;
                    note_adapter.setUrl(path);
                    note_adapter.notifyDataSetChanged();
                     break;
                case ERROR:
                    //空视图
                    te_wu.setVisibility(View.VISIBLE);
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                 case EMPTY:
                     te_wu.setVisibility(View.VISIBLE);
                     break;
             }

        }
    }

}
