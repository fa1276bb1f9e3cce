/*
 * Lets the user add a bank card or edit one passed in through the "id" extra, then sends it to the
 * server. onCreate loads the cached region and bank tables from FinalDb, and in edit mode fills
 * the form and turns the stored area ids into names through findLoc. Each picker builds a
 * single-choice AlertDialog from the cache, and if the cache is empty it starts update() to
 * refresh it. Confirm builds a URL-encoded request and posts it on a worker thread. The worker
 * reports back through handler, which shows a toast and closes the screen on success.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Bank;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.BankCard;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Province_Entity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db.City_DB_Cache;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.commons.httpclient.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerAddBankCard extends Activity implements View.OnClickListener{

	/**
	 * ERROR and OK are the what codes the worker thread posts to handler. province, city and area
	 * are the level values that city_select switches on to decide which TextView and which id a
	 * choice updates.
	 */
	private static final int ERROR = -1;
	private static final int OK = 1;
	private static final int area = 2;
	private static final int city = 1;
	private static final int province = 0;

	private TextView back_btn,title_name;
	private EditText account_address,account_number,account_name,account_phone;
	private TextView account_province,account_city,account_area;
	private RelativeLayout open_account_l;
	private TextView open_account;
	private Button confirm_btn;
	/**
	 * Area ids of the chosen region at each level. They start at 0 in add mode and are sent as the
	 * province, city and area request parameters.
	 */
	private int province_id= 0,city_id=0,area_id=0;
	private static final String TAG = OwnerAddBankCard.class.getSimpleName();
	/**
	 * Gates for the region pickers and the bank picker. They go false while update() refreshes the
	 * cache, so repeated taps do nothing until not_update sets both back to true.
	 */
	private boolean isCity,isBank;
	
	/**
	 * list holds every cached region at all levels. citys and citycs are the current picker's
	 * entries and their titles, rebuilt for each picker and read back by dialog index in
	 * city_select.
	 */
	private List<Province_Entity> list;
	private ArrayList<Province_Entity> citys;
	private String[] bankcs,citycs;
	private List<Bank> banks;
	/**
	 * Card being edited; null means a new card is being added.
	 */
	private BankCard bankCard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.owner_bank_add);
		initView();
		
		Intent intent=getIntent();
		try{
			// A missing extra, or one that is not a BankCard, leaves bankCard null, so the screen
			// falls back to add mode.
			bankCard=(BankCard) intent.getSerializableExtra("id");
		}catch(Exception e){
			bankCard=null;
		}
		FinalDb bankDb=FinalDb.create(OwnerAddBankCard.this);
		// Loads the cached tables before the edit branch below, because findLoc searches list.
		not_update(bankDb);
		
		if(bankCard!=null){
			province_id = bankCard.getProvince();
			city_id = bankCard.getCity();
			area_id = bankCard.getArea();
			
			title_name.setText("修改我的银行卡");
			account_address.setText(bankCard.getBankofdeposit());
			account_number.setText(bankCard.getAccount());
			account_name.setText(bankCard.getAccountmaster());
			account_phone.setText(bankCard.getTel_num());
			open_account.setText(bankCard.getAccounttype());
			
			account_province.setText(findLoc(province_id));
			account_city.setText(findLoc(city_id));
			account_area.setText(findLoc(area_id));
		}
	}
	/**
	 * Linear search of the cached regions by area id. Returns null when no entry matches, for
	 * example when the cache is still empty.
	 */
	private String findLoc(int id){
		String title=null;
		for(int i=0;i<list.size();i++){
			if(list.get(i).getArea_id()==id){
				title=list.get(i).getTitle();
				break;
			}
		}
		return title;
	}
	/**
	 * Re-reads both cached tables and re-enables the pickers. update() calls it again once a
	 * refresh finishes.
	 */
	private void not_update(FinalDb bankDb) {
		list = bankDb.findAll(Province_Entity.class);
		banks = bankDb.findAll(Bank.class);
		isCity=true;
		isBank=true;
	}

	private void initView(){
		back_btn=(TextView) findViewById(R.id.back_btn);
		title_name=(TextView) findViewById(R.id.title_name);
		account_address=(EditText) findViewById(R.id.account_address);
		account_number=(EditText) findViewById(R.id.account_number);
		account_name=(EditText) findViewById(R.id.account_name);
		account_phone=(EditText) findViewById(R.id.account_phone);
		account_province=(TextView) findViewById(R.id.account_province);
		account_city=(TextView) findViewById(R.id.account_city);
		account_area=(TextView) findViewById(R.id.account_area);
		open_account_l=(RelativeLayout) findViewById(R.id.bank_layout);
		open_account=(TextView) findViewById(R.id.open_account);
		confirm_btn=(Button) findViewById(R.id.confirm_btn);
		
		confirm_btn.setOnClickListener(this);
		account_province.setOnClickListener(this);
		account_city.setOnClickListener(this);
		account_area.setOnClickListener(this);
		open_account_l.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.confirm_btn:
			bank_Card_Commit();
			break;
		case R.id.bank_layout:
			isBank_();
			break;
		case R.id.account_province:
			is_province();
			break;
		case R.id.account_city:
			isCity_();
			break;
		case R.id.account_area:
			isArea_();
			break;
		default:
			break;
		}
	}
	/**
	 * Acts only when IsNet reports a connection; otherwise nothing is sent. The request runs on a
	 * new thread and reports only through handler.
	 */
	private synchronized void bank_Card_Commit(){
		if(IsNet.isNets(this)){
			new Thread(){
				public void run(){
					try {
						// Text fields are URL-encoded. location joins the three displayed region
						// names with no separator, while the numeric ids are appended unencoded.
						String uri = MyConfig.ADD_BANK_URI()+Utils.getTokenString(OwnerAddBankCard.this)+
								"&accountmaster="+enc(account_name.getText().toString())+
								"&account="+enc(account_number.getText().toString())+
								"&accounttype="+enc(open_account.getText().toString())+
								"&tel_num="+enc(account_phone.getText().toString())+
								"&location="+enc(account_province.getText().toString()+account_city.getText().toString()+account_area.getText().toString())+
								"&bankofdeposit="+enc(account_address.getText().toString())+
								"&province="+province_id+
								"&city="+city_id+
								"&area="+area_id;
						
						Log.i("info", "uri = "+MyConfig.ADD_BANK_URI());
						// Adding id turns the same request into an update of the existing card.
						if(bankCard!=null)
							uri=uri+"&id="+bankCard.getId();
						Log.i("savecard", "edit = "+(bankCard!=null));
						
						// A null result is treated as a network failure. Otherwise the JSON code
						// decides: 0 means success, and any other value shows the server's msg
						// text.
						String result=City_DB_Cache.http_Post(OwnerAddBankCard.this, uri);
						if(result==null){
							 Message msg=handler.obtainMessage(ERROR);
							 msg.obj="网络访问失败，请检测网络设置！";
							 handler.sendMessage(msg);
						}else{
							try {
								Log.i("info", "result = "+result.toString());
								JSONObject obj=new JSONObject(result);
								if(obj.getInt("code")==0){
									Message msg=handler.obtainMessage(OK);
									if(bankCard==null)
										msg.obj="添加银行卡成功！";
									else{
										msg.obj="银行卡更新成功！";
										msg.arg2=1;
									}
									handler.sendMessage(msg);
								}else{
									Message msg=handler.obtainMessage(ERROR);
									msg.obj=obj.getString("msg");
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg=handler.obtainMessage(ERROR);
								msg.obj="访问网络失败，请检测网络设置！";
								handler.sendMessage(msg);
							}
						}
					} catch (HttpException e) {
						e.printStackTrace();
						Message msg=handler.obtainMessage(ERROR);
						msg.obj="访问网络失败，请检测网络设置！";
						handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						Message msg=handler.obtainMessage(ERROR);
						msg.obj="访问网络失败，请检测网络设置！";
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Form encoding, so "a b" becomes "a+b", and each non-ASCII character becomes its UTF-8 bytes
	 * as percent escapes.
	 */
	private static String enc(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, "UTF-8");
	}

	/**
	 * Top-level regions are the entries with pid 0. If none are cached, a toast is shown and
	 * isCity goes false, which disables the province, city and area pickers until update() has
	 * fetched the lists and not_update sets it back.
	 */
	private void is_province() {
		if (isCity) {
			citys = new ArrayList<Province_Entity>();
			// Top-level regions are the entries whose pid is 0.
			getArrayList(0);
			citycs = new String[citys.size()];
			for (int i = 0; i < citys.size(); i++) {
				citycs[i] = citys.get(i).getTitle();
			}
			Log.i("info", "citycs.length = " + citycs.length);
			if (citycs.length == 0) {
				Toast.makeText(OwnerAddBankCard.this, "更新数据，请稍候···",
						Toast.LENGTH_SHORT).show();
				isCity = false;
				update();
			} else {
				city_select(province, "省份：");
			}
		}
	}

	/**
	 * 本地没有省市区或银行数据时，从服务器更新（BANK_CITY）后重新读取
	 */
	private void update() {
		new Thread() {
			public void run() {
				// Runs on the worker thread. The re-read below is posted to the UI thread, so
				// list, banks and the flags are reassigned on the same thread whose click handlers
				// read them.
				City_DB_Cache.update(OwnerAddBankCard.this);
				runOnUiThread(new Runnable() {
					public void run() {
						not_update(FinalDb.create(OwnerAddBankCard.this));
					}
				});
			}
		}.start();
	}

	private void isCity_() {
		if (isCity) {
			citys = new ArrayList<Province_Entity>();
			// Lists the children of the chosen province; isArea_ does the same one level down with
			// city_id.
			getArrayList(province_id);
			getList();
			city_select(city, "城市");
		}
	}

	private void isArea_(){
		if (isCity) {
			citys = new ArrayList<Province_Entity>();
			getArrayList(city_id);
			getList();
			city_select(area, "市区：");
		}
	}
	/**
	 * Collects the entries whose pid equals id into a fresh citys, keeping cache order.
	 */
	private void getArrayList(int id){
		citys=new ArrayList<Province_Entity>();
		for(int i=0;i<list.size();i++){
			if(list.get(i).getPid()==id){
				citys.add(list.get(i));
			}
		}
	}
	/**
	 * Copies the titles of citys into citycs at the same indexes, so one dialog index maps to both
	 * arrays.
	 */
	private void getList(){
		citycs = new String[citys.size()];
		for (int i = 0; i < citys.size(); i++) {
			citycs[i] = citys.get(i).getTitle();
		}
	}
	private void isBank_(){
		if(isBank){
			// Titles are copied in the order of banks, so the dialog index in bank_select picks
			// the matching entry from banks.
			bankcs=new String[banks.size()];
			for(int i=0;i<banks.size();i++){
				bankcs[i]=banks.get(i).getBank();
			}
			// An empty bank cache shows a toast, blocks further taps and starts a refresh; the
			// user must tap again after it finishes.
			if(bankcs.length==0){
				Toast.makeText(OwnerAddBankCard.this, "更新数据，请稍候···",
						Toast.LENGTH_SHORT).show();
				isBank = false;
				update();
			}else{
				bank_select();
			}
		}
	}
	/**
	 * Runs on the main thread and receives the commit thread's messages. OK also sets result code
	 * 100 for the calling screen before finishing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				Toast.makeText(OwnerAddBankCard.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case OK:
				Toast.makeText(OwnerAddBankCard.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				setResult(100);
				OwnerAddBankCard.this.finish();
				break;
			default:
				break;
			}
		}
	};
	public void bank_select() {
		AlertDialog bankDialog = new AlertDialog.Builder(this)
				.setTitle("请选择开户行：")
				.setIcon(R.mipmap.ic_dialog_alert)
				.setSingleChoiceItems(bankcs, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						open_account.setText(banks.get(which).getBank());
						dialog.cancel();
					}
				}).create();
		bankDialog.show();
	}
	/**
	 * level selects which TextView and id the choice updates, and type is appended to the dialog
	 * title. The dialog shows citycs as it stands when the dialog is built.
	 */
	public void city_select(final int level,String type) {
		AlertDialog cityDialog = new AlertDialog.Builder(this)
				.setTitle("请选择开户"+type)
				.setIcon(R.mipmap.ic_dialog_alert)
				.setSingleChoiceItems(citycs, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch(level){
						//省：
						case province:
							// The chosen title and id are read before getArrayList and getList
							// overwrite citys and citycs for the next level down.
							account_province.setText(citycs[which]);
							// Choosing a different province resets the city to the new province's
							// first child, and the area to that city's first child. For example, a
							// province whose cities are C1, C2 sets the city to C1 and the area to
							// C1's first district. Re-choosing the same province keeps the current
							// city and area.
							if(province_id!=citys.get(which).getArea_id()){
								province_id=citys.get(which).getArea_id();
								getArrayList(province_id);
								getList();
								//设置城市
								account_city.setText(citycs[0]);
								city_id = citys.get(0).getArea_id();
								getArrayList(city_id);
								getList();
								//设置区
								account_area.setText(citycs[0]);
								area_id=citys.get(0).getArea_id();
							}else{
								province_id=citys.get(which).getArea_id();
							}
							break;
						case city:
							account_city.setText(citycs[which]);
							// Same cascade one level down: a newly chosen city resets the area to
							// its first child.
							if(city_id!=citys.get(which).getArea_id()){
								city_id=citys.get(which).getArea_id();
								getArrayList(city_id);
								getList();
								//设置区
								account_area.setText(citycs[0]);
								area_id=citys.get(0).getArea_id();
							}else{
								city_id=citys.get(which).getArea_id();
							}
							break;
						case area:
							account_area.setText(citycs[which]);
							area_id=citys.get(which).getArea_id();
							break;
						}
						dialog.cancel();
					}
				}).create();
		cityDialog.show();
	}
}
