/*
 * Lists followed or following users, each with photo, name, intro and a button whose icon and
 * label follow the relation stored in its Attention item. Tapping the button opens a popup
 * anchored in OwnerAttentionActivity with private-letter, follow-or-cancel and cancel items. The
 * follow item sends a follow or cancel request for the row's uid. The reply's following and
 * follower flags set the item's new type, the holder's icon and label, and a toast. Each bind
 * creates a listener that shares the row's ViewHolder and position with its handler and builds its
 * popup lazily.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Attention;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerAttentionActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerPrivateLetterDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionListAdapter extends BaseAdapter {
	/**
	 * Starts empty, and getCount reads its size, so no rows appear until setList supplies items.
	 */
	private List<Attention> list = new ArrayList<Attention>();
	private Context mContext;
	private JSONArray array;

	public AttentionListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public AttentionListAdapter(Context mContext, JSONArray array) {
		super();
		this.mContext = mContext;
		this.array = array;
	}

	public void setList(List<Attention> list) {
		// When a different list is passed, the old one is cleared before being dropped, so a
		// caller still holding it sees it emptied. The new list is kept by reference.
		if (this.list != list) {
			this.list.clear();
		}
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.attention_list_item, null);
			holder = new ViewHolder();
			holder.user_photo = (ImageView) convertView.findViewById(R.id.user_photo);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.user_intro = (TextView) convertView.findViewById(R.id.user_intro);
			holder.attention_btn = (ImageView) convertView.findViewById(R.id.attention_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		getDataFromJson(holder, position);

		return convertView;
	}

	private void getDataFromJson(ViewHolder holder, int position) {

		Attention attention = list.get(position);
		// mText becomes the popup's follow-button label, and onClick compares that label to pick
		// the request. USER shows the plus icon and a follow label, as NONE does.
		switch (attention.getAttentionType()) {
		// DOUBLE and SELF share the cancel label and differ only in icon.
		case DOUBLE:
			holder.attention_btn.setImageResource(R.mipmap.attention);
			holder.mText = "取消关注";
			break;
		case SELF:
			holder.attention_btn.setImageResource(R.mipmap.unattention);
			holder.mText = "取消关注";
			break;
		case NONE:
			holder.attention_btn.setImageResource(R.mipmap.plus);
			holder.mText = "关注";
			break;
		case USER:
			holder.attention_btn.setImageResource(R.mipmap.plus);
			holder.mText = "关注";
			break;

		default:
			break;
		}

		// A new listener per bind keeps a recycled row from acting on the holder state and
		// position of an earlier item.
		holder.attention_btn.setOnClickListener(new AttentionListener(holder, position));

		// Stored in the holder so the popup actions read the uid of the row on screen.
		holder.uid = attention.getUid();
		holder.user_name.setText(attention.getUname());
		// getIntro must not return null. An empty intro, or the literal text "null", shows
		// placeholder text instead.
		if (attention.getIntro().isEmpty() || attention.getIntro().equals("null")) {
			holder.user_intro.setText("这个人比较懒，什么都没留下！");
		} else {
			holder.user_intro.setText(attention.getIntro());
		}

		ImageLoaderUtils.displayImage(holder.user_photo, attention.getUser_photo());

	}

	/**
	 * Besides the views, this holds the row's uid and the follow label that the listener reads at
	 * click time.
	 */
	public final class ViewHolder {
		ImageView user_photo;
		TextView user_name;
		TextView user_intro;
		ImageView attention_btn;
		int uid;
		String mText;
	}

	public class AttentionListener implements View.OnClickListener {

		private static final String ATTENTION = "关注";
		private static final String CANCEL_ATTENTION = "取消关注";
		private ViewHolder mHolder;
		private int mPosition;
		/**
		 * Built on the first button tap and reused. This same listener handles the popup items, so
		 * onClick serves both the row button and the popup.
		 */
		private CustomPopupWindow pop = null;

		public AttentionListener(ViewHolder holder, int position) {
			this.mHolder = holder;
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.attention_btn: {
				// The return skips the dismiss below so the popup stays open. Every other id,
				// including the cancel item that has no case, reaches the dismiss.
				attentionPopUpWindow(mHolder.mText);
				return;

			}
			case R.id.sixin: {
				OwnerPrivateLetterDialog dialog = new OwnerPrivateLetterDialog(mContext);
				dialog.setToUid(mHolder.uid);
				dialog.setRecvName(list.get(mPosition).getUname());
				dialog.show();
				break;
			}
			case R.id.guanzhu: {
				TextView mTextView = (TextView) v;
				// The request is picked by the item's current text, which attentionPopUpWindow
				// copied from mHolder.mText. A label matching neither constant sends nothing.
				String temp = mTextView.getText().toString();
				if (temp.equals(CANCEL_ATTENTION)) {

					// For uid 7 the path is the cancel address plus the token string, followed by
					// "&user_id=7".
					String path = MyConfig.OWNER_UNATTENTION_USER() + Utils.getTokenString(mContext) + "&user_id="
							+ mHolder.uid;
					cancelOrAddAttention(path);

				} else if (ATTENTION.equals(temp)) {

					String path = MyConfig.OWNER_ATTENTION_USER() + Utils.getTokenString(mContext) + "&user_id="
							+ mHolder.uid;
					cancelOrAddAttention(path);
				}

				break;
			}
			}
			pop.dismiss();
		}

		public void attentionPopUpWindow(String str) {
			if (pop == null) {
				pop = new CustomPopupWindow(mContext, R.layout.attention_pop_layout,
						new int[] { R.id.sixin, R.id.guanzhu, R.id.cancel }, this);
			}

			pop.setText(R.id.guanzhu, str);
			// mContext must be an OwnerAttentionActivity, since the cast and its R.id.main view
			// supply the anchor for showing the popup at bottom centre.
			pop.showAtLocation(((OwnerAttentionActivity) mContext).findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

		private void cancelOrAddAttention(String path) {
			try {
				// When the network check fails, no request is sent and no toast appears.
				if (IsNet.isNets(mContext)) {
					NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {

						@Override
						public void OnReceive(JSONObject jsonObject) {
							try {
								if (jsonObject.getInt("code") != 0 || jsonObject.get("data") == null) {
									Message msg = handler.obtainMessage(0);
									msg.obj = "操作失败";
									// Called directly rather than sent, so it runs on the thread
									// that delivers this callback.
									handler.handleMessage(msg);
								} else {
									JSONObject data = jsonObject.getJSONObject("data");
									// state bits: following = 2, follower = 1
									int following = (data.getInt("following") << 1);
									int follower = data.getInt("follower");
									Message msg = handler.obtainMessage(1);
									msg.obj = following | follower;
									handler.handleMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = handler.obtainMessage(0);
								msg.obj = "操作失败";
								handler.handleMessage(msg);
							}

						}

						@Override
						public void OnError(String error) {
							Message msg = handler.obtainMessage(0);
							msg.obj = "网络请求失败";
							handler.handleMessage(msg);
						}

					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case 1:
					// For example, following 1 and follower 1 give (1<<1)|1 = 3, which is DOUBLE.
					// Following 1 and follower 0 give 2, SELF. Following 0 and follower 1 give 1,
					// USER. Any other value, including 0, gives NONE.
					int state = (Integer) msg.obj;
					String talk = "";
					if (state == 3) {
						// Both the model item and the holder are updated. The item lets later
						// binds redraw the same state, and mText lets the next popup show the
						// matching label.
						list.get(mPosition).setAttentionType(Attention.ATTENTION_TYPE.DOUBLE);
						mHolder.attention_btn.setImageResource(R.mipmap.attention);
						mHolder.mText = CANCEL_ATTENTION;
						talk = "关注成功";

					} else if (state == 2) {
						list.get(mPosition).setAttentionType(Attention.ATTENTION_TYPE.SELF);
						mHolder.attention_btn.setImageResource(R.mipmap.unattention);
						mHolder.mText = CANCEL_ATTENTION;
						talk = "关注成功";

					} else if (state == 1) {
						list.get(mPosition).setAttentionType(Attention.ATTENTION_TYPE.USER);
						mHolder.attention_btn.setImageResource(R.mipmap.plus);
						mHolder.mText = ATTENTION;
						talk = "取消关注成功";

					} else {
						list.get(mPosition).setAttentionType(Attention.ATTENTION_TYPE.NONE);
						mHolder.attention_btn.setImageResource(R.mipmap.plus);
						mHolder.mText = ATTENTION;
						talk = "取消关注成功";
					}

					// The redraw rebinds visible rows from the updated items, so getDataFromJson
					// sets the icon and label again.
					AttentionListAdapter.this.notifyDataSetChanged();
					Toast.makeText(mContext, talk, Toast.LENGTH_SHORT).show();

					break;
				case 0:
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};

	}

}
