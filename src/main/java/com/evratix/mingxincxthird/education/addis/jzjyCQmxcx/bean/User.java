/*
 * Holds one user's account data after login, built either from explicit values or from a login
 * response JSONObject. The JSON constructor calls initUserInfo, which copies each key into a field
 * through its setter. It writes the same value into the private "user_id" SharedPreferences and
 * commits once at the end. The constructor then keeps the raw JSON text for toJSON, along with the
 * response code and message. Several int flags are exposed as booleans by their getters, and sex
 * is stored as a display string. equals compares most fields and hashCode uses only uid and
 * userName, so equal users always hash alike.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.exception.UserDataInvalidException;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户类: 获取登陆成功,请求jsonObject解析用户信息,储存在此类中;保存在本地
 * 
 */
public class User implements Serializable {

	/**
	 * Explicit version id checked when a serialized User is read back; changing it makes older
	 * serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private static final String TAG = User.class.getSimpleName();
	protected int uid;// uid
	protected String userName;// 用户名
	protected String password;// 密码
	protected String email = "";// 邮箱
	protected String phone = "";// 电话
	protected String sex;// 性别
	protected String location;// 地区
	protected int isAudit;// 是否通过审核
	protected int isActive;// 是否激活
	protected int isInit;// 是否初始化
	protected String ctime;// 创建时间
	protected int identity;
	protected int province;// 省id
	protected int city;// 市id
	protected int area;// 区id
	protected String regIp;// 注册ip
	protected int isDel;// 是否删除
	protected String intro;// 简介
	protected String profession;// 职业
	protected String lastLoginTime;// 最后登录时间
	protected int phoneActivate;// 是否激活手机
	protected int mailActivate;// 是否激活邮箱
	protected String userFace;// 用户头像
	protected String oauthToken;// 认证返回OauthToken
	protected String oauthTokenSecret;// 认证返回OauthTokenSecret
	/**
	 * Filled only by the JSON constructor and returned unchanged by toJSON; it also takes part in
	 * equals.
	 */
	protected String jsonString; // 接收到的json字段
	/**
	 * Not set by initUserInfo; it changes only through setUserJson.
	 */
	protected String userJson; // 用户的json字段
	/**
	 * transient keeps the preferences handle out of serialization, so a deserialized User has sp
	 * null until initUserInfo runs again.
	 */
	private transient SharedPreferences sp;// 保存用户信息
	protected String company_id;
	protected String face_id;
	protected String face_img;
	/**
	 * code and msg come only from the JSON constructor; msg has no setter, while code can also be
	 * changed by setCode.
	 */
	protected int code;
	protected String msg;//错误信息
	/**
	 * Read from the JSON int key "mustRegisterFace" and persisted under the same key.
	 */
	protected int mustRegisterFace;//必须采用人脸登陆
	
	/**
	 * Leaves every field at its default: numbers 0 and strings null, except email and phone, which
	 * start as "".
	 */
	public User() {

	}

	/**
	 * Sets only the id, name, password and the two tokens; nothing is written to
	 * SharedPreferences.
	 */
	public User(int uid, String uname, String password, String oauth_token,
			String oauth_token_secret) {
		setUid(uid);
		setUserName(uname);
		setPassword(password);
		setOauthToken(oauth_token);
		setOauthTokenSecret(oauth_token_secret);
	}

	/**
	 * Lightweight instance with just a name and avatar; all other fields keep their defaults.
	 */
	public User(String uname, String userface) {
		userName = uname;
		userFace = userface;
	}

	/**
	 * 实例化,并用该json解析成员变量
	 * 
	 * @param json
	 * @throws UserDataInvalidException
	 *             ;
	 */
	public User(JSONObject json, Context context ,int code,String msg) throws UserDataInvalidException {
		// 解析json分装到相应的变量;
		this.initUserInfo(json, context);
		// Runs after initUserInfo, and initUserInfo catches JSONException itself, so the raw text,
		// code and msg are stored even when parsing stopped early on a missing key.
		jsonString = json.toString();
		this.code = code;
		this.msg = msg;
		
	}
	
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * 解析用户账号信息,jsonObject转换为user实体类
	 * 
	 * @param json
	 *            ;
	 */

