/*
 * Wraps one CtbCtListEntity.CtInfo record, not a list, in a Serializable holder; the field stays
 * null until setCtlist runs.
 */
package com.edu.qgclient.learn.ctb.httpentity;

import java.io.Serializable;

public class ErrorListWrapperEntity implements Serializable {
    private CtbCtListEntity.CtInfo ctlist;

    public CtbCtListEntity.CtInfo getCtlist() {
        return ctlist;
    }

    public void setCtlist(CtbCtListEntity.CtInfo ctlist) {
        this.ctlist = ctlist;
    }
}
