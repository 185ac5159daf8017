/*
 * Carries one int, lastclassid, in a mutable bean; it reads as 0 until the setter runs.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

public class JoinClassRoomResponse {
    private int lastclassid ;

    public int getLastclassid() {
        return lastclassid;
    }

    public void setLastclassid(int lastclassid) {
        this.lastclassid = lastclassid;
    }
}
