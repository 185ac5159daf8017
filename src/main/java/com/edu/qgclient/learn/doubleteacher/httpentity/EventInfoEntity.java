/*
 * Plain bean for one event record: every field is a String except praise_soundurl, which is typed
 * Object and so can hold any value that was set, not only text. Fields such as isdelete and
 * praise_status are kept as strings, so any check on them is a string comparison rather than a
 * boolean or number test. No method transforms data; each getter returns exactly what its setter
 * stored, and fields that were never set stay null.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

public class EventInfoEntity {

    private String id;
    private String title;
    private String sjtype;
    private String teacheruid;
    private String sjcontent;
    private String sjrightkey;
    private String sjresultrule;
    private String sjresult;

    private String praise_status;
    private String praise_rule;
    private Object praise_soundurl;

    private String addtime;
    private String isdelete;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSjtype() {
        return sjtype;
    }

    public void setSjtype(String sjtype) {
        this.sjtype = sjtype;
    }

    public String getTeacheruid() {
        return teacheruid;
    }

    public void setTeacheruid(String teacheruid) {
        this.teacheruid = teacheruid;
    }

    public String getSjcontent() {
        return sjcontent;
    }

    public void setSjcontent(String sjcontent) {
        this.sjcontent = sjcontent;
    }

    public String getSjrightkey() {
        return sjrightkey;
    }

    public void setSjrightkey(String sjrightkey) {
        this.sjrightkey = sjrightkey;
    }

    public String getSjresultrule() {
        return sjresultrule;
    }

    public void setSjresultrule(String sjresultrule) {
        this.sjresultrule = sjresultrule;
    }

    public String getSjresult() {
        return sjresult;
    }

    public void setSjresult(String sjresult) {
        this.sjresult = sjresult;
    }

    public String getPraise_status() {
        return praise_status;
    }

    public void setPraise_status(String praise_status) {
        this.praise_status = praise_status;
    }

    public String getPraise_rule() {
        return praise_rule;
    }

    public void setPraise_rule(String praise_rule) {
        this.praise_rule = praise_rule;
    }

    /**
     * Returns Object, so a caller must check the runtime type before treating the value as a
     * string.
     */
    public Object getPraise_soundurl() {
        return praise_soundurl;
    }

    public void setPraise_soundurl(Object praise_soundurl) {
        this.praise_soundurl = praise_soundurl;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * Null when never set, so a comparison written as a literal's equals call with this value as
     * the argument cannot throw.
     */
    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
    }
}
