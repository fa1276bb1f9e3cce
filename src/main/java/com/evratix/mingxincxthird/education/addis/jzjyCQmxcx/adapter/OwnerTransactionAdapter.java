/*
 * Shows transaction records as payment rows, each with a time, a title and a negative price.
 * setList replaces the backing list, and getView reuses inflated rows through a ViewHolder kept in
 * the view's tag.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TransactionRecords;

import java.util.ArrayList;
import java.util.List;

public class OwnerTransactionAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<TransactionRecords> list;
	{
		// Keeps getCount at zero, rather than failing, before setList is called.
		list = new ArrayList<TransactionRecords>();
	}

	public OwnerTransactionAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	
	/**
	 * When a different list is passed, the previously held list object is emptied first, so any
	 * other code holding that old list sees it cleared; the view is not notified here.
	 */
	public void setList(List<TransactionRecords> list){
		if (this.list != list) {
			this.list.clear();
		}
		this.list = list;
	}

	@Override
	public TransactionRecords getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the record's own id rather than its position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder viewHolder = null;
		TransactionRecords tr = list.get(position);
		if (view == null) {
			view = mInflater.inflate(R.layout.my_transaction_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.action_type = (TextView)view.findViewById(R.id.action_type);
			viewHolder.time = (TextView) view.findViewById(R.id.transaction_time);
			viewHolder.title = (TextView) view.findViewById(R.id.transaction_title);
			viewHolder.price = (TextView) view.findViewById(R.id.transaction_price);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Every row is labelled as a payment, whatever the record holds.
		viewHolder.action_type.setText("支付");
		viewHolder.time.setText(tr.getTime());
		// A price of "30" is shown as "-30学币".
		viewHolder.price.setText("-"+tr.getPrice()+"学币");
		viewHolder.title.setText(tr.getTitle());
		return view;
	}

	private class ViewHolder {
		TextView action_type,time, title, price;

	}
}
