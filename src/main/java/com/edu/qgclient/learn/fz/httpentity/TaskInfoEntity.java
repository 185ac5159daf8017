package com.edu.qgclient.learn.fz.httpentity;

/**
 * The videos of a task (fz/gettaskvideo): the task info and its lesson list.
 */
public class TaskInfoEntity {
    private Taskinfo taskinfo;
    private java.util.List<List> list;

    public Taskinfo getTaskinfo() {
        return taskinfo;
    }

    public java.util.List<List> getList() {
        return list;
    }

    public static class Taskinfo {
        private String deadline;
        private int ctfinishstatus;

        public String getDeadline() {
            return deadline;
        }

        public int getCtfinishstatus() {
            return ctfinishstatus;
        }
    }

    public static class List {
        private String cid;
        private String name;
        private String teachername;
        private String videourl;
        private String summary;
        private String difficulty;
        private String tag;
        private Videoinfo videoinfo;

        public String getCid() {
            return cid;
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

        public String getName() {
            return name;
        }

        public String getTeachername() {
            return teachername;
        }

        public String getVideourl() {
            return videourl;
        }

        public Videoinfo getVideoinfo() {
            return videoinfo;
        }
    }

    public static class Videoinfo {
        private String img;
        private Data data;

        public String getImg() {
            return img;
        }

        public Data getData() {
            return data;
        }
    }

    public static class Data {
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
