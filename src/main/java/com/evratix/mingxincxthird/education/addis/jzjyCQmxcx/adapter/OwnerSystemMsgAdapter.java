package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.SystemMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for system messages. Only unread messages set the marker image.
 */
public class OwnerSystemMsgAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private List<SystemMsg> list;
	{
		list = new ArrayList<SystemMsg>();
	}

	public OwnerSystemMsgAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * clear() empties the previous list object before the field is pointed at data, so anyone
	 * still holding the old list sees it empty. No refresh is triggered.
	 */
	public void setList(List<SystemMsg> data){
		if (list != data) {
			list.clear();
		}
		list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SystemMsg getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		SystemMsgViewHolder viewHolder = null;
		SystemMsg msg = list.get(position);
		if (view == null) {
			view = mInflater.inflate(R.layout.owner_system_msg_item, null);
			viewHolder = new SystemMsgViewHolder();
			viewHolder.time = (TextView) view.findViewById(R.id.msg_time);
			viewHolder.msg_content = (TextView) view
					.findViewById(R.id.msg_content);
			viewHolder.new_img = (ImageView)view.findViewById(R.id.new_img);
			view.setTag(viewHolder);
		} else {
			viewHolder = (SystemMsgViewHolder) view.getTag();
		}

		viewHolder.time.setText(msg.getTime());
		viewHolder.msg_content.setText(msg.getContents());
		if(!msg.isIs_read()){
			viewHolder.new_img.setImageResource(R.mipmap.xitongxiaoxi);
		}
		return view;
	}

	public class SystemMsgViewHolder {
		public TextView time, msg_content;
		public ImageView new_img;
	}
}
