/*
 * Serializable model holding a Course, a goods id, a list of Topics, two int values and a list of
 * id strings. Four non-static inner classes (Course, Topics, Options and Tips) hold the nested
 * records. Topics owns lists of Options and Tips, and ChallengeEntity owns the Topics list.
 * Because of that, toString walks the whole tree: printing the outer object prints the course,
 * every topic and every option and tip inside each topic.
 */
package com.edu.qgclient.learn.kanke.httpentity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared; the JVM computes one from the class structure, so a field
 * change stops previously serialized instances from being read back.
 */
public class ChallengeEntity implements Serializable {
    /**
     * Typed as the inner ChallengeEntity.Course, not the top-level Course in the same package,
     * because the member class shadows that name inside this file.
     */
    private Course course;
    private String goodsid;
    /**
     * Null until setTopics runs, so callers must check before iterating.
     */
    private List<Topics> topics;
    /**
     * mode and lastVisitedIndex are 0 when never set, which cannot be told apart from an explicit
     * 0.
     */
    private int mode;
    private int lastVisitedIndex;
    /**
     * Null until setFinishedPracticeTopicIds runs; nothing here enforces rules on duplicate ids or
     * membership.
     */
    private List<String> finishedPracticeTopicIds;

    /**
     * Stores the given Course reference as is; passing null clears it, and toString then prints
     * course=null.
     */
    public void setCourse(Course course) {
        this.course = course;
    }

