/*
 * Shows a chat conversation: an OwnerChatMsgFragment holds the message list, while this activity
 * owns the input bar, an emoji panel and the send button. onCreate reads list_id, from_id and
 * to_uid from the intent as integers, wires the views and adds the fragment. Choosing an emoji
 * inserts its bracketed name at the cursor. Sending URL-encodes the text into the reply URL
 * together with the conversation id and the recipient. A successful reply makes the fragment
 * reload its list through getChatList.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.SociaxUIUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.FaceLayout_old;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerChatMsgActivity extends FragmentActivity implements View.OnClickListener{
	private TextView back_btn;
	private EditText et_msg;
	private Button send_btn;
	private OwnerChatMsgFragment oc;
	private FaceLayout_old face_view;
	private ImageView smile_img;
	private LinearLayout send_bar;
	/**
	 * Parsed from to_uid in onCreate.
	 */
	private int uid;
	/**
	 * Conversation id, sent as id with every reply.
	 */
	private int list_id;
	/**
	 * Sent as the to parameter of each reply.
	 */
	private int fromId;
	/**
	 * Replaces the current selection with "[" + name + "]" and puts the cursor just after it; e.g.
	 * text "hello" with the cursor at 2 and name "x" gives "he[x]llo" with the cursor at 5, and a
	 * selection from 1 to 3 gives "h[x]lo".
	 */
	private FaceLayout_old.FaceAdapter mFaceAdapter = new FaceLayout_old.FaceAdapter() {
        @Override
        public void doAction(int pos, String name) {
            int iCursorStart = Selection.getSelectionStart((et_msg.getText()));
            int iCursorEnd = Selection.getSelectionEnd((et_msg.getText()));
            String key = "[" + name + "]";
            String oriContent = et_msg.getText().toString();
            SpannableStringBuilder oriStringBuilder = new SpannableStringBuilder();
            oriStringBuilder.append(oriContent, 0, iCursorStart);
            oriStringBuilder.append(key);
            oriStringBuilder.append(oriContent, iCursorEnd, oriContent.length());

            // SociaxUIUtils.highlightContent is applied to the whole rebuilt text before that text
            // replaces the field's content.
            SociaxUIUtils.highlightContent(OwnerChatMsgActivity.this, oriStringBuilder);
            et_msg.setText(oriStringBuilder, TextView.BufferType.SPANNABLE);
            CharSequence info = et_msg.getText();
            if (info instanceof Spannable) {
                Spannable spanText = (Spannable) info;
                Selection.setSelection(spanText, iCursorStart + key.length());
            }
            Log.v("Tag", et_msg.getText().toString());
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored: initChatFragment adds the chat anew, so a restored one would lie under it.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.owner_chat);
		// Integer.parseInt throws NumberFormatException if an extra is missing or not a number, so
		// the caller must pass all three as numeric strings.
		list_id = Integer.parseInt(getIntent().getStringExtra("list_id"));
		fromId = Integer.parseInt(getIntent().getStringExtra("from_id"));
		uid = Integer.parseInt(getIntent().getStringExtra("to_uid"));
		
		back_btn = (TextView) findViewById(R.id.title_back);
		smile_img = (ImageView) findViewById(R.id.smile_img);
		et_msg = (EditText) findViewById(R.id.et_msg);
		send_btn = (Button) findViewById(R.id.send_btn);
		face_view = (FaceLayout_old) findViewById(R.id.face_view);
		send_bar = (LinearLayout) findViewById(R.id.send_bar);
		
		back_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		smile_img.setOnClickListener(this);
		et_msg.setOnClickListener(this);
		// This adapter receives the emoji picks made in face_view.
		face_view.setFaceAdapter(mFaceAdapter);
        initChatFragment();
	}

	private void initChatFragment() {
		FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        oc = new OwnerChatMsgFragment();
        ft.add(R.id.chat_content, oc);
        ft.commit();
	}

	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.title_back:
			finish();
			break;
		case R.id.send_btn:
			send();
			break;
		case R.id.smile_img:
			// The emoji panel and the soft keyboard are kept exclusive: showing the panel hides
			// the keyboard and swaps the icon, and hiding the panel brings the keyboard back.
			if(face_view.getVisibility() == View.GONE){
				face_view.setVisibility(View.VISIBLE);
				smile_img.setImageResource(R.mipmap.jianpan);
				SociaxUIUtils.hideSoftKeyboard(this, et_msg);
			}else if(face_view.getVisibility() == View.VISIBLE){
				face_view.setVisibility(View.GONE);
				smile_img.setImageResource(R.mipmap.biaoqing);
				SociaxUIUtils.showSoftKeyborad(this, et_msg);
			}
			break;
		case R.id.et_msg:
			// Tapping the input closes an open emoji panel the same way; oc.gaibian() is called on
			// every tap.
			if(face_view.getVisibility() == View.VISIBLE){
				face_view.setVisibility(View.GONE);
				smile_img.setImageResource(R.mipmap.biaoqing);
				SociaxUIUtils.showSoftKeyborad(this, et_msg);
			}
			// oc is assigned by initChatFragment during onCreate, so it is set before any click.
			oc.gaibian();
			break;
		default:
			break;
		}
	}

	
	private void send() {
		String contString = et_msg.getText().toString();
		// Empty text sends nothing; text that is only whitespace is not trimmed and is sent.
		if(contString.length() > 0){
            try {
				// Encoding keeps characters such as & or spaces in the message from breaking the
				// query string.
				contString = URLEncoder.encode(contString,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String replyPath = MyConfig.OWNER_CHAT_REPLY()+ Utils.getTokenString(this);
			replyPath = replyPath + "&" + "id="+list_id;
			replyPath = replyPath + "&" + "reply_content=" + contString;
			replyPath = replyPath + "&" + "to" + "=" + fromId;
			replyChatMsg(replyPath);
			// The field is cleared as soon as the request is issued, before the reply; if sending
			// fails, the text is not restored.
			et_msg.setText("");
		}
	}

	private void replyChatMsg(final String path) {
		try{
			// Without a network, nothing is sent and no message is shown, although send has
			// already cleared the field.
			if(IsNet.isNets(this)){
				NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// A reply with code 0 and non-null data refreshes the fragment's list
							// only when data is true; data false does nothing, and any other reply
							// shows a toast.
							if (jsonObject.getInt("code")==0&&jsonObject.get("data")!= JSONObject.NULL){
								if(jsonObject.getBoolean("data"))
									oc.getChatList();
							}else{
								Toast.makeText(OwnerChatMsgActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(OwnerChatMsgActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void OnError(String error) {
						Toast.makeText(OwnerChatMsgActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(OwnerChatMsgActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressWarnings("unused")
	private String getDate(){
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH));
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH) + 1);
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		StringBuffer sbBuffer =new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour  + ":" + mins );
		return sbBuffer.toString();
	}
}
