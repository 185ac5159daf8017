/*
 * Holds a list of its own nested CtInfo records on top of BaseListEntity, with the same shape as
 * CtbCtListEntity but a separate, smaller record type. The getter and setter pass the list
 * reference through without copying it. Each record is a plain Serializable bean of eight strings,
 * all null until set.
 */
package com.edu.qgclient.learn.ctb.httpentity;

import java.io.Serializable;
import java.util.List;

public class FzCtListEntity extends BaseListEntity {

    private List<CtInfo> ctlist;

    public List<CtInfo> getCtlist() {
        return ctlist;
    }

    public void setCtlist(List<CtInfo> ctlist) {
        this.ctlist = ctlist;
    }

    /**
     * Shares its simple name with CtbCtListEntity.CtInfo and JyfCtListEntity.CtInfo in the same
     * package, so code that uses more than one of them must qualify it with the outer class name.
     * Its fields match JyfCtListEntity.Question except for the fz-prefixed id and time fields.
     */
    public static class CtInfo implements Serializable {
        private String fzid;
        private String fzaddtime;
        private String subjectid;
        private String subjectname;
        private String ctdatafrom;
        private String topichtml;
        private String answerthtml;
        private String qtpye;

        public String getQtpye() {
            return qtpye;
        }

        public void setQtpye(String qtpye) {
            this.qtpye = qtpye;
        }

        public String getTopichtml() {
            return topichtml;
        }

        public void setTopichtml(String topichtml) {
            this.topichtml = topichtml;
        }

        public String getAnswerthtml() {
            return answerthtml;
        }

        public void setAnswerthtml(String answerthtml) {
            this.answerthtml = answerthtml;
        }

        public String getSubjectid() {
            return subjectid;
        }

        public void setSubjectid(String subjectid) {
            this.subjectid = subjectid;
        }

        public String getFzid() {
            return fzid;
        }

        public void setFzid(String fzid) {
            this.fzid = fzid;
        }

        public String getFzaddtime() {
            return fzaddtime;
        }

        public void setFzaddtime(String fzaddtime) {
            this.fzaddtime = fzaddtime;
        }

        public String getSubjectname() {
            return subjectname;
        }

        public void setSubjectname(String subjectname) {
            this.subjectname = subjectname;
        }

        public String getCtdatafrom() {
            return ctdatafrom;
        }

        public void setCtdatafrom(String ctdatafrom) {
            this.ctdatafrom = ctdatafrom;
        }

    }
}
