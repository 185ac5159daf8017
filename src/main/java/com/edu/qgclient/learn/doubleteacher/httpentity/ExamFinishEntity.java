/*
 * Result after an exam: time used and beat rate, both kept as strings exactly as received.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

public class ExamFinishEntity {
    private String usetime;
    private String beatrate;

    public String getUsetime() {
        return usetime;
    }

    public String getBeatrate() {
        return beatrate;
    }
}
