/*
 * Pairs a task's info with its questions, and each question carries both the parsed content and
 * the student's in-progress answers. Parsed fields have only getters. The answer fields
 * checkedAnswer, multiCheckedAnswer, fillAnswer and photoAnswerPath have setters and start empty
 * or false, so views can read them before anything is answered. The inner class named List shadows
 * java.util.List, which is why the list field spells out java.util.List.
 */
package com.edu.qgclient.learn.fz.httpentity;

/**
 * The questions of a task (fz/gettasktopic): the task info and its question list. The answer
 * fields of {@link List} are the student's own, kept while practising.
 */
public class PracticeEntity {
    private Taskinfo taskinfo;
    private java.util.List<List> list;

    public Taskinfo getTaskinfo() {
        return taskinfo;
    }

    public java.util.List<List> getList() {
        return list;
    }

    /**
     * Task name, deadline and finish status as strings, read-only after parsing.
     */
    public static class Taskinfo {
        private String name;
        private String deadline;
        private String ctfinishstatus;

        public String getName() {
            return name;
        }

        public String getDeadline() {
            return deadline;
        }

        public String getCtfinishstatus() {
            return ctfinishstatus;
        }
    }

    public static class List {
        private String id;
        private String qtpye;
        private String title;
        private String option_a;
        private String option_b;
        private String option_c;
        private String option_d;
        private String option_e;
        private String parse;
        /**
         * Start as empty strings instead of null, so isEmpty checks need no null test unless
         * parsing replaces them with null.
         */
        private String answertext = "";
        private String answerimg = "";
        private int position;
        private int checkedAnswer;
        /**
         * Five flags, one per option A to E, so index 0 is A and 4 is E; toggling 0 and 2 leaves A
         * and C chosen.
         */
        private boolean[] multiCheckedAnswer = new boolean[5];
        private String fillAnswer = "";
        private String photoAnswerPath = "";

        public String getId() {
            return id;
        }

        public String getQtpye() {
            return qtpye;
        }

        public String getTitle() {
            return title;
        }

        public String getOption_a() {
            return option_a;
        }

        public String getOption_b() {
            return option_b;
        }

        public String getOption_c() {
            return option_c;
        }

        public String getOption_d() {
            return option_d;
        }

        public String getOption_e() {
            return option_e;
        }

        public String getParse() {
            return parse;
        }

        public String getAnswertext() {
            return answertext;
        }

        public String getAnswerimg() {
            return answerimg;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getCheckedAnswer() {
            return checkedAnswer;
        }

        public void setCheckedAnswer(int checkedAnswer) {
            this.checkedAnswer = checkedAnswer;
        }

        public boolean[] getMultiCheckedAnswer() {
            return multiCheckedAnswer;
        }

        public void setMultiCheckedAnswer(boolean[] multiCheckedAnswer) {
            // Stores the caller's array itself, so later changes to that array show up here, and
            // its length sets the valid indexes.
            this.multiCheckedAnswer = multiCheckedAnswer;
        }

        /**
         * Flips the option at the given index (0 = A).
         */
        public void setMultiCheckedAnswer(int index) {
            // An index outside the array throws ArrayIndexOutOfBoundsException; calling twice with
            // the same index restores the option.
            multiCheckedAnswer[index] = !multiCheckedAnswer[index];
        }

        public String getFillAnswer() {
            return fillAnswer;
        }

        public void setFillAnswer(String fillAnswer) {
            this.fillAnswer = fillAnswer;
        }

        public String getPhotoAnswerPath() {
            return photoAnswerPath;
        }

        public void setPhotoAnswerPath(String photoAnswerPath) {
            this.photoAnswerPath = photoAnswerPath;
        }
    }
}
