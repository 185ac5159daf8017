/*
 * Pairs an exam summary object with the list of its questions; the question entries carry the
 * answer-checking logic, while this class only stores the two references set on it.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

import java.util.List;

public class GetMyExamResultEntity {

    private TotalExamTitleEntity totaltiinfo;

    private List<ExamQuestionSingleInfoEntity> list;

    public TotalExamTitleEntity getTotaltiinfo() {
        return totaltiinfo;
    }

    public void setTotaltiinfo(TotalExamTitleEntity totaltiinfo) {
        this.totaltiinfo = totaltiinfo;
    }

    public List<ExamQuestionSingleInfoEntity> getList() {
        return list;
    }

    public void setList(List<ExamQuestionSingleInfoEntity> list) {
        this.list = list;
    }
}