    public Course getCourse() {
        return course;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to that list show up here
     * too.
     */
    public void setTopics(List<Topics> topics) {
        this.topics = topics;
    }

    /**
     * Returns the live list, so adding or removing items through it changes this entity's
     * contents.
     */
    public List<Topics> getTopics() {
        return topics;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setLastVisitedIndex(int lastVisitedIndex) {
        this.lastVisitedIndex = lastVisitedIndex;
    }

    /**
     * Nothing here checks this index against the size of topics; a caller that indexes topics with
     * it must keep it within bounds.
     */
    public int getLastVisitedIndex() {
        return lastVisitedIndex;
    }

    public void setFinishedPracticeTopicIds(List<String> finishedPracticeTopicIds) {
        this.finishedPracticeTopicIds = finishedPracticeTopicIds;
    }

    /**
     * Returns null, not an empty list, when no list was ever set.
     */
    public List<String> getFinishedPracticeTopicIds() {
        return finishedPracticeTopicIds;
    }

    @Override
    public String toString() {
        // Nested objects are rendered by their own toString, so the output grows with every topic,
        // option and tip.
        return "ChallengeEntity{" +
                "course=" + course +
                ", goodsid='" + goodsid + '\'' +
                ", topics=" + topics +
                ", mode=" + mode +
                ", lastVisitedIndex=" + lastVisitedIndex +
                ", finishedPracticeTopicIds=" + finishedPracticeTopicIds +
                '}';
    }

    /**
     * Non-static inner class, so each instance keeps a hidden reference to its enclosing
     * ChallengeEntity. Creating one in code needs an outer instance (outer.new Course()), and
     * serializing one also serializes that enclosing object.
     */
    public class Course implements Serializable {
        /**
         * Every field except buystatus is a String, even values such as score and difficulty, so
         * any numeric use requires the caller to parse them.
         */
        private String cid;
        private String name;
        private String code;
        private String summary;
        private String tag;
        private String img;
        private String has_pdf;
        private String award;
        /**
         * The fields from croot_id to teacher_id are all Strings with no format check, so empty,
         * null or non-numeric values pass through unchanged.
         */
        private String croot_id;
        private String book_id;
        private String chapter_id;
        private String section_id;
        private String topicset_id;
        private String practiceset_id;
        private String videoset_id;
        private String teacher_id;
        private String difficulty;
        private String score;
        private String is_package;
        /**
         * update_time and create_time are unparsed strings; no date format is applied or checked
         * here.
         */
        private String update_time;
        private String create_time;
        /**
         * The only int in Course; it reads 0 until set.
         */
        private int buystatus;

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCid() {
            return cid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getSummary() {
            return summary;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getImg() {
            return img;
        }

        public void setHas_pdf(String has_pdf) {
            this.has_pdf = has_pdf;
        }

        public String getHas_pdf() {
            return has_pdf;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public String getAward() {
            return award;
        }

        public void setCroot_id(String croot_id) {
            this.croot_id = croot_id;
        }

        public String getCroot_id() {
            return croot_id;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public String getBook_id() {
            return book_id;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public String getChapter_id() {
            return chapter_id;
        }

        public void setSection_id(String section_id) {
            this.section_id = section_id;
        }

        public String getSection_id() {
            return section_id;
        }

        public void setTopicset_id(String topicset_id) {
            this.topicset_id = topicset_id;
        }

        public String getTopicset_id() {
            return topicset_id;
        }

        public void setPracticeset_id(String practiceset_id) {
            this.practiceset_id = practiceset_id;
        }

        public String getPracticeset_id() {
            return practiceset_id;
        }

        public void setVideoset_id(String videoset_id) {
            this.videoset_id = videoset_id;
        }

        public String getVideoset_id() {
            return videoset_id;
        }

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public void setDifficulty(String difficulty) {
            this.difficulty = difficulty;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getScore() {
            return score;
        }

        public void setIs_package(String is_package) {
            this.is_package = is_package;
        }

        public String getIs_package() {
            return is_package;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setBuystatus(int buystatus) {
            this.buystatus = buystatus;
        }

        /**
         * Returns 0 when the field was never set, because an int has no null.
         */
        public int getBuystatus() {
            return buystatus;
        }

        @Override
        public String toString() {
            // buystatus is the only value printed without quotes, matching its int type.
            return "Course{" +
                    "cid='" + cid + '\'' +
                    ", name='" + name + '\'' +
                    ", code='" + code + '\'' +
                    ", summary='" + summary + '\'' +
                    ", tag='" + tag + '\'' +
                    ", img='" + img + '\'' +
                    ", has_pdf='" + has_pdf + '\'' +
                    ", award='" + award + '\'' +
                    ", croot_id='" + croot_id + '\'' +
                    ", book_id='" + book_id + '\'' +
                    ", chapter_id='" + chapter_id + '\'' +
                    ", section_id='" + section_id + '\'' +
                    ", topicset_id='" + topicset_id + '\'' +
                    ", practiceset_id='" + practiceset_id + '\'' +
                    ", videoset_id='" + videoset_id + '\'' +
                    ", teacher_id='" + teacher_id + '\'' +
                    ", difficulty='" + difficulty + '\'' +
                    ", score='" + score + '\'' +
                    ", is_package='" + is_package + '\'' +
                    ", update_time='" + update_time + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", buystatus=" + buystatus +
                    '}';
        }
    }

    /**
     * Also a non-static inner class, so it carries the same hidden link to the enclosing
     * ChallengeEntity as Course does.
     */
    public class Topics implements Serializable {
        /**
         * Holds id and topic_id as separate strings, and nothing here keeps them equal.
         */
        private String id;
        private String use;
        private String type;
        private String topic;
        private String topic_image;
        /**
         * The options list is shared by reference with whoever set it, and it is null until set.
         */
        private List<Options> options;
        private String options_layout;
        /**
         * answer is a single string; nothing here relates it to the index values of the options.
         */
        private String answer;
        private String level;
        /**
         * tips and tip_count are independent fields: tip_count is neither derived from nor checked
         * against tips.size().
         */
        private List<Tips> tips;
        private String tip_count;
        private String is_delete;
        private String last_update_uid;
        private String last_update_time;
        private String add_time;
        private String detail;
        /**
         * image_height and image_width are text and must be parsed before any arithmetic.
         */
        private String image_height;
        private String image_width;
        private String retain_count;
        private String code;
        /**
         * topic_score is a String, so summing scores across topics requires parsing each one.
         */
        private String topic_score;
        private String practice_id;
        private String topic_id;
        private String use_name;
        private String type_name;
        private String level_name;
        private String options_layout_name;
        /**
         * level_time and topic_from are the only ints in Topics and read 0 when never set.
         */
        private int level_time;
        /**
         * topic_come_from is text while topic_from is an int; the two are stored and set
         * independently.
         */
        private String topic_come_from;
        private int topic_from;

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setUse(String use) {
            this.use = use;
        }

        public String getUse() {
            return use;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic_image(String topic_image) {
            this.topic_image = topic_image;
        }

        public String getTopic_image() {
            return topic_image;
        }

        public void setOptions(List<Options> options) {
            this.options = options;
        }

        /**
         * Returns the live options list, or null until setOptions runs.
         */
        public List<Options> getOptions() {
            return options;
        }

        public void setOptions_layout(String options_layout) {
            this.options_layout = options_layout;
        }

        public String getOptions_layout() {
            return options_layout;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getAnswer() {
            return answer;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevel() {
            return level;
        }

        public void setTips(List<Tips> tips) {
            this.tips = tips;
        }

        public List<Tips> getTips() {
            return tips;
        }

        public void setTip_count(String tip_count) {
            this.tip_count = tip_count;
        }

        /**
         * Returns the stored count text, which can disagree with getTips().size() because neither
         * value is updated from the other.
         */
        public String getTip_count() {
            return tip_count;
        }

        public void setIs_delete(String is_delete) {
            this.is_delete = is_delete;
        }

        public String getIs_delete() {
            return is_delete;
        }

        public void setLast_update_uid(String last_update_uid) {
            this.last_update_uid = last_update_uid;
        }

        public String getLast_update_uid() {
            return last_update_uid;
        }

        public void setLast_update_time(String last_update_time) {
            this.last_update_time = last_update_time;
        }

        public String getLast_update_time() {
            return last_update_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getDetail() {
            return detail;
        }

        public void setImage_height(String image_height) {
            this.image_height = image_height;
        }

        public String getImage_height() {
            return image_height;
        }

        public void setImage_width(String image_width) {
            this.image_width = image_width;
        }

        public String getImage_width() {
            return image_width;
        }

        public void setRetain_count(String retain_count) {
            this.retain_count = retain_count;
        }

        public String getRetain_count() {
            return retain_count;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setTopic_score(String topic_score) {
            this.topic_score = topic_score;
        }

        public String getTopic_score() {
            return topic_score;
        }

        public void setPractice_id(String practice_id) {
            this.practice_id = practice_id;
        }

        public String getPractice_id() {
            return practice_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setUse_name(String use_name) {
            this.use_name = use_name;
        }

        public String getUse_name() {
            return use_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getType_name() {
            return type_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setOptions_layout_name(String options_layout_name) {
            this.options_layout_name = options_layout_name;
        }

        public String getOptions_layout_name() {
            return options_layout_name;
        }

        public void setLevel_time(int level_time) {
            this.level_time = level_time;
        }

        /**
         * Returns 0 if level_time was never supplied.
         */
        public int getLevel_time() {
            return level_time;
        }

        public void setTopic_from(int topic_from) {
            this.topic_from = topic_from;
        }

        public int getTopic_from() {
            return topic_from;
        }

        public void setTopic_come_from(String topic_come_from) {
            this.topic_come_from = topic_come_from;
        }

        public String getTopic_come_from() {
            return topic_come_from;
        }

        @Override
        public String toString() {
            // The options and tips lists print through Options.toString and Tips.toString. The
            // last three fields print in a different order from their declarations, with
            // topic_come_from after topic_from.
            return "Topics{" +
                    "id='" + id + '\'' +
                    ", use='" + use + '\'' +
                    ", type='" + type + '\'' +
                    ", topic='" + topic + '\'' +
                    ", topic_image='" + topic_image + '\'' +
                    ", options=" + options +
                    ", options_layout='" + options_layout + '\'' +
                    ", answer='" + answer + '\'' +
                    ", level='" + level + '\'' +
                    ", tips=" + tips +
                    ", tip_count='" + tip_count + '\'' +
                    ", is_delete='" + is_delete + '\'' +
                    ", last_update_uid='" + last_update_uid + '\'' +
                    ", last_update_time='" + last_update_time + '\'' +
                    ", add_time='" + add_time + '\'' +
                    ", detail='" + detail + '\'' +
                    ", image_height='" + image_height + '\'' +
                    ", image_width='" + image_width + '\'' +
                    ", retain_count='" + retain_count + '\'' +
                    ", code='" + code + '\'' +
                    ", topic_score='" + topic_score + '\'' +
                    ", practice_id='" + practice_id + '\'' +
                    ", topic_id='" + topic_id + '\'' +
                    ", use_name='" + use_name + '\'' +
                    ", type_name='" + type_name + '\'' +
                    ", level_name='" + level_name + '\'' +
                    ", options_layout_name='" + options_layout_name + '\'' +
                    ", level_time=" + level_time +
                    ", topic_from=" + topic_from +
                    ", topic_come_from='" + topic_come_from + '\'' +
                    '}';
        }
    }

    /**
     * Non-static inner class like the others; index is a String here, whereas Tips.index is an
     * int.
     */
    public class Options implements Serializable {
        /**
         * Because the index is text, comparing two indexes as strings puts "10" before "2".
         */
        private String index;
        private String content;

        public void setIndex(String index) {
            this.index = index;
        }

        public String getIndex() {
            return index;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            // Both fields are quoted, so option content appears as content='...' inside the
            // topic's printout.
            return "Options{" +
                    "index='" + index + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

    /**
     * Non-static inner class with an int index and String content; index reads 0 when never set.
     */
    public class Tips implements Serializable {
        private int index;
        private String content;

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            // index is printed bare as an int, and content is quoted.
            return "Tips{" +
                    "index=" + index +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
