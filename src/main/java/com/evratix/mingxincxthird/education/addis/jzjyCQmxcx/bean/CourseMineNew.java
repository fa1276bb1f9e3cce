/*
 * Carries one term's study progress and course settings for the current user, filled from a JSON
 * object by setData and kept as plain strings, ints and a double. Default serialization handles
 * every field except keshixinxi, which is transient and is written as its JSON text after the
 * default fields, then parsed back on reading. setData is the only place that maps JSON keys to
 * fields, so an instance is either empty from the no-argument constructor or fully overwritten
 * from data.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseMineNew implements Serializable {

	/**
	 * Kept fixed so that a stream whose class lacks some of these fields still reads, with those
	 * fields at null, 0 or 0.0.
	 */
	private static final long serialVersionUID = 1L;
	private String beigin_time;
	private String end_time;
	private String chargeType;
	private String limitMonth;
	private int checkSign;
	private int checkFace;
	private String checkSignReason;
	private String checkFaceReason;
	private int type;
	private int isFree;
	/**
	 * Comes from optDouble, which gives NaN rather than 0 when cost is absent or not numeric, so
	 * every comparison on it is false in that case.
	 */
	private double cost;
	private int isPurchased;


	private String termid;
	private String termname;
	private String bixiu_yixue;
	private String xuanxiu_yixue;
	private String learm_sum;
	private String bixiu_zongshu;
	private String xuanxiu_zongshu;
	private String bixiu_zongshijian;
	private String yixue_shijian;
	private String bixiu_yixueshijian;
	private String yingxue_shijian;
	/**
	 * These initializers matter only for the no-argument constructor; setData overwrites them with
	 * optInt, which gives 0 when the key is absent.
	 */
	private int zaixiankaoshi = 0;
	private int xianxiakaoshi = 0;
	private String xianxiakaoshizhuangtaicontent;
	private String allow_review;
	private int xianxiakaoshizhuangtai=0;
	private String didfinishmission;
	private String wrscore;
	private String operscorename;
	/**
	 * Transient so default serialization skips it; writeObject and readObject carry it as its JSON
	 * text instead.
	 */
	private transient JSONArray keshixinxi;
	
	private String exam_id;
	private String user_had_pass;
	public String getWrscore() {
		return wrscore;
	}

	public void setWrscore(String wrscore) {
		this.wrscore = wrscore;
	}

	public String getOperscorename() {
		return operscorename;
	}

	public void setOperscorename(String operscorename) {
		this.operscorename = operscorename;
	}

	public String getDidfinishmission() {
		return didfinishmission;
	}

	public void setDidfinishmission(String didfinishmission) {
		this.didfinishmission = didfinishmission;
	}

	public int getXianxiakaoshizhuangtai() {
		return xianxiakaoshizhuangtai;
	}

	public void setXianxiakaoshizhuangtai(int xianxiakaoshizhuangtai) {
		this.xianxiakaoshizhuangtai = xianxiakaoshizhuangtai;
	}

	public String getXianxiakaoshizhuangtaicontent() {
		return xianxiakaoshizhuangtaicontent;
	}

	public void setXianxiakaoshizhuangtaicontent(String xianxiakaoshizhuangtaicontent) {
		this.xianxiakaoshizhuangtaicontent = xianxiakaoshizhuangtaicontent;
	}

	public JSONArray getKeshixinxi() {
		return keshixinxi;
	}

	public void setKeshixinxi(JSONArray keshixinxi) {
		this.keshixinxi = keshixinxi;
	}

	/**
	 * Writes the default fields first, then one extra object: the array's JSON text, or null when
	 * there is no array. readObject must read in the same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(keshixinxi == null ? null : keshixinxi.toString());
	}

	/**
	 * Mirrors writeObject: the default fields, then the optional JSON string.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String json;
		try {
			json = (String) in.readObject();
		} catch (OptionalDataException e) {
			json = null;
		}
		try {
			keshixinxi = json == null ? null : new JSONArray(json);
		} catch (JSONException e) {
			// Text that is not a valid JSON array surfaces as InvalidObjectException, so callers
			// see an ordinary deserialization failure carrying the parser's message.
			throw new InvalidObjectException(e.getMessage());
		}
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getTermid() {
		return termid;
	}

	public void setTermid(String termid) {
		this.termid = termid;
	}

	public String getTermname() {
		return termname;
	}

	public void setTermname(String termname) {
		this.termname = termname;
	}

	public String getLearm_sum() {
		return learm_sum;
	}

	public void setLearm_sum(String learm_sum) {
		this.learm_sum = learm_sum;
	}

	public String getBixiu_zongshu() {
		return bixiu_zongshu;
	}

	public void setBixiu_zongshu(String bixiu_zongshu) {
		this.bixiu_zongshu = bixiu_zongshu;
	}

	public String getXuanxiu_zongshu() {
		return xuanxiu_zongshu;
	}

	public void setXuanxiu_zongshu(String xuanxiu_zongshu) {
		this.xuanxiu_zongshu = xuanxiu_zongshu;
	}

	public String getBixiu_yixue() {
		return bixiu_yixue;
	}

	public void setBixiu_yixue(String bixiu_yixue) {
		this.bixiu_yixue = bixiu_yixue;
	}

	public String getXuanxiu_yixue() {
		return xuanxiu_yixue;
	}

	public void setXuanxiu_yixue(String xuanxiu_yixue) {
		this.xuanxiu_yixue = xuanxiu_yixue;
	}

	public int getZaixiankaoshi() {
		return zaixiankaoshi;
	}

	public void setZaixiankaoshi(int zaixiankaoshi) {
		this.zaixiankaoshi = zaixiankaoshi;
	}

	public int getXianxiakaoshi() {
		return xianxiakaoshi;
	}

	public void setXianxiakaoshi(int xianxiakaoshi) {
		this.xianxiakaoshi = xianxiakaoshi;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public int getIsPurchased() {
		return isPurchased;
	}

	public void setIsPurchased(int isPurchased) {
		this.isPurchased = isPurchased;
	}
	
	public String getBeigin_time() {
		return beigin_time;
	}

	public void setBeigin_time(String beigin_time) {
		this.beigin_time = beigin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getLimitMonth() {
		return limitMonth;
	}

	public void setLimitMonth(String limitMonth) {
		this.limitMonth = limitMonth;
	}

	public int getCheckSign() {
		return checkSign;
	}

	public void setCheckSign(int checkSign) {
		this.checkSign = checkSign;
	}

	public int getCheckFace() {
		return checkFace;
	}

	public void setCheckFace(int checkFace) {
		this.checkFace = checkFace;
	}

	public String getCheckSignReason() {
		return checkSignReason;
	}

	public void setCheckSignReason(String checkSignReason) {
		this.checkSignReason = checkSignReason;
	}

	public String getCheckFaceReason() {
		return checkFaceReason;
	}

	public void setCheckFaceReason(String checkFaceReason) {
		this.checkFaceReason = checkFaceReason;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getYingxue_shijian() {
		return yingxue_shijian;
	}

	public void setYingxue_shijian(String yingxue_shijian) {
		this.yingxue_shijian = yingxue_shijian;
	}

	public String getYixue_shijian() {
		return yixue_shijian;
	}

	public void setYixue_shijian(String yixue_shijian) {
		this.yixue_shijian = yixue_shijian;
	}

	public String getBixiu_zongshijian() {
		return bixiu_zongshijian;
	}

	public void setBixiu_zongshijian(String bixiu_zongshijian) {
		this.bixiu_zongshijian = bixiu_zongshijian;
	}

	public String getBixiu_yixueshijian() {
		return bixiu_yixueshijian;
	}

	public void setBixiu_yixueshijian(String bixiu_yixueshijian) {
		this.bixiu_yixueshijian = bixiu_yixueshijian;
	}
	
	public String getAllow_review() {
		return allow_review;
	}

	public void setAllow_review(String allow_review) {
		this.allow_review = allow_review;
	}
	
	public String getUser_had_pass() {
		return user_had_pass;
	}

	public void setUser_had_pass(String user_had_pass) {
		this.user_had_pass = user_had_pass;
	}

	public String getExam_id() {
		return exam_id;
	}

	public void setExam_id(String exam_id) {
		this.exam_id = exam_id;
	}

	/**
	 * Leaves every string null and every number at 0; a caller fills it through the setters or
	 * setData.
	 */
	public CourseMineNew() {
		super();
	}

	/**
	 * Delegates to setData, so every field is set from data.
	 */
	public CourseMineNew(JSONObject data) {
		setData(data);
	}


	/**
	 * Overwrites every field on each call using org.json's opt getters. An absent key gives an
	 * empty string, 0 for ints, NaN for cost and null for keshixinxi, so a missing key never
	 * throws. A null data argument throws NullPointerException at the first line.
	 */
	public void setData(JSONObject data) {
		this.setTermid(data.optString("termid"));
		this.setTermname(data.optString("termname"));
		// The JSON key is learn_sum, while the field is learm_sum.
		this.setLearm_sum(data.optString("learn_sum"));
		this.setBixiu_zongshu(data.optString("bixiu_zongshu"));
		this.setXuanxiu_zongshu(data.optString("xuanxiu_zongshu"));
		this.setXuanxiu_yixue(data.optString("xuanxiu_yixue"));
		this.setBixiu_yixue(data.optString("bixiu_yixue"));
		this.setZaixiankaoshi(data.optInt("zaixiankaoshi"));
		this.setXianxiakaoshi(data.optInt("xianxiakaoshi"));
		// optJSONArray gives null when the key is missing or holds something other than an array.
		this.setKeshixinxi(data.optJSONArray("keshixinxi"));
		this.setXianxiakaoshizhuangtai(data.optInt("xianxiakaoshizhuangtai"));
		this.setXianxiakaoshizhuangtaicontent(data.optString("xianxiakaoshizhuangtaicontent"));
		this.setDidfinishmission(data.optString("didfinishmission"));
		this.setWrscore(data.optString("wrscore"));
		this.setOperscorename(data.optString("operscorename"));
		this.setIsFree(data.optInt("isFree"));
		this.setCost(data.optDouble("cost"));
		this.setIsPurchased(data.optInt("isPurchased"));
		// begin_time feeds beigin_time, and the next line fills end_time from out_time, not from
		// end_time.
		this.setBeigin_time(data.optString("begin_time"));
		this.setEnd_time(data.optString("out_time"));
		this.setChargeType(data.optString("chargeType"));
		this.setLimitMonth(data.optString("limitMonth"));
		this.setCheckFace(data.optInt("checkFace"));
		this.setCheckSign(data.optInt("checkSign"));
		this.setCheckFaceReason(data.optString("checkFaceReason"));
		this.setCheckSignReason(data.optString("checkSignReason"));
		this.setYingxue_shijian(data.optString("yingxue_shijian"));
		this.setYixue_shijian(data.optString("yixue_shijian"));
		this.setBixiu_zongshijian(data.optString("bixiu_zongshijian"));
		this.setBixiu_yixueshijian(data.optString("bixiu_yixueshijian"));
		this.setAllow_review(data.optString("allow_review"));
		// The key read is user_had_passed; user_had_pass only names the field.
		this.setUser_had_pass(data.optString("user_had_passed"));
		this.setExam_id(data.optString("exam_id"));
	}

}
