/*
 * The single type flag decides how every question in the list is rendered; list is null if the
 * answer lacks it.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

import java.util.List;

/**
 * Exam questions; type 1 shows image questions, 2 WebView questions.
 */
public class ExamQuestionListEntity {
    private int type;
    private List<ExamQuestionSingleInfoEntity> list;

    public int getType() {
        return type;
    }

    public List<ExamQuestionSingleInfoEntity> getList() {
        return list;
    }
}
