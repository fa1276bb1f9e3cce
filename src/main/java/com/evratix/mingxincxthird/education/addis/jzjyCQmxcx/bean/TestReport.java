/*
 * Carries one exam result record: the user's score, the passing grade, how and when results are
 * published, and face and signature check values with their reasons. All eight values are strings
 * held through plain getters and setters, with no parsing, checks or links between them.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;

public class TestReport implements Serializable {


    /**
     * The score and the passing grade are both text, so deciding a pass means parsing each one
     * first; a field that is never set stays null.
     */
    private String user_score;//用户得分
    private String exam_passing_grade;//及格分数
    private String exam_publish_result_tm;//成绩公布时间
    private String exam_publish_result_tm_mode;//成绩公布方式

    public void setExam_publish_result_tm_mode(String exam_publish_result_tm_mode){
        this.exam_publish_result_tm_mode = exam_publish_result_tm_mode;
    }

    public String getExam_publish_result_tm_mode(){
        return this.exam_publish_result_tm_mode;
    }


    public void setExam_publish_result_tm(String exam_publish_result_tm){
        this.exam_publish_result_tm = exam_publish_result_tm;
    }

    public String getExam_publish_result_tm(){
        return this.exam_publish_result_tm;
    }
    public void setExam_passing_grade(String exam_passing_grade){
        this.exam_passing_grade = exam_passing_grade;
    }

    public String getExam_passing_grade(){
        return this.exam_passing_grade;
    }



    public void setUser_score(String user_score){
        this.user_score = user_score;
    }

    public String getUser_score(){
        return this.user_score;
    }

    /**
     * Each check and its reason are independent strings that nothing keeps in step; this class
     * overrides neither equals nor hashCode, so two reports are equal only when they are the same
     * object.
     */
    private String checkFace;
    private String checkSign;
    private String checkSignReason;
    private String checkFaceReason;

    public String getCheckFace() {
        return checkFace;
    }

    public void setCheckFace(String checkFace) {
        this.checkFace = checkFace;
    }

    public String getCheckSign() {
        return checkSign;
    }

    public void setCheckSign(String checkSign) {
        this.checkSign = checkSign;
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
}
