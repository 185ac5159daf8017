/*
 * Serializable wrapper around a single list of CourseEntity objects, with a no-argument
 * constructor and a list constructor.
 */
package com.edu.qgclient.learn.kanke.httpentity;

import java.io.Serializable;
import java.util.List;

public class Course implements Serializable {
    private List<CourseEntity> list;

    public Course() {
    }

    public Course(List<CourseEntity> list) {
        this.list = list;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<CourseEntity> getList() {
        return list;
    }

    public void setList(List<CourseEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "Course{" +
                "list=" + list +
                '}';
    }
}
