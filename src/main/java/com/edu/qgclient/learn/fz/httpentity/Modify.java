/*
 * Groups one task's details in the nested Taskinfo with a list of ModifyEntity records. Taskinfo
 * repeats FZEntity's core task fields as strings. It has none of FZEntity's subject or teacher
 * names, status ints or deadline-derived ended flag, so its deadline is never parsed. Neither
 * class declares a constructor, so every field starts null until it is set.
 */
package com.edu.qgclient.learn.fz.httpentity;

import java.util.List;

public class Modify {
    /**
     * Null until setTaskinfo is called; nothing here creates a default Taskinfo.
     */
    private Taskinfo taskinfo;
    /**
     * The list is stored and returned exactly as given, without a copy, so changes a caller makes
     * through getList are seen by every holder of this Modify.
     */
    private List<ModifyEntity> list;

    public Taskinfo getTaskinfo() {
        return taskinfo;
    }

    public void setTaskinfo(Taskinfo taskinfo) {
        this.taskinfo = taskinfo;
    }

    public List<ModifyEntity> getList() {
        return list;
    }

    public void setList(List<ModifyEntity> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so each Taskinfo holds a reference to an enclosing Modify and can
     * only be created through one, as in modify.new Taskinfo().
     */
    public class Taskinfo {
        private String id;
        private String name;
        private String subjectid;
        private String teacherid;
        private String taskstatus;
        private String studentnum;
        private String ctnum;
        private String coursenum;
        private String modifystatus;
        private String modifytime;
        private String is_delete;
        /**
         * Kept as raw text; unlike FZEntity, nothing here turns it into an ended flag.
         */
        private String deadline;
        private String campus_id;
        private String org_id;
        /**
         * createtime, like modifytime, stays a string, so any ordering or formatting is left to
         * the caller.
         */
        private String createtime;

        /**
         * Setters and getters pass values through unchanged with no validation, so empty or null
         * strings are stored as given.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return this.id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public void setSubjectid(String subjectid) {
            this.subjectid = subjectid;
        }

        public String getSubjectid() {
            return this.subjectid;
        }

        public void setTeacherid(String teacherid) {
            this.teacherid = teacherid;
        }

        public String getTeacherid() {
            return this.teacherid;
        }

        public void setTaskstatus(String taskstatus) {
            this.taskstatus = taskstatus;
        }

        public String getTaskstatus() {
            return this.taskstatus;
        }

        public void setStudentnum(String studentnum) {
            this.studentnum = studentnum;
        }

        public String getStudentnum() {
            return this.studentnum;
        }

        public void setCtnum(String ctnum) {
            this.ctnum = ctnum;
        }

        public String getCtnum() {
            return this.ctnum;
        }

        public void setCoursenum(String coursenum) {
            this.coursenum = coursenum;
        }

        public String getCoursenum() {
            return this.coursenum;
        }

        public void setModifystatus(String modifystatus) {
            this.modifystatus = modifystatus;
        }

        public String getModifystatus() {
            return this.modifystatus;
        }

        public void setModifytime(String modifytime) {
            this.modifytime = modifytime;
        }

        public String getModifytime() {
            return this.modifytime;
        }

        public void setIs_delete(String is_delete) {
            this.is_delete = is_delete;
        }

        public String getIs_delete() {
            return this.is_delete;
        }

        public void setDeadline(String deadline) {
            this.deadline = deadline;
        }

        public String getDeadline() {
            return this.deadline;
        }

        public void setCampus_id(String campus_id) {
            this.campus_id = campus_id;
        }

        public String getCampus_id() {
            return this.campus_id;
        }

        public void setOrg_id(String org_id) {
            this.org_id = org_id;
        }

        public String getOrg_id() {
            return this.org_id;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getCreatetime() {
            return this.createtime;
        }

    }
}
