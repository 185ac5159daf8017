/*
 * Maps a subject id and name to a color string; the raw string is kept and never parsed into a
 * color value here.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

public class SubjectColorEntity {
    private String subjectid;
    private String name;
    private String color;

    public String getSubjectid() {
        return subjectid;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
