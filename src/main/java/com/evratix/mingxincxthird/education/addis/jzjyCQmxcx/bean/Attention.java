/*
 * Holds one user in a follow list: id, name, intro text, small avatar path and an ATTENTION_TYPE
 * that says who follows whom. An instance is built either from explicit values or from a JSON
 * object whose follow_state flags pick the type. Equality compares every field, while the hash
 * uses only uid.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class Attention {

	private int uid;

	private String uname;

	private String intro;

	private String user_photo;
	/**
	 * Null until a constructor or setAttentionType sets it; the JSON constructor leaves it null if
	 * parsing fails before the follow_state block.
	 */
	private ATTENTION_TYPE mType;

	/**
	 * 设置关注的类型
	 */
	public void setAttentionType(ATTENTION_TYPE type) {
		mType = type;
	}

	/**
	 * 返回类型
	 */
	public ATTENTION_TYPE getAttentionType() {
		return mType;
	}

	public enum ATTENTION_TYPE {
		NONE, USER, SELF, DOUBLE;
	}

	public Attention(int uid, String uname, String intro, String user_photo,
			ATTENTION_TYPE type) {
		this.uid = uid;
		this.uname = uname;
		this.user_photo = user_photo;
		this.intro = intro;
		mType = type;
	}

	/**
	 * Reads uid, uname, intro, avatar_small and follow_state with the throwing getters, so a
	 * missing key stops parsing at that point; the exception is only printed, and fields not yet
	 * reached keep their defaults of 0 or null.
	 */
	public Attention(JSONObject object) {
		try {
			this.uid = object.getInt("uid");
			this.uname = object.getString("uname");
			String user_intro = object.getString("intro");

			// Turns the literal text null, in any case, into an empty intro, so "NULL" becomes "".
			if (!"".equals(user_intro) && user_intro.equalsIgnoreCase("null")) {
				user_intro = "";
			}
			this.intro = user_intro;
			this.user_photo = object.getString("avatar_small");

			JSONObject follow_state = object.getJSONObject("follow_state");
			int following = follow_state.getInt("following");
			int follower = follow_state.getInt("follower");
			// Both flags 1 give DOUBLE. NONE is reached by 0/0 and by any
			// other values, for example following 2 and follower 0.
			if (following == 1 && follower == 1) {
				this.mType = ATTENTION_TYPE.DOUBLE;
			} else if (following == 1 && follower == 0) {
				this.mType = ATTENTION_TYPE.SELF;
			} else if (following == 0 && follower == 1) {
				this.mType = ATTENTION_TYPE.USER;
			} else {
				this.mType = ATTENTION_TYPE.NONE;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUser_photo() {
		return user_photo;
	}

	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Attention other = (Attention) obj;
		if (intro == null) {
			if (other.intro != null)
				return false;
		} else if (!intro.equals(other.intro))
			return false;
		if (mType != other.mType)
			return false;
		if (uid != other.uid)
			return false;
		if (uname == null) {
			if (other.uname != null)
				return false;
		} else if (!uname.equals(other.uname))
			return false;
		if (user_photo == null) {
			if (other.user_photo != null)
				return false;
		} else if (!user_photo.equals(other.user_photo))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Hashing uid alone stays consistent with equals, because equal objects always share uid;
		// users with the same uid but other differing fields share a hash yet are not equal.
		return uid;
	}

}
