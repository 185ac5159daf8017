/*
 * Carries one task record as plain fields, almost all of them strings, including values that look
 * numeric such as counts, ids and times, so callers must parse them where needed. Only getIs_over
 * holds logic: it works out an ended flag from the deadline and the device clock and caches it, so
 * reading that flag can change the object's state. toString lists every field except is_over, so a
 * logged entity does not show whether the ended flag was ever set.
 */
package com.edu.qgclient.learn.fz.httpentity;

import java.io.Serializable;
import java.sql.Timestamp;

public class FZEntity implements Serializable {
    private String id; //任务id
    private String name; //任务名称
    private String subjectid; //科目id
    private String subjectname; //科目名称
    private String teacherid; //老师id
    private String teachername; //老师昵称
    private String taskstatus; //任务是否完成
    private String studentnum; //提交学生人数
    private String ctnum; //学情分析人数
    private String coursenum; //课程规划人数
    private String modifystatus; //批次状态
    private String modifytime; //批次开始时间
    private String is_delete; //是否删除
    private String deadline; //截止时间
    private String campus_id; //校园id
    private String org_id; //机构id
    private String createtime; //任务创建时间
    private int ctfinishstatus; //学情分析任务是否完成(默认0)
    private String readmodifyresult; //是否查看分析结果
    /**
     * Unlike most fields, type is an int, so a value that was never set reads as 0 rather than
     * null.
     */
    private int type;

    /**
     * is_over is 1 once the task is known to have ended; any other value means either not checked
     * yet or not ended, and getIs_over evaluates it again on each call.
     */
    private int is_over;

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public int getCtfinishstatus() {
        return ctfinishstatus;
    }

    public void setCtfinishstatus(int ctfinishstatus) {
        this.ctfinishstatus = ctfinishstatus;
    }

    public String getReadmodifyresult() {
        return readmodifyresult;
    }

    public void setReadmodifyresult(String readmodifyresult) {
        this.readmodifyresult = readmodifyresult;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getTaskstatus() {
        return taskstatus;
    }

    public void setTaskstatus(String taskstatus) {
        this.taskstatus = taskstatus;
    }

    public String getStudentnum() {
        return studentnum;
    }

    public void setStudentnum(String studentnum) {
        this.studentnum = studentnum;
    }

    public String getCtnum() {
        return ctnum;
    }

    public void setCtnum(String ctnum) {
        this.ctnum = ctnum;
    }

    public String getCoursenum() {
        return coursenum;
    }

    public void setCoursenum(String coursenum) {
        this.coursenum = coursenum;
    }

    public String getModifystatus() {
        return modifystatus;
    }

    public void setModifystatus(String modifystatus) {
        this.modifystatus = modifystatus;
    }

    public String getModifytime() {
        return modifytime;
    }

    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getCampus_id() {
        return campus_id;
    }

    public void setCampus_id(String campus_id) {
        this.campus_id = campus_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // deadline 以秒为单位，超过截止时间则标记为已结束
    public int getIs_over() {
        // Once is_over is 1 the deadline is never read again, so setIs_over(1) from a caller marks
        // the task ended for good. setIs_over(0) makes the next read recompute the flag from the
        // deadline.
        if (is_over != 1) {
            // The Timestamp wrapper adds nothing here: getTime returns the same milliseconds since
            // the epoch as System.currentTimeMillis.
            long current_time = new Timestamp(System.currentTimeMillis()).getTime();
            String deadline = getDeadline();
            // deadline must be a decimal integer string; null, blank or non-numeric text makes
            // Long.parseLong throw NumberFormatException out of this getter.
            long deadtime = Long.parseLong(deadline);
            // Converts seconds to milliseconds to match current_time; for example a deadline of
            // "100" becomes 100000, and any clock reading past 100000 ms marks the task ended.
            deadtime = deadtime * 1000L;
            // The comparison is strict, so at exactly the deadline millisecond the task still
            // counts as open.
            if (current_time > deadtime)
                setIs_over(1);
        }
        return is_over;
    }

    /**
     * A plain setter with no check; getIs_over treats any value other than 1 as not ended.
     */
    public void setIs_over(int is_over) {
        this.is_over = is_over;
    }

    @Override
    public String toString() {
        // Concatenates the fields directly rather than calling getters, so printing never triggers
        // the deadline check; is_over is omitted.
        return "FZEntity{" +
                "ctfinishstatus='" + ctfinishstatus + '\'' +
                ", readmodifyresult='" + readmodifyresult + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", subjectid='" + subjectid + '\'' +
                ", subjectname='" + subjectname + '\'' +
                ", teacherid='" + teacherid + '\'' +
                ", teachername='" + teachername + '\'' +
                ", taskstatus='" + taskstatus + '\'' +
                ", studentnum='" + studentnum + '\'' +
                ", ctnum='" + ctnum + '\'' +
                ", coursenum='" + coursenum + '\'' +
                ", modifystatus='" + modifystatus + '\'' +
                ", modifytime='" + modifytime + '\'' +
                ", is_delete='" + is_delete + '\'' +
                ", deadline='" + deadline + '\'' +
                ", campus_id='" + campus_id + '\'' +
                ", org_id='" + org_id + '\'' +
                ", createtime='" + createtime + '\'' +
                ", type=" + type +
                '}';
    }
}
