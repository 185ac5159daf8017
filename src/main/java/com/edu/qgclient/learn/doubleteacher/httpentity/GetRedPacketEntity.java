/*
 * Three named int codes, 0, -1 and -2, sit beside the single int field hb; nothing in this class
 * compares them with it.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

public class GetRedPacketEntity {

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_BIG_GIFT = -1;
    public static final int TYPE_NOT_GET = -2;

    private int hb;

    public int getHb() {
        return hb;
    }

    public void setHb(int hb) {
        this.hb = hb;
    }

}
