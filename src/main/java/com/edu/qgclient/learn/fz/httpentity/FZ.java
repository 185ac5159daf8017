/*
 * Wraps a list of FZEntity tasks; the no-argument constructor leaves the list null until setList
 * is called.
 */
package com.edu.qgclient.learn.fz.httpentity;

import java.util.List;

public class FZ {
    private List<FZEntity> list;

    public FZ(List<FZEntity> list) {
        this.list = list;
    }

    public FZ() {
    }

    public List<FZEntity> getList() {
        return list;
    }

    public void setList(List<FZEntity> list) {
        this.list = list;
    }
}
