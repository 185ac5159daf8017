/*
 * Bundles a user with a string flag and an int score, which reads 0 until set. The accessors for
 * the userinfo field are spelled getUserInfo and setUserInfo.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

import com.edu.qgclient.publics.base.UserInfo;

public class ClassUserinfoEntity {

    private String flag;

    private int scores;

    private UserInfo userinfo;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getScores() {
        return scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public UserInfo getUserInfo() {
        return userinfo;
    }

    public void setUserInfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }
}
