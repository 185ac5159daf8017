/*
 * Models one exam question together with the student's answer state. Answers arrive as
 * comma-separated strings, either the submitted stuanswer or myanswer, and getMyAnswers splits
 * them lazily into the myAnswers list, which addMyAnswer and removeMyAnswer then edit in place.
 * getRight compares that list with the comma-separated tianswer and caches the verdict in right.
 * Once right is 0 or 1 it is not recomputed unless setRight resets it.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 考试题目
 * examtype 1：小学档；2：中学；3：高中档
 */
public class ExamQuestionSingleInfoEntity implements Serializable {

    private String id;
    private String kejianid;
    private String examtype;//1：小学档；2：中学；3：高中档
    private String sortnum;//序号
    private String subjectid; //科目id
    private int titype;//题型
    private String tipicurl; //题目图片
    private String tianswer;//答案,增加了，为了正确答案判断；
    private String stuanswer;//学生提交过的答案
    private String content;
    private int tiscores;
    private String tipicid;
    private String ti_videourl;//题目视频地址
    private String status;
    private String addtime;
    private int right = -1;  //是否做对， 默认没做 -1;  0 错误； 1 右

    private String myanswer;


    /**
     * 选项内容
     */
    private List<String> options;
    /**
     * 题目解析
     */
    private String method;    //解析



    /**
     * 知识点解析
     */
    private String knowledges = "";

    /**
     * 讨论
     */
    private String discuss = "";

    /**
     * Starts empty rather than null, so getMyAnswers and the add and remove methods use it without
     * a null check; getRight compares the correct answers against this list.
     */
    private List<String> myAnswers = new ArrayList<>();

    private int questionStatus = 0;//题目状态，正确 错误

    private int topicsource;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKejianid() {
        return kejianid;
    }

    public void setKejianid(String kejianid) {
        this.kejianid = kejianid;
    }

    public String getExamtype() {
        return examtype;
    }

    public void setExamtype(String examtype) {
        this.examtype = examtype;
    }

    public int getTitype() {
        return titype;
    }

    public void setTitype(int titype) {
        this.titype = titype;
    }

    public String getTipicurl() {
        return tipicurl;
    }

    public void setTipicurl(String tipicurl) {
        this.tipicurl = tipicurl;
    }

    public String getTianswer() {
        return tianswer;
    }

    public void setTianswer(String tianswer) {
        this.tianswer = tianswer;
    }

    public int getTiscores() {
        return tiscores;
    }

    public void setTiscores(int tiscores) {
        this.tiscores = tiscores;
    }

    public String getSortnum() {
        return sortnum;
    }

    public void setSortnum(String sortnum) {
        this.sortnum = sortnum;
    }

    public String getTi_videourl() {
        return ti_videourl;
    }

    public void setTi_videourl(String ti_videourl) {
        this.ti_videourl = ti_videourl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getTipicid() {
        return tipicid;
    }

    public void setTipicid(String tipicid) {
        this.tipicid = tipicid;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public String getMyanswer() {
        // Reading has a side effect: a non-empty stuanswer is copied into myanswer, so a submitted
        // answer wins over a value set through setMyanswer and stays in the field afterwards.
        if (!TextUtils.isEmpty(stuanswer)){
            myanswer = stuanswer;
        }
        return myanswer;
    }

    public void setMyanswer(String myanswer) {
        this.myanswer = myanswer;
    }

    public int getRight() {
        // The check runs only while right is -1 and stuanswer is non-empty; otherwise the stored
        // value is returned, so a question with no submitted answer stays -1. The match ignores
        // order: the sizes must agree and every correct answer must appear in getMyAnswers,
        // compared as exact strings with no trimming. Example: tianswer "A,C" against stuanswer
        // "C,A" gives equal sizes and both entries found, so the result is 1; stuanswer "A" gives
        // size 1 against 2, so the result is 0.
        if (right == -1){//如果未初始化，需要验证一下
            if (!TextUtils.isEmpty(stuanswer)){//学生提交过的答案

                // Setting 0 first means that a size mismatch or a missing answer leaves the
                // verdict at wrong. It is raised to 1 only after the size check passes and is
                // lowered again at the first missing answer.
                right = 0;
                List<String> answers = Arrays.asList(tianswer.split(","));
                if (answers.size() == getMyAnswers().size()){
                    right = 1;
                    int answerCount = answers.size();
                    for (int i =0 ;i<answerCount;i++){
                        if (!getMyAnswers().contains(answers.get(i))){
                            right = 0;
                            break;
                        }
                    }

                }
            }
        }
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getAnalyse() {
        return analyse;
    }

    public String getDiscuss() {
        return discuss;
    }

    public void setDiscuss(String discuss) {
        this.discuss = discuss;
    }

    public String getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(String knowledges) {
        this.knowledges = knowledges;
    }

    public void setAnalyse(String analyse) {
        this.analyse = analyse;
    }
    private String analyse;    //解析

    public List<String> getMyAnswers() {

        // Fills the list only while it is empty. A non-empty myanswer is split on commas,
        // otherwise stuanswer is; for example "A,B" becomes [A, B] and "B" becomes [B]. After the
        // list is filled, later changes to either string are not reflected in it, and if
        // removeMyAnswer empties the list, the next call refills it from those strings.
        if (myAnswers.size() <= 0){

            if (!TextUtils.isEmpty(myanswer)){
                if (myanswer.contains(","))
                    myAnswers.addAll( Arrays.asList(myanswer.split(",")));
                else
                    myAnswers.add(myanswer);
            }else if(!TextUtils.isEmpty(stuanswer)){
                if (stuanswer.contains(","))
                    myAnswers.addAll(Arrays.asList(stuanswer.split(",")));
                else
                    myAnswers.add(stuanswer);
            }
        }
        return myAnswers;
    }

    /**
     * A value already present is ignored, so this path adds no duplicates.
     */
    public void addMyAnswer(String answer) {
        if (this.myAnswers.contains(answer))
            return;
        this.myAnswers.add(answer);
    }
    /**
     * Removes one occurrence if it is present; a value that is not in the list leaves the list
     * unchanged.
     */
    public void removeMyAnswer(String answer){
        this.myAnswers.remove(answer);
    }

    public int getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(int questionStatus) {
        this.questionStatus = questionStatus;
    }

    public String getStuanswer() {
        return stuanswer;
    }

    public void setStuanswer(String stuanswer) {
        this.stuanswer = stuanswer;
    }

    public int getTopicsource() {
        return topicsource;
    }

    public void setTopicsource(int topicsource) {
        this.topicsource = topicsource;
    }
}
