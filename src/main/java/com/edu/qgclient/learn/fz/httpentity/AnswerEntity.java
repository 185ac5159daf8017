/*
 * Holds one answer record: an id that is required by the only constructor, optional answer text
 * and image strings, and an int question type that reads 0 until it is set. toString prints all
 * four fields and quotes the two strings.
 */
package com.edu.qgclient.learn.fz.httpentity;

public class AnswerEntity {
    private String id;
    private String answertext;
    private String answerimg;

    private int qtype;

    /**
     * There is no no-argument constructor, so every instance starts with an id; the other fields
     * begin as null or 0.
     */
    public AnswerEntity(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswertext() {
        return answertext;
    }

    public void setAnswertext(String answertext) {
        this.answertext = answertext;
    }

    public String getAnswerimg() {
        return answerimg;
    }

    public void setAnswerimg(String answerimg) {
        this.answerimg = answerimg;
    }

    public int getQtype() {
        return qtype;
    }

    public void setQtype(int qtype) {
        this.qtype = qtype;
    }

    @Override
    public String toString() {
        return "AnswerEntity{" +
                "id=" + id +
                ", answertext='" + answertext + '\'' +
                ", answerimg='" + answerimg + '\'' +
                ", qtype=" + qtype +
                '}';
    }
}
