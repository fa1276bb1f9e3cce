/*
 * Holds one past exam attempt, read from a JSON object. setData copies each key as a string
 * through its setter. Only the exam time is transformed: it is read as seconds, turned into
 * milliseconds and passed to TimeUtils.MyFormatTime3, and that method's result is what the getter
 * returns. Every other value, including scores and counts, stays as text exactly as received.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.TimeUtils;

import java.io.Serializable;

import org.json.JSONObject;

//- 考试：做题历史
public class ExamHistory implements Serializable {
    /**
     * Score, count and flag fields are kept as strings, so callers must parse them themselves
     * before doing any arithmetic.
     */
    private String user_exam_id;
    private String user_id;
    //用户考试模板ID
    private String user_exam;
    //用户试卷ID
    private String user_paper;
    //答题卡内容
    private String user_exam_number;
    //用户考试时间
    private String user_exam_time;
    //用户考试得分
    private String user_exam_score;
    //试题总分
    private String user_total_score;
    //试题总时间
    private String user_total_date;
    //用户答对题数
    private String user_right_count;
    //用户答错题数
    private String user_error_count;
    //是否删除
    private String user_exam_is_del;
    //用户申论试卷
    private String user_essay_question;
    //是否有主观题
    private String has_subject_question;

    public String getUser_essay_question() {
        return user_essay_question;
    }

    public void setUser_essay_question(String user_essay_question) {
        this.user_essay_question = user_essay_question;
    }

    public String getUser_exam_id() {
        return user_exam_id;
    }

    public void setUser_exam_id(String user_exam_id) {
        this.user_exam_id = user_exam_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_exam() {
        return user_exam;
    }

    public void setUser_exam(String user_exam) {
        this.user_exam = user_exam;
    }

    public String getUser_paper() {
        return user_paper;
    }

    public void setUser_paper(String user_paper) {
        this.user_paper = user_paper;
    }

    public String getUser_exam_number() {
        return user_exam_number;
    }

    public void setUser_exam_number(String user_exam_number) {
        this.user_exam_number = user_exam_number;
    }

    public String getUser_exam_time() {
        return user_exam_time;
    }

    /**
     * The stored value is the formatted text, not the raw seconds, so getUser_exam_time cannot
     * return the original number.
     */
    public void setUser_exam_time(String user_exam_time) {
        // Long.valueOf throws NumberFormatException for empty or non-numeric text, such as a
        // missing key read through optString. Nothing here catches it.
        long time = Long.valueOf(user_exam_time);
        // Multiplying by 1000 converts seconds to milliseconds, so 60 becomes 60000 before
        // formatting.
        String showTime = TimeUtils.MyFormatTime3(time * 1000);
        this.user_exam_time = showTime;
    }

    public String getUser_exam_score() {
        return user_exam_score;
    }

    public void setUser_exam_score(String user_exam_score) {
        this.user_exam_score = user_exam_score;
    }

    public String getUser_total_score() {
        return user_total_score;
    }

    public void setUser_total_score(String user_total_score) {
        this.user_total_score = user_total_score;
    }

    public String getUser_total_date() {
        return user_total_date;
    }

    public void setUser_total_date(String user_total_date) {
        this.user_total_date = user_total_date;
    }

    public String getUser_right_count() {
        return user_right_count;
    }

    public void setUser_right_count(String user_right_count) {
        this.user_right_count = user_right_count;
    }

    public String getUser_error_count() {
        return user_error_count;
    }

    public void setUser_error_count(String user_error_count) {
        this.user_error_count = user_error_count;
    }

    public String getUser_exam_is_del() {
        return user_exam_is_del;
    }

    public void setUser_exam_is_del(String user_exam_is_del) {
        this.user_exam_is_del = user_exam_is_del;
    }

    public ExamHistory() {

    }

    public String getHas_subject_question() {
        return has_subject_question;
    }

    public void setHas_subject_question(String has_subject_question) {
        this.has_subject_question = has_subject_question;
    }

    public ExamHistory(JSONObject object) {
        setData(object);
    }

    /**
     * Setters run in the order shown. If the exam time fails to parse, the exception leaves the
     * score, count, delete, essay and subjective-question fields unset, and the constructor fails
     * too.
     */
    public void setData(JSONObject object) {
        //用户历史考试记录ID
        setUser_exam_id(object.optString("user_exam_id"));
        //用户ID
        setUser_id(object.optString("user_id"));
        //用户考试模板ID
        setUser_exam(object.optString("user_exam"));
        //用户试卷ID
        setUser_paper(object.optString("user_paper"));
        //答题卡内容
        setUser_exam_number(object.optString("user_exam_number"));
        //用户考试时间
        setUser_exam_time(object.optString("user_exam_time"));
        //用户考试得分
        setUser_exam_score(object.optString("user_exam_score"));
        //试题总分
        setUser_total_score(object.optString("user_total_score"));
        //试题总时间
        setUser_total_date(object.optString("user_total_date"));
        //用户答对题数
        setUser_right_count(object.optString("user_right_count"));
        //用户答错题数
        setUser_error_count(object.optString("user_error_count"));
        //是否删除
        setUser_exam_is_del(object.optString("user_exam_is_del"));
        //用户申论作答试卷
        setUser_essay_question(object.optString("user_essay_question"));
        //是否有主观题
        setHas_subject_question(object.optString("has_subject_question"));

    }

}
