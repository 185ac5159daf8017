/*
 * Code-name pair from parsing, plus a select flag that starts false and changes only through
 * setSelect.
 */
package com.edu.qgclient.learn.main.httpentity;

public class CodeNameEntity {
    private String code;
    private String name;
    private boolean select;

    public String getCode() {
        return code;
    }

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
