package com.edu.qgclient.learn.doubleteacher.httpentity;

import android.text.TextUtils;

import java.io.Serializable;

public class StudentUserinfoEntity implements Serializable {
    private String uid;// Uid
    private String phone;
    private String avatar;//头像
    private String nickname;
    private String is_teacher;//是否班主任
    private String usetime;//学习时间
    /**
     * examstatus and donestatus are ints and read as 0 when unset, while examscores and donenum
     * are kept as Strings and read as null.
     */
    private int examstatus;
    private String examscores;//考试成绩
    private String classname;//班级名称
    private String donenum;//完成作业数
    private int donestatus;//是否完成作业
    private String source;
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        // TextUtils.isEmpty covers both null and "", so neither value reaches startsWith.
        if(TextUtils.isEmpty(avatar)){
            return "https://assets.example/stu/i/avatar.png";
        }else{
            if(avatar.startsWith("http://") || avatar.startsWith("https://")){
                return avatar;
            }else{
               // Example: a stored "a/b.png" is returned as the host prefix followed by a/b.png.
               // The field keeps the raw value, so setAvatar followed by getAvatar need not return
               // the same string.
               return "http://images.example/"+avatar;
            }
        }
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIs_teacher() {
        return is_teacher;
    }

    public void setIs_teacher(String is_teacher) {
        this.is_teacher = is_teacher;
    }

    public String getUsetime() {
        return usetime;
    }

    public void setUsetime(String usetime) {
        this.usetime = usetime;
    }

    public int getExamstatus() {
        return examstatus;
    }

    public void setExamstatus(int examstatus) {
        this.examstatus = examstatus;
    }

    public String getExamscores() {
        return examscores;
    }

    public void setExamscores(String examscores) {
        this.examscores = examscores;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getDonenum() {
        return donenum;
    }

    public void setDonenum(String donenum) {
        this.donenum = donenum;
    }

    public int getDonestatus() {
        return donestatus;
    }

    public void setDonestatus(int donestatus) {
        this.donestatus = donestatus;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
