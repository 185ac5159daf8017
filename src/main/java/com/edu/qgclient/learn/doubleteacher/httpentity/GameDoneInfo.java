/*
 * Class id, name and solved count come from parsing. Because expanded is transient, Java
 * serialisation and Gson both skip it, so a fresh object always starts with it false.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

/**
 * One class row of a game ranking; expanded is kept on the client only.
 */
public class GameDoneInfo {
    private String classid;
    private String classname;
    private String donenum;
    private transient boolean expanded;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getDonenum() {
        return donenum;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
