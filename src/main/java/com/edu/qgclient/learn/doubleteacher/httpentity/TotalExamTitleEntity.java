/*
 * Right and wrong answer counts of an exam; both stay 0 when the answer omits them.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

public class TotalExamTitleEntity {
    private int rightcount;
    private int errorcount;

    public int getRightcount() {
        return rightcount;
    }

    public int getErrorcount() {
        return errorcount;
    }
}
