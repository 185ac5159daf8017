/*
 * Holds a classroom's id, name, status and owner fields as parsed; password and lastClassid also
 * have setters, so the client can change them after parsing.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

import java.io.Serializable;

/**
 * One classroom of the list; passed to ClassRoomActivity as a Serializable extra.
 */
public class ClassRoomInfoEntity implements Serializable {
    private String classroomid;
    private String classroomname;
    private int status;
    private String username;
    private String addtime;
    private String password;
    /**
     * Kept as an int, unlike the String classid of ClassInfoEntity, so comparing the two needs a
     * conversion.
     */
    private int lastClassid;

    public String getClassroomid() {
        return classroomid;
    }

    public String getClassroomname() {
        return classroomname;
    }

    public int getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLastClassid() {
        return lastClassid;
    }

    public void setLastClassid(int lastClassid) {
        this.lastClassid = lastClassid;
    }
}
