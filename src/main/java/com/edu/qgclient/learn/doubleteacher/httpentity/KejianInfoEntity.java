/*
 * Read-only courseware record: title, grade, subject and teacher names plus the replay URL, all
 * strings set only by parsing.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

public class KejianInfoEntity {
    private String title;
    private String gradename;
    private String subjectname;
    private String teachername;
    private String replayurl;

    public String getTitle() {
        return title;
    }

    public String getGradename() {
        return gradename;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public String getTeachername() {
        return teachername;
    }

    public String getReplayurl() {
        return replayurl;
    }
}
