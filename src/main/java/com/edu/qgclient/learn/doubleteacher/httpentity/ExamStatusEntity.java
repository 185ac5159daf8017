/*
 * Plain bean describing the state of one exam for a courseware, classroom and course. For each of
 * three levels it keeps three ints: a level value, a score and a count of students who took part.
 * Nothing here links the groups; each getter returns what its setter stored. An int field that was
 * never set reads 0, so a real zero cannot be told apart from an absent value, while unset string
 * fields stay null.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

/**
 * 考试的状态
 *
 */
public class ExamStatusEntity {

    //课件id
    private String kejianid;
    //课堂id
    private String classroomid;
    //课程id
    private String courseid;
    //小学
    private int primaryexam;
    //中学
    private int middleexam;
    //高中
    private int highexam;

    //考试状态
    private String status;
    private String addtime;



    //小学，分数
    private int primaryexamscores;
    //中学，分数
    private int middleexamscores;
    //高中,分数
    private int highexamscores;

    //小学，参加考试学生人数
    private int studentprimaryexam;
    //中学，参加考试学生人数
    private int studentmiddleexam;
    //高中，参加考试学生人数
    private int studenthighexam;

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getClassroomid() {
        return classroomid;
    }

    public void setClassroomid(String classroomid) {
        this.classroomid = classroomid;
    }

    public String getKejianid() {
        return kejianid;
    }

    public void setKejianid(String kejianid) {
        this.kejianid = kejianid;
    }

    public int getPrimaryexam() {
        return primaryexam;
    }

    public void setPrimaryexam(int primaryexam) {
        this.primaryexam = primaryexam;
    }

    public int getMiddleexam() {
        return middleexam;
    }

    public void setMiddleexam(int middleexam) {
        this.middleexam = middleexam;
    }

    public int getHighexam() {
        return highexam;
    }

    public void setHighexam(int highexam) {
        this.highexam = highexam;
    }

    /**
     * The status is kept as a String, so any check against a state is a text comparison.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * Stored apart from studentprimaryexam; nothing here keeps the score and the matching student
     * count in step, so the caller derives any combined figure.
     */
    public int getPrimaryexamscores() {
        return primaryexamscores;
    }

    public void setPrimaryexamscores(int primaryexamscores) {
        this.primaryexamscores = primaryexamscores;
    }

    public int getMiddleexamscores() {
        return middleexamscores;
    }

    public void setMiddleexamscores(int middleexamscores) {
        this.middleexamscores = middleexamscores;
    }

    public int getHighexamscores() {
        return highexamscores;
    }

    public void setHighexamscores(int highexamscores) {
        this.highexamscores = highexamscores;
    }

    /**
     * Read together with primaryexamscores when both are needed; each is set on its own.
     */
    public int getStudentprimaryexam() {
        return studentprimaryexam;
    }

    public void setStudentprimaryexam(int studentprimaryexam) {
        this.studentprimaryexam = studentprimaryexam;
    }

    public int getStudentmiddleexam() {
        return studentmiddleexam;
    }

    public void setStudentmiddleexam(int studentmiddleexam) {
        this.studentmiddleexam = studentmiddleexam;
    }

    public int getStudenthighexam() {
        return studenthighexam;
    }

    public void setStudenthighexam(int studenthighexam) {
        this.studenthighexam = studenthighexam;
    }
}
