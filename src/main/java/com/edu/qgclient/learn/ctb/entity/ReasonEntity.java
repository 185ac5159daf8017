/*
 * Name has no setter, so only reflective filling such as JSON parsing sets it; select starts false
 * and changes through setSelect.
 */
package com.edu.qgclient.learn.ctb.entity;

/**
 * One wrong-answer reason from the cached "ERROR_REASON" list; select marks the chosen row.
 */
public class ReasonEntity {
    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
