/*
 * Shows the owner's settings screen (user name, avatar, cache size, app name and update status)
 * and routes taps to sub-pages, cache clearing and logout. onCreate registers the activity with
 * the application object and binds the views once. onResume re-runs initUser and getVersion, so
 * the name and update status refresh each time the user returns from a sub-page. Network replies
 * arrive through JsonDataListener callbacks that write straight into the bound views. getVersion
 * also stores the latest version string and download address in fields that the version-row click
 * reads later.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.User;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db.UserSqlHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrCacheCleanDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.UpdateAppUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.CustomShapeImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class OwnerSettingsActivity extends AppCompatActivity implements
		View.OnClickListener {

	private TextView back_btn;
	private RelativeLayout cleancache, user_info, version, fakui, my_balance, my_bank;
	private Button exit_btn;
	private TextView cache_size, user_name, balance, version_s, version_n, system_name;
	private CustomShapeImageView user_photo;
	/**
	 * Latest version string from the last successful getVersion reply; it stays null until a reply
	 * with code 0 and non-null data arrives, and while null the version-row tap does nothing.
	 */
	private String object;
	/**
	 * Download address taken from the same reply as object, and handed to the updater when the
	 * version row is tapped.
	 */
	private String download;
	private RelativeLayout change_pwd;
	private Context mContext;

	/**
	 * Every message refreshes the cache-size label, whatever its what value. initView posts one to
	 * show the starting size, and CacheSpUtils.clearAll is given this handler so the label can be
	 * refreshed after clearing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 缓存大小改变
			cache_size.setText(CacheSpUtils.getCacheSize(OwnerSettingsActivity.this));

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将每个被创建的acty加入到管理中
		((ChuYouApp) getApplicationContext()).saveActivity(this);
		// The window feature must be requested before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_settings);
		mContext = this;
		initView();

	}

	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only after creation, so edits made in the user-info page
		// appear on return.
		initUser(); // 初始user信息
		getVersion(); // 获取版本信息
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		user_info = (RelativeLayout) findViewById(R.id.user_info);
		user_info.setOnClickListener(this);
		user_name = (TextView) findViewById(R.id.user_name);
		my_balance = (RelativeLayout) findViewById(R.id.my_balance);
		my_balance.setOnClickListener(this);
		balance = (TextView) findViewById(R.id.balance);
		cache_size = (TextView) findViewById(R.id.cache_size);
		my_bank = (RelativeLayout) findViewById(R.id.my_bank);
		my_bank.setOnClickListener(this);
		change_pwd = (RelativeLayout) findViewById(R.id.change_pwd);
		change_pwd.setOnClickListener(this);
		cleancache = (RelativeLayout) findViewById(R.id.cleancache);
		cleancache.setOnClickListener(this);
		exit_btn = (Button) findViewById(R.id.exit_btn);
		exit_btn.setOnClickListener(this);
		user_photo = (CustomShapeImageView) findViewById(R.id.user_photo);
		fakui = (RelativeLayout) findViewById(R.id.fakui);
		fakui.setOnClickListener(this);
		version = (RelativeLayout) findViewById(R.id.version);
		version_n = (TextView) findViewById(R.id.version_n);
		version_s = (TextView) findViewById(R.id.version_s);
		// This label is fixed text and is not taken from the installed package's versionName,
		// which getVersion sends to the server.
		version_n.setText("当前版本:2.0.37");
		version.setOnClickListener(this);
		// Queues the first cache-size refresh; the handler runs it on the main thread once the
		// current work finishes.
		handler.sendEmptyMessage(1);

		system_name = (TextView) findViewById(R.id.system_name);
		// 动态显示App名称
		PreferenceUtil. getInstance(mContext).getString("System_Name", "示例教育科技");
		// Shows the System_Name preference, falling back to the given default when none is saved.
		system_name. setText(  PreferenceUtil. getInstance(mContext).getString("System_Name", "示例教育科技"));
	}

	// 弹出清除缓存提示
	private void showCacheClean() {
		OwnerExitOrCacheCleanDialog oeccd = new OwnerExitOrCacheCleanDialog(this);
		oeccd.setCancelMessage("取消");
		oeccd.setMessage("是否立即清除缓存？");

		oeccd.setOkMessage("确定");
		oeccd.setTitle("缓存清理");

		//接口设置选择后的处理
		oeccd.setDialogCallback(new OwnerExitOrCacheCleanDialog.Dialogcallback() {

			@Override
			public void dialogdo(Dialog dialog) {
				//调用缓存工具类中的清除方法，传递context对象和handler对象
				CacheSpUtils.clearAll(OwnerSettingsActivity.this,handler);
				dialog.dismiss();
			}
		});

		oeccd.show();


	}

	// 弹出退出登录提示
	private void showExit() {
		// Unlike showCacheClean, no title or button texts are set on this dialog.
		OwnerExitOrCacheCleanDialog oeccd = new OwnerExitOrCacheCleanDialog(this);

		//接口回调的处理方法
		oeccd.setDialogCallback(new OwnerExitOrCacheCleanDialog.Dialogcallback() {

			@Override
			public void dialogdo(Dialog dialog) {
				Intent intent = new Intent();
				User user = ChuYouApp.getMy();
				UserSqlHelper db = UserSqlHelper.getInstance(OwnerSettingsActivity.this);
				// Clears the local user database, then the cache and preferences, opens the login
				// screen, and finally calls loginOut on the application object.
				db.clear();
				CacheSpUtils.cliearCache(OwnerSettingsActivity.this);
				CacheSpUtils.cliearPrefer(OwnerSettingsActivity.this);
				intent.setClass(OwnerSettingsActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ChuYouApp a = (ChuYouApp) getApplicationContext();
				a.loginOut(); //退出登录操作
				dialog.dismiss();
			}
		});
		oeccd.show();
	}

	/**
	 * 读取用户信息
	 */
	private void initUser() {
		ChuYouApp app = (ChuYouApp)getApplicationContext();
		User user = ChuYouApp.getMy();
		String url = MyConfig.OWNER_INFO_URL() + Utils.getTokenString(this); // 获取网络地址
		// ChuYouApp.getMy must return a user here, because its uid is appended to the
		// token-bearing info URL.
		url += "&user_id=" + user.getUid();
		getUserInfo(url);
		// 读取头像

		PreferenceUtil.getInstance(getApplicationContext()).getString(
				"touxiang", null);
		// The avatar comes from the saved touxiang preference, which is null when nothing has been
		// stored.
		ImageLoaderUtils.displayImage(
				user_photo,
				PreferenceUtil.getInstance(getApplicationContext()).getString(
						"touxiang", null));
		Log.i("用户id=--------", "" + user.getUid());
		Log.i("获取用户资料 url-------", "" + url);

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	// 获取用户资料
	private void getUserInfo(String path) {
		try {
          if(IsNet.isNets( this )==false){
          }
			// The request is asynchronous, and errors are ignored, so the name label keeps its
			// previous text on failure.
			NetComTools.getInstance (this).getNetJson(path, new JsonDataListener() {
				@Override
				public void OnReceive(JSONObject jsonObject) {
					try {
						int code = jsonObject.getInt("code");
						if (code == 0) {
							// A data value of JSON null is skipped. A missing key makes get throw,
							// which the catch below absorbs.
							if (!jsonObject.get("data").equals(JSONObject.NULL)) {
								JSONObject data = jsonObject
										.getJSONObject("data");
								user_name.setText(data.getString("uname"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void OnError(String errStr) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取版本信息和更新
	 */
	private void getVersion() {
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The installed versionName is sent to the server as the version query parameter.
		String vermine = packInfo.versionName;

		// The saved username is sent as the account, or an empty string if none is stored.
		String url = "http://api.example/index.php?app=api&mod=MainServer&act=getAppConfInfo&edition=android&account="
				+ PreferenceUtil.getInstance(mContext).getString("username",
						"")
				+ "&version=" + vermine;
		try {
			if(IsNet.isNets( this )==false){
			}

			NetComTools.getInstance (this).getNetJson(url, new JsonDataListener() {

				@Override
				public void OnError(String errStr) {

				}

				@Override
				public void OnReceive(JSONObject jsonObject) {
					try {
						int code = jsonObject.getInt("code");
						String downloadurl;
						// 判断 data返回不能为空
						if (code == 0 && !jsonObject.get("data").equals(JSONObject.NULL)) {

								object = jsonObject.getJSONObject("data")
										.getString("andro_lastest_version");
								downloadurl = jsonObject.getJSONObject("data")
										.getString("andro_dl_addr");
								// Saves the latest version string under version_s.
								PreferenceUtil.getInstance(mContext).saveString(
										"version_s", object);

								if (object != null) {
									String s[] = object.split("\\.");
									// Each dotted part is weighted 100, 10 and 1, and missing
									// parts count as 0. For example, "2.1.5" gives 200+10+5=215,
									// which is not above 237, so the label shows up to date. "2.4"
									// gives 240, so the label shows that an update is available.
									if ((Integer.valueOf(s[0]) * 100
											+ (s.length > 1 ? Integer.valueOf(s[1]) : 0) * 10
											+ (s.length > 2 ? Integer.valueOf(s[2]) : 0)) > 237) {
										version_s.setText("可更新");
										version_s.setTextColor(getResources().getColor(R.color.red));
									} else {
										version_s.setText("已是最新版本");
										version_s.setTextColor(getResources().getColor(R.color.hintColor));
									}
									download = downloadurl;
								}
						} else {
							// A non-zero code or null data shows the server's msg as a toast.
							Toast.makeText(OwnerSettingsActivity.this,
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// A single intent is shared by every navigation case below.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.user_info:
				// 跳转到用户资料设置页面
				intent.setClass(this, OwnerUserInfo.class);
				startActivity(intent);

				break;
			case R.id.my_balance:
				// 跳转到余额页面
				intent.setClass(this, OwnerBalance.class);
				startActivity(intent);

				break;
			case R.id.my_bank:
				// 跳转到银行卡页面
				intent.setClass(this, OwneBankCard.class);
				startActivity(intent);

				break;

			case R.id.change_pwd:
				// 跳转到修改密码页面
				intent.setClass(this, OwnerChangePwd.class);
				startActivity(intent);

				break;
			case R.id.cleancache:
				// 显示清除缓存对话框

				showCacheClean();
				break;
			case R.id.version:
				// 检查更新
				if (object != null) {
					String s[] = object.split("\\.");
					if ((Integer.valueOf(s[0]) * 100 + (s.length > 1 ? Integer.valueOf(s[1]) : 0)
							* 10 + (s.length > 2 ? Integer.valueOf(s[2]) : 0)) > 237) {

						UpdateAppUtils.getInstance(mContext).check(download);
					}
				}
				break;
			case R.id.fakui:
				// 系统反馈
				intent.setClass(this, OwnerFankuiActivity.class);
				startActivity(intent);
				break;
			case R.id.exit_btn:
				// 显示退出对话框
				showExit();
				break;
			default:
				break;
		}
	}
}
