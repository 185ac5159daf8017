/*
 * Holds the scoring state for one answer: the question index, hints used, wrong attempts, whether
 * the user gave up and the answer text. It also derives a coin award from that state. Callers
 * update wrong and giveup through wrongPlus and giveUp, then call calculateQGCoin to fill qgcoin,
 * which has no setter.
 */
package com.edu.qgclient.learn.kanke.httpentity;

import java.io.Serializable;

public class ScoreEntity implements Serializable {
    private int index;
    private int hint;
    private int wrong;
    /**
     * Written only by calculateQGCoin, so it reads 0 until that method has run.
     */
    private int qgcoin;
    private boolean giveup;
    private String answer;

    public ScoreEntity ()
    {
    }

    public ScoreEntity (int index, int hint, int wrong, boolean giveup)
    {
        this.index = index;
        this.hint = hint;
        this.wrong = wrong;
        this.giveup = giveup;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getHint() {
        return hint;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public int getWrong() {
        return wrong;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public boolean isGiveup() {
        return giveup;
    }

    public void setGiveup(boolean giveup) {
        this.giveup = giveup;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getQgcoin() {
        return qgcoin;
    }


    @Override
    public String toString() {
        return "ScoreEntity{" +
                "index=" + index +
                ", hint=" + hint +
                ", wrong=" + wrong +
                ", qgcoin=" + qgcoin +
                ", giveup=" + giveup +
                ", answer='" + answer + '\'' +
                '}';
    }

    public void wrongPlus() {
        this.wrong ++ ;
    }
    public void giveUp() {
        this.setGiveup(true);
    }

    /**
     * Two or more wrong attempts, or giving up, yield zero. Otherwise the award is 5 minus wrong
     * minus hints, floored at 0. For example, wrong 1 and hint 2 give 2, while wrong 1 and hint 5
     * give -1, which is clamped to 0.
     */
    public void calculateQGCoin() {
        if (this.getWrong() >= 2) {
            this.qgcoin = 0;
        }else if (this.isGiveup()) {
            this.qgcoin = 0;
        }else {
            this.qgcoin = 5 - this.getWrong() - this.getHint();
            if (this.qgcoin < 0) {
                this.qgcoin = 0;
            }
        }
    }
}
