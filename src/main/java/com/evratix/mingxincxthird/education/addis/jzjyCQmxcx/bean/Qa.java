/*
 * Qa holds one question post and moves it between a JSON reply, an Android Parcel and UI code. The
 * JSONObject constructor fills fields from whichever of two key families is present. writeToParcel
 * and the Parcel constructor handle the same fields in one fixed order, and CREATOR lets Android
 * rebuild instances from a Parcel. tag_id and tags are parallel arrays filled together, so index i
 * of each describes the same tag. equals compares every field, while hashCode uses only id and
 * uid.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Qa implements Parcelable{
	private String username ="";//用户名
	private int id;
	private int type;
	private int uid;//用户id
	private String wd_title = "";//提问标题
	private String wd_description  = "";//提问描述
	private int wd_help_count = 0;
	private int wd_comment_count = 0;
	private int wd_browse_count = 0;
	private int recommend;
	private int is_del;
	/**
	 * One-element default, so an object never built from JSON tags still writes a length of 1 to a
	 * Parcel. The JSON constructor replaces this array and tags together.
	 */
	private int[] tag_id = {0};//标签id值
	private String ctime = "";//提问时间
	private String[] tags = {""};//标签值数组
	private String userface = "";//用户头像
	private boolean follow_state;//是否关注

	public boolean isFollow_state() {
		return follow_state;
	}

	public void setFollow_state(boolean follow_state) {
		this.follow_state = follow_state;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getWd_title() {
		return wd_title;
	}

	public void setWd_title(String wd_title) {
		this.wd_title = wd_title;
	}

	public String getWd_description() {
		return wd_description;
	}

	public void setWd_description(String wd_description) {
		this.wd_description = wd_description;
	}

	public int getWd_help_count() {
		return wd_help_count;
	}

	public void setWd_help_count(int wd_help_count) {
		this.wd_help_count = wd_help_count;
	}

	public int getWd_comment_count() {
		return wd_comment_count;
	}

	public void setWd_comment_count(int wd_comment_count) {
		this.wd_comment_count = wd_comment_count;
	}

	public int getWd_browse_count() {
		return wd_browse_count;
	}

	public void setWd_browse_count(int wd_browse_count) {
		this.wd_browse_count = wd_browse_count;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public int getIs_del() {
		return is_del;
	}

	public void setIs_del(int is_del) {
		this.is_del = is_del;
	}

	public int[] getTag_id() {
		return tag_id;
	}

	public void setTag_id(int[] tag_id) {
		this.tag_id = tag_id;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public String getUserface() {
		return userface;
	}

	public Qa(){}
	
	/**
	 * Sets only these four fields; the rest keep their field defaults, such as empty strings, zero
	 * counts and the one-element tag arrays.
	 */
	public Qa(int id ,String wd_title ,String ctime ,int wd_comment_count){
		this.id = id;
		this.wd_title = wd_title;
		this.ctime = ctime;
		this.wd_comment_count = wd_comment_count;
	}
	
	/**
	 * Fields are read in exactly the order writeToParcel writes them. Changing the order, or
	 * adding or removing a field on one side only, shifts every later read. follow_state is read
	 * last.
	 */
	public Qa(Parcel in) { 
		id = in.readInt();
		type = in.readInt();
		uid = in.readInt();
		wd_title = in.readString();
		
		username = in.readString();
		wd_description = in.readString();
		wd_help_count = in.readInt();
		wd_comment_count = in.readInt();
		
		wd_browse_count = in.readInt();
		recommend = in.readInt();
		is_del = in.readInt();
		
		// writeToParcel puts the length before the array, so this int sizes the buffer that
		// readIntArray fills in place. readIntArray throws if the array's own stored length
		// differs.
		int[] id_tag = new int[in.readInt()];
		in.readIntArray(id_tag);
		tag_id = id_tag;
		
		ctime = in.readString();
		
		String[] in_tag = new String[in.readInt()];
		in.readStringArray(in_tag);
		tags = in_tag;
		
		userface = in.readString();
		// The boolean travels as 1 or 0; any nonzero int reads back as true.
		follow_state = in.readInt() != 0;
	} 
	
	/**
	 * If id or uid is missing, getInt throws JSONException, as it does for values that cannot be
	 * read as the requested type. Every other key is optional and leaves the field at its default
	 * when absent.
	 */
	public Qa(JSONObject data)throws JSONException {
		// An absent key leaves follow_state false. Only the value 0 maps to false, so 2 or -1 also
		// give true.
		if(data.has("follow_state")){
			Log.i("info", "follow_state = "+data.getInt("follow_state"));
			if(data.getInt("follow_state") == 0){
				setFollow_state(false);
			}else{
				setFollow_state(true);
			}
		}
		setId(data.getInt("id"));
		setUid(data.getInt("uid"));
		if(data.has("uname")){
			setUsername(data.getString("uname"));
		}else{
			setUsername("无名氏");
		}

		if(data.has("userface"))
			setUserface(data.getString("userface"));
		
		if(data.has("wd_title")){
			setWd_title(data.getString("wd_title"));
		}
		// Both key families are checked in turn, so when a reply carries both wd_title and
		// qst_title, the qst_ value, applied second, is kept. The same holds for the description
		// and the comment count below.
		if(data.has("qst_title")){
			setWd_title(data.getString("qst_title"));
		}
		if(data.has("wd_description")){
			setWd_description(data.getString("wd_description"));
		}
		if(data.has("qst_description")){
			setWd_description(data.getString("qst_description"));
		}
		if(data.has("wd_browse_count")){
			setWd_browse_count(data.getInt("wd_browse_count"));
		}
		if(data.has("qst_help_count")){
			setWd_browse_count(data.getInt("qst_help_count"));
		}
		if(data.has("wd_comment_count")){
			// This key is read as a string and parsed, so "12" gives 12, while non-numeric text
			// throws NumberFormatException rather than JSONException.
			setWd_comment_count(Integer.parseInt(data.getString("wd_comment_count")));
		}
		if(data.has("qst_comment_count")){
			setWd_comment_count(data.getInt("qst_comment_count"));
		}
		if(data.has("ctime")){
			setCtime(data.getString("ctime"));
		}
		// A JSON null for tags is skipped, leaving the default one-element arrays; an empty JSON
		// array instead gives zero-length arrays.
		if(data.has("tags") && data.get("tags") != JSONObject.NULL){
			JSONArray array = data.getJSONArray("tags");
			tag_id = new int[array.length()];
			tags = new String[array.length()];
			for(int i=0;i<array.length();i++){
				JSONObject object = array.getJSONObject(i);
				tag_id[i] = object.getInt("tag_id");
				tags[i] = object.getString("name");
			}
			
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeInt(uid);
		dest.writeString(wd_title);
		
		dest.writeString(username);
		dest.writeString(wd_description );
		dest.writeInt(wd_help_count);
		dest.writeInt(wd_comment_count);
		
		dest.writeInt(wd_browse_count );
		dest.writeInt(recommend);
		dest.writeInt(is_del);
		
		dest.writeInt(tag_id.length);
		dest.writeIntArray(tag_id);
		
		dest.writeString(ctime);
		
		dest.writeInt(tags.length);
		dest.writeStringArray(tags);
		dest.writeString(userface);
		dest.writeInt(follow_state ? 1 : 0);
	}
	
	/**
	 * Android uses this static field to rebuild Qa objects from a Parcel; createFromParcel defers
	 * to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Qa> CREATOR =
			
        new Parcelable.Creator<Qa>() {

		@Override
		public Qa createFromParcel(Parcel source) {
			return new Qa(source);
		}

		@Override
		public Qa[] newArray(int size) {
			return new Qa[size];
		}
        
	  };

	@Override
	public int hashCode() {
		// Uses only id and uid, both of which equals also compares, so equal objects always share
		// a hash. For id 2 and uid 5 the result is 31*2+5 = 67.
		return 31 * id + uid;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Qa other = (Qa) obj;
		// String fields are compared null-safely: two nulls count as equal, but a null and a
		// non-null do not.
		if (ctime == null) {
			if (other.ctime != null)
				return false;
		} else if (!ctime.equals(other.ctime))
			return false;
		if (follow_state != other.follow_state)
			return false;
		if (id != other.id)
			return false;
		if (is_del != other.is_del)
			return false;
		if (recommend != other.recommend)
			return false;
		if (!Arrays.equals(tag_id, other.tag_id))
			return false;
		if (!Arrays.equals(tags, other.tags))
			return false;
		if (type != other.type)
			return false;
		if (uid != other.uid)
			return false;
		if (userface == null) {
			if (other.userface != null)
				return false;
		} else if (!userface.equals(other.userface))
			return false;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		if (wd_browse_count != other.wd_browse_count)
			return false;
		if (wd_comment_count != other.wd_comment_count)
			return false;
		if (wd_description == null) {
			if (other.wd_description != null)
				return false;
		} else if (!wd_description.equals(other.wd_description))
			return false;
		if (wd_help_count != other.wd_help_count)
			return false;
		if (wd_title == null) {
			if (other.wd_title != null)
				return false;
		} else if (!wd_title.equals(other.wd_title))
			return false;
		return true;
	}

}
