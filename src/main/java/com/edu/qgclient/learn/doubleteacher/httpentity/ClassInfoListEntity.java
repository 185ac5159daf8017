/*
 * Wraps a single list of class records; the getter returns whatever list was set, or null when
 * none was.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

import java.util.List;

public class ClassInfoListEntity {

    private List<ClassInfoEntity> classlist;

    public List<ClassInfoEntity> getClasslist() {
        return classlist;
    }

    public void setClasslist(List<ClassInfoEntity> classlist) {
        this.classlist = classlist;
    }
}
