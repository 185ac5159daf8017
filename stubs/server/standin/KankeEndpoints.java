package standin;

import static standin.ApiStandIn.data;
import static standin.ApiStandIn.fail;
import static standin.ApiStandIn.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Course videos (kanke): the catalogue (course/allcourse.php, status "2" = bought), a book's
 * chapters (courselist.php), a section's lessons (getsectioncourse.php, status "0" = locked: not
 * free and not bought), a lesson (coursedetail.php), goods and purchase with coins
 * (getgoodsinfo.php, buybook.php), watch footprints (coursefootprint.php) and the study history
 * built from them (studyhistory.php, pages of kanke.pagesize older than lastupdatetime), the
 * challenge (practice.php; practicesubmit.php records a right answer and adds its coins,
 * practiceviewanswer.php gives a topic up; once all are done the mode is 1 = review).
 * Content is data.json "kanke"; bought goods, footprints and done topics are per user, seeded
 * from kanke.bought, kanke.footprints and kanke.done. Locked lessons get no detail and no challenge.
 */
class KankeEndpoints implements ApiStandIn.Group {

    @Override
    public void register(Map<String, ApiStandIn.Handler> r) {
        r.put("course/allcourse.php", q -> {
            Set<String> bought = bought(q.user());
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : kanke().getAsJsonArray("books")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.remove("chapters");
                c.addProperty("status", bought.contains(c.get("goodsId").getAsString()) ? "2" : "0");
                list.add(c);
            }
            return ok(Collections.singletonMap("list", list));
        });
        r.put("course/courselist.php", q -> {
            JsonObject b = book("bookId", q.param("bookid"));
            JsonObject o = new JsonObject();
            o.add("bookname", b.get("bookName"));
            o.add("list", b.get("chapters"));
            return ok(o);
        });
        r.put("course/getsectioncourse.php", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement ch : book("goodsId", q.param("goodsid")).getAsJsonArray("chapters")) {
                for (JsonElement s : ch.getAsJsonObject().getAsJsonArray("sectioninfo")) {
                    if (!s.getAsJsonObject().get("cid").getAsString().equals(q.param("cid"))) continue;
                    for (JsonElement id : s.getAsJsonObject().getAsJsonArray("lessons")) {
                        JsonObject l = lesson(id.getAsString()), o = new JsonObject();
                        for (String k : new String[]{"cid", "name", "teachername", "is_free", "img"}) o.add(k, l.get(k));
                        o.addProperty("readable_duration", l.get("duration").getAsString());
                        o.addProperty("goods_id", q.param("goodsid"));
                        o.addProperty("section_id", q.param("cid"));
                        o.addProperty("status", open(q, l) ? "1" : "0");
                        list.add(o);
                    }
                }
            }
            return ok(list);
        });
        r.put("course/coursedetail.php", q -> {
            JsonObject l = lesson(q.param("courseid")), o = new JsonObject(), video = new JsonObject(), d = new JsonObject();
            if (!open(q, l)) throw fail(306001, "请先购买课程");
            for (String k : new String[]{"cid", "name", "teachername", "summary", "difficulty", "tag"}) o.add(k, l.get(k));
            int s = l.get("duration").getAsInt();
            d.addProperty("readable_duration", String.format("%02d:%02d", s / 60, s % 60));
            video.add("img", l.get("img"));
            video.add("data", d);
            o.add("videoinfo", video);
            o.addProperty("videourl", "http://assets.example/kanke/" + l.get("cid").getAsString() + ".mp4");
            o.add("gradeid", book("goodsId", q.param("goodsid")).get("gradeId"));
            return ok(o);
        });
        r.put("course/getgoodsinfo.php", q -> {
            JsonObject b = book("goodsId", q.param("goodsid"));
            int lessons = 0, topics = 0;
            for (JsonObject l : lessonsOf(b)) {
                lessons++;
                topics += l.getAsJsonArray("topics").size();
            }
            Map<String, Object> m = new HashMap<>();
            m.put("bookname", b.get("bookName").getAsString());
            m.put("coursenum", lessons);
            m.put("ctnum", topics);
            m.put("sixmonthprice", b.get("price").getAsInt());
            m.put("qgcoin", q.user().qgcoin);
            m.put("phone", q.user().phone);
            m.put("buy_month", 6);
            return ok(m);
        });
        r.put("course/buybook.php", q -> {
            Account a = q.user();
            JsonObject b = book("goodsId", q.param("goods_id"));
            if (bought(a).contains(q.param("goods_id"))) throw fail(306002, "已购买该课程");
            if (a.qgcoin < b.get("price").getAsInt()) throw fail(306003, "青果币不足，请先充值");
            a.qgcoin -= b.get("price").getAsInt();
            bought(a).add(q.param("goods_id"));
            return ok("");
        });
        r.put("course/coursefootprint.php", q -> {
            JsonObject l = lesson(q.param("courseid"));
            if (!open(q, l)) throw fail(306001, "请先购买课程");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject f = footprints(q.user()).computeIfAbsent(q.param("courseid"), k -> new JsonObject());
            f.addProperty("courseid", q.param("courseid"));
            f.addProperty("goodsid", q.param("goodsid"));
            f.addProperty("subjectid", q.param("subjectid"));
            f.addProperty("viewsecond", q.param("seconds"));
            if (!f.has("addtime")) f.addProperty("addtime", now);
            f.addProperty("updatetime", now);
            return ok("");
        });
        r.put("course/studyhistory.php", q -> {
            List<JsonObject> all = new ArrayList<>(footprints(q.user()).values());
            all.sort((x, y) -> y.get("updatetime").getAsString().compareTo(x.get("updatetime").getAsString()));
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject f : all) {
                String last = q.param("lastupdatetime");
                if (page.size() == kanke().get("pagesize").getAsInt()) break;
                if (!last.isEmpty() && f.get("updatetime").getAsString().compareTo(last) >= 0) continue;
                JsonObject h = f.deepCopy(), l = lesson(f.get("courseid").getAsString());
                JsonObject info = new JsonObject(), d = new JsonObject(), teacher = new JsonObject();
                int s = l.get("duration").getAsInt();
                for (String k : new String[]{"name", "img", "difficulty"}) info.add(k, l.get(k));
                d.addProperty("video_duration", String.valueOf(s));
                d.addProperty("readable_duration", String.format("%02d:%02d", s / 60, s % 60));
                info.add("data", d);
                teacher.add("realname", l.get("teachername"));
                teacher.add("username", l.get("teachername"));
                h.add("courseinfo", info);
                h.add("teacherinfo", teacher);
                h.addProperty("isviewover", Integer.parseInt(h.get("viewsecond").getAsString()) >= s ? "1" : "0");
                page.add(h);
            }
            return ok(page);
        });
        r.put("course/practice.php", q -> {
            JsonObject l = lesson(q.param("courseid")), ce = new JsonObject(), course = new JsonObject();
            if (!open(q, l)) throw fail(306001, "请先购买课程");
            Set<String> done = done(q.user(), q.param("courseid"));
            JsonArray topics = new JsonArray();
            int next = -1;
            for (JsonElement id : l.getAsJsonArray("topics")) {
                JsonObject t = kanke().getAsJsonObject("topics").getAsJsonObject(id.getAsString()).deepCopy();
                t.add("id", id);
                t.add("topic_id", id);
                t.addProperty("practice_id", "p" + q.param("courseid"));
                if (next < 0 && !done.contains(id.getAsString())) next = topics.size();
                topics.add(t);
            }
            course.add("cid", l.get("cid"));
            course.add("name", l.get("name"));
            ce.add("course", course);
            ce.addProperty("goodsid", q.param("goodsid"));
            ce.add("topics", topics);
            ce.addProperty("mode", next < 0 ? 1 : 0);
            ce.addProperty("lastVisitedIndex", Math.max(next, 0));
            ce.add("finishedPracticeTopicIds", ApiStandIn.GSON.toJsonTree(done));
            return ok(ce);
        });
        r.put("course/practicesubmit.php", q -> {
            Account a = q.user();
            if ("1".equals(q.param("isright")) && done(a, q.param("courseid")).add(q.param("topicid"))) {
                a.qgcoin += Math.max(0, Math.min(5, Integer.parseInt("0" + q.param("qgnum").trim())));
            }
            return ok("");
        });
        r.put("course/practiceviewanswer.php", q -> {
            done(q.user(), q.param("courseid")).add(q.param("topicid"));
            return ok("");
        });
        for (String p : new String[]{"course/practicestart.php", "course/practicetip.php", "course/practicereviewstart.php"}) {
            r.put(p, q -> {
                q.user();
                return ok("");
            });
        }
    }

    private static JsonObject kanke() {
        return data().getAsJsonObject("kanke");
    }

    private static JsonObject book(String key, String value) {
        for (JsonElement e : kanke().getAsJsonArray("books")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        throw fail(306004, "课程不存在");
    }

    private static JsonObject lesson(String cid) {
        JsonObject l = kanke().getAsJsonObject("lessons").getAsJsonObject(cid);
        if (l == null) throw fail(306004, "课程不存在");
        l = l.deepCopy();
        l.addProperty("cid", cid);
        return l;
    }

    private static List<JsonObject> lessonsOf(JsonObject book) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement ch : book.getAsJsonArray("chapters")) {
            for (JsonElement s : ch.getAsJsonObject().getAsJsonArray("sectioninfo")) {
                for (JsonElement id : s.getAsJsonObject().getAsJsonArray("lessons")) list.add(lesson(id.getAsString()));
            }
        }
        return list;
    }

    /** A lesson is open when it is free or its book is bought. */
    private static boolean open(ApiStandIn.Req q, JsonObject lesson) {
        if ("1".equals(lesson.get("is_free").getAsString())) return true;
        for (JsonElement e : kanke().getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            for (JsonObject l : lessonsOf(b)) {
                if (l.get("cid").equals(lesson.get("cid"))) return bought(q.user()).contains(b.get("goodsId").getAsString());
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> bought(Account a) {
        return (Set<String>) a.extra.computeIfAbsent("kanke.bought", k -> {
            Set<String> s = new HashSet<>();
            JsonArray seed = kanke().getAsJsonObject("bought").getAsJsonArray(a.uid);
            if (seed != null) for (JsonElement e : seed) s.add(e.getAsString());
            return s;
        });
    }

    /** courseid -> this user's footprint. */
    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> footprints(Account a) {
        return (Map<String, JsonObject>) a.extra.computeIfAbsent("kanke.footprints", k -> {
            Map<String, JsonObject> m = new HashMap<>();
            JsonArray seed = kanke().getAsJsonObject("footprints").getAsJsonArray(a.uid);
            if (seed != null) for (JsonElement e : seed) m.put(e.getAsJsonObject().get("courseid").getAsString(), e.getAsJsonObject().deepCopy());
            return m;
        });
    }

    /** The topics of this lesson the user has answered right or given up. */
    @SuppressWarnings("unchecked")
    private static Set<String> done(Account a, String courseid) {
        Map<String, Set<String>> m = (Map<String, Set<String>>) a.extra.computeIfAbsent("kanke.done", k -> new HashMap<>());
        return m.computeIfAbsent(courseid, k -> {
            Set<String> s = new HashSet<>();
            JsonObject seed = kanke().getAsJsonObject("done").getAsJsonObject(a.uid);
            if (seed != null && seed.has(courseid)) for (JsonElement e : seed.getAsJsonArray(courseid)) s.add(e.getAsString());
            return s;
        });
    }
}
