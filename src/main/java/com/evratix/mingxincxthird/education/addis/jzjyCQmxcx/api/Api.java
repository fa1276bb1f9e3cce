/*
 * Builds and sends the app's login-related HTTP requests and turns their JSON replies into results
 * or exceptions. createUrlBuild assembles each URL from the host saved in preferences plus app,
 * mod and act query parameters. The URL is handed to a shared static Post or Get, and run executes
 * it, mapping transport failures to ApiException. getInstance has to run first, because it sets
 * the static context that createUrlBuild reads and creates the shared request objects. Oauth keeps
 * the key fetched by requestEncrypKey, and its third-party login path uses that key to encrypt
 * credentials.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.User;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.exception.UserDataInvalidException;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.Get;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.Post;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.Request;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.VerifyErrorException;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.DES;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.MD5;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类是所有API访问类的入口
 * 
 */
public class Api {
	public static final String TAG = "ChuyouYunApi";
	private static final String APP_NAME = "api"; // 接口项目名称
	static public final String APP_TAG = "Chuyouyun";

	/**
	 * These are static and shared by every Oauth instance; authorize and requestEncrypKey both set
	 * their URI on this same post.
	 */
	private static Request post;
	private static Request get;
	private static String mHost; // 站点
	private static String mPath; // 文件路径
	private static Context mContext;
	
	private static Api instance = null;
	// 构造函数1
	private Api(Context context) {
		setContext(context);
		// 获取域名
		String[] configHost = context.getResources().getStringArray(R.array.site_url);
		setHost(configHost[0]);
		setPath(configHost[1]);
		post = new Post();
		get = new Get();
	}

	// 构造函数2
	private Api(String host, String path, Context context) {
		setContext(context);
		setHost(host);
		setPath(path);
		post = new Post();
		get = new Get();
	}

	private static void setPath(String path){
		mPath = path;
	}
	private static void setHost(String host){
		mHost = host;
	}
	private static void setContext(Context context){
		mContext = context;
	}


	/**
	 * Every call builds a new Api and overwrites instance and all the static fields. When type is
	 * false, host and path come from the site_url string array; otherwise they come from url[0]
	 * and url[1].
	 */
	public static Api getInstance(Context context, boolean type, String[] url) {
		
		if (type == false)
			instance =  new Api(context);
		else
			instance = new Api(url[0],url[1],context);
		
		return instance;

	}

	/**
	 * 创建url
	 * 
	 * @return
	 */
	private static Uri.Builder createUrlBuild(String mod, String act) {

		// With APP_NAME, the login call resolves to index.php?app=api&mod=Login&act=login on the
		// stored host.
		return createUrlBuild(APP_NAME, mod, act);

	}

	private static Uri.Builder createUrlBuild(String app, String mod, String act) {

		// The host is read from the saved preference rather than from mHost.
		String host = PreferenceUtil.getInstance(mContext).getString("host",
				null);

		Uri.Builder uri = new Uri.Builder();
		uri.scheme("http");
		// 去掉保存的站点地址中的 "http://" 前缀和末尾字符
		uri.encodedAuthority(host.substring(7, host.length() - 1));
		uri.appendPath("index.php");
		uri.appendQueryParameter("app", app);
		uri.appendQueryParameter("mod", mod);
		uri.appendQueryParameter("act", act);
		Log.d(TAG, " url " + uri.toString());
		return uri;
	}

	private static Object run(Request req) throws ApiException {
		try {
			Log.e(APP_TAG, "begin http request ===> ...");
			return req.run();
		} catch (ClientProtocolException e) {
			Log.e(APP_TAG, e.toString());
			throw new ApiException(e.getMessage());
		} catch (HttpException e) {
			Log.e(APP_TAG, e.toString());
			throw new ApiException("服务请求地址不正确，请联系开发者");
		} catch (IOException e) {
			Log.e(APP_TAG, e.toString());
			throw new ApiException("网络服务故障,请稍后重试");
		}
	}

	private static Status checkResult(Object result) {
		// Only a null result or one equal to Status.ERROR counts as failure; any other object,
		// including an error body from the server, reports SUCCESS.
		if (result == null) {
			return Status.ERROR;
		} else if (result.equals(Status.ERROR)) {
			return Status.ERROR;

		}
		return Status.SUCCESS;
	}

	private static void checkHasVerifyError(JSONObject result)
			throws VerifyErrorException, ApiException {
		boolean flag = result.has("code");
		if (flag && result.has("msg")) {
			try {
				throw new VerifyErrorException(result.getString("message"));
			} catch (JSONException e) {
				throw new ApiException("暂无更多数据");
			}

		}
	}

	private static String getPath() {
		return mPath;
	}

	private static String getHost() {
		return mHost;
	}

	/**
	 * 该枚举为该系列类所有对外定义的api状态码，它是对其网络响应的状态码的封装
	 * 
	 */
	public enum Status {
		// 状态
		REQUESTING, SUCCESS, ERROR, RESULT_ERROR, REQUEST_ENCRYP_KEY;
	}

	/**
	 * 该类是对该层提供类证件验证性服务的Api类，例如登录，注册等等
	 * 
	 */
	public final static class Oauth implements ApiOauth {
		public enum OAUTH_TYPE {
			LOGIN, REGISTER, THIRD_LOGIN
		}

