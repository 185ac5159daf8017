/*
 * Every field has a getter, but only nickname, avatar, area, areacode, school, grade, qgcoin and
 * qgnum have setters, so only these can be changed in place. uid, name, phone and the campus data
 * change only when a fresh answer is parsed.
 */
package com.edu.qgclient.publics.base;

/**
 * The signed-in user, filled by Gson from the "userinfo" object of the login and getuserinfo
 * answers (field names are the JSON keys) and kept as JSON by UserSession.
 */
public class UserInfo {
    private String uid;
    private String nickname;
    private String name;
    private String avatar;
    private String phone;
    private String area;
    private String areacode;
    private String school;
    private String grade;
    /**
     * A campus name also exists inside campusinfo; this top-level one is read separately, and this
     * class does not keep the two in sync.
     */
    private String campusname;
    private CampusInfo campusinfo;
    /**
     * Counts are ints, so a missing key leaves 0 rather than null.
     */
    private int qgcoin;
    private int qgnum;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreacode() {
        return areacode;
    }

    /**
     * Area and areacode have separate setters, and updating one leaves the other unchanged.
     */
    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCampusname() {
        return campusname;
    }

    /**
     * Null until the user has joined a campus.
     */
    public CampusInfo getCampusinfo() {
        return campusinfo;
    }

    public int getQgcoin() {
        return qgcoin;
    }

    public void setQgcoin(int qgcoin) {
        this.qgcoin = qgcoin;
    }

    public int getQgnum() {
        return qgnum;
    }

    public void setQgnum(int qgnum) {
        this.qgnum = qgnum;
    }

    /**
     * Only name and contact_phone are read from the campus object; Gson ignores any other keys in
     * it.
     */
    public static class CampusInfo {
        private String name;
        private String contact_phone;

        public String getName() {
            return name;
        }

        public String getContact_phone() {
            return contact_phone;
        }
    }
}
