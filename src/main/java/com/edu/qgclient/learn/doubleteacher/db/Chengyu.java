/*
 * Holds one row of the chengyu table, an int pic and three strings that ChengyuDatabase.queryAll
 * fills from the columns pic, c1, c2 and c3.
 */
package com.edu.qgclient.learn.doubleteacher.db;

public class Chengyu {
    private int pic;
    private String first;
    private String second;
    private String third;

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
