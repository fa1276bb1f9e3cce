/*
 * Shows one question, passed in as a Qa extra, with its content in a QaDetailsContent fragment,
 * and lets the user follow or unfollow the asker and post a comment. onCreate binds the views and
 * passes handler to HttpAtt.getAtt; onStart, on every return to the foreground, asks the server
 * for the follow state through isGuanZhu and adds or refreshes the fragment. The attention label
 * is the follow state: handler and the follow reply set it, and its text picks the endpoint the
 * next tap calls. Posting needs a stored oauth_token, and a successful post clears the input and
 * reloads the fragment.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Qa;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.HttpAtt;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.SociaxUIUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.FaceLayout_old;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QaDetailsActivity extends FragmentActivity implements View.OnClickListener {
	private TextView back;
	private TextView attention;
	private TextView title;

	private ImageView mSmile;
	private Button send_btn;
	private EditText mEdit;
	private FaceLayout_old face_view;
	private Qa qa;
	private FragmentManager manager;
	private Fragment detailsContent;

	/**
	 * Made during construction on the main thread, so callbacks can post here to touch views; what
	 * 0 sets the follow label and any other value the unfollow label.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				attention.setText("关注");
			} else {
				attention.setText("取消关注");
			}
		}
	};

	/**
	 * Inserts the tapped face name, in brackets, at the cursor of the input.
	 */
	private FaceLayout_old.FaceAdapter mFaceAdapter = new FaceLayout_old.FaceAdapter() {

		@Override
		public void doAction(int faceIndex, String faceName) {
			EditText editText = mEdit;
			int index1 = editText.getSelectionStart();
			int index2 = editText.getSelectionStart();
			// Both indices read the selection start, so selected text is kept, not replaced.
			// Example: text "abc", cursor 1, face "smile" gives "a[smile]bc" and the cursor ends
			// at 1 + 7 = 8.
			String text = "[" + faceName + "]";
			String old_text = editText.getText().toString();
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(old_text, 0, index1);
			builder.append(text);
			builder.append(old_text, index2, old_text.length());
			SociaxUIUtils.highlightContent(QaDetailsActivity.this, builder);
			editText.setText(builder, TextView.BufferType.SPANNABLE);
			// setText replaces the whole content and resets the cursor, so it is placed again just
			// past the inserted face.
			editText.setSelection(text.length() + index1);
			Log.v("Tag", mEdit.getText().toString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored: loadChildFragment adds the page anew, so a restored one would lie under it.
		super.onCreate(null);
		setContentView(R.layout.qa_details_fragment);
		qa = (Qa) getIntent().getParcelableExtra("data");
		// Only sets the initial label; server answers overwrite it later.
		boolean isFollow = getIntent().getBooleanExtra("isFollow", false);
		back = (TextView) findViewById(R.id.title_back);
		attention = (TextView) findViewById(R.id.attention);
		title = (TextView) findViewById(R.id.title);
		mSmile = (ImageView) findViewById(R.id.smile);
		mEdit = (EditText) findViewById(R.id.edittext);
		face_view = (FaceLayout_old) findViewById(R.id.face_view);

		send_btn = (Button) findViewById(R.id.send_btn);
		face_view.setFaceAdapter(mFaceAdapter);

		Log.i("info", "qa.isFollow_state() = " + qa.isFollow_state());
		if (isFollow)
			attention.setText("取消关注");

		HttpAtt.getAtt(this, qa.getId() + "", qa.getUid() + "", handler);

		attention.setOnClickListener(this);
		back.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mSmile.setOnClickListener(this);
		mEdit.clearFocus();

		send_btn.setOnClickListener(this);

		manager = getSupportFragmentManager();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the follow label and the fragment refresh whenever the screen
		// returns.
		isGuanZhu();
		loadChildFragment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.smile:
				// The face panel and soft keyboard take turns: opening the panel hides the
				// keyboard and swaps the icon, closing it brings the keyboard back.
				if (face_view.getVisibility() == View.GONE) {
					face_view.setVisibility(View.VISIBLE);
					mSmile.setImageResource(R.mipmap.jianpan);
					SociaxUIUtils.hideSoftKeyboard(this, mEdit);
				} else if (face_view.getVisibility() == View.VISIBLE) {
					face_view.setVisibility(View.GONE);
					mSmile.setImageResource(R.mipmap.biaoqing);
					SociaxUIUtils.showSoftKeyborad(this, mEdit);
				}

				break;
			case R.id.edittext:

				if (face_view.getVisibility() == View.VISIBLE) {
					face_view.setVisibility(View.GONE);
					mSmile.setImageResource(R.mipmap.biaoqing);
					SociaxUIUtils.showSoftKeyborad(this, mEdit);
				}
				break;
			case R.id.send_btn:
				// Without a stored token the user is sent to login and the text stays in the
				// input.
				if (TextUtils.isEmpty(PreferenceUtil.getInstance(this).getString("oauth_token", null))) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					// Blank or whitespace-only input sends nothing.
					if (!mEdit.getText().toString().trim().equals("")) {
						String content = mEdit.getText().toString().trim();
						try {
							// Encoded because the text goes into the query string; if encoding
							// failed, the raw text would be sent.
							content = URLEncoder.encode(content, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String url = MyConfig.QA_COMMENT_URL() + Utils.getTokenString(this);
						url += "&wid=" + qa.getId();
						url += "&content=" + content;

						SociaxUIUtils.hideSoftKeyboard(this, mEdit);
						Log.i("info", "评论  = " + url);
						appendQaComment(url);
					}
				}
				break;
			case R.id.attention:
				String path = "";
				// Only the current label picks follow or unfollow; the label changes when the
				// reply arrives, not on the tap.
				if (attention.getText().equals("关注")) {
					path = MyConfig.OWNER_ATTENTION_USER();
				} else {
					path = MyConfig.OWNER_UNATTENTION_USER();
				}
				path += Utils.getTokenString(this);
				path += "&user_id=" + qa.getUid();
				Log.i("info", path);
				attention(path);
				break;
			default:
				break;
		}
	}

	private void attention(String path) {
		try {
			// With no network nothing is sent; any exception is printed and swallowed.
			if (IsNet.isNets(this)) {
				NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
					@SuppressLint("ShowToast")
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// code 0 is success, and data.following 1 then shows the unfollow
							// label, any other value the follow label; a non-zero code toasts the
							// server's msg.
							if (jsonObject.getInt("code") == 0) {
								// 操作成功返回数据
								if (jsonObject.getJSONObject("data").getInt("following") == 1) {

									attention.setText("取消关注");

								} else {
									attention.setText("关注");

								}
							} else {
								// 操作失败返回数据
								Toast.makeText(QaDetailsActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@SuppressLint("ShowToast")
					@Override
					public void OnError(String ex) {

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void appendQaComment(String path) {
		try {
			if (IsNet.isNets(this)) {
				NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
					@SuppressLint("ShowToast")
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// Success needs both code 0 and data true; otherwise msg is toasted
							// and the typed text kept.
							if (jsonObject.getInt("code") == 0 && jsonObject.getBoolean("data")) {
								// 操作成功返回data
								mEdit.setText("");
								loadChildFragment();
							} else {
								// 操作失败返回数据
								Toast.makeText(QaDetailsActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@SuppressLint("ShowToast")
					@Override
					public void OnError(String ex) {

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call, with detailsContent null, adds the fragment to R.id.contents. Later calls
	 * take the instance returned by QaDetailsContent.getInstance(4).updata(), hide and show it in
	 * one transaction, and call its onAttach directly.
	 */
	private void loadChildFragment() {
		FragmentTransaction transaction = manager.beginTransaction();
		if (detailsContent != null) {
			detailsContent = QaDetailsContent.getInstance(4).updata();
			transaction.hide(detailsContent);
		}
		if (detailsContent == null) {
			detailsContent = QaDetailsContent.getInstance(4);
			transaction.add(R.id.contents, detailsContent);
		} else {
			transaction.show(detailsContent);
			detailsContent.onAttach(this);
		}

		transaction.commit();

	}

	/**
	 * 问答详情 是否已关注
	 */
	private void isGuanZhu() {
		try {
			if (IsNet.isNets(this)) {
				String path = MyConfig.QA_DETAILS_CONTENT() + Utils.getTokenString(this) + "&wid=" + qa.getId() + "&uid=" + qa.getUid();
				Log.i("info", path);
				NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

					@Override
					public void OnReceive(JSONObject jsonObject) {
						Log.i("info", jsonObject.toString());
						try {
							// follow_state becomes the message code, so handler turns 0 into the
							// follow label and any other number into unfollow.
							if (jsonObject.getInt("code") == 0 && jsonObject.getString("data") != null) {
								JSONObject obj = jsonObject.getJSONObject("data");
								Message msg = new Message();
								msg.what = obj.getInt("follow_state");
								handler.sendMessage(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnError(String ex) {

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到评论详情
	 */
	public void startOtherActivity(JSONObject object) {
		// Copies one comment object into string extras for QaSecondDetailsActivity, with the
		// question's id as wid. A missing field throws JSONException, which ends the copying, yet
		// the activity still starts with only the keys set so far.
		Log.i("info", "跳转__________object = " + object.toString());
		Intent intent = new Intent(QaDetailsActivity.this, QaSecondDetailsActivity.class);
		Bundle bundle = new Bundle();
		try {
			bundle.putString("id", object.getInt("id") + "");
			bundle.putString("wid", qa.getId() + "");
			bundle.putString("uid", object.getString("uid"));
			bundle.putString("contents", object.getString("description"));
			bundle.putString("name", object.getJSONObject("userinfo").getString("uname"));
			bundle.putString("time", parseTime(object.getString("ctime")));
			bundle.putString("photo", object.getString("userface"));
			bundle.putString("comment_count", object.getInt("comment_count") + "");
			// The server's help_count goes under the key zan_count.
			bundle.putString("zan_count", object.getInt("help_count") + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		intent.putExtras(bundle);
		// With CLEAR_TOP, if QaSecondDetailsActivity is already in the task, the activities above
		// it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * A non-numeric ctime throws NumberFormatException, which the JSONException catch in
	 * startOtherActivity does not handle.
	 */
	private String parseTime(String ctime) {
		// ctime 为秒级时间戳
		long time = Long.parseLong(ctime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Date takes milliseconds, so "90" becomes 90000; the day is formatted in the device's
		// default time zone.
		Date date = new Date(time * 1000);
		return formatter.format(date);
	}
}
