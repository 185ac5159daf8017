/*
 * Holds one score record as thirteen plain mutable fields: twelve Strings and one int,
 * work_status. No method parses, validates or relates the values. Numeric-looking values such as
 * the three exam scores, answer_times and study_time are therefore kept exactly as received, and
 * callers convert them themselves. Unset String fields read as null.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

public class MyScoreListEntity {

    private String id ;
    private String classid ;
    private String studentuid ;
    private String courseid ;
    private String kejianid ;
    /**
     * The three score fields are Strings, so any sum, average or comparison needs parsing first,
     * and a missing score comes back as null rather than 0.
     */
    private String primaryexam_score ;
    private String middleexam_score;
    private String highexam_score ;
    private String answer_times ;
    private String study_time ;
    private String title ;
    private String subjectid ;
    /**
     * This is the only primitive field, so when unset it reads as 0, which cannot be told apart
     * from an explicit 0.
     */
    private int work_status ;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getStudentuid() {
        return studentuid;
    }

    public void setStudentuid(String studentuid) {
        this.studentuid = studentuid;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getKejianid() {
        return kejianid;
    }

    public void setKejianid(String kejianid) {
        this.kejianid = kejianid;
    }

    public String getPrimaryexam_score() {
        return primaryexam_score;
    }

    public void setPrimaryexam_score(String primaryexam_score) {
        this.primaryexam_score = primaryexam_score;
    }

    public String getMiddleexam_score() {
        return middleexam_score;
    }

    public void setMiddleexam_score(String middleexam_score) {
        this.middleexam_score = middleexam_score;
    }

    public String getHighexam_score() {
        return highexam_score;
    }

    public void setHighexam_score(String highexam_score) {
        this.highexam_score = highexam_score;
    }

    public String getAnswer_times() {
        return answer_times;
    }

    public void setAnswer_times(String answer_times) {
        this.answer_times = answer_times;
    }

    public String getStudy_time() {
        return study_time;
    }

    public void setStudy_time(String study_time) {
        this.study_time = study_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public int getWork_status() {
        return work_status;
    }

    public void setWork_status(int work_status) {
        this.work_status = work_status;
    }
}