		/**
		 * oauth_type is matched against these ints, not against the OAUTH_TYPE enum. A value of 1,
		 * or any other value, sends the request with no credentials appended.
		 */
		private final int LOGIN = 0;
		private final int REGISTER = 1;
		private final int THIRD_LOGIN = 2;

		// 加密key
		private String encryptKey;

		@Override
		public User authorize(String username, String password, int oauth_type,
				Context context) throws ApiException, UserDataInvalidException,
				VerifyErrorException, PackageManager.NameNotFoundException {

			Uri.Builder uri = Api.createUrlBuild(ApiOauth.MOD_NAME,
					ApiOauth.AUTHORIZE);
			post.setUri(uri);

			switch (oauth_type) {
			case LOGIN: {
				post.append("uname", username);
				post.append("upwd", password);
				// edition=android goes into the URL builder's query rather than the post body.
				uri.appendQueryParameter("edition", "android");
				break;
			}
			case REGISTER: {
				break;
			}

			case THIRD_LOGIN: {

				try {

					// Needs encryptKey set first by requestEncrypKey or setEmptyKey. The password
					// is MD5-hashed and then DES-encrypted with that same key, and any failure
					// becomes an ApiException.
					post.append("uname", DES.encrypt1(username, this.encryptKey));

					post.append(
							"upwd",
							DES.encrypt1(MD5.encryptMD5(password),
									this.encryptKey));

				} catch (Exception e) {
					Log.d(Api.APP_TAG, "api ====>>>  "
							+ "账号密码加密失败, wm " + e.toString());
					throw new ApiException("账号密码加密失败");
				}
				break;

			}

			default:
				break;
			}

			Object result = run(post);

			Log.d(Api.APP_TAG, result.toString());
			try {
				JSONObject result_data = new JSONObject((String) result);
				// Codes 0 and -1 both go on to build the User. Any other code, for example 1,
				// throws UserDataInvalidException carrying the server's msg.
				if(result_data.getInt("code") != 0 && result_data.getInt("code") != -1){
					String errorMsg = result_data.getString("msg");
					throw new UserDataInvalidException(errorMsg);
				}
				JSONObject result_data1 = result_data.getJSONObject("data");

				User user = new User(result_data1, context,
						result_data.getInt("code"),
						result_data.getString("msg"));
				return user;

			} catch (JSONException e) {

				throw new UserDataInvalidException("数据解析错误");
			} catch (UserDataInvalidException e){
				throw new UserDataInvalidException(e.getMessage());
			}catch (NullPointerException e) {
				throw new UserDataInvalidException("网络访问超时，请重试！");
			}

		}

		public void setEmptyKey() {
			this.encryptKey = "";
		}

		@Override
		public Status requestEncrypKey() throws ApiException {
			Uri.Builder uri = Api.createUrlBuild(ApiOauth.MOD_NAME,
					ApiOauth.REQUEST_ENCRYP);

			post.setUri(uri);
			Object result = run(post);
			checkResult(result);

			// 获取密匙
			JSONArray jsonData = null;
			try {
				// The reply must be a JSON array whose first element is the key. A non-array body
				// or an empty array returns RESULT_ERROR and leaves any previous key in place.
				jsonData = new JSONArray((String) result);

				this.encryptKey = jsonData.getString(0); // 获取API的KEY
			} catch (JSONException e) {
				return Status.RESULT_ERROR;
			}

			return Status.REQUEST_ENCRYP_KEY;
		}

		@Override
		public int register(Object data) throws ApiException {

			Uri.Builder builder = Api.createUrlBuild(ApiOauth.MOD_NAME,
					ApiOauth.REGISTER);
			// Uses its own Post, so fields appended here are not mixed into the shared post.
			Post post = new Post();
			post.setUri(builder);
			// data must be a String[] ordered username, email, password, sex. The reply body must
			// parse as an integer, otherwise a NumberFormatException escapes.
			String uname = ((String[]) data)[0];
			String sex = ((String[]) data)[3];
			String password = ((String[]) data)[2];
			String email = ((String[]) data)[1];

			post.append("uname", uname);
			post.append("sex", sex);
			post.append("password", password);
			post.append("email", email);

			int result = Integer.valueOf(run(post).toString());
			System.err.println(result);

			return result;

		}

		/**
		 * 发送手机验证码
		 * 
		 * @param phone
		 *            手机号码
		 * @param act
		 *            动作标志
		 * @return msg 返回发送验证信息
		 * @throws ApiException
		 * @throws VerifyErrorException
		 * @throws UserDataInvalidException
		 */
		@Override
		public String sendCode(String phone, String act) throws ApiException,
				VerifyErrorException, UserDataInvalidException {
			String msg = "";
			Uri.Builder builder = Api.createUrlBuild(ApiOauth.MOD_NAME, act);
			// Replaces the shared get with a fresh instance, so this call starts from a new
			// request object.
			Api.get = new Get();
			get.setUri(builder);
			get.append("phone", phone);

			Object result = run(get);
			try {
				JSONObject data = new JSONObject((String) result);
				Log.i("info", "data = " + data.toString());
				// A non-null data field means the code was sent. A JSON null returns the server's
				// msg instead, and a missing data field throws JSONException, which becomes
				// UserDataInvalidException.
				if (data.get("data") != JSONObject.NULL) {
					msg = "验证码发送成功";
				} else {
					msg = data.getString("msg");
				}
				return msg;
			} catch (JSONException e) {
				throw new UserDataInvalidException("JSONObject数据解析错误");

			}

		}
	}
}
