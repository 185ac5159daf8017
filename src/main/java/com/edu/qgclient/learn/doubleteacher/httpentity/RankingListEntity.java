/*
 * Bundles the caller's own StudentUserinfoEntity with three lists. toplist and fulllist hold
 * StudentUserinfoEntity items and list holds ClassAndStudentInfoEntity items. Only fulllist starts
 * as an empty ArrayList; owninfo, toplist and list stay null until they are set.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

import java.util.ArrayList;
import java.util.List;

public class RankingListEntity {
    private StudentUserinfoEntity owninfo ;//-我的排名信息
    private List<StudentUserinfoEntity> toplist ;//-排名前三信息
    private List<ClassAndStudentInfoEntity> list ;//-其他排名信息
    /**
     * Starting as an empty list lets callers iterate or add entries without a null check, until
     * setFulllist replaces it, possibly with null.
     */
    private List<StudentUserinfoEntity> fulllist = new ArrayList<>() ;//-全部排名信息


    public StudentUserinfoEntity getOwninfo() {
        return owninfo;
    }

    public void setOwninfo(StudentUserinfoEntity owninfo) {
        this.owninfo = owninfo;
    }

    public List<StudentUserinfoEntity> getToplist() {
        return toplist;
    }

    public void setToplist(List<StudentUserinfoEntity> toplist) {
        this.toplist = toplist;
    }



    public List<ClassAndStudentInfoEntity> getList() {
        return list;
    }

    public void setList(List<ClassAndStudentInfoEntity> list) {
        this.list = list;
    }

    public List<StudentUserinfoEntity> getFulllist() {
        return fulllist;
    }

    public void setFulllist(List<StudentUserinfoEntity> fulllist) {
        this.fulllist = fulllist;
    }
}
