/*
 * Ranking screen of users. onCreate installs an empty HonorAdapter, and NetDataHelper.getJSONArray
 * then fetches the list and reports back through handler. The handler swaps the adapter's array
 * according to the message code and shows or hides the empty label. Each row shows a rank taken
 * from its position, the nickname, the answer count and the avatar.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NetDataHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 光荣榜：按回答数排行的用户列表。
 */
public class QaHonorActivity extends Activity implements View.OnClickListener {
	private final static String TAG = QaHonorActivity.class.getSimpleName();
	private TextView back, te_wu;
	private ListView listview;
	private HonorAdapter adapter;

	/**
	 * Code 0 toasts msg.obj as text and clears the list; code 1 installs the array from msg.obj;
	 * code 2 clears the list. Every code, known or not, then refreshes the list and the empty
	 * label.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Utils.showToast(QaHonorActivity.this, (String) msg.obj);
				adapter.setData(new JSONArray());
				break;
			case 1:
				adapter.setData((JSONArray) msg.obj);
				break;
			case 2:
				adapter.setData(new JSONArray());
				break;
			default:
				break;
			}
			adapter.notifyDataSetChanged();
			te_wu.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qa_honor_layout);
		back = (TextView) findViewById(R.id.title_back);
		te_wu = (TextView) findViewById(R.id.te_wu);
		listview = (ListView) findViewById(R.id.listview);
		back.setOnClickListener(this);
		// The adapter must exist before the request is sent, because handler uses it without a
		// null check.
		adapter = new HonorAdapter(this);
		listview.setAdapter(adapter);

		String url = MyConfig.ASK_HONOR_URL() + Utils.getTokenString(this);
		Log.i(TAG, "光荣榜URL:" + url);
		NetDataHelper.getJSONArray(this, handler, url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	private class HonorAdapter extends BaseAdapter {
		private Context mContext;
		private JSONArray data = new JSONArray();

		HonorAdapter(Context context) {
			mContext = context;
		}

		/**
		 * null is replaced by an empty array, so getCount and getItem always have an array to
		 * read.
		 */
		void setData(JSONArray data) {
			this.data = data == null ? new JSONArray() : data;
		}

		@Override
		public int getCount() {
			return data.length();
		}

		@Override
		public JSONObject getItem(int position) {
			return data.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.qa_honor_item, null);
				holder = new ViewHolder();
				holder.rank = (TextView) convertView.findViewById(R.id.honor_rank);
				holder.photo = (ImageView) convertView.findViewById(R.id.honor_photo);
				holder.name = (TextView) convertView.findViewById(R.id.honor_name);
				holder.count = (TextView) convertView.findViewById(R.id.honor_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject item = getItem(position);
			// The rank is position + 1, so it follows the order the server returned. Example: the
			// third row shows 3.
			holder.rank.setText(String.valueOf(position + 1));
			// An element that is not a JSON object fills in only the rank.
			if (item != null) {
				holder.name.setText(item.optString("uname"));
				holder.count.setText(item.optInt("count") + "个回答");
				ImageLoaderUtils.displayImage(holder.photo, item.optString("userface"));
			}
			return convertView;
		}

		/**
		 * Holds the row's child views on the view's tag, so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView rank, name, count;
			ImageView photo;
		}
	}
}
