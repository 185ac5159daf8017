/*
 * Serializable holder for twelve String fields. It is filled through the full constructor, or
 * through the no-argument constructor plus setters, and toString renders every field quoted.
 */
package com.edu.qgclient.learn.kanke.httpentity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the derived one changes whenever fields are added, removed
 * or retyped.
 */
public class LessonEntity implements Serializable {
    private String cid;
    private String name;
    private String videoset_id;
    private String teacher_id;
    private String chapter_id;
    private String section_id;
    /**
     * is_free is kept as text, not a boolean, so any check on it compares strings, and this class
     * fixes no set of accepted values.
     */
    private String is_free;
    private String goods_id;
    private String teachername;
    /**
     * readable_duration is stored exactly as received; nothing here parses it into a number.
     */
    private String readable_duration;
    private String img;
    /**
     * status is likewise plain text, with no validation of its value.
     */
    private String status;

    /**
     * All fields start null, and getters return null until the matching setter or the full
     * constructor fills them.
     */
    public LessonEntity() {
    }

    /**
     * Takes twelve positional String parameters in field order. Any two swapped, say chapter_id
     * and section_id, still compile and end up stored under each other's names, so callers must
     * follow this order exactly.
     */
    public LessonEntity(String cid, String name, String videoset_id, String teacher_id, String chapter_id, String section_id, String is_free, String goods_id, String teachername, String readable_duration, String img, String status) {
        this.cid = cid;
        this.name = name;
        this.videoset_id = videoset_id;
        this.teacher_id = teacher_id;
        this.chapter_id = chapter_id;
        this.section_id = section_id;
        this.is_free = is_free;
        this.goods_id = goods_id;
        this.teachername = teachername;
        this.readable_duration = readable_duration;
        this.img = img;
        this.status = status;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoset_id() {
        return videoset_id;
    }

    public void setVideoset_id(String videoset_id) {
        this.videoset_id = videoset_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getReadable_duration() {
        return readable_duration;
    }

    public void setReadable_duration(String readable_duration) {
        this.readable_duration = readable_duration;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field shows as 'null' inside quotes,
        // which in a log looks the same as the literal text null.
        return "LessonEntity{" +
                "cid='" + cid + '\'' +
                ", name='" + name + '\'' +
                ", videoset_id='" + videoset_id + '\'' +
                ", teacher_id='" + teacher_id + '\'' +
                ", chapter_id='" + chapter_id + '\'' +
                ", section_id='" + section_id + '\'' +
                ", is_free='" + is_free + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", teachername='" + teachername + '\'' +
                ", readable_duration='" + readable_duration + '\'' +
                ", img='" + img + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
