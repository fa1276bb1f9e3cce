/*
 * Shows the shopping cart, lets the user select items to buy or remove in bulk, and reloads the
 * list after a purchase or a removal. loadData asks NetDataHelper for the cart array, and the
 * reply goes to listHandler: what 1 carries the array, 2 means the cart is empty, and 0 carries a
 * message to show as a toast. updateShoppingList creates the adapter on the first reply and swaps
 * its data on later ones. Selection is kept in the adapter's getIsSelected map, keyed by row
 * position, which the buttons read alongside the list field.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.OwnerShoppingCartAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Shopping;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NetDataHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class OwnerShoppingCartActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = OwnerShoppingCartActivity.class.getSimpleName();
	private TextView back_btn, te_wu;
	private CheckBox shopping_check;
	private Button batch_button, shopping_button;
	private ListView shopping_listview;
	/**
	 * isSelect true means the next select-all tap checks every row. isFirst true means the adapter
	 * has not been created yet.
	 */
	private Boolean isSelect, isFirst;
	/**
	 * Holds the rows currently shown; the button handlers index it by the same positions as the
	 * adapter's selection map.
	 */
	private ArrayList<Shopping> list;
	private String listPath, delPath;
	private OwnerShoppingCartAdapter adapter;
	/**
	 * Runs after the purchase dialog finishes and reloads the cart, whatever string it receives.
	 */
	private OwnerBuyShoppingDialog.Dialogcallback dcb = new OwnerBuyShoppingDialog.Dialogcallback() {

		@Override
		public void dialogdo(String string) {
			Log.i("--------------===","加载数据");
			loadData();
		}
	};
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hides the empty hint first, so only a what 2 reply shows it.
			te_wu.setVisibility(View.GONE);
			switch (msg.what) {
				case 0:
					Utils.showToast(OwnerShoppingCartActivity.this, "" + msg.obj);
					break;
				case 1:
					updateShoppingList((JSONArray) msg.obj);
					break;
				case 2:
					te_wu.setVisibility(View.VISIBLE);
					updateShoppingList(null);
					break;
			}
		}

	};
	private Handler delHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					Utils.showToast(OwnerShoppingCartActivity.this, "" + msg.obj);
					break;
				case 1:
					Utils.showToast(OwnerShoppingCartActivity.this, "" + msg.obj);
					// On success, shows the message and then reloads so the removed rows
					// disappear.
					loadData();
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_shopping_cart);
		initView();
		initData();
		loadData();
	}

	private void initView() {
		te_wu = (TextView) findViewById(R.id.te_wu);
		back_btn = (TextView) findViewById(R.id.back_btn);
		shopping_check = (CheckBox) findViewById(R.id.shopping_check);
		batch_button = (Button) findViewById(R.id.batch_button);
		shopping_button = (Button) findViewById(R.id.shopping_button);
		shopping_listview = (ListView) findViewById(R.id.shopping_listview);

		back_btn.setOnClickListener(this);
		shopping_check.setOnClickListener(this);
		batch_button.setOnClickListener(this);
		shopping_button.setOnClickListener(this);
	}

	private void initData() {
		list = new ArrayList<Shopping>();
		isSelect = true;
		isFirst = true;
		// Both URLs, including the token, are built once and reused for every request.
		listPath = MyConfig.MY_SHOPPING_CART() + Utils.getTokenString(this);
		delPath = MyConfig.SHOPPING_CART_DEL() + Utils.getTokenString(this);

	}

	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		Log.i(TAG, "购物车 url: " + listPath);
		NetDataHelper.getJSONArray(this, listHandler, listPath);
	}

	/**
	 * 将JSONArray 转换为 List<Shopping>
	 */
	private void jsonArrayToList(JSONArray data, ArrayList<Shopping> tList) {
		try {
			// Clears the field but fills both the field and tList with the same Shopping objects.
			// If a row fails to parse, the rows already added stay and the remaining rows are
			// skipped.
			list.clear();
			for (int i = 0; i < data.length(); i++) {
				Shopping shopping = new Shopping(data.getJSONObject(i));
				tList.add(shopping);
				list.add(shopping);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新购物车列表
	 */
	private void updateShoppingList(JSONArray jsonArray) {
		// This local list shadows the field and becomes the adapter's data.
		ArrayList<Shopping> list = new ArrayList<Shopping>();
		if (jsonArray != null)
			jsonArrayToList(jsonArray, list);
		else
			this.list.clear();
		// The first reply builds the adapter and sets its path. Later replies reset the select-all
		// checkbox and isSelect, so the next tap checks every row again.
		if (isFirst) {
			adapter = new OwnerShoppingCartAdapter(this, list);
			shopping_listview.setAdapter(adapter);
			adapter.setPath(listPath);
			isFirst = false;

		} else {
			adapter.setData(list);
			adapter.notifyDataSetChanged();
			shopping_check.setChecked(false);
			isSelect = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.back_btn:
				finish();
				break;

			case R.id.shopping_button: // 点击去购买
				OwnerBuyShoppingDialog obsd = new OwnerBuyShoppingDialog(
						OwnerShoppingCartActivity.this, true);
				String str2 = ""; // 课程id组合
				int payMoney = 0; // 总价格

				// 获取需要购买课程总价，和拼接需要购买课程的id
				for (int i = 0; i < list.size(); i++) {
					// For example, if rows with ids 5 and 9 priced 30 and 20 are selected, str2
					// becomes "5,9," and payMoney 50; the trailing comma is dropped before the ids
					// are passed to the dialog.
					if (adapter.getIsSelected().get(i)) {
						str2 += list.get(i).getVideo_info().getId() + ",";
						payMoney += list.get(i).getPrice();
					}
				}
				//判断是否选择购买内容
				if (str2.equals("")) {
					Utils.showToast(this, "请选择要购买的商品");
				} else {
					obsd.setPayMoney("" + payMoney);
					obsd.setPayIds(str2.substring(0, str2.length() - 1));

					obsd.setDialogCallback(dcb);
					obsd.show();
				}

				break;

			case R.id.shopping_check: // 选择

				// Sets every row position in the map to the same value, then flips isSelect so the
				// next tap does the opposite.
				if (isSelect) {
					for (int i = 0; i < list.size(); i++) {
						adapter.getIsSelected().put(i, true);
					}
					isSelect = false;
				} else {
					for (int i = 0; i < list.size(); i++) {
						adapter.getIsSelected().put(i, false);
					}
					isSelect = true;
				}
				dataChanged();

				break;
			case R.id.batch_button:

				String id2 = "";
				// An empty cart shows the same toast as having nothing selected.
				if (list.size() == 0) {
					Toast.makeText(OwnerShoppingCartActivity.this, "请选择不需要的课程。",
							Toast.LENGTH_SHORT).show();
				} else {
					int num = 0;
					for (int i = 0; i < list.size(); i++) {
						if (adapter.getIsSelected().get(i)) {
							id2 += list.get(i).getVideo_info().getId() + ",";
							num++;
						}
					}

					if (num == 0) {
						Toast.makeText(OwnerShoppingCartActivity.this,
								"请选择不需要的课程。", Toast.LENGTH_SHORT).show();
					} else {
						// Ids are joined with commas as in the purchase case; the request is sent
						// only after the user confirms.
						final String url = delPath + "&videoIds="
								+ id2.substring(0, id2.length() - 1);
						Log.i(TAG, "删除购物车url:" + url);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle("警告");
						builder.setMessage("确认删除吗?");
						builder.setPositiveButton("删除",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										NetDataHelper.getJSONBoolean(
												OwnerShoppingCartActivity.this,
												delHandler, url, true);

									}
								});
						builder.setNegativeButton("取消", null);
						builder.show();
					}
				}

				break;
			default:
				break;
		}
	}

	/**
	 * 删除购物车中的课程
	 */
	public void shoppingCartDel(int id) {
		// Removes one course by id without a confirmation dialog. The reply goes to delHandler, so
		// a success reloads the list.
		String url = delPath;
		url += "&videoIds=" + id;
		Log.i("info", "url = " + url);
		Log.i("info", "id = " + id);
		NetDataHelper.getJSONBoolean(this, delHandler, url, true);

	}


	/**
	 * 当数据改变时告诉 Adapter.
	 */
	private void dataChanged() {
		// The adapter exists only after the first list reply, hence the null check.
		if (adapter != null)
			adapter.notifyDataSetChanged();

	}
}
