/*
 * Carries a list of ExamQuestionSingleInfoEntity objects on top of BaseListEntity; the getter and
 * setter share the list reference without copying it.
 */
package com.edu.qgclient.learn.ctb.httpentity;

import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;

import java.util.List;

public class DtCtListEntity extends BaseListEntity {

    private List<ExamQuestionSingleInfoEntity> ctlist;

    public List<ExamQuestionSingleInfoEntity> getCtlist() {
        return ctlist;
    }

    public void setCtlist(List<ExamQuestionSingleInfoEntity> ctlist) {
        this.ctlist = ctlist;
    }


}
