package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.BankCard;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerAddBankCard;

import java.util.ArrayList;

/**
 * One row per bound bank card. "修改" opens OwnerAddBankCard in edit mode with the card.
 */
public class OwnerBankCardAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<BankCard> list;

	public OwnerBankCardAdapter(Context context, ArrayList<BankCard> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.list = list == null ? new ArrayList<BankCard>() : list;
	}

	public void setData(ArrayList<BankCard> list) {
		this.list = list == null ? new ArrayList<BankCard>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankCard getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final BankCard card = list.get(position);
		if (view == null) {
			view = mInflater.inflate(R.layout.owner_bank_card_item, null);
			viewHolder = new ViewHolder();
			viewHolder.type = (TextView) view.findViewById(R.id.bank_card_type);
			viewHolder.account = (TextView) view.findViewById(R.id.bank_card_account);
			viewHolder.master = (TextView) view.findViewById(R.id.bank_card_master);
			viewHolder.bank = (TextView) view.findViewById(R.id.bank_card_bank);
			viewHolder.tel = (TextView) view.findViewById(R.id.bank_card_tel);
			viewHolder.edit = (TextView) view.findViewById(R.id.bank_card_edit);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.type.setText(card.getAccounttype());
		viewHolder.account.setText(mask(card.getAccount()));
		viewHolder.master.setText("开户人：" + card.getAccountmaster());
		viewHolder.bank.setText("开户行：" + card.getBankofdeposit());
		viewHolder.tel.setText("手机号：" + card.getTel_num());
		viewHolder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OwnerAddBankCard.class);
				intent.putExtra("id", card);
				((Activity) mContext).startActivityForResult(intent, 100);
			}
		});
		return view;
	}

	/**
	 * "6222020200001234" is shown as "**** **** **** 1234".
	 */
	private String mask(String account) {
		if (account == null || account.length() <= 4) {
			return account;
		}
		return "**** **** **** " + account.substring(account.length() - 4);
	}

	private class ViewHolder {
		TextView type, account, master, bank, tel, edit;
	}
}
