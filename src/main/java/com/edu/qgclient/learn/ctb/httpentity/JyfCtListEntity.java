/*
 * Holds a list of CtInfo entries on top of BaseListEntity, where each entry is not a flat record
 * but a pair of nested objects: one Video and one Question. Data is reached through getCtlist(),
 * then an entry's getVideos() or getQuestions(), then that object's string fields. Any step can
 * yield null if the matching setter was never called. All three nested classes are Serializable,
 * so an entry serializes together with both of its parts.
 */
package com.edu.qgclient.learn.ctb.httpentity;

import java.io.Serializable;
import java.util.List;

public class JyfCtListEntity extends BaseListEntity {

    private List<CtInfo> ctlist;

    public List<CtInfo> getCtlist() {
        return ctlist;
    }

    public void setCtlist(List<CtInfo> ctlist) {
        this.ctlist = ctlist;
    }

    /**
     * Every field is a String and null until set. Besides the subject fields it carries teacher
     * fields and a single video_url, with no check that the URL is well formed.
     */
    public static class Video implements Serializable {
        private String jyfid;
        private String jyfaddtime;
        private String subjectid;
        private String subjectname;
        private String teacherid;
        private String teachername;
        private String video_url;

        public String getJyfid() {
            return jyfid;
        }

        public void setJyfid(String jyfid) {
            this.jyfid = jyfid;
        }

        public String getJyfaddtime() {
            return jyfaddtime;
        }

        public void setJyfaddtime(String jyfaddtime) {
            this.jyfaddtime = jyfaddtime;
        }

        public String getSubjectid() {
            return subjectid;
        }

        public void setSubjectid(String subjectid) {
            this.subjectid = subjectid;
        }

        public String getSubjectname() {
            return subjectname;
        }

        public void setSubjectname(String subjectname) {
            this.subjectname = subjectname;
        }

        public String getTeacherid() {
            return teacherid;
        }

        public void setTeacherid(String teacherid) {
            this.teacherid = teacherid;
        }

        public String getTeachername() {
            return teachername;
        }

        public void setTeachername(String teachername) {
            this.teachername = teachername;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }


    }

    /**
     * Has the same eight string fields as FzCtListEntity.CtInfo, except that the id and time
     * fields are prefixed jyf instead of fz. Code that handles both types must therefore read
     * those fields through different accessors.
     */
    public static class Question implements Serializable {
        private String jyfid;
        private String jyfaddtime;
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

        public String getJyfid() {
            return jyfid;
        }

        public void setJyfid(String jyfid) {
            this.jyfid = jyfid;
        }

        public String getJyfaddtime() {
            return jyfaddtime;
        }

        public void setJyfaddtime(String jyfaddtime) {
            this.jyfaddtime = jyfaddtime;
        }

        public String getSubjectid() {
            return subjectid;
        }

        public void setSubjectid(String subjectid) {
            this.subjectid = subjectid;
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

    /**
     * Holds at most one Video and one Question. Despite the plural names, each field is a single
     * object, not a list, and either may be null independently of the other.
     */
    public static class CtInfo implements Serializable {
        private Video videos;
        private Question questions;

        public Question getQuestions() {
            return questions;
        }

        public void setQuestions(Question questions) {
            this.questions = questions;
        }

        public Video getVideos() {
            return videos;
        }

        public void setVideos(Video videos) {
            this.videos = videos;
        }
    }


}
