/*
 * Models one question as server-sent fields plus client-side answer state. getMyAnswers lazily
 * fills myAnswers from the comma-separated myanswer, while addMyAnswer appends entries directly.
 * getAnswerRight derives its result from right and otherwise falls back to the answerRight flag.
 * showAnswer is a plain flag that nothing else reads.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartExamInfoEntity {
    private String id ;//题目id
    private String kejianid ;//--课件id
    private String examtype ;//--理想 知道 关联课件
    private int titype ;//--选择 判断 填空
    private String tipicurl ;//--题目内容
    private String tianswer ;//--添空答案
    private int tiscores ;//--题目分数
    private String sortnum ;//--合并课件顺序
    private String ti_videourl ;//--视频
    private String status ;//--审核状态
    private String addtime ;


    /**
     * Filled either one entry at a time through addMyAnswer or lazily from myanswer in
     * getMyAnswers.
     */
    private List<String> myAnswers = new ArrayList<>();
    private String myanswer ;//--客户端提交的答案，多个以逗号分隔
    /**
     * -1 means not set. While right is -1, getMyAnswers never parses myanswer and getAnswerRight
     * returns answerRight unchanged.
     */
    private int right = -1;//--客户端提交的答案是否正确0错误 1正确
    /**
     * Defaults to true, so with right at -1 and no setAnswerRight call, getAnswerRight returns
     * true.
     */
    private boolean answerRight = true ;

    private boolean showAnswer = false ;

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

    public List<String> getMyAnswers() {
        // Parsing runs only on an empty list, so later calls do not append the parts again.
        // Example: right 1 and myanswer "A,C" give [A, C] on the first call and the same list
        // afterwards.
        if(right!= -1 && myAnswers.size() == 0 && !TextUtils.isEmpty(myanswer)){
            // Without a comma the whole string becomes the single entry. split drops trailing
            // empty strings, so "A," yields [A].
            if(myanswer.contains(",")){
                String[] answerParts = myanswer.split(",");
                myAnswers.addAll(Arrays.asList(answerParts));
            }else{
                myAnswers.add(myanswer);
            }
        }
        // The returned list is the live field, so changes the caller makes alter this object's
        // answers.
        return myAnswers;
    }

    /**
     * Any entry added here also blocks the lazy parse in getMyAnswers, because that parse only
     * runs on an empty list.
     */
    public void addMyAnswer(String answer) {
        this.myAnswers.add(answer);
    }

    public boolean getAnswerRight() {
        // Reading also writes: when right is 0 or 1, answerRight is overwritten, so an earlier
        // setAnswerRight value is lost on the next read. Any other value leaves answerRight
        // untouched.
        if(right!= -1){
            if(right == 0){
                answerRight = false;
            }
            if(right == 1){
                answerRight = true;
            }
        }

        return answerRight;
    }

    public void setAnswerRight(boolean answerRight) {
        this.answerRight = answerRight;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }
}
