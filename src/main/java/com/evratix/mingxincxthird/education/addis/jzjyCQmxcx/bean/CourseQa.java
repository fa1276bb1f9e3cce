package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Question record passed between Android components as a Parcelable. String fields start as "" and
 * numbers as 0, and these values remain when a JSON key is absent.
 */
@SuppressWarnings("serial")
public class CourseQa implements Parcelable {
	private int id;
	private int uid;
	private String qst_title = ""; // 问题标题
	private String uname = ""; // 作者
	private String qst_description = ""; // 问题描述
	private int qst_help_count = 0;
	private int qst_comment_count = 0;
	private int qst_collect_count = 0;
	private int recommend;
	private String ctime = "";
	private String userface = "";

	public CourseQa() {
	}

	/**
	 * Reads must follow the order in writeToParcel exactly: id, uid, title, name, description,
	 * help, comment and collect counts, recommend, ctime, userface. Adding or moving a field means
	 * changing both methods together.
	 */
	public CourseQa(Parcel in) {
		super();
		id = in.readInt();
		uid = in.readInt();
		qst_title = in.readString(); // 问题标题
		uname = in.readString(); // 作者
		qst_description = in.readString(); // 问题描述
		qst_help_count = in.readInt();
		qst_comment_count = in.readInt();
		qst_collect_count = in.readInt();
		recommend = in.readInt();
		ctime = in.readString();
		userface = in.readString();
	}

	/**
	 * id and uid are required and read first. If either is missing or not numeric, the exception
	 * is only printed and every later field keeps its default, so uname stays "" rather than the
	 * fallback name. Optional keys are guarded by has(), but a present value of the wrong type
	 * still stops the remaining assignments.
	 */
	public CourseQa(JSONObject data) {
		try {
			this.setId(data.getInt("id"));
			this.setUid(data.getInt("uid"));
			// The fallback name applies only when the key is absent; a present empty string is
			// kept as given.
			if (data.has("uname"))
				this.setUname(data.getString("uname"));
			else
				this.setUname("无名氏");
			if (data.has("userface"))
				this.setUserface(data.getString("userface"));
			if (data.has("qst_title"))
				this.setQst_title(data.getString("qst_title")); // 问题标题
			if (data.has("qst_description"))
				this.setQst_description(data.getString("qst_description")); // 问题描述
			if (data.has("qst_help_count"))
				this.setQst_help_count(data.getInt("qst_help_count"));
			if (data.has("qst_comment_count"))
				this.setQst_comment_count(data.getInt("qst_comment_count"));
			if (data.has("recommend"))
				this.setRecommend(data.getInt("recommend"));
			if (data.has("qst_collect_count"))
				this.setQst_collect_count(data.getInt("qst_collect_count"));
			if (data.has("ctime"))
				this.setCtime(data.getString("ctime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getQst_title() {
		return qst_title;
	}

	public void setQst_title(String qst_title) {
		this.qst_title = qst_title;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getQst_description() {
		return qst_description;
	}

	public void setQst_description(String qst_description) {
		this.qst_description = qst_description;
	}

	public int getQst_help_count() {
		return qst_help_count;
	}

	public void setQst_help_count(int qst_help_count) {
		this.qst_help_count = qst_help_count;
	}

	public int getQst_comment_count() {
		return qst_comment_count;
	}

	public void setQst_comment_count(int qst_comment_count) {
		this.qst_comment_count = qst_comment_count;
	}

	public int getQst_collect_count() {
		return qst_collect_count;
	}

	public void setQst_collect_count(int qst_collect_count) {
		this.qst_collect_count = qst_collect_count;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	/**
	 * This field needs to be implemented in
	 * {@link android.os.Parcelable#describeContents} if the object contains
	 * file descriptors.
	 *
	 * @return Bitmap describing the set of special object types contained in
	 * the marshaled representation.
	 * {@link android.os.Parcelable#CONTENTS_FILE_DESCRIPTOR}
	 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Flatten this object in to a Parcel.
	 *
	 * @param dest  The Parcel in which the object should be written.
	 * @param flags Additional flags about how the object should be written.
	 *              May be 0 or {@link android.os.Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the read order of CourseQa(Parcel); keep the two in step.
		dest.writeInt(this.id);
		dest.writeInt(this.uid);
		dest.writeString(this.qst_title);
		dest.writeString(this.uname);
		dest.writeString(this.qst_description);
		dest.writeInt(this.qst_help_count);
		dest.writeInt(this.qst_comment_count);
		dest.writeInt(this.qst_collect_count);
		dest.writeInt(this.recommend);
		dest.writeString(this.ctime);
		dest.writeString(this.userface);
	}

	/**
	 * Android finds this public static field by the name CREATOR when unmarshalling, so it must
	 * keep that name and type.
	 */
	public static final Creator<CourseQa> CREATOR = new Creator<CourseQa>() {

		/**
		 * Create a new instance of the Parcelable class, instantiating it from
		 * the given Parcel whose data had previously been written by
		 * {@link android.os.Parcelable#writeToParcel Parcelable.writeToParcel()}.
		 *
		 * @param source The Parcel to read the object's data from.
		 * @return Returns a new instance of the Parcelable class.
		 */
		@Override
		public CourseQa createFromParcel(Parcel source) {
			return new CourseQa(source);
		}

		/**
		 * Create a new array of the Parcelable class.
		 *
		 * @param size Size of the array.
		 * @return Returns an array of the Parcelable class, with every entry
		 * initialized to null.
		 */
		@Override
		public CourseQa[] newArray(int size) {
			return new CourseQa[size];
		}
	};

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CourseQa other = (CourseQa) obj;
		if (ctime == null) {
			if (other.ctime != null)
				return false;
		} else if (!ctime.equals(other.ctime))
			return false;
		if (id != other.id)
			return false;
		if (qst_collect_count != other.qst_collect_count)
			return false;
		if (qst_comment_count != other.qst_comment_count)
			return false;
		if (qst_description == null) {
			if (other.qst_description != null)
				return false;
		} else if (!qst_description.equals(other.qst_description))
			return false;
		if (qst_help_count != other.qst_help_count)
			return false;
		if (qst_title == null) {
			if (other.qst_title != null)
				return false;
		} else if (!qst_title.equals(other.qst_title))
			return false;
		if (recommend != other.recommend)
			return false;
		if (uid != other.uid)
			return false;
		if (uname == null) {
			if (other.uname != null)
				return false;
		} else if (!uname.equals(other.uname))
			return false;
		if (userface == null) {
			if (other.userface != null)
				return false;
		} else if (!userface.equals(other.userface))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ctime == null) ? 0 : ctime.hashCode());
		result = prime * result + id;
		result = prime * result + qst_collect_count;
		result = prime * result + qst_comment_count;
		result = prime * result + ((qst_description == null) ? 0 : qst_description.hashCode());
		result = prime * result + qst_help_count;
		result = prime * result + ((qst_title == null) ? 0 : qst_title.hashCode());
		result = prime * result + recommend;
		result = prime * result + uid;
		result = prime * result + ((uname == null) ? 0 : uname.hashCode());
		result = prime * result + ((userface == null) ? 0 : userface.hashCode());
		return result;
	}

}
