/*
 * Wraps each student-side server endpoint in one method that builds a fresh HashMap of string
 * parameters, picks a fixed endpoint URL and hands both, with the caller's Context and callback,
 * to the HttpRequestManager singleton. No method returns a value: the outcome reaches the caller
 * only through the JsonResponseCallback, whose type argument declares the entity the caller
 * expects, such as UserLoginEntity for login. Most calls go through requestGet; the study history,
 * course footprint and ct analytics calls use requestPost, and the error image upload uses
 * uploadImage. The class keeps no per-call state and imposes no call order of its own, so each
 * method stands alone.
 */
package com.edu.qgclient.publics.network;

import android.content.Context;
import android.text.TextUtils;

import com.edu.qgclient.learn.ctb.httpentity.CtbCtListEntity;
import com.edu.qgclient.learn.ctb.httpentity.ErrorListWrapperEntity;
import com.edu.qgclient.learn.ctb.httpentity.JyfCtListEntity;
import com.edu.qgclient.learn.ctb.httpentity.UploadInfo;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassRoomInfoListEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassUserinfoEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamFinishEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionListEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamStatusEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.GameDoneInfo;
import com.edu.qgclient.learn.doubleteacher.httpentity.GetMyExamResultEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.GetRedPacketEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.JoinClassResponseEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.JoinClassRoomResponse;
import com.edu.qgclient.learn.doubleteacher.httpentity.MyScoreInfoEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.MyScoreListEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.RankingListEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.StudentUserinfoEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.SubjectColorEntity;
import com.edu.qgclient.learn.fz.httpentity.FZ;
import com.edu.qgclient.learn.fz.httpentity.Modify;
import com.edu.qgclient.learn.fz.httpentity.PracticeEntity;
import com.edu.qgclient.learn.fz.httpentity.TaskInfoEntity;
import com.edu.qgclient.learn.kanke.httpentity.BuyCourseInfoEntity;
import com.edu.qgclient.learn.kanke.httpentity.ChallengeEntity;
import com.edu.qgclient.learn.kanke.httpentity.Course;
import com.edu.qgclient.learn.kanke.httpentity.HistoryLessonEntity;
import com.edu.qgclient.learn.kanke.httpentity.LessonEntity;
import com.edu.qgclient.learn.kanke.httpentity.LessonInfo;
import com.edu.qgclient.learn.kanke.httpentity.Section;
import com.edu.qgclient.learn.main.httpentity.AreaOrSchoolEntity;
import com.edu.qgclient.learn.main.httpentity.CampusWrapperEntity;
import com.edu.qgclient.learn.main.httpentity.UserLoginEntity;
import com.edu.qgclient.publics.entity.httpentity.AccessKeyIdEntity;
import com.edu.qgclient.publics.entity.httpentity.GradeAndSubjectData;
import com.lanvolia.utils.entity.InitSysInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields except the shared instance, so every method's behaviour depends only on its
 * arguments and on the fixed URLs and keys written inside it.
 */
public class ServerApi {
    /**
     * Created lazily by getInstance and never reassigned afterwards; no code here clears it.
     */
    private static ServerApi instance;

    public static ServerApi getInstance() {
        // The first call finds instance null and creates it; every later call returns that same
        // object, so callers may fetch it on each use instead of keeping their own reference.
        if (instance == null) {
            instance = new ServerApi();
        }
        return instance;
    }

    //-----------------------------用户信息--------------------------------------//

    /**
     * 登录
     */
    public void login(Context context, String phoneNumber, String password, JsonResponseCallback<UserLoginEntity> callback) {
        // Phone number and password go into the map under phonenumber and password, and requestGet
        // receives that map with the login endpoint; the login outcome arrives only in the
        // callback typed UserLoginEntity.
        Map<String, String> map = new HashMap<>();
        map.put("phonenumber", phoneNumber);
        map.put("password", password);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/stusso/login.php", map, callback);
    }

    /**
     * 短信登录
     */
    public void smsLogin(Context context, String phoneNumber, String vcode, JsonResponseCallback<UserLoginEntity> callback) {
        // Same shape as login, but the SMS code replaces the password under the key vcode and a
        // different endpoint is used; the callback type matches login, so one handler can serve
        // both login paths.
        Map<String, String> map = new HashMap<>();
        map.put("phonenumber", phoneNumber);
        map.put("vcode", vcode);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/stusso/smslogin.php", map, callback);
    }


    /**
     * 获取短信验证码
     */
    public void sendSmsCode(Context context, String fromAction, String phoneNumber,
                            String localtime, String token, String imgvode, JsonResponseCallback<?> callback) {
        // fromAction, localtime and token are forwarded unchanged; nothing here formats the time
        // or checks the token, so the caller supplies them exactly as they should appear in the
        // request.
        Map<String, String> map = new HashMap<>();
        map.put("fromaction", fromAction);
        map.put("phonenumber", phoneNumber);
        map.put("localtime", localtime);
        map.put("token", token);
        // imgvode is only added when non-empty: imgvode "" leaves the four entries above, while
        // "ab12" adds a fifth. The check calls isEmpty directly, so the argument must be a
        // non-null string, with an empty string meaning no image code.
        if (!imgvode.isEmpty()) {
            map.put("imgvode", imgvode);
        }
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/stusso/getstusmscode.php", map, callback);
    }

