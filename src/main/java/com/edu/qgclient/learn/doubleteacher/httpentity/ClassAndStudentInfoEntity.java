/*
 * Holds one class record together with the list of its students. The isSelected flag starts false
 * and changes only through setSelected, so it is local check state that travels with the pair
 * rather than part of the class or student data.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

import java.util.List;

public class ClassAndStudentInfoEntity {

    private ClassInfoEntity classinfo;

    /**
     * Null until setStudentlist is called; the getter returns the stored list itself.
     */
    private List<StudentUserinfoEntity> studentlist;

    /**
     * 是否勾选
     */
    private boolean isSelected = false;

    public List<StudentUserinfoEntity> getStudentlist() {
        return studentlist;
    }

    public void setStudentlist(List<StudentUserinfoEntity> studentlist) {
        this.studentlist = studentlist;
    }

    public ClassInfoEntity getClassinfo() {
        return classinfo;
    }

    public void setClassinfo(ClassInfoEntity classinfo) {
        this.classinfo = classinfo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
