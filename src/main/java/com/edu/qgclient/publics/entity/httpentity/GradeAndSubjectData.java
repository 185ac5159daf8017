/*
 * Holds the grade and subject lists of one server answer, plus two loosely typed extras. The two
 * lists have setters, so they can be replaced after parsing. Each Grade points at subjects by id
 * through its comma-separated relate_subject string, to be matched against Subject ids.
 */
package com.edu.qgclient.publics.entity.httpentity;

import java.util.List;

/**
 * Answer of ctb/getparams.php. UserDataLoader stores its lists as JSON in the
 * "SP_FILE_NAME_GRADE" preferences, where the ctb screens read them back.
 */
public class GradeAndSubjectData {
    private List<Grade> grade;
    private List<Subject> subject;
    /**
     * Typed as Object, so any JSON value (object, array, string or null) is kept as the parser
     * builds it; unlike the two lists, these have getters only.
     */
    private Object myClasses;
    private Object error_reason;

    public List<Grade> getGrade() {
        return grade;
    }

    public void setGrade(List<Grade> grade) {
        this.grade = grade;
    }

    public List<Subject> getSubject() {
        return subject;
    }

    public void setSubject(List<Subject> subject) {
        this.subject = subject;
    }

    public Object getMyClasses() {
        return myClasses;
    }

    public Object getError_reason() {
        return error_reason;
    }

    public static class Grade {
        private int id;
        private String name;
        /** Comma-separated ids of the subjects this grade offers. */
        private String relate_subject;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRelate_subject() {
            return relate_subject;
        }
    }

    public static class Subject {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
