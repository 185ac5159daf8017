/*
 * Pairs a task's deadline and finish status with its video list, and each entry reuses all
 * LessonInfo fields through the empty List subclass. Here ctfinishstatus is an int, whereas
 * PracticeEntity's Taskinfo keeps it as a string.
 */
package com.edu.qgclient.learn.fz.httpentity;

import com.edu.qgclient.learn.kanke.httpentity.LessonInfo;

/**
 * The videos of a task (fz/gettaskvideo): the task info and its lesson list.
 */
public class TaskInfoEntity {
    private Taskinfo taskinfo;
    private java.util.List<List> list;

    public Taskinfo getTaskinfo() {
        return taskinfo;
    }

    public java.util.List<List> getList() {
        return list;
    }

    public static class Taskinfo {
        private String deadline;
        private int ctfinishstatus;

        public String getDeadline() {
            return deadline;
        }

        public int getCtfinishstatus() {
            return ctfinishstatus;
        }
    }

    /** A video of the task: a lesson, as the lesson detail describes one. */
    public static class List extends LessonInfo {
    }
}
