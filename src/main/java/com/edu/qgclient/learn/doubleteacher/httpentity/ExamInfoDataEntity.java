/*
 * Groups exam questions into three lists, one per level, each paired with its own int count field.
 * The counts are stored separately and are never computed from the lists here, so a count can
 * differ from the size of its list. A list left unset is null while its count reads 0.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

import java.util.List;

/**
 * 考试的题目，分为三级
 *
 */
public class ExamInfoDataEntity {

    /**
     * 小学
     */
    private List<ExamQuestionSingleInfoEntity> examtype1;
    /**
     * 小学题目数量
     */
    private int examtype1_total;

    /**
     * 中学
     */
    private List<ExamQuestionSingleInfoEntity> examtype2;
    /**
     * 中学题目数量
     */
    private int examtype1_tota2;

    /**
     * 高中
     */
    private List<ExamQuestionSingleInfoEntity> examtype3;
    /**
     * 高中题目数量
     */
    private int examtype1_tota3;

    public List<ExamQuestionSingleInfoEntity> getExamtype1() {
        return examtype1;
    }

    public void setExamtype1(List<ExamQuestionSingleInfoEntity> examtype1) {
        this.examtype1 = examtype1;
    }

    public int getExamtype1_total() {
        return examtype1_total;
    }

    public void setExamtype1_total(int examtype1_total) {
        this.examtype1_total = examtype1_total;
    }

    public List<ExamQuestionSingleInfoEntity> getExamtype2() {
        return examtype2;
    }

    public void setExamtype2(List<ExamQuestionSingleInfoEntity> examtype2) {
        this.examtype2 = examtype2;
    }

    /**
     * Count paired with the examtype2 list; it is set independently, so use the list size when the
     * number of questions actually loaded matters.
     */
    public int getExamtype1_tota2() {
        return examtype1_tota2;
    }

    public void setExamtype1_tota2(int examtype1_tota2) {
        this.examtype1_tota2 = examtype1_tota2;
    }

    public List<ExamQuestionSingleInfoEntity> getExamtype3() {
        return examtype3;
    }

    public void setExamtype3(List<ExamQuestionSingleInfoEntity> examtype3) {
        this.examtype3 = examtype3;
    }

    /**
     * Count paired with the examtype3 list, set independently of it in the same way.
     */
    public int getExamtype1_tota3() {
        return examtype1_tota3;
    }

    public void setExamtype1_tota3(int examtype1_tota3) {
        this.examtype1_tota3 = examtype1_tota3;
    }
}
