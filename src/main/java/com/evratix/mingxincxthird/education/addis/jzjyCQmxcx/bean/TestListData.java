/*
 * Holds one exam entry from an exam list as plain mutable state: ids, paper totals, schedule,
 * grading and publishing settings, sign-up settings, audit fields and two int counters, each read
 * and written through its own getter and setter. Nothing is parsed, checked or derived here:
 * times, grades and flags stay as the strings supplied, and the int fields start at 0. equals and
 * hashCode both walk the same 31 fields, which is every field except test_number, so the two stay
 * consistent and an entry can serve as a hash key while it is left unchanged.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;

//考试列表中的考试课程数据
public class TestListData implements Serializable{
	
	private String paper_id;
	/**
	 * Unlike every other field, this one is left out of both equals and hashCode, so two entries
	 * that differ only in test_number compare equal and hash alike; like score_sum and content_sum
	 * it reads 0 when never set, which cannot be told apart from a zero that was set.
	 */
	private int test_number;
	private int score_sum;
	private int content_sum;
	//基本信息
	private String exam_id;//考试编号
	/**
	 * Each String field stores the text given to its setter as is, with no trimming or format
	 * check; a field that is never set stays null, and equals treats null as matching only another
	 * null.
	 */
	private String exam_name;//试卷名称
    private String exam_describe;//考试描述
    public String getTermid() {
        return termid;
    }

    public void setTermid(String termid) {
        this.termid = termid;
    }

    /**
     * termid is declared after its accessors, which Java allows; it still takes part in equals and
     * hashCode like the other Strings.
     */
    private String termid;
     public String getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

    public int getTest_number() {
        return test_number;
    }

    public void setTest_number(int test_number) {
        this.test_number = test_number;
    }

    public int getScore_sum() {
        return score_sum;
    }

    public void setScore_sum(int score_sum) {
        this.score_sum = score_sum;
    }

    public int getContent_sum() {
        return content_sum;
    }

    public void setContent_sum(int content_sum) {
        this.content_sum = content_sum;
    }

    private String exam_status;//考试状态
    private String exam_categoryid;//考试分类id
    private String exam_category_name;//考试分类名称

    /**
     * Returns the pass marker as a String exactly as it was set, or null if it never was, so any
     * test of it has to compare text rather than a boolean.
     */
    public String getUser_had_passed() {
        return user_had_passed;
    }

    public void setUser_had_passed(String user_had_passed) {
        this.user_had_passed = user_had_passed;
    }

    private String user_had_passed;

    //组卷规则
    private String exam_total_time;//考试时长
    /**
     * Duration, begin and end times and the passing grade are all strings, so any arithmetic or
     * ordering on them needs parsing first; equals compares only their text, so "60" and "60.0"
     * count as different.
     */
    private String exam_begin_time;//开始时间
    private String exam_end_time;//结束时间
    private String exam_passing_grade;//合格分数
    private String exam_times_mode;//作答方式
    /**
     * The flags here and below are strings as well, so checking one means comparing it as text
     * against the value that was set.
     */
    private String exam_qsn_random_flg;//题目顺序打乱标志
    private String exam_publish_result_tm_mode;//成绩公布方式

    public String getExam_publish_result_tm() {
            return exam_publish_result_tm;
    }

    public void setExam_publish_result_tm(String exam_publish_result_tm) {
        this.exam_publish_result_tm = exam_publish_result_tm;
    }

    private String exam_publish_result_tm;//成绩公布时间
    private String exam_publish_result_flg;//成绩是否公布
    //报名/考试人员
    private String exam_all_person;//考试人员名单
    /**
     * The sign-up flag and its start and end times are independent strings; nothing here checks
     * that the end follows the start or that the times are set only when the flag is.
     */
    private String exam_user_signup_flg;//是否开启报名
    private String exam_user_signup_time;//报名开始时间
    private String exam_user_signup_end;//报名结束时间
    private String exam_passing_again_flg;//通过后能否再次参加

    //其他信息
    private String exam_admin;//管理员
    /**
     * The update and insert dates are kept as strings, not date types, so no time zone or format
     * is applied to them here.
     */
    private String exam_update_date;//修改日期
    private String exam_insert_date;//插入时间（创建）
    private String exam_is_del;//是否删除
    //是否测试
    private int is_test;

    //计数
    private int count;


    /**
     * Setting any compared field, the id included, changes what equals and hashCode return, so an
     * entry must not be changed while it is a key in a HashMap or an element of a HashSet, or
     * later lookups will miss it.
     */
    public void setExam_id(String exam_id){
        this.exam_id = exam_id;
    }

    public String getExam_id(){
        return this.exam_id;
    }

    public void setExam_name(String exam_name){
        this.exam_name = exam_name;
    }

    public String getExam_name(){
        return this.exam_name;
    }

    public void setExam_describe(String exam_describe){
        this.exam_describe = exam_describe;
    }

    public String getExam_describe(){
        return this.exam_describe;
    }

    public void setExam_status(String exam_status){
        this.exam_status = exam_status;
    }

    public String getExam_status(){
        return this.exam_status;
    }

    public void setExam_categoryid(String exam_categoryid){
        this.exam_categoryid = exam_categoryid;
    }

    public String getExam_categoryid(){
        return this.exam_categoryid;
    }

    public void setExam_total_time(String exam_total_time){
        this.exam_total_time = exam_total_time;
    }

    public String getExam_total_time(){
        return this.exam_total_time;
    }

    public void setExam_begin_time(String exam_begin_time){
        this.exam_begin_time = exam_begin_time;
    }

    public String getExam_begin_time(){
        return this.exam_begin_time;
    }

    public void setExam_end_time(String exam_end_time){
        this.exam_end_time = exam_end_time;
    }

    public String getExam_end_time(){
        return this.exam_end_time;
    }

    public void setExam_passing_grade(String exam_passing_grade){
        this.exam_passing_grade = exam_passing_grade;
    }

    public String getExam_passing_grade(){
        return this.exam_passing_grade;
    }

    public void setExam_times_mode(String exam_times_mode){
        this.exam_times_mode = exam_times_mode;
    }

    public String getExam_times_mode(){
        return this.exam_times_mode;
    }

    public void setExam_qsn_random_flg(String exam_qsn_random_flg){
        this.exam_qsn_random_flg = exam_qsn_random_flg;
    }

    public String getExam_qsn_random_flg(){
        return this.exam_qsn_random_flg;
    }

    public void setExam_publish_result_tm_mode(String exam_publish_result_tm_mode){
        this.exam_publish_result_tm_mode = exam_publish_result_tm_mode;
    }

    public String getExam_publish_result_tm_mode(){
        return this.exam_publish_result_tm_mode;
    }


    public void setExam_publish_result_flg(String exam_publish_result_flg){
        this.exam_publish_result_flg = exam_publish_result_flg;
    }

    public String getExam_publish_result_flg(){
        return this.exam_publish_result_flg;
    }

    public void setExam_all_person(String exam_all_person){
        this.exam_all_person = exam_all_person;
    }

    public String getExam_all_person(){
        return this.exam_all_person;
    }

    public void setExam_user_signup_flg(String exam_user_signup_flg){
        this.exam_user_signup_flg = exam_user_signup_flg;
    }

    public String getExam_user_signup_flg(){
        return this.exam_user_signup_flg;
    }

    public String getExam_user_signup_time(){
        return this.exam_user_signup_time;
    }

    public void setExam_user_signup_time(String exam_user_signup_time){
        this.exam_user_signup_time = exam_user_signup_time;
    }

    public String getExam_user_signup_end(){
        return this.exam_user_signup_end;
    }

    public void setExam_user_signup_end(String exam_user_signup_end){
        this.exam_user_signup_end = exam_user_signup_end;
    }

    public void setExam_passing_again_flg(String exam_passing_again_flg){
        this.exam_passing_again_flg = exam_passing_again_flg;
    }

    public String getExam_passing_again_flg(){
        return this.exam_passing_again_flg;
    }

    public void setExam_admin(String exam_admin){
        this.exam_admin = exam_admin;
    }

    public String getExam_admin(){
        return this.exam_admin;
    }

    public void setExam_update_date(String exam_update_date){
        this.exam_update_date = exam_update_date;
    }

    public String getExam_update_date(){
        return this.exam_update_date;
    }

    public void setExam_insert_date(String exam_insert_date){
        this.exam_insert_date = exam_insert_date;
    }

    public String getExam_insert_date(){
        return this.exam_insert_date;
    }

    public void setExam_is_del(String exam_is_del){
        this.exam_is_del = exam_is_del;
    }

    public String getExam_is_del(){
        return this.exam_is_del;
    }

    /**
     * is_test is an int rather than a boolean, so any value can be stored, not only 0 or 1; it
     * reads 0 until set.
     */
    public void setIs_test(int is_test){
        this.is_test = is_test;
    }

    public int getIs_test(){
        return this.is_test;
    }

    /**
     * count defaults to 0 and, like every other compared field, changes the entry's hash when it
     * is set.
     */
    public void setCount(int count){
        this.count = count;
    }

    public int getCount(){
        return this.count;
    }

    /**
     * The category name is stored separately from exam_categoryid, and nothing here keeps the name
     * and the id in step, so they can disagree.
     */
    public String getExam_category_name() {
        return exam_category_name;
    }

    public void setExam_category_name(String exam_category_name) {
        this.exam_category_name = exam_category_name;
    }

	/**
	 * Starts the result at 1, then for each of the 31 compared fields multiplies by 31 and adds
	 * that field's contribution: the value itself for an int field, the String's hash, or 0 for a
	 * null String. With content_sum 2 and count 3, the first two steps give 31*1+2 = 33 and
	 * 31*33+3 = 1026. int overflow wraps silently, which does no harm to a hash. The field set
	 * must stay the same as the one in equals, so that equal entries always hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + content_sum;
		result = prime * result + count;
		result = prime * result + ((exam_admin == null) ? 0 : exam_admin.hashCode());
		result = prime * result + ((exam_all_person == null) ? 0 : exam_all_person.hashCode());
		result = prime * result + ((exam_begin_time == null) ? 0 : exam_begin_time.hashCode());
		result = prime * result + ((exam_categoryid == null) ? 0 : exam_categoryid.hashCode());
		result = prime * result + ((exam_describe == null) ? 0 : exam_describe.hashCode());
		result = prime * result + ((exam_end_time == null) ? 0 : exam_end_time.hashCode());
		result = prime * result + ((exam_id == null) ? 0 : exam_id.hashCode());
		result = prime * result + ((exam_insert_date == null) ? 0 : exam_insert_date.hashCode());
		result = prime * result + ((exam_is_del == null) ? 0 : exam_is_del.hashCode());
		result = prime * result + ((exam_name == null) ? 0 : exam_name.hashCode());
		result = prime * result + ((exam_passing_again_flg == null) ? 0 : exam_passing_again_flg.hashCode());
		result = prime * result + ((exam_passing_grade == null) ? 0 : exam_passing_grade.hashCode());
		result = prime * result + ((exam_publish_result_flg == null) ? 0 : exam_publish_result_flg.hashCode());
		result = prime * result + ((exam_publish_result_tm == null) ? 0 : exam_publish_result_tm.hashCode());
		result = prime * result
				+ ((exam_publish_result_tm_mode == null) ? 0 : exam_publish_result_tm_mode.hashCode());
		result = prime * result + ((exam_qsn_random_flg == null) ? 0 : exam_qsn_random_flg.hashCode());
		result = prime * result + ((exam_status == null) ? 0 : exam_status.hashCode());
		result = prime * result + ((exam_times_mode == null) ? 0 : exam_times_mode.hashCode());
		result = prime * result + ((exam_total_time == null) ? 0 : exam_total_time.hashCode());
		result = prime * result + ((exam_update_date == null) ? 0 : exam_update_date.hashCode());
		result = prime * result + ((exam_user_signup_end == null) ? 0 : exam_user_signup_end.hashCode());
		result = prime * result + ((exam_user_signup_flg == null) ? 0 : exam_user_signup_flg.hashCode());
		result = prime * result + ((exam_user_signup_time == null) ? 0 : exam_user_signup_time.hashCode());
		result = prime * result + is_test;
		result = prime * result + ((paper_id == null) ? 0 : paper_id.hashCode());
		result = prime * result + ((termid == null) ? 0 : termid.hashCode());
		result = prime * result + ((exam_category_name == null) ? 0 : exam_category_name.hashCode());
		result = prime * result + ((user_had_passed == null) ? 0 : user_had_passed.hashCode());
		result = prime * result + score_sum;
		return result;
	}

	/**
	 * Two entries are equal when they have exactly the same class and all 31 compared fields
	 * match, with test_number ignored; fields are checked in the order written, and the method
	 * returns at the first mismatch.
	 */
	@Override
	public boolean equals(Object obj) {
		// The same reference returns true at once, without looking at any field.
		if (this == obj)
			return true;
		// A null argument is never equal, as the equals contract requires.
		if (obj == null)
			return false;
		// getClass is used rather than instanceof, so an instance of a subclass is never equal to
		// a plain TestListData, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail here, because the two classes were just found to be identical.
		TestListData other = (TestListData) obj;
		// The int fields are compared directly by value.
		if (content_sum != other.content_sum)
			return false;
		if (count != other.count)
			return false;
		// Each String field follows this pattern: null matches only null, and otherwise
		// String.equals compares the text case-sensitively, so "Yes" and "yes" differ.
		if (exam_admin == null) {
			if (other.exam_admin != null)
				return false;
		} else if (!exam_admin.equals(other.exam_admin))
			return false;
		if (exam_all_person == null) {
			if (other.exam_all_person != null)
				return false;
		} else if (!exam_all_person.equals(other.exam_all_person))
			return false;
		if (exam_begin_time == null) {
			if (other.exam_begin_time != null)
				return false;
		} else if (!exam_begin_time.equals(other.exam_begin_time))
			return false;
		if (exam_categoryid == null) {
			if (other.exam_categoryid != null)
				return false;
		} else if (!exam_categoryid.equals(other.exam_categoryid))
			return false;
		if (exam_describe == null) {
			if (other.exam_describe != null)
				return false;
		} else if (!exam_describe.equals(other.exam_describe))
			return false;
		if (exam_end_time == null) {
			if (other.exam_end_time != null)
				return false;
		} else if (!exam_end_time.equals(other.exam_end_time))
			return false;
		if (exam_id == null) {
			if (other.exam_id != null)
				return false;
		} else if (!exam_id.equals(other.exam_id))
			return false;
		if (exam_insert_date == null) {
			if (other.exam_insert_date != null)
				return false;
		} else if (!exam_insert_date.equals(other.exam_insert_date))
			return false;
		if (exam_is_del == null) {
			if (other.exam_is_del != null)
				return false;
		} else if (!exam_is_del.equals(other.exam_is_del))
			return false;
		if (exam_name == null) {
			if (other.exam_name != null)
				return false;
		} else if (!exam_name.equals(other.exam_name))
			return false;
		if (exam_passing_again_flg == null) {
			if (other.exam_passing_again_flg != null)
				return false;
		} else if (!exam_passing_again_flg.equals(other.exam_passing_again_flg))
			return false;
		if (exam_passing_grade == null) {
			if (other.exam_passing_grade != null)
				return false;
		} else if (!exam_passing_grade.equals(other.exam_passing_grade))
			return false;
		if (exam_publish_result_flg == null) {
			if (other.exam_publish_result_flg != null)
				return false;
		} else if (!exam_publish_result_flg.equals(other.exam_publish_result_flg))
			return false;
		if (exam_publish_result_tm == null) {
			if (other.exam_publish_result_tm != null)
				return false;
		} else if (!exam_publish_result_tm.equals(other.exam_publish_result_tm))
			return false;
		if (exam_publish_result_tm_mode == null) {
			if (other.exam_publish_result_tm_mode != null)
				return false;
		} else if (!exam_publish_result_tm_mode.equals(other.exam_publish_result_tm_mode))
			return false;
		if (exam_qsn_random_flg == null) {
			if (other.exam_qsn_random_flg != null)
				return false;
		} else if (!exam_qsn_random_flg.equals(other.exam_qsn_random_flg))
			return false;
		if (exam_status == null) {
			if (other.exam_status != null)
				return false;
		} else if (!exam_status.equals(other.exam_status))
			return false;
		if (exam_times_mode == null) {
			if (other.exam_times_mode != null)
				return false;
		} else if (!exam_times_mode.equals(other.exam_times_mode))
			return false;
		if (exam_total_time == null) {
			if (other.exam_total_time != null)
				return false;
		} else if (!exam_total_time.equals(other.exam_total_time))
			return false;
		if (exam_update_date == null) {
			if (other.exam_update_date != null)
				return false;
		} else if (!exam_update_date.equals(other.exam_update_date))
			return false;
		if (exam_user_signup_end == null) {
			if (other.exam_user_signup_end != null)
				return false;
		} else if (!exam_user_signup_end.equals(other.exam_user_signup_end))
			return false;
		if (exam_user_signup_flg == null) {
			if (other.exam_user_signup_flg != null)
				return false;
		} else if (!exam_user_signup_flg.equals(other.exam_user_signup_flg))
			return false;
		if (exam_user_signup_time == null) {
			if (other.exam_user_signup_time != null)
				return false;
		} else if (!exam_user_signup_time.equals(other.exam_user_signup_time))
			return false;
		if (is_test != other.is_test)
			return false;
		if (paper_id == null) {
			if (other.paper_id != null)
				return false;
		} else if (!paper_id.equals(other.paper_id))
			return false;
		if (termid == null) {
			if (other.termid != null)
				return false;
		} else if (!termid.equals(other.termid))
			return false;
		if (exam_category_name == null) {
			if (other.exam_category_name != null)
				return false;
		} else if (!exam_category_name.equals(other.exam_category_name))
			return false;
		if (user_had_passed == null) {
			if (other.user_had_passed != null)
				return false;
		} else if (!user_had_passed.equals(other.user_had_passed))
			return false;
		// score_sum is checked last, so reaching the final return means that all 31 compared
		// fields matched.
		if (score_sum != other.score_sum)
			return false;
		return true;
	}
}
