/*
 * Holds the grade-subject entries a mistake list may carry; the list stays null when the answer
 * omits it, so check before iterating.
 */
package com.edu.qgclient.learn.ctb.httpentity;

import java.util.List;

/**
 * Common part of the mistake lists: the grade-subject bar sent when the list asks for it.
 */
public class BaseListEntity {
    private List<GradeSubject> gradesubjectlist;

    public List<GradeSubject> getGradesubjectlist() {
        return gradesubjectlist;
    }

    /**
     * Grade, subject and name come only from parsing, while selected is client-side state that
     * starts false and changes through setSelected.
     */
    public static class GradeSubject {
        private int grade;
        private String subject;
        private String name;
        private boolean selected;

        public int getGrade() {
            return grade;
        }

        public String getSubject() {
            return subject;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