	public void initUserInfo(JSONObject json, Context context)
			throws UserDataInvalidException {
		// Each key is read and then staged in the editor in the same order. A missing or mistyped
		// key throws JSONException and jumps to the catch. Fields set before that key keep their
		// new values, but the editor is never committed, so the stored preferences stay as they
		// were.
		try {
			// Opens the app-private preferences file named "user_id"; the handle is kept in sp and
			// is also compared by equals.
			sp = context.getSharedPreferences("user_id",
					context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			// company_id, face_id and face_img are read first and are required; a response missing
			// any of them stops parsing before uid is set.
			this.setCompany_id(json.getString("company_id"));
			et.putString("company_id", this.getCompany_id());
			this.setFace_id(json.getString("face_id"));
			et.putString("face_id", this.getFace_id());
			this.setFace_img(json.getString("face_img"));
			et.putString("face_img", this.getFace_img());
			// getInt also accepts a numeric string such as "12", but any other text throws and
			// ends parsing here.
			this.setUid(json.getInt("uid"));
			et.putInt("uid", this.getUid());
			this.setOauthToken(json.getString("oauth_token"));
			et.putString("oauth_token", this.getOauthToken());
			this.setOauthTokenSecret(json.getString("oauth_token_secret"));
			et.putString("oauth_token_secret", this.getOauthTokenSecret());
			this.setUserName(json.getString("uname"));
			et.putString("uname", this.getUserName());
			// setSex maps the int to a label before it is stored, so the preference "sex" holds
			// the string: 1 gives "男" and 0 gives "女".
			this.setSex(json.getInt("sex"));
			et.putString("sex", this.getSex());
			this.setLocation(json.getString("location"));
			et.putString("location", this.getLocation());
			// A JSON null leaves email at its previous value, "" for a new object, and that value
			// is still written, so the preference entry is never skipped.
			if(!json.isNull("email")){this.setEmail(json.getString("email"));}
			et.putString("email", this.getEmail());
			// Same null handling as email: the field keeps its prior value and is stored either
			// way.
			if(!json.isNull("phone")){this.setPhone(json.getString("phone"));}
			et.putString("phone", this.getPhone());
			// intro, province, city, area and profession are required keys; a missing one ends
			// parsing with nothing committed.
			this.setIntro(json.getString("intro"));
			et.putString("intro", this.getIntro());
			this.setProvince(json.getInt("province"));
			et.putInt("province", this.getProvince());
			this.setCity(json.getInt("city"));
			et.putInt("city", this.getCity());
			this.setArea(json.getInt("area"));
			et.putInt("area", this.getArea());
			this.setProfession(json.getString("profession"));
			et.putString("profession", this.getProfession());
			// Both timestamps are passed to Utils.parseUnixTime with the pattern "yyyy-MM-dd
			// HH:mm", and the same formatted string goes into the field and the preference.
			String time = Utils.parseUnixTime(
					json.getString("ctime"), "yyyy-MM-dd HH:mm");
			this.setCtime(time);
			et.putString("ctime", time);
			String last_login_time = Utils.parseUnixTime(
					json.getString("last_login_time"), "yyyy-MM-dd HH:mm");
			this.setLastLoginTime(last_login_time);
			et.putString("last_login_time", last_login_time);
			// Unlike the other keys, userface is optional. When it is absent, neither the field
			// nor the stored "userface" entry is touched, so a value saved by an earlier login
			// stays in preferences.
			if(json.has("userface")){this.setUserFace(json.getString("userface"));et.putString("userface", this.getUserFace());}
			// mustRegisterFace is read last before commit, so a response lacking it loses every
			// staged preference write.
			this.setMustRegisterFace(json.getInt("mustRegisterFace"));
			et.putInt("mustRegisterFace", this.getMustRegisterFace());
			// A single commit writes all staged values together and blocks until they are saved;
			// nothing is saved if any earlier step threw.
			et.commit();
		} catch (JSONException e) {
			// Logs and returns normally, so callers cannot tell a partial parse from a full one
			// except by inspecting the fields.
			Log.d(TAG, "User-->解析出错 ; wm " + e.toString());
		}
	}

	public int getMustRegisterFace() {
		return mustRegisterFace;
	}

	public void setMustRegisterFace(int mustRegisterFace) {
		this.mustRegisterFace = mustRegisterFace;
	}

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getFace_id() {
		return face_id;
	}

	public void setFace_id(String face_id) {
		this.face_id = face_id;
	}

	public String getFace_img() {
		return face_img;
	}

	public void setFace_img(String face_img) {
		this.face_img = face_img;
	}

	public String getUserJson() {
		return userJson;
	}

	public void setUserJson(String userJson) {
		this.userJson = userJson;
	}

	/**
	 * get ID
	 * 
	 * @return
	 */
	public int getUid() {
		return uid;
	}

	/**
	 * set ID
	 * 
	 * @param mId
	 */
	public void setUid(int mId) {
		uid = mId;
	}

	/**
	 * get UserName
	 * 
	 * @return
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * set UserName
	 * 
	 * @param mUserName
	 */
	public void setUserName(String mUserName) {
		userName = mUserName;
	}

	/**
	 * get Password
	 * 
	 * @return
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * set Password
	 * 
	 * @param mPassword
	 */
	public void setPassword(String mPassword) {
		password = mPassword;
	}

	/**
	 * get Email
	 * 
	 * @return
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * set Email
	 * 
	 * @param mEmail
	 */
	public void setEmail(String mEmail) {
		email = mEmail;
	}

	/**
	 * get Phone
	 * 
	 * @return
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * set Phone
	 * 
	 * @param mPhone
	 */
	public void setPhone(String mPhone) {
		phone = mPhone;
	}

	/**
	 * get Sex
	 * 
	 * @return
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * set Sex
	 * 
	 * @param mSex
	 */
	public void setSex(int mSex) {
		// Only 1 maps to "男"; every other value, including 0 and 2, maps to "女".
		this.sex = (mSex == 1) ? "男" : "女";
	}

	/**
	 * get Location
	 * 
	 * @return
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * set Location
	 * 
	 * @param mLocation
	 */
	public void setLocation(String mLocation) {
		location = mLocation;
	}

	/**
	 * get IsAudit
	 * 
	 * @return
	 */
	public boolean getIsAudit() {
		// Any nonzero value counts as true, e.g. 2 gives true. These flags are not filled by
		// initUserInfo, so they read false unless a setter was called.
		return (isAudit != 0) ? true : false;
	}

	/**
	 * set IsAudit
	 * 
	 * @param mIsAudit
	 */
	public void setIsAudit(int mIsAudit) {
		isAudit = mIsAudit;
	}

	/**
	 * get IsActive
	 * 
	 * @return
	 */
	public boolean getIsActive() {
		return (isActive != 0) ? true : false;
	}

	/**
	 * set IsActive
	 * 
	 * @param mIsActive
	 */
	public void setIsActive(int mIsActive) {
		isActive = mIsActive;
	}

	/**
	 * get IsInit
	 * 
	 * @return
	 */
	public boolean getIsInit() {
		return (isInit != 0) ? true : false;
	}

	/**
	 * set IsInit
	 * 
	 * @param mIsInit
	 */
	public void setIsInit(int mIsInit) {
		isInit = mIsInit;
	}

	/**
	 * get Ctime
	 * 
	 * @return
	 */
	public String getCtime() {
		return ctime;
	}

	/**
	 * set Ctime
	 * 
	 * @param mCtime
	 */
	public void setCtime(String mCtime) {
		ctime = mCtime;
	}

	/**
	 * get Identity
	 * 
	 * @return
	 */
	public int getIdentity() {
		return identity;
	}

	/**
	 * set Identity
	 * 
	 * @param mIdentity
	 */
	public void setIdentity(int mIdentity) {
		identity = mIdentity;
	}

	/**
	 * get Province
	 * 
	 * @return
	 */
	public int getProvince() {
		return province;
	}

	/**
	 * set Province
	 * 
	 * @param mProvince
	 */
	public void setProvince(int mProvince) {
		province = mProvince;
	}

	/**
	 * get City
	 * 
	 * @return
	 */
	public int getCity() {
		return city;
	}

	/**
	 * set City
	 * 
	 * @param mCity
	 */
	public void setCity(int mCity) {
		city = mCity;
	}

	/**
	 * get Area
	 * 
	 * @return
	 */
	public int getArea() {
		return area;
	}

	/**
	 * set Area
	 * 
	 * @param mArea
	 */
	public void setArea(int mArea) {
		area = mArea;
	}

	/**
	 * get RegIp
	 * 
	 * @return
	 */
	public String getRegIp() {
		return regIp;
	}

	/**
	 * set RegIp
	 * 
	 * @param mRegIp
	 */
	public void setRegIp(String mRegIp) {
		regIp = mRegIp;
	}

	/**
	 * get IsDel
	 * 
	 * @return
	 */
	public boolean getIsDel() {
		// Unlike the other flag getters, only exactly 1 is true, so an isDel of 2 returns false.
		return (isDel == 1) ? true : false;
	}

	/**
	 * set IsDel
	 * 
	 * @param mIsDel
	 */
	public void setIsDel(int mIsDel) {
		isDel = mIsDel;
	}

	/**
	 * get Intro
	 * 
	 * @return
	 */
	public String getIntro() {
		return intro;
	}

	/**
	 * set Intro
	 * 
	 * @param mIntro
	 */
	public void setIntro(String mIntro) {
		intro = mIntro;
	}

	/**
	 * get Profession
	 * 
	 * @return
	 */
	public String getProfession() {
		return profession;
	}

	/**
	 * set Profession
	 * 
	 * @param mProfession
	 */
	public void setProfession(String mProfession) {
		profession = mProfession;
	}

	/**
	 * get LastLoginTime
	 * 
	 * @return
	 */
	public String getLastLoginTime() {
		return lastLoginTime;
	}

	/**
	 * set LastLoginTime
	 * 
	 * @param mLastLoginTime
	 */
	public void setLastLoginTime(String mLastLoginTime) {
		lastLoginTime = mLastLoginTime;
	}

	/**
	 * get PhoneActivate
	 * 
	 * @return
	 */
	public int getPhoneActivate() {
		return phoneActivate;
	}

	/**
	 * set PhoneActivate
	 * 
	 * @param mPhoneActivate
	 */
	public void setPhoneActivate(int mPhoneActivate) {
		phoneActivate = mPhoneActivate;
	}

	/**
	 * get MailActivate
	 * 
	 * @return
	 */
	public int getMailActivate() {
		return mailActivate;
	}

	/**
	 * set MailActivate
	 * 
	 * @param mMailActivate
	 */
	public void setMailActivate(int mMailActivate) {
		mailActivate = mMailActivate;
	}

	/**
	 * get UserFace
	 * 
	 * @return
	 */
	public String getUserFace() {
		return userFace;
	}

	/**
	 * set UserFace
	 * 
	 * @param mUserFace
	 */
	public void setUserFace(String mUserFace) {
		userFace = mUserFace;
	}

	/**
	 * get OauthToken
	 * 
	 * @return
	 */
	public String getOauthToken() {
		return oauthToken;
	}

	/**
	 * set OauthToken
	 * 
	 * @param mOauthToken
	 */
	public void setOauthToken(String mOauthToken) {
		oauthToken = mOauthToken;
	}

	/**
	 * get OauthTokenSecret
	 * 
	 * @return
	 */
	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	/**
	 * set OauthTokenSecret
	 * 
	 * @param mOauthTokenSecret
	 */
	public void setOauthTokenSecret(String mOauthTokenSecret) {
		oauthTokenSecret = mOauthTokenSecret;
	}

	/**
	 * 获取json解析字段
	 * 
	 * @return
	 */
	public String toJSON() {
		// Returns the text captured by the JSON constructor, or null for instances made by the
		// other constructors.
		return jsonString;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Identity short-cut first; the class check below means a subclass instance never equals a
		// plain User.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		User other = (User) obj;
		// Compares nearly every field, including password, tokens, raw JSON and the preferences
		// handle. It skips company_id, face_id, face_img, code and msg, so users differing only in
		// those count as equal.
		if (area != other.area)
			return false;
		if (city != other.city)
			return false;
		if (ctime == null) {
			if (other.ctime != null)
				return false;
		} else if (!ctime.equals(other.ctime))
			return false;
		if (email == null) {
			if (other.email != null)
				return false;
		} else if (!email.equals(other.email))
			return false;
		if (identity != other.identity)
			return false;
		if (intro == null) {
			if (other.intro != null)
				return false;
		} else if (!intro.equals(other.intro))
			return false;
		if (isActive != other.isActive)
			return false;
		if (isAudit != other.isAudit)
			return false;
		if (isDel != other.isDel)
			return false;
		if (isInit != other.isInit)
			return false;
		if (jsonString == null) {
			if (other.jsonString != null)
				return false;
		} else if (!jsonString.equals(other.jsonString))
			return false;
		if (lastLoginTime == null) {
			if (other.lastLoginTime != null)
				return false;
		} else if (!lastLoginTime.equals(other.lastLoginTime))
			return false;
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		if (mailActivate != other.mailActivate)
			return false;
		if (oauthToken == null) {
			if (other.oauthToken != null)
				return false;
		} else if (!oauthToken.equals(other.oauthToken))
			return false;
		if (oauthTokenSecret == null) {
			if (other.oauthTokenSecret != null)
				return false;
		} else if (!oauthTokenSecret.equals(other.oauthTokenSecret))
			return false;
		if (password == null) {
			if (other.password != null)
				return false;
		} else if (!password.equals(other.password))
			return false;
		if (phone == null) {
			if (other.phone != null)
				return false;
		} else if (!phone.equals(other.phone))
			return false;
		if (phoneActivate != other.phoneActivate)
			return false;
		if (profession == null) {
			if (other.profession != null)
				return false;
		} else if (!profession.equals(other.profession))
			return false;
		if (province != other.province)
			return false;
		if (regIp == null) {
			if (other.regIp != null)
				return false;
		} else if (!regIp.equals(other.regIp))
			return false;
		if (sex == null) {
			if (other.sex != null)
				return false;
		} else if (!sex.equals(other.sex))
			return false;
		// A User read back from serialization has sp null, so it does not equal a live instance
		// whose sp is set, even with identical data.
		if (sp == null) {
			if (other.sp != null)
				return false;
		} else if (!sp.equals(other.sp))
			return false;
		if (uid != other.uid)
			return false;
		if (userFace == null) {
			if (other.userFace != null)
				return false;
		} else if (!userFace.equals(other.userFace))
			return false;
		if (userJson == null) {
			if (other.userJson != null)
				return false;
		} else if (!userJson.equals(other.userJson))
			return false;
		if (userName == null) {
			if (other.userName != null)
				return false;
		} else if (!userName.equals(other.userName))
			return false;
		// The two branches together simply require mustRegisterFace to be the same in both
		// objects.
		if (mustRegisterFace == 0) {
			if (other.mustRegisterFace != 0)
				return false;
		} else if (mustRegisterFace != other.mustRegisterFace)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Uses only uid and userName, both checked by equals, so equal objects get equal hashes.
		// Example: uid 5 and a null userName give 31 + 5 = 36, then 31 * 36 + 0 = 1116.
		int result = 31 + uid;
		result = 31 * result + ((userName == null) ? 0 : userName.hashCode());
		return result;
	}

}
