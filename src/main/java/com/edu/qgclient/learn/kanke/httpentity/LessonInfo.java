/*
 * Holds a lesson's fields as strings plus a nested VideoInfo carrying the cover image and
 * VideoData durations. The class is not final and TaskInfoEntity.List extends it unchanged, so a
 * field added here also appears in every task video.
 */
package com.edu.qgclient.learn.kanke.httpentity;

/**
 * One lesson's detail (course/coursedetail.php): names, summary, tags, difficulty and the video.
 */
public class LessonInfo {
    private String cid;
    private String gradeid;
    private String name;
    private String teachername;
    private String summary;
    private String difficulty;
    private String tag;
    /**
     * The video URL sits on the lesson itself, while the cover image and durations sit one level
     * down in videoinfo and its data.
     */
    private String videourl;
    private VideoInfo videoinfo;

    public String getCid() {
        return cid;
    }

    public String getGradeid() {
        return gradeid;
    }

    public String getName() {
        return name;
    }

    public String getTeachername() {
        return teachername;
    }

    public String getSummary() {
        return summary;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public String getTag() {
        return tag;
    }

    public String getVideourl() {
        return videourl;
    }

    public VideoInfo getVideoinfo() {
        return videoinfo;
    }

    public static class VideoInfo {
        private String img;
        private VideoData data;

        public String getImg() {
            return img;
        }

        public VideoData getData() {
            return data;
        }
    }

    /**
     * Separate from HistoryLessonEntity.VideoData, which implements Serializable; this one does
     * not.
     */
    public static class VideoData {
        private String video_duration;
        private String readable_duration;

        public String getVideo_duration() {
            return video_duration;
        }

        public String getReadable_duration() {
            return readable_duration;
        }
    }
}
