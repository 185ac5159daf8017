/*
 * Wraps a single list of classroom records; the getter hands back the stored list itself, or null
 * if setClassroomlist was never called.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

import java.util.List;

public class ClassRoomInfoListEntity {

    private List<ClassRoomInfoEntity> classroomlist;

    public List<ClassRoomInfoEntity> getClassroomlist() {
        return classroomlist;
    }

    public void setClassroomlist(List<ClassRoomInfoEntity> classroomlist) {
        this.classroomlist = classroomlist;
    }
}
