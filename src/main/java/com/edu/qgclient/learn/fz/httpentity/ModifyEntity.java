/*
 * Every question and answer field is filled by parsing and has only a getter, so after parsing the
 * record is read-only except for position. The options run from A to E in separate fields, and the
 * answer, mark and photo fields are plain strings.
 */
package com.edu.qgclient.learn.fz.httpentity;

/**
 * One corrected question of a task (fz/getmodifyinfo): the question, the student's answer
 * (answertext, answerimg), the correct answer (answer2), the teacher's mark (modityresult:
 * "1" right, "2" wrong, "3" partly right) and marked-up photo (modifyimg).
 */
public class ModifyEntity {
    private String id;
    private String qtpye;
    private String title;
    /**
     * One field per option letter, A to E; a question with fewer options leaves the rest null.
     */
    private String option_a;
    private String option_b;
    private String option_c;
    private String option_d;
    private String option_e;
    private String parse;
    private String answertext;
    private String answerimg;
    private String answer2;
    private String modityresult;
    private String modifyimg;
    /**
     * Set by the client after parsing; unlike the other fields it has no getter.
     */
    private int position;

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

    public String getAnswer2() {
        return answer2;
    }

    public String getModityresult() {
        return modityresult;
    }

    public String getModifyimg() {
        return modifyimg;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
