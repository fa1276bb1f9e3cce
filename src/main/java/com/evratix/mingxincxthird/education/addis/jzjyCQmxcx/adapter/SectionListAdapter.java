/*
 * Renders course lessons from the inherited JSON list as numbered rows and marks the first row
 * drawn as selected, in blue with a selected icon. ViewHolder keeps each row's original colors and
 * icon so rows can be reset when reused. MyOnClickListener marks its image as selected and builds
 * a detail URL from the lesson id and the token. getCourseDetails then fetches that URL and asks
 * the hosting SpecialDetailsActivity to play the returned video address.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.SpecialDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionListAdapter extends ListItemAdapter {

	/**
	 * The row view highlighted on the first getView call; getFristItem exposes it.
	 */
	private View fristView;

	public View getFristItem() {
		return fristView;
	}

	public SectionListAdapter(Context context, JSONArray data) {
		super(context, data);
	}

	/**
	 * True only until the first getView call, so the highlight is applied once per adapter.
	 */
	private boolean isOne = true;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.section_list_item, null);
			holder = new ViewHolder();
			holder.courses_number = (TextView) convertView
					.findViewById(R.id.course_number);
			holder.courses_name = (TextView) convertView
					.findViewById(R.id.course_name);
			holder.courses_show = (ImageView) convertView
					.findViewById(R.id.courses_show);
			// Captured right after inflation and before any highlight, so these are the layout's
			// original colors and icon, used to reset a row.
			holder.numberColors = holder.courses_number.getTextColors();
			holder.nameColors = holder.courses_name.getTextColors();
			holder.showDrawable = holder.courses_show.getDrawable();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject data = list.getJSONObject(position);
			// One-based lesson number, e.g. position 0 shows "课时1".
			holder.courses_number.setText("课时" + (position + 1));
			holder.courses_name.setText(data.getString("video_title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 修改字体颜色
		if (isOne) {
			// Whichever position is drawn first gets the highlight, and its view is remembered.
			fristView = convertView;
			holder.courses_number.setTextColor(mContext.getResources()
					.getColor(R.color.lan));
			holder.courses_name.setTextColor(mContext.getResources().getColor(
					R.color.lan));
			holder.courses_show.setImageResource(R.mipmap.selected);
			isOne = false;
		} else if (convertView != fristView || position != 0) {
			holder.courses_number.setTextColor(holder.numberColors);
			holder.courses_name.setTextColor(holder.nameColors);
			holder.courses_show.setImageDrawable(holder.showDrawable);
		}
		return convertView;
	}

	public final class ViewHolder {
		TextView courses_number;
		TextView courses_name;
		ImageView courses_show;
		ColorStateList numberColors;
		ColorStateList nameColors;
		Drawable showDrawable;
	}

	private void getCourseDetails(String url) {
		try {
			// Nothing is requested when there is no network.
			if (IsNet.isNets(mContext)) {
				NetComTools.getInstance(mContext).getNetJson(url,
						new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// Success needs code 0 and a non-null data field, and the cast
							// requires the context to be a SpecialDetailsActivity. Any other
							// response shows the server's msg as a toast.
							if (jsonObject.getInt("code") == 0
									&& jsonObject.get("data") != JSONObject.NULL) {
								((SpecialDetailsActivity)mContext).play(jsonObject
										.getJSONObject("data").getString("video_address"));
							} else {

								Toast.makeText(
										mContext,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnError(String ErrorMessage) {

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class MyOnClickListener implements View.OnClickListener {

		private View v;
		private int position;

		/**
		 * The view stored here, not the clicked one, gets the selected icon, so it must be an
		 * ImageView.
		 */
		public MyOnClickListener(View v, int position) {
			this.v = v;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			((ImageView) this.v).setImageResource(R.mipmap.selected);
			try {
				int id = list.getJSONObject(position).getInt("id");
				// The URL is COURSE_DETAIL_URL followed by the token string and "&id=" with the
				// lesson id read from the JSON list at this position.
				String url = MyConfig.COURSE_DETAIL_URL()
						+ Utils.getTokenString(mContext) + "&id=" + id;
				getCourseDetails(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
