/*
 * Book name and its chapter list as parsed; list is null when the answer has none, so iterate only
 * after a null check.
 */
package com.edu.qgclient.learn.kanke.httpentity;

import java.util.List;

/**
 * A book's chapter tree (course/courselist.php): the book name and its chapters.
 */
public class Section {
    private String bookname;
    private List<SectionEntity> list;

    public String getBookname() {
        return bookname;
    }

    public List<SectionEntity> getList() {
        return list;
    }
}
