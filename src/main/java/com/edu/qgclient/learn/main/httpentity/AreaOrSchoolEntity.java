/*
 * Plain data holder that pairs a list of CodeNameEntity items with a type string, plus four public
 * single-letter constants, TYPE_A, TYPE_C, TYPE_S and TYPE_P.
 */
package com.edu.qgclient.learn.main.httpentity;

import java.util.List;

public class AreaOrSchoolEntity {

    public static final String TYPE_A = "a";
    public static final String TYPE_C = "c";
    public static final String TYPE_S = "s";
    public static final String TYPE_P = "p";

    private List<CodeNameEntity> list;
    /**
     * Holds whatever string is set; nothing in this class limits it to the four TYPE constants.
     */
    private String type;

    public List<CodeNameEntity> getList() {
        return list;
    }

    public void setList(List<CodeNameEntity> list) {
        this.list = list;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
