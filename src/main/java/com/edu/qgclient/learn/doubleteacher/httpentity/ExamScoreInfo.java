/*
 * Holds three per-level scores as strings, each starting at "0", so a level that was never set
 * reads "0" rather than null.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

public class ExamScoreInfo {

    //小学成绩
    private String examtype1 = "0";
    //中学成绩
    private String examtype2 = "0";
    //高中成绩
    private String examtype3 = "0";

    public String getExamtype1() {
        return examtype1;
    }

    /**
     * A setter can still store null in place of the "0" default.
     */
    public void setExamtype1(String examtype1) {
        this.examtype1 = examtype1;
    }

    public String getExamtype2() {
        return examtype2;
    }

    public void setExamtype2(String examtype2) {
        this.examtype2 = examtype2;
    }

    public String getExamtype3() {
        return examtype3;
    }

    public void setExamtype3(String examtype3) {
        this.examtype3 = examtype3;
    }
}