    /**
     * 校验验证码
     */
    public void checkCtbSmsCode(Context context, String phoneNumber, String fromAction, String vcode, JsonResponseCallback<String> callback) {
        // Sends the same phonenumber and fromaction keys that sendSmsCode uses, plus the code
        // under vcode; the reply is declared as a plain String.
        Map<String, String> map = new HashMap<>();
        map.put("phonenumber", phoneNumber);
        map.put("fromaction", fromAction);
        map.put("vcode", vcode);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/stusso/checkctbsmscode.php", map, callback);
    }

    /**
     * 注册
     */
    public void register(Context context, String phoneNumber, String password, String vcode,
                         JsonResponseCallback<UserLoginEntity> callback) {
        // Sends password and vcode together with the phone number in one request; the reply is
        // declared as UserLoginEntity, the same type login and smsLogin use.
        Map<String, String> map = new HashMap<>();
        map.put("phonenumber", phoneNumber);
        map.put("password", password);
        map.put("vcode", vcode);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/stusso/register.php", map, callback);
    }

    /**
     * 获取注册验证码
     */
    public void sendRegisterCode(Context context, String phoneNumber, JsonResponseCallback<?> callback) {
        // Only the phone number is sent; the wildcard callback leaves the reply type to the
        // caller.
        Map<String, String> map = new HashMap<>();
        map.put("phonenumber", phoneNumber);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/stusso/getregvcode.php", map, callback);
    }


    /**
     * 获取找回密码验证码
     */
    public void sendFindPwdCode(Context context, String phoneNumber, JsonResponseCallback<?> callback) {
        // Same single phonenumber parameter as sendRegisterCode, sent to a different endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("phonenumber", phoneNumber);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/stusso/getfindpwdvcode.php", map, callback);
    }

    /**
     * 重置密码
     */
    public void resetPassword(Context context, String phoneNumber, String password, String vcode,
                              JsonResponseCallback<?> callback) {
        // Sends the same three keys as register, phonenumber, password and vcode, to the reset
        // endpoint; the callback is a wildcard.
        Map<String, String> map = new HashMap<>();
        map.put("phonenumber", phoneNumber);
        map.put("password", password);
        map.put("vcode", vcode);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/stusso/resetpwd.php", map, callback);
    }

    /**
     * 重置密码
     */
    public void resetPasswordAny(Context context, String phoneNumber, String password, String vcode,
                                 JsonResponseCallback<Object> callback) {
        // Builds the identical request to resetPassword, same endpoint and same keys; the two
        // methods differ only in the callback's declared type, a wildcard there and Object here.
        Map<String, String> map = new HashMap<>();
        map.put("phonenumber", phoneNumber);
        map.put("password", password);
        map.put("vcode", vcode);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/stusso/resetpwd.php", map, callback);
    }

    /**
     * 获取年级列表
     */
    public void getGradeList(Context context, JsonResponseCallback<?> callback) {
        // Sends an empty map rather than null, so HttpRequestManager always receives a map object
        // for this call.
        Map<String, String> map = new HashMap<>();
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/student/getgradelist.php", map, callback);
    }

    public void setUserInfo(Context context, String avatar, String nickName, String grade,
                            String area, String school, JsonResponseCallback<Object> callback) {
        // All five profile fields are put on every call with no empty or null check, unlike
        // sendSmsCode or getCtbCtList, which drop empty optional values before sending.
        Map<String, String> map = new HashMap<>();
        map.put("avatar", avatar);
        map.put("nickname", nickName);
        map.put("grade", grade);
        map.put("area", area);
        map.put("school", school);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/student/setuserinfo.php", map, callback);
    }

    public void getUserInfo(Context context, String uid, JsonResponseCallback<UserLoginEntity> callback) {
        // Looks a user up by uid and declares the reply as UserLoginEntity, the same type login
        // and register use, so one entity shape covers all of these flows.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/student/getuserinfo.php", map, callback);
    }

    /**
     * 获取区域或者学校列表
     */
    public void getSchoolList(Context context, String areaCode, JsonResponseCallback<AreaOrSchoolEntity> callback) {
        // A single areacode parameter drives the lookup; the reply is declared as
        // AreaOrSchoolEntity, one type whether areas or schools come back.
        Map<String, String> map = new HashMap<>();
        map.put("areacode", areaCode);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/student/getschoollist.php", map, callback);
    }

    //-------------------------初始化与版本信息-----------------------------//

    /**
     * 初始化与版本信息
     */
    public void initSysInfo(Context context, JsonResponseCallback<InitSysInfo> jsonResponseCallback) {
        // Takes no parameters and sends an empty map; the reply is declared as InitSysInfo from
        // the shared utils package.
        Map<String, String> map = new HashMap<>();
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/initsysinfo.php", map, jsonResponseCallback);
    }


