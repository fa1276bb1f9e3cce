/*
 * Base for adapters backed either by a JSONArray or by an ArrayList of JSONObject; subclasses
 * supply getView and read rows from the source in use. getCount and getItem use list_data whenever
 * it is non-null and fall back to list otherwise. Which source is active therefore depends on the
 * constructor used and on the last setData call.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListItemAdapter extends BaseAdapter{
	protected Context mContext;
	protected LayoutInflater inflater;
	protected JSONArray list;
	protected ArrayList<JSONObject> list_data;
	public ListItemAdapter(Context context){
		mContext=context;
		inflater = LayoutInflater.from(context);
		list_data = new ArrayList<JSONObject>();
	}
	public ListItemAdapter(Context context,JSONArray list){
		mContext=context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	public ListItemAdapter(Context context,ArrayList<JSONObject> data){
		mContext=context;
		inflater = LayoutInflater.from(context);
		this.list_data = data;
	}
	/**
	 * The old list is emptied in place before it is replaced, which also clears it for anyone else
	 * holding it. A null old list, or the same list passed again, is left as it is.
	 */
	public void setData(ArrayList<JSONObject> data){
		if(list_data!=null && list_data!=data)
			list_data.removeAll(list_data);
		list_data=data;
	}
	/**
	 * list_data is set to null because getCount and getItem prefer it whenever it is non-null;
	 * without this the new array would be ignored.
	 */
	public void setData(JSONArray data){
		this.list = null;
		this.list_data = null;
		this.list = data;
	}
	@Override
	public int getCount() {
		// With both sources null the count is 0, so an empty adapter draws no rows.
		int size = 0;
		if(list_data==null){
			if(list != null){
				size = list.length();
			}
		}else{
			size = list_data.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		Object ret = null;
		// A JSONException from the array is printed and null is returned.
		try {
			if(list_data==null){
				ret = list.get(position);
			}else{
				ret=list_data.get(position);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the data is replaced.
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

}
