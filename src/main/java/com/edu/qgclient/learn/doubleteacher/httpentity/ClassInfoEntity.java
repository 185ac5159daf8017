/*
 * Read-only class record of id, name, classroom id and campus name, all filled by parsing; being
 * Serializable lets it travel in an Intent extra or Bundle.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

import java.io.Serializable;

public class ClassInfoEntity implements Serializable {
    private String classid;
    private String classname;
    private String classroomid;
    private String campusname;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getClassroomid() {
        return classroomid;
    }

    public String getCampusname() {
        return campusname;
    }
}
