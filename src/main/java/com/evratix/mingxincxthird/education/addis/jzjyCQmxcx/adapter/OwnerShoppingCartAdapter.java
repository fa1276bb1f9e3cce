/*
 * Shows shopping cart entries with a checkbox, name and price, and tracks which rows are checked
 * in a map keyed by row position. Whenever the data list is set, initSelect rebuilds the map with
 * false for each position, so selections never carry over to a new list. getView sets each
 * checkbox from the map, and CartListener flips that position's entry and refreshes. The map, not
 * the recycled CheckBox, therefore holds the state.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Shopping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("rawtypes")
public class OwnerShoppingCartAdapter extends BaseAdapter {

	private Context mContext;
	private List<Shopping> data;
	private LayoutInflater mInflater;
	private String path;

	@SuppressWarnings("unchecked")
	public OwnerShoppingCartAdapter(Context context) {

		this.mContext = context;
	this.mInflater = LayoutInflater.from(mContext);

	}
	public OwnerShoppingCartAdapter(Context context, ArrayList<Shopping> data) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.data = data;
		// Called after data is assigned because initSelect sizes the map from data.
		initSelect();
	}

	// 定义一个HashMap  
	private HashMap<Integer, Boolean> isSelected;

	// 初始化数据  
	@SuppressLint("UseSparseArrays")
	private void initSelect() {
		isSelected = null;
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		for (int i = 0; i < data.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	/**
	 * Each adapter has its own map, for its own rows. Each initSelect replaces it.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * getView unboxes the value for each position, so a replacement map must hold a Boolean for
	 * every position from 0 to getCount() - 1.
	 */
	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	public void setPath(String path){
		this.path=path;
	}
	/**
	 * Replacing the list also resets every selection to false; the caller still needs
	 * notifyDataSetChanged to redraw.
	 */
	public void setData(ArrayList<Shopping> list){
		if (data != list) {
			data.clear();
		}
		data=null;
		data=list;
		initSelect();
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return data.get(position).getId();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final Shopping shopping = data.get(position);
		ViewHolder vh = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.owner_shopping_cart_list, null);
			vh = new ViewHolder();
			vh.shopping_check = (CheckBox) view.findViewById(R.id.shopping_check);
			vh.shopping_name = (TextView) view.findViewById(R.id.shopping_name);
			vh.shopping_money = (TextView) view.findViewById(R.id.shopping_money);
			// Lets a long course name scroll inside its text view.
			vh.shopping_name.setMovementMethod(ScrollingMovementMethod.getInstance());
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		vh.shopping_name.setText(shopping.getVideo_info().getVideo_title());
		vh.shopping_money.setText(shopping.getPrice()+"学币");
		if(shopping.getIs_buy()){

		}else{

		}
		// This position's state is read from the map because a recycled CheckBox still shows the
		// previous row's check.
		vh.shopping_check.setChecked(getIsSelected().get(position));
		vh.shopping_check.setOnClickListener(new CartListener(shopping.getVideo_info().getId(),position));
		return view;
	}

	public class CartListener implements View.OnClickListener{
		private int id;
		private int position;
		public CartListener(int id, int position) {
			this.id = id;
			this.position = position;
		}


		@Override
		public void onClick(View v) {
			switch (v.getId()){


				case R.id.shopping_check:
					// Flips the stored state, e.g. position 1 from false to true.
					// notifyDataSetChanged then rebinds the rows so every checkbox matches the
					// map.
					Boolean isSelect = getIsSelected().get(position); 
					getIsSelected().put(position, !(isSelect)); 
					notifyDataSetChanged();

					break;
			}
		}
	}
	public class ViewHolder{
		CheckBox shopping_check;
		TextView shopping_name;
		TextView shopping_money;

	}




}
