/*
 * One book course with ids, names, type and status, all strings. Only bookName and ctypeName have
 * setters, so a caller can relabel an entry, such as a placeholder or header row.
 */
package com.edu.qgclient.learn.kanke.httpentity;

import java.io.Serializable;

/**
 * One book course of the catalogue (Course.list). ctypeName "loading" and "separate" mark the
 * adapter's placeholder and header rows; status "2" means bought.
 */
public class CourseEntity implements Serializable {
    /**
     * Serializable, so it can be passed between screens in an Intent or Bundle.
     */
    private String bookId;
    private String bookName;
    private String goodsId;
    private String gradeName;
    private String subjectId;
    private String subjectName;
    private String editionName;
    private String ctypeName;
    /**
     * Compared as a string, so "2" is matched by its text, not as a number.
     */
    private String status;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getEditionName() {
        return editionName;
    }

    public String getCtypeName() {
        return ctypeName;
    }

    public void setCtypeName(String ctypeName) {
        this.ctypeName = ctypeName;
    }

    public String getStatus() {
        return status;
    }
}
