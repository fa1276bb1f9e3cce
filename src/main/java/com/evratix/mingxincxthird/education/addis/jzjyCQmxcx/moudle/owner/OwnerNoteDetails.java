/*
 * Shows a Note received as a Parcelable under "data" and finishes at once if it is absent. The
 * text fields and avatar are filled from the note. Its comments are then requested with pid set to
 * the note id and ntype=1. te_wu is the one status view for the offline, error and no-comment
 * cases, and it is hidden only when a non-empty comment array is passed to NoteCommentListAdapter.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Note;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.NoteCommentListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:笔记详情（笔记内容和评论）
 */
public class OwnerNoteDetails extends Activity {

    private TextView title_name, note_title, note_time, note_content, note_source, note_count, te_wu;
    private ImageView user_photo;
    private ListView listview;
    /**
     * Note shown on this screen; it is non-null once onCreate gets past the check below.
     */
    private Note note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_note_details);
        title_name = (TextView) findViewById(R.id.title_name);
        note_title = (TextView) findViewById(R.id.note_title);
        note_time = (TextView) findViewById(R.id.note_time);
        note_content = (TextView) findViewById(R.id.note_content);
        note_source = (TextView) findViewById(R.id.note_source);
        note_count = (TextView) findViewById(R.id.note_count);
        te_wu = (TextView) findViewById(R.id.te_wu);
        user_photo = (ImageView) findViewById(R.id.user_photo);
        listview = (ListView) findViewById(R.id.listview);
        title_name.setText("笔记详情");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        note = getIntent().getParcelableExtra("data");
        // Finishing and returning here keeps the field setup below from running on a null note.
        if (note == null) {
            finish();
            return;
        }
        note_title.setText(note.getNote_title());
        note_time.setText(note.getCtime());
        note_content.setText(note.getNote_description());
        note_source.setText("来源：" + note.getNote_source());
        // For example, 3 helpful marks and 5 comments give "3人觉得有用    5人评论".
        note_count.setText(note.getNote_help_count() + "人觉得有用    " + note.getNote_comment_count() + "人评论");
        ImageLoaderUtils.displayImage(user_photo, note.getUserface());
        // The comment query combines the token, the note id as pid, and ntype=1.
        getComments(MyConfig.NOTE_DETAIL_COMMENT_URI() + Utils.getTokenString(this) + "&pid=" + note.getId() + "&ntype=1");
    }

    /**
     * 笔记的评论列表
     */
    private void getComments(String path) {
        // When offline, the status view shows the error and no request is made.
        if (!IsNet.isNets(this)) {
            te_wu.setText("网络访问错误，请检测网络设置！");
            te_wu.setVisibility(View.VISIBLE);
            return;
        }
        NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                try {
                    // All three must hold. A null data value or an empty array falls to "暂无评论".
                    if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL
                            && jsonObject.getJSONArray("data").length() > 0) {
                        te_wu.setVisibility(View.GONE);
                        listview.setAdapter(new NoteCommentListAdapter(OwnerNoteDetails.this, jsonObject.getJSONArray("data")));
                    } else {
                        te_wu.setText("暂无评论");
                        te_wu.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Also covers data that is not an array (getJSONArray throws) and a missing
                    // code, showing the same empty-comments message.
                    e.printStackTrace();
                    te_wu.setText("暂无评论");
                    te_wu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void OnError(String error) {
                te_wu.setText("网络访问错误，请检测网络设置！");
                te_wu.setVisibility(View.VISIBLE);
            }
        });
    }
}