    //----------------------qg币相关-----------------------------//

    /**
     * 充值
     */
    public void recharge(Context context, String cardPassword, JsonResponseCallback<Map<String, Integer>> callback) {
        // The card password is forwarded as cardpassword without change; the reply is declared as
        // a map from string keys to integers.
        Map<String, String> map = new HashMap<>();
        map.put("cardpassword", cardPassword);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/student/recharge.php", map, callback);
    }

    /**
     * 兑换qg币
     */
    public void exchangeQgCoin(Context context, String exchangeNum, JsonResponseCallback<Map<String, Integer>> callback) {
        // exchangeNum is already a String, so any number formatting is done by the caller; the
        // reply shape matches recharge, a string-to-integer map.
        Map<String, String> map = new HashMap<>();
        map.put("exchangenum", exchangeNum);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/student/exchangeqgcoin.php", map, callback);
    }

    //-------------------------砍课相关---------------------------//

    public void getAllCourse(Context context, JsonResponseCallback<Course> callback) {
        // No parameters are needed, yet the empty map is still created so requestGet gets a
        // non-null map here as with the other parameterless GET calls.
        Map<String, String> map = new HashMap<>();
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/course/allcourse.php", map, callback);
    }

    public void getStudyHistory(Context context, String lastUpdateTime, JsonResponseCallback<List<HistoryLessonEntity>> callback) {
        // One of the few POST calls: lastupdatetime goes to requestPost, and the reply is declared
        // as a list of HistoryLessonEntity.
        Map<String, String> map = new HashMap<>();
        map.put("lastupdatetime", lastUpdateTime);
        HttpRequestManager.getInstance().requestPost(context, "http://api.example/course/studyhistory.php", map, callback);
    }

