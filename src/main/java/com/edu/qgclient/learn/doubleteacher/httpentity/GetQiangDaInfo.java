/*
 * Pairs a class record with one student record; both start null and are assigned only through
 * their setters, and nothing here checks that the two belong together.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

/**
 * 抢答信息
 */
public class GetQiangDaInfo{

    private ClassInfoEntity classinfo;

    private StudentUserinfoEntity studentinfo;

    public ClassInfoEntity getClassinfo() {
        return classinfo;
    }

    public void setClassinfo(ClassInfoEntity classinfo) {
        this.classinfo = classinfo;
    }

    public StudentUserinfoEntity getStudentinfo() {
        return studentinfo;
    }

    public void setStudentinfo(StudentUserinfoEntity studentinfo) {
        this.studentinfo = studentinfo;
    }
}
