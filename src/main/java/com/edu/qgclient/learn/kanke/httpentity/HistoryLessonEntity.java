/*
 * Holds one viewed course with its ids, its watch progress as strings, and nested CourseInfo,
 * VideoData and TeacherInfo objects. Every nested class is Serializable too, because Java
 * serialisation needs that to write the whole object; a non-serializable field would make writing
 * fail with NotSerializableException.
 */
package com.edu.qgclient.learn.kanke.httpentity;

import java.io.Serializable;

/**
 * One entry of the study history (course/studyhistory.php). addtime "loading" marks the adapter's
 * placeholder row; updatetime is the paging key.
 */
public class HistoryLessonEntity implements Serializable {
    private String courseid;
    private String goodsid;
    private String subjectid;
    /**
     * Seconds watched and the viewed-over flag arrive as strings, so numeric use needs parsing,
     * e.g. "90" to 90.
     */
    private String viewsecond;
    private String isviewover;
    private String addtime;
    private String updatetime;
    private CourseInfo courseinfo;
    private TeacherInfo teacherinfo;

    public String getCourseid() {
        return courseid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public String getViewsecond() {
        return viewsecond;
    }

    public String getIsviewover() {
        return isviewover;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public CourseInfo getCourseinfo() {
        return courseinfo;
    }

    public TeacherInfo getTeacherinfo() {
        return teacherinfo;
    }

    public static class CourseInfo implements Serializable {
        private String name;
        private String img;
        private String difficulty;
        /**
         * Null if the answer has no data object, so check it before reading durations.
         */
        private VideoData data;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public VideoData getData() {
            return data;
        }
    }

    /**
     * Same shape as LessonInfo.VideoData but a separate Serializable class, so one cannot be used
     * in place of the other.
     */
    public static class VideoData implements Serializable {
        private String readable_duration;
        private String video_duration;

        public String getReadable_duration() {
            return readable_duration;
        }

        public String getVideo_duration() {
            return video_duration;
        }
    }

    public static class TeacherInfo implements Serializable {
        private String realname;
        private String username;

        public String getRealname() {
            return realname;
        }

        public String getUsername() {
            return username;
        }
    }
}
