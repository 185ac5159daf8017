/*
 * Serializable value holder for seven purchase-related fields. It is filled either all at once
 * through the full constructor, or field by field through the no-argument constructor and the
 * setters.
 */
package com.edu.qgclient.learn.kanke.httpentity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * renaming fields changes it.
 */
public class BuyCourseInfoEntity implements Serializable {
    private int coursenum;
    private int ctnum;
    private String bookname;
    private int sixmonthprice;
    private int qgcoin;
    private String phone;
    private int buy_month;

    /**
     * Leaves the five int fields at 0 and both strings null until setters run.
     */
    public BuyCourseInfoEntity() {

    }

    /**
     * Arguments are positional and five of them are int. Swapping coursenum with ctnum, or
     * sixmonthprice with qgcoin, still compiles and quietly stores the wrong values.
     */
    public BuyCourseInfoEntity(int coursenum, int ctnum, String bookname, int sixmonthprice, int qgcoin, String phone, int buy_month) {
        this.coursenum = coursenum;
        this.ctnum = ctnum;
        this.bookname = bookname;
        this.sixmonthprice = sixmonthprice;
        this.qgcoin = qgcoin;
        this.phone = phone;
        this.buy_month = buy_month;
    }

    public int getCoursenum() {
        return coursenum;
    }

    public void setCoursenum(int coursenum) {
        this.coursenum = coursenum;
    }

    public int getCtnum() {
        return ctnum;
    }

    public void setCtnum(int ctnum) {
        this.ctnum = ctnum;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public int getSixmonthprice() {
        return sixmonthprice;
    }

    public void setSixmonthprice(int sixmonthprice) {
        this.sixmonthprice = sixmonthprice;
    }

    public int getQgcoin() {
        return qgcoin;
    }

    public void setQgcoin(int qgcoin) {
        this.qgcoin = qgcoin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getBuy_month() {
        return buy_month;
    }

    public void setBuy_month(int buy_month) {
        this.buy_month = buy_month;
    }

    /**
     * Both String fields are quoted in the output, so a null one prints as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "BuyCourseInfoEntity{" +
                "coursenum=" + coursenum +
                ", ctnum=" + ctnum +
                ", bookname='" + bookname + '\'' +
                ", sixmonthprice=" + sixmonthprice +
                ", qgcoin=" + qgcoin +
                ", phone='" + phone + '\'' +
                ", buy_month=" + buy_month +
                '}';
    }
}
