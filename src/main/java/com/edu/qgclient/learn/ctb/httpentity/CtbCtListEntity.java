/*
 * Holds a list of nested CtInfo records on top of BaseListEntity, and ErrorListWrapperEntity
 * reuses CtInfo to carry a single record. CtInfo is a plain mutable bean: each setter stores its
 * argument as given and each getter returns it unchanged, with no validation or conversion in
 * between. Callers therefore see exactly what was stored, including null for anything never set.
 */
package com.edu.qgclient.learn.ctb.httpentity;

import java.io.Serializable;
import java.util.List;

public class CtbCtListEntity extends BaseListEntity {

    /**
     * Null until setCtlist is called; the getter hands back this same reference, so a caller that
     * modifies the returned list changes this entity's contents.
     */
    private List<CtInfo> ctlist;

    public List<CtInfo> getCtlist() {
        return ctlist;
    }

    /**
     * Stores the caller's list without copying, so later changes made through that list are
     * visible here as well.
     */
    public void setCtlist(List<CtInfo> ctlist) {
        this.ctlist = ctlist;
    }

    /**
     * Serializable, and every field is a String, long or int, so an instance can go through Java
     * serialization as a whole. Counts, statuses and most times are kept as strings, so callers
     * must parse them themselves and allow for null on any field never set.
     */
    public static class CtInfo implements Serializable {
        /**
         * Every String field here starts as null and stays so until its setter runs; no setter
         * checks, trims or converts its argument.
         */
        private String id;
        private String uid;
        private String grade;
        private String subject;
        private String topic_img;
        private String topic_img_thumb;
        private String right_anwser_img;
        private String user_reason;
        private String last_update_time;
        private String do_status;
        private String do_count;
        private String not_do_count;
        private String review_num;
        private String is_delete;
        private String add_time;
        private String last_review_time;
        /**
         * The only time value held as a number; unlike the string time fields, it reads 0 rather
         * than null when never set.
         */
        private long create_time;
        private String source_desc;
        private String important_status;
        private String know_status;
        private String error_count;
        /**
         * Primitive int, so it reads 0 when never set, while the string status fields beside it
         * read null.
         */
        private int isfav;

        public String getTopic_img_thumb() {
            return topic_img_thumb;
        }

        public void setTopic_img_thumb(String topic_img_thumb) {
            this.topic_img_thumb = topic_img_thumb;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getTopic_img() {
            return topic_img;
        }

        public void setTopic_img(String topic_img) {
            this.topic_img = topic_img;
        }

        public String getRight_anwser_img() {
            return right_anwser_img;
        }

        public void setRight_anwser_img(String right_anwser_img) {
            this.right_anwser_img = right_anwser_img;
        }

        public String getUser_reason() {
            return user_reason;
        }

        public void setUser_reason(String user_reason) {
            this.user_reason = user_reason;
        }

        public String getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(String last_update_time) {
            this.last_update_time = last_update_time;
        }

        public String getDo_status() {
            return do_status;
        }

        public void setDo_status(String do_status) {
            this.do_status = do_status;
        }

        public String getDo_count() {
            return do_count;
        }

        public void setDo_count(String do_count) {
            this.do_count = do_count;
        }

        public String getNot_do_count() {
            return not_do_count;
        }

        public void setNot_do_count(String not_do_count) {
            this.not_do_count = not_do_count;
        }

        public String getReview_num() {
            return review_num;
        }

        public void setReview_num(String review_num) {
            this.review_num = review_num;
        }

        public String getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(String is_delete) {
            this.is_delete = is_delete;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getLast_review_time() {
            return last_review_time;
        }

        public void setLast_review_time(String last_review_time) {
            this.last_review_time = last_review_time;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getSource_desc() {
            return source_desc;
        }

        public void setSource_desc(String source_desc) {
            this.source_desc = source_desc;
        }

        public String getImportant_status() {
            return important_status;
        }

        public void setImportant_status(String important_status) {
            this.important_status = important_status;
        }

        public String getKnow_status() {
            return know_status;
        }

        public void setKnow_status(String know_status) {
            this.know_status = know_status;
        }

        public String getError_count() {
            return error_count;
        }

        public void setError_count(String error_count) {
            this.error_count = error_count;
        }

        public int getIsfav() {
            return isfav;
        }

        public void setIsfav(int isfav) {
            this.isfav = isfav;
        }

        /**
         * Lists fields in declaration order under the label Ctlist, but leaves out topic_img_thumb
         * and error_count, so a new field shows up here only if a line is added for it. String
         * values are wrapped in single quotes and an unset one prints as id='null'; isfav is
         * quoted too although it is an int, giving isfav='0' by default.
         */
        @Override
        public String toString() {
            return "Ctlist{" +
                    "id='" + id + '\'' +
                    ", uid='" + uid + '\'' +
                    ", grade='" + grade + '\'' +
                    ", subject='" + subject + '\'' +
                    ", topic_img='" + topic_img + '\'' +
                    ", right_anwser_img='" + right_anwser_img + '\'' +
                    ", user_reason='" + user_reason + '\'' +
                    ", last_update_time='" + last_update_time + '\'' +
                    ", do_status='" + do_status + '\'' +
                    ", do_count='" + do_count + '\'' +
                    ", not_do_count='" + not_do_count + '\'' +
                    ", review_num='" + review_num + '\'' +
                    ", is_delete='" + is_delete + '\'' +
                    ", add_time='" + add_time + '\'' +
                    ", last_review_time='" + last_review_time + '\'' +
                    ", create_time=" + create_time +
                    ", source_desc='" + source_desc + '\'' +
                    ", important_status='" + important_status + '\'' +
                    ", know_status='" + know_status + '\'' +
                    ", isfav='" + isfav + '\'' +
                    '}';
        }
    }
}
