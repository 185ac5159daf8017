/*
 * Wraps a single ClassInfoEntity in a mutable bean with one getter and setter pair; it stays null
 * until set.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

public class JoinClassResponseEntity {
    private ClassInfoEntity classinfo ;

    public ClassInfoEntity getClassinfo() {
        return classinfo;
    }

    public void setClassinfo(ClassInfoEntity classinfo) {
        this.classinfo = classinfo;
    }
}
