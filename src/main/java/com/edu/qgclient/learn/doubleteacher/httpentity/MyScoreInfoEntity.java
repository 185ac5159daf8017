/*
 * Groups four nested objects into one mutable bean: class info, exam score info, courseware info
 * and the courseware's question data. Each field is read and written only through its getter and
 * setter pair. No method checks or derives anything, so every field is null until it is set.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

public class MyScoreInfoEntity {

    private ClassInfoEntity classinfo ;//    班级信息
    private ExamScoreInfo examlist ;//    考试成绩信息

    private KejianInfoEntity kejianinfo ;//    课件信息
    private ExamInfoDataEntity kejiantilist ;//    课件题目

    public KejianInfoEntity getKejianinfo() {
        return kejianinfo;
    }

    public void setKejianinfo(KejianInfoEntity kejianinfo) {
        this.kejianinfo = kejianinfo;
    }

    public ExamInfoDataEntity getKejiantilist() {
        return kejiantilist;
    }

    public void setKejiantilist(ExamInfoDataEntity kejiantilist) {
        this.kejiantilist = kejiantilist;
    }

    public ClassInfoEntity getClassinfo() {
        return classinfo;
    }

    public void setClassinfo(ClassInfoEntity classinfo) {
        this.classinfo = classinfo;
    }

    public ExamScoreInfo getExamlist() {
        return examlist;
    }

    public void setExamlist(ExamScoreInfo examlist) {
        this.examlist = examlist;
    }
}