    public void getCourseList(Context context, String bookId, String goodsId, JsonResponseCallback<Section> callback) {
        // bookid and goodsid are sent together, both always present; the reply is declared as
        // Section.
        Map<String, String> map = new HashMap<>();
        map.put("bookid", bookId);
        map.put("goodsid", goodsId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/course/courselist.php", map, callback);
    }

    public void getSectionCourse(Context context, String cid, String goodsId, JsonResponseCallback<List<LessonEntity>> callback) {
        // Sends cid with goodsid; the reply is declared as a list of LessonEntity.
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("goodsid", goodsId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/course/getsectioncourse.php", map, callback);
    }

    public void getCourseDetail(Context context, String courseId, String goodsId, JsonResponseCallback<LessonInfo> callback) {
        // Sends courseid with goodsid, the same pair that getPractice and startPracticeReview
        // send; the reply is declared as LessonInfo.
        Map<String, String> map = new HashMap<>();
        map.put("courseid", courseId);
        map.put("goodsid", goodsId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/course/coursedetail.php", map, callback);
    }

    public void getGoodsInfo(Context context, String goodsId, JsonResponseCallback<BuyCourseInfoEntity> callback) {
        // Only goodsid is sent; the reply is declared as BuyCourseInfoEntity.
        Map<String, String> map = new HashMap<>();
        map.put("goodsid", goodsId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/course/getgoodsinfo.php", map, callback);
    }

    public void buyBook(Context context, String goodsId, JsonResponseCallback<String> callback) {
        // The goods id goes out under goods_id with an underscore, while the other course calls
        // use goodsid; the keys differ, so copying a map from another course call here would
        // change the request.
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goodsId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/course/buybook.php", map, callback);
    }

    public void submitCourseFootprint(Context context, String courseId, String goodsId,
                                      String subjectId, String seconds, JsonResponseCallback<String> callback) {
        // Posted through requestPost with four keys. seconds is already a String, so
        // String.valueOf hands it through unchanged, and a null seconds would be sent as the
        // four-letter text null.
        Map<String, String> map = new HashMap<>();
        map.put("courseid", courseId);
        map.put("goodsid", goodsId);
        map.put("subjectid", subjectId);
        map.put("seconds", String.valueOf(seconds));
        HttpRequestManager.getInstance().requestPost(context, "http://api.example/course/coursefootprint.php", map, callback);
    }

    public void submitCourseAnalytics(Context context, String courseId, String taskid,
                                      String seconds, JsonResponseCallback<?> callback) {
        // Goes to a separate host from the other course calls, uses the camel-cased key courseId
        // next to taskid, and is a GET although submitCourseFootprint is a POST.
        Map<String, String> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("taskid", taskid);
        map.put("seconds", String.valueOf(seconds));
        HttpRequestManager.getInstance().requestGet(context, "https://vps.example/fzstudent/courseanalytics.php", map, callback);
    }

    //------------------------砍课测验---------------------------//

    public void getPractice(Context context, String courseId, String goodsId, JsonResponseCallback<ChallengeEntity> callback) {
        // Sends courseid and goodsid; the reply is declared as ChallengeEntity.
        Map<String, String> map = new HashMap<>();
        map.put("courseid", courseId);
        map.put("goodsid", goodsId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/course/practice.php", map, callback);
    }

    public void startPracticeSession(Context context, String courseId, String goodsId,
                                     String subjectId, String practiceId, String topicId,
                                     JsonResponseCallback<String> callback) {
        // Identifies the topic by five ids; the same courseid, goodsid, subjectid, practiceid and
        // topicid keys recur in submitPractice and viewPracticeAnswer, so all three calls describe
        // one topic the same way.
        Map<String, String> map = new HashMap<>();
        map.put("courseid", courseId);
        map.put("goodsid", goodsId);
        map.put("subjectid", subjectId);
        map.put("practiceid", practiceId);
        map.put("topicid", topicId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/course/practicestart.php", map, callback);
    }

    public void startPracticeReview(Context context, String courseId, String goodsId, JsonResponseCallback<String> callback) {
        // Needs only the course and goods ids, not the subject, practice or topic ids that
        // startPracticeSession sends.
        Map<String, String> map = new HashMap<>();
        map.put("courseid", courseId);
        map.put("goodsid", goodsId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/course/practicereviewstart.php", map, callback);
    }

    public void submitPractice(Context context, String courseId, String goodsId, String subjectId,
                               String practiceId, String topicId, String userAnswer, String isRight, String totalTopicNum,
                               String currTopicNum, String gradeId, String level, String qgNum, JsonResponseCallback<String> callback) {
        // Sends the answer and its position as strings: answering topic 3 of 10 sends currTopicNum
        // "3" and totalTopicNum "10" next to useranswer and isright. The two topic-count keys are
        // camel-cased while the rest are lower-case, and the request carries exactly this key
        // text.
        Map<String, String> map = new HashMap<>();
        map.put("courseid", courseId);
        map.put("goodsid", goodsId);
        map.put("subjectid", subjectId);
        map.put("practiceid", practiceId);
        map.put("topicid", topicId);
        map.put("useranswer", userAnswer);
        map.put("isright", isRight);
        map.put("totalTopicNum", totalTopicNum);
        map.put("currTopicNum", currTopicNum);
        map.put("gradeid", gradeId);
        map.put("level", level);
        map.put("qgnum", qgNum);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/course/practicesubmit.php", map, callback);
    }

    public void getPracticeTip(Context context, String courseId, String subjectId, String practiceId, String topicId, String tipId, JsonResponseCallback<String> callback) {
        // Differs from the other practice calls by leaving out goodsid and adding tipid.
        Map<String, String> map = new HashMap<>();
        map.put("courseid", courseId);
        map.put("subjectid", subjectId);
        map.put("practiceid", practiceId);
        map.put("topicid", topicId);
        map.put("tipid", tipId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/course/practicetip.php", map, callback);
    }

    public void viewPracticeAnswer(Context context, String courseId, String goodsId, String subjectId, String practiceId,
                                   String topicId, String totalTopicNum, String currTopicNum, String gradeId,
                                   String level, JsonResponseCallback<String> callback) {
        // Carries the same position keys as submitPractice, including the camel-cased topic
        // counts, but no useranswer, isright or qgnum.
        Map<String, String> map = new HashMap<>();
        map.put("courseid", courseId);
        map.put("goodsid", goodsId);
        map.put("subjectid", subjectId);
        map.put("practiceid", practiceId);
        map.put("topicid", topicId);
        map.put("totalTopicNum", totalTopicNum);
        map.put("currTopicNum", currTopicNum);
        map.put("gradeid", gradeId);
        map.put("level", level);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/course/practiceviewanswer.php", map, callback);
    }

    //------------------------fz任务相关--------------------//

    public void getFzTasks(Context context, int type, String lastid, JsonResponseCallback<FZ> callback) {
        // type is the only int parameter in this group and is turned into text first, so type 2 is
        // sent as "2"; lastid is passed as given.
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("lastid", lastid);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/fz/gettask.php", map, callback);
    }

    public void getTaskVideo(Context context, String taskId, JsonResponseCallback<TaskInfoEntity> callback) {
        // Takes only taskid; getTaskTopic and getModifyCtInfo send the same single key and differ
        // only in endpoint and declared reply type.
        Map<String, String> map = new HashMap<>();
        map.put("taskid", taskId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/fz/gettaskvideo.php", map, callback);
    }

    public void getTaskTopic(Context context, String taskId, JsonResponseCallback<PracticeEntity> callback) {
        // Same taskid-only request as getTaskVideo, declared to return PracticeEntity.
        Map<String, String> map = new HashMap<>();
        map.put("taskid", taskId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/fz/gettasktopic.php", map, callback);
    }

    public void getModifyCtInfo(Context context, String taskId, JsonResponseCallback<Modify> callback) {
        // Same taskid-only request again, declared to return Modify.
        Map<String, String> map = new HashMap<>();
        map.put("taskid", taskId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/fz/getmodifyctinfo.php", map, callback);
    }

    public void submitCtAnalytics(Context context, String taskId, String ctData, JsonResponseCallback<String> callback) {
        // Posted to the same separate host as submitCourseAnalytics; ctdata is forwarded as one
        // string, so any serialisation of the data is done by the caller.
        Map<String, String> map = new HashMap<>();
        map.put("taskid", taskId);
        map.put("ctdata", ctData);
        HttpRequestManager.getInstance().requestPost(context, "https://vps.example/fzstudent/ctanalytics.php", map, callback);
    }

    public void getCtParams(Context context, JsonResponseCallback<GradeAndSubjectData> callback) {
        // Passes null instead of a map, unlike getGradeList and initSysInfo, which pass an empty
        // one; the reply is declared as GradeAndSubjectData.
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/ctb/getparams.php", null, callback);
    }

    //--------------------------拍题相关--------------------------//

    /**
     * 获取oss外网访问key
     */
    public void getOssAccessKey(Context context, JsonResponseCallback<AccessKeyIdEntity> callback) {
        // Shares its endpoint with getMqttAccessKey; the two requests differ only in the fixed
        // business value, and both declare the reply as AccessKeyIdEntity.
        Map<String, String> map = new HashMap<>();
        map.put("business", "qingguooss");
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/getaccessidkey.php", map, callback);
    }

    /**
     * 获取mqttkey
     */
    public void getMqttAccessKey(Context context, JsonResponseCallback<AccessKeyIdEntity> callback) {
        Map<String, String> map = new HashMap<>();
        // Same endpoint and reply type as getOssAccessKey, with its own fixed business value.
        map.put("business", "qingguonewmqtt");
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/getaccessidkey.php", map, callback);
    }

    public void uploadCtbImage(Context context, File file, JsonResponseCallback<UploadInfo> callback) {
        // Unlike the other methods, this sends a File through uploadImage rather than a parameter
        // map; the action name and the long token string are fixed literals passed after the file,
        // and the reply is declared as UploadInfo.
        String url = "http://upload.example/index.dfs.php";
        HttpRequestManager.getInstance().uploadImage(context, url, file, "uploadQingguoCtbImage",
                "ZDA5NmU4MjJlNjBmOWNhODk4YjUwZWE1Zjk3MmZjNGUsTVRBd01EQXdNalU9", callback);
    }

    public void saveErrorCt(Context context, String ctId, String grade, String subject, String rightAnswerImgs,
                            String sourceDesc, String userReason, String importantStatus, String knowStatus,
                            String errorCount, JsonResponseCallback<ErrorListWrapperEntity> callback) {
        // Every field goes through String.valueOf, which passes a String unchanged and turns a
        // null into the text null.
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(ctId));
        map.put("grade", String.valueOf(grade));
        map.put("subject", String.valueOf(subject));
        // Empty or null answer images and source descriptions are replaced by the literal empty,
        // so these two keys are never blank: sourceDesc "" is sent as empty, while "p12" goes as
        // is. The other fields get no such substitution.
        map.put("right_anwser_img", String.valueOf(TextUtils.isEmpty(rightAnswerImgs) ? "empty" : rightAnswerImgs));
        map.put("source_desc", String.valueOf(TextUtils.isEmpty(sourceDesc) ? "empty" : sourceDesc));
        map.put("user_reason", String.valueOf(userReason));
        map.put("important_status", String.valueOf(importantStatus));
        map.put("know_status", String.valueOf(knowStatus));
        map.put("error_count", String.valueOf(errorCount));
        HttpRequestManager.getInstance().requestGet(context,
                "http://api.example/ctb/savect.php", map, callback);
    }

    public void addCtImage(Context context, String imgUrl, JsonResponseCallback<CtbCtListEntity> callback) {
        // Sends only the image URL under topic_img; the reply is declared with the same
        // CtbCtListEntity type as getCtbCtList.
        Map<String, String> map = new HashMap<>();
        map.put("topic_img", imgUrl);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/ctb/addctimg.php", map, callback);
    }

    /**
     * 按年级和科目分页获取列表
     */
    public void getCtbCtList(Context context, String startId, int grade, String subject, String pageSize,
                             String isGetGradeList, JsonResponseCallback<CtbCtListEntity> callback) {
        Map<String, String> map = new HashMap<>();
        // startid is left out when null or empty, so a call with startId "" sends just grade,
        // subject, pagesize and isgetgradelist, while passing an id adds startid as a fifth entry.
        if (!TextUtils.isEmpty(startId))
            map.put("startid", startId);
        // grade is an int joined to an empty string, so grade 7 is sent as "7".
        map.put("grade", grade + "");
        map.put("subject", subject);
        map.put("pagesize", pageSize);
        map.put("isgetgradelist", isGetGradeList);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/ctb/getctbctlist.php", map, callback);
    }

    /**
     * 按科目分页获取列表
     */
    public void getJyfCtList(Context context, String startId, String subject, String pageSize, String isGetSubjectList, JsonResponseCallback<JyfCtListEntity> callback) {
        Map<String, String> map = new HashMap<>();
        // Same optional startid rule as getCtbCtList, but with no grade and with isgetsubjectlist
        // in place of isgetgradelist.
        if (!TextUtils.isEmpty(startId))
            map.put("startid", startId);
        map.put("subject", subject);
        map.put("pagesize", pageSize);
        map.put("isgetsubjectlist", isGetSubjectList);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/ctb/getjyfctlist.php", map, callback);
    }

    public void deleteCt(Context context, String sourceType, String id, JsonResponseCallback callback) {
        // The callback is a raw JsonResponseCallback with no type argument, so a callback of any
        // type can be passed; sourcetype and id are both always sent.
        Map<String, String> map = new HashMap<>();
        map.put("sourcetype", sourceType);
        map.put("id", id);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/ctb/deletect.php", map, callback);
    }

    public void getCampusList(Context context, String telNumber, String locationX, String locationY, JsonResponseCallback<CampusWrapperEntity> callback) {
        Map<String, String> map = new HashMap<>();
        // telnumber is always sent; each coordinate is added only when non-empty, so a caller
        // without a position passes empty strings or null and the request carries telnumber alone.
        map.put("telnumber", telNumber);
        if (!TextUtils.isEmpty(locationX))
            map.put("locationx", locationX);
        if (!TextUtils.isEmpty(locationY))
            map.put("locationy", locationY);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/ctb/getcampuslist.php", map, callback);
    }

    public void getCtbCampus(Context context, String orgId, String locationX, String locationY, String isGetDistance, JsonResponseCallback<CampusWrapperEntity> callback) {
        Map<String, String> map = new HashMap<>();
        // Same optional-coordinate rule as getCampusList, keyed by orgid instead of a phone
        // number, with isgetdistance always sent.
        map.put("orgid", orgId);
        if (!TextUtils.isEmpty(locationX))
            map.put("locationx", locationX);
        if (!TextUtils.isEmpty(locationY))
            map.put("locationy", locationY);
        map.put("isgetdistance", isGetDistance);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/ctb/getctbcampus.php", map, callback);
    }

    public void joinCampus(Context context, String campusId, JsonResponseCallback<Object> callback) {
        // campus_id uses an underscore, like goods_id in buyBook, unlike most keys in this class.
        Map<String, String> map = new HashMap<>();
        map.put("campus_id", campusId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/student/joincampus.php", map, callback);
    }

    //--------------------------课堂相关-------------------------//
    public void getClassRoomList(Context context, String direction, String addtime, JsonResponseCallback<ClassRoomInfoListEntity> callback) {
        Map<String, String> map = new HashMap<>();
        // direction and addtime are passed through unchanged; the direction value goes out under
        // the key dircetion, and that exact key text is what the request carries.
        map.put("dircetion", direction);
        map.put("addtime", addtime);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/getclassroomlist.php", map, callback);
    }

    public void joinClassRoom(Context context, String classRoomId, String password, JsonResponseCallback<JoinClassRoomResponse> callback) {
        // Sends the classroom id and password; joinClass repeats both keys and adds classid.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("password", password);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/joinclassroom.php", map, callback);
    }

    public void joinClass(Context context, String classRoomId, String password, String classId, JsonResponseCallback<JoinClassResponseEntity> callback) {
        // Sends the classroomid and password keys of joinClassRoom plus classid; the reply is
        // declared as JoinClassResponseEntity.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("password", password);
        map.put("classid", classId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/joinclass.php", map, callback);
    }

    public void outClass(Context context, String classRoomId, String classId, JsonResponseCallback<Object> callback) {
        // Sends the same classroomid and classid pair as joinClass but no password.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("classid", classId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/outclass.php", map, callback);
    }

    public void getClassMemberList(Context context, String classRoomId, String classId, JsonResponseCallback<List<ClassUserinfoEntity>> callback) {
        // Sends the classroomid and classid pair; the reply is declared as a list of
        // ClassUserinfoEntity.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("classid", classId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/getclassmemberlist.php", map, callback);
    }

    //游戏相关模块
    public void getGrabQuestionInfo(Context context, String questionId, JsonResponseCallback<?> callback) {
        // Only questionid is sent, with no classroom or class id; the callback is a wildcard.
        Map<String, String> map = new HashMap<>();
        map.put("questionid", questionId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/getgrabquestioninfo.php", map, callback);
    }

    /**
     * 开始测验
     */
    public void startExam(Context context, String classRoomId, String classId, String kejianId, String examType, JsonResponseCallback<ExamQuestionListEntity> callback) {
        // kejianid and examtype are sent together with the classroom and class ids; the reply is
        // declared as ExamQuestionListEntity.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("classid", classId);
        map.put("kejianid", kejianId);
        map.put("examtype", examType);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/startexam.php", map, callback);
    }

    public void grabQuestion(Context context, String classRoomId, String classId, String questionId, JsonResponseCallback<Object> callback) {
        // Sends questionid alongside the classroom and class ids, unlike getGrabQuestionInfo,
        // which sends questionid alone.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("classid", classId);
        map.put("questionid", questionId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/grabquestion.php", map, callback);
    }

    public void getExamStatus(Context context, String classRoomId, JsonResponseCallback<ExamStatusEntity> callback) {
        // Needs only classroomid, with no class id, unlike startExam and endExam.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/getexamstatus.php", map, callback);
    }

    public void endExam(Context context, String classRoomId, String classId, String examType, String scores, String examResult, JsonResponseCallback<ExamFinishEntity> callback) {
        // scores and examresult are forwarded as single strings, so any encoding of several
        // answers into them is done by the caller.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("classid", classId);
        map.put("examtype", examType);
        map.put("scores", scores);
        map.put("examresult", examResult);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/endexam.php", map, callback);
    }

    public void getExamResultList(Context context, String classRoomId, String examType, JsonResponseCallback<RankingListEntity> callback) {
        // Sends classroomid and examtype without a class id; the reply is declared as
        // RankingListEntity.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("examtype", examType);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/getexamresultlist.php", map, callback);
    }

    public void getMyExamResultList(Context context, String classRoomId, String examType, String kejianId, JsonResponseCallback<GetMyExamResultEntity> callback) {
        // Adds kejianid to the classroomid and examtype pair of getExamResultList; the reply is
        // declared as GetMyExamResultEntity.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("examtype", examType);
        map.put("kejianid", kejianId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example//dualteacher/getmyexamresultlist.php", map, callback);
    }

    // 二十四点
    public void joinGame24(Context context, String classId, String classRoomId, String gameId, JsonResponseCallback<Object> callback) {
        // The three join calls send the same classid, classroomid and gameid trio and differ only
        // in the endpoint path.
        Map<String, String> map = new HashMap<>();
        map.put("classid", classId);
        map.put("classroomid", classRoomId);
        map.put("gameid", gameId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/game24/s_joingame.php", map, callback);
    }

    public void joinGameChengyu(Context context, String classId, String classRoomId, String gameId, JsonResponseCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("classid", classId);
        map.put("classroomid", classRoomId);
        map.put("gameid", gameId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/gamechengyu/s_joingame.php", map, callback);
    }

    public void joinGameFocus(Context context, String classId, String classRoomId, String gameId, JsonResponseCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("classid", classId);
        map.put("classroomid", classRoomId);
        map.put("gameid", gameId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/gamefocus/s_joingame.php", map, callback);
    }

    public void recordGame24(Context context, String classId, String classRoomId, String gameId, String step, String stepNum, String source, JsonResponseCallback<Object> callback) {
        // Adds step, stepnum and source to the join trio; the focus and chengyu record calls send
        // source but no step data.
        Map<String, String> map = new HashMap<>();
        map.put("classid", classId);
        map.put("classroomid", classRoomId);
        map.put("gameid", gameId);
        map.put("step", step);
        map.put("stepnum", stepNum);
        map.put("source", source);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/game24/s_recordgame.php", map, callback);
    }

    public void getGame24ClassList(Context context, String classRoomId, String gameId, JsonResponseCallback<List<GameDoneInfo>> callback) {
        // Sends classroomid and gameid only; getGame24SingleList sends the same pair plus classid.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("gameid", gameId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/game24/a_getgameclasslist.php", map, callback);
    }


    public void getGame24SingleList(Context context, String classRoomId, String classId, String gameId, JsonResponseCallback<List<StudentUserinfoEntity>> callback) {
        // Sends the trio of classroomid, classid and gameid; the reply is declared as a list of
        // StudentUserinfoEntity, the same type the chengyu and focus single lists use.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("classid", classId);
        map.put("gameid", gameId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/game24/a_getgamesinglelist.php", map, callback);
    }

    /**
     * 获取成语接龙班级列表
     */
    public void getChengyuClassList(Context context, String classRoomId, String gameId, JsonResponseCallback<List<GameDoneInfo>> callback) {
        // Same two keys as getGame24ClassList, sent to the chengyu path, with the same declared
        // reply type.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("gameid", gameId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example//lanvolia/gamechengyu/a_getgameclasslist.php", map, callback);
    }

    /**
     * 获取成语接龙学生列表
     */
    public void getChengyuSingleList(Context context, String classRoomId, String classId, String gameId, JsonResponseCallback<List<StudentUserinfoEntity>> callback) {
        // Same trio and reply type as getGame24SingleList, sent to the chengyu path.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("classid", classId);
        map.put("gameid", gameId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example//lanvolia/gamechengyu/a_getgamesinglelist.php", map, callback);
    }

    /**
     * 记录专注游戏结果
     */
    public void recordGameFocus(Context context, String classId, String classRoomId, String gameId, String source, JsonResponseCallback<Object> callback) {
        // Sends the join trio plus source, with no step keys.
        Map<String, String> map = new HashMap<>();
        map.put("classid", classId);
        map.put("classroomid", classRoomId);
        map.put("gameid", gameId);
        map.put("source", source);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/gamefocus/s_recordgame.php", map, callback);
    }


    public void recordGameChengyu(Context context, String classId, String classRoomId, String gameId, String source, JsonResponseCallback<Object> callback) {
        // Same four keys as recordGameFocus, sent to the chengyu path.
        Map<String, String> map = new HashMap<>();
        map.put("classid", classId);
        map.put("classroomid", classRoomId);
        map.put("gameid", gameId);
        map.put("source", source);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/gamechengyu/s_recordgame.php", map, callback);
    }


    public void exitGame24(Context context, String classRoomId, String classId, String gameId, JsonResponseCallback<Object> callback) {
        // The exit calls send the same trio as the join calls but put classroomid first; a HashMap
        // keeps no insertion order, so the order of puts has no effect on the map passed on.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("classid", classId);
        map.put("gameid", gameId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/game24/s_exitgame.php", map, callback);
    }


    public void exitGameChengyu(Context context, String classRoomId, String classId, String gameId, JsonResponseCallback<Object> callback) {
        // Same trio as exitGame24, sent to the chengyu exit path.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("classid", classId);
        map.put("gameid", gameId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/gamechengyu/s_exitgame.php", map, callback);
    }

    public void exitGameFocus(Context context, String classRoomId, String classId, String gameId, JsonResponseCallback<Object> callback) {
        // Same trio as exitGame24, sent to the focus exit path.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("classid", classId);
        map.put("gameid", gameId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/lanvolia/gamefocus/s_exitgame.php", map, callback);
    }

    public void getFocusSingleList(Context context, String classRoomId, String classId, String gameId, JsonResponseCallback<List<StudentUserinfoEntity>> callback) {
        // Same trio and reply type as the other single-list calls, sent to the focus path.
        Map<String, String> map = new HashMap<>();
        map.put("classroomid", classRoomId);
        map.put("classid", classId);
        map.put("gameid", gameId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example//lanvolia/gamefocus/a_getgamesinglelist.php", map, callback);
    }

    public void getMyScoreList(Context context, String kejianId, JsonResponseCallback<List<MyScoreListEntity>> callback) {
        // The kejianId argument is sent under the plain key id, not under kejianid as in
        // getExamResultOne.
        Map<String, String> map = new HashMap<>();
        map.put("id", kejianId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/getmyscorelist.php", map, callback);
    }

    public void getExamResultOne(Context context, String classId, String kejianId, JsonResponseCallback<MyScoreInfoEntity> callback) {
        // Sends classid and kejianid; the reply is declared as MyScoreInfoEntity.
        Map<String, String> map = new HashMap<>();
        map.put("classid", classId);
        map.put("kejianid", kejianId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/examresultone.php", map, callback);
    }

    public void getMyScoreSubjectList(Context context, JsonResponseCallback<List<SubjectColorEntity>> callback) {
        // Like getCtParams, passes null in place of a parameter map; the reply is declared as a
        // list of SubjectColorEntity.
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/getmyscoresubjectlist.php", null, callback);
    }

    /**
     * 获取学生二维码
     */
    public void getStudentQrCode(Context context, JsonResponseCallback<Map<String, String>> callback) {
        Map<String, String> map = new HashMap<>();
        // Sends an empty map; the reply is declared as a string-to-string map.
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/student/getstudenterweima.php", map, callback);
    }


    //dm
    public void execDm(Context context, String kejianId, String eventId, String classId, JsonResponseCallback<?> callback) {
        // eventId travels under the key shijianid; execSttw, execRedPacket and execBwls send the
        // same kejianid, shijianid and classid trio.
        Map<String, String> map = new HashMap<>();
        map.put("kejianid", kejianId);
        map.put("shijianid", eventId);
        map.put("classid", classId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/studentexecdm.php", map, callback);
    }

    public void getSttwInfo(Context context, String kejianId, String eventId, JsonResponseCallback<?> callback) {
        // Sends kejianid and shijianid with no classid, unlike the exec calls.
        Map<String, String> map = new HashMap<>();
        map.put("kejianid", kejianId);
        map.put("shijianid", eventId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/studentgetsttwinfo.php", map, callback);
    }

    public void execSttw(Context context, String kejianId, String eventId, String classId, String sjresult, JsonResponseCallback<?> callback) {
        // Adds the caller's result under sjresult to the shared trio; the value is forwarded as
        // one string.
        Map<String, String> map = new HashMap<>();
        map.put("kejianid", kejianId);
        map.put("shijianid", eventId);
        map.put("classid", classId);
        map.put("sjresult", sjresult);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/studentexecsttw.php", map, callback);
    }

    public void execRedPacket(Context context, String kejianId, String eventId, String classId, JsonResponseCallback<GetRedPacketEntity> callback) {
        // Sends only the shared trio; the reply is declared as GetRedPacketEntity rather than a
        // wildcard.
        Map<String, String> map = new HashMap<>();
        map.put("kejianid", kejianId);
        map.put("shijianid", eventId);
        map.put("classid", classId);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example/dualteacher/studentexechb.php", map, callback);
    }

    public void execBwls(Context context, String kejianId, String eventId, String classId, String attackCount, JsonResponseCallback<?> callback) {
        // attackCount is sent under the key num, the only value this call adds to the shared trio.
        Map<String, String> map = new HashMap<>();
        map.put("kejianid", kejianId);
        map.put("shijianid", eventId);
        map.put("classid", classId);
        map.put("num", attackCount);
        HttpRequestManager.getInstance().requestGet(context, "http://api.example//dualteacher/studentexecbwls.php", map, callback);
    }
}
