/*
 * Holds four int values, isfinish, remainblood, totalblood and qgnum, in a mutable bean. Unset
 * fields read as 0, and no method checks ranges or relates remainblood to totalblood.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

public class PostGuardDataEntity {
    private int isfinish;
    private int remainblood;
    private int totalblood;
    private int qgnum;


    public int getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(int isfinish) {
        this.isfinish = isfinish;
    }

    public int getRemainblood() {
        return remainblood;
    }

    public void setRemainblood(int remainblood) {
        this.remainblood = remainblood;
    }

    public int getTotalblood() {
        return totalblood;
    }

    public void setTotalblood(int totalblood) {
        this.totalblood = totalblood;
    }

    public int getQgnum() {
        return qgnum;
    }

    public void setQgnum(int qgnum) {
        this.qgnum = qgnum;
    }
}
