/*
 * The two constructors fill different fields. A tip sets index and hint and leaves answer null,
 * while the answer form sets answer and puts the explanation in hint, leaving index at 0.
 */
package com.edu.qgclient.learn.kanke.httpentity;

/**
 * One row under a challenge question: a numbered tip (index from the tip), or, with index 0, the
 * answer and its explanation.
 */
public class ChallengeHint {
    private int index;
    private String answer;
    private String hint;

    public ChallengeHint(ChallengeEntity.Tips tip) {
        this.index = tip.getIndex();
        this.hint = tip.getContent();
    }

    public ChallengeHint(String answer, String detail) {
        this.answer = answer;
        this.hint = detail;
    }

    public int getIndex() {
        return index;
    }

    public String getAnswer() {
        return answer;
    }

    public String getHint() {
        return hint;
    }
}
