package standin;

import static standin.ApiStandIn.GSON;
import static standin.ApiStandIn.data;
import static standin.ApiStandIn.fail;
import static standin.ApiStandIn.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flipped classroom: fz/gettask.php (type 0 all, 1 not done, 2 corrected; pages of fz.pagesize
 * tasks after the task whose id is lastid), fz/gettaskvideo.php, fz/gettasktopic.php (questions
 * with the student's recorded answers), fzstudent/ctanalytics.php (submit: records the answers)
 * and fz/getmodifyctinfo.php (corrections of recorded answers), fzstudent/courseanalytics.php
 * (lesson watch time). Content is data.json "fz"; tasks come from the campus teachers, so a
 * student who has joined no campus has none. The stand-in corrects at once: a submitted task
 * is done and corrected; a text answer equal to the key is right ("1"), else wrong ("3"); a photo
 * is partly right ("2"). Answers are per user (Account.extra), seeded from fz.submitted.
 */
class FzEndpoints implements ApiStandIn.Group {

    @Override
    public void register(Map<String, ApiStandIn.Handler> r) {
        r.put("fz/gettask.php", q -> {
            Map<String, JsonArray> done = answers(q.user());
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : q.user().campusinfo == null ? new JsonArray() : fz().getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                boolean finished = done.containsKey(t.get("id").getAsString());
                if ("1".equals(q.param("type")) && finished || "2".equals(q.param("type")) && !finished) continue;
                t.remove("questions");
                t.remove("videos");
                t.addProperty("ctfinishstatus", finished ? 1 : 0);
                t.addProperty("modifystatus", finished ? "2" : "0");
                list.add(t);
            }
            int from = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("id").getAsString().equals(q.param("lastid"))) from = i + 1;
            }
            int to = Math.min(from + fz().get("pagesize").getAsInt(), list.size());
            return ok(Collections.singletonMap("list", list.subList(Math.min(from, to), to)));
        });
        r.put("fz/gettaskvideo.php", q -> {
            JsonObject t = task(q);
            JsonObject info = new JsonObject();
            info.add("deadline", t.get("deadline"));
            info.addProperty("ctfinishstatus", answers(q.user()).containsKey(q.param("taskid")) ? 1 : 0);
            return ok(result(info, t.has("videos") ? t.getAsJsonArray("videos") : new JsonArray()));
        });
        r.put("fz/gettasktopic.php", q -> {
            JsonObject t = task(q);
            JsonArray given = answers(q.user()).get(q.param("taskid"));
            JsonObject info = new JsonObject();
            info.add("name", t.get("name"));
            info.add("deadline", t.get("deadline"));
            info.addProperty("ctfinishstatus", given == null ? "0" : "1");
            JsonArray list = new JsonArray();
            for (JsonObject question : questions(t)) {
                JsonObject a = answerTo(given, question);
                question.remove("key");
                question.add("answertext", a.get("answertext"));
                question.add("answerimg", a.get("answerimg"));
                list.add(question);
            }
            return ok(result(info, list));
        });
        r.put("fzstudent/ctanalytics.php", q -> {
            JsonObject t = task(q);
            if (System.currentTimeMillis() > t.get("deadline").getAsLong() * 1000) throw fail(305002, "任务已截止");
            JsonArray given = GSON.fromJson(q.param("ctdata"), JsonArray.class);
            for (JsonObject question : questions(t)) {
                JsonObject a = answerTo(given, question);
                if (a.get("answertext").getAsString().isEmpty() && a.get("answerimg").getAsString().isEmpty()) {
                    throw fail(305003, "还有题目没有作答");
                }
            }
            answers(q.user()).put(q.param("taskid"), given);
            return ok("");
        });
        r.put("fz/getmodifyctinfo.php", q -> {
            JsonObject t = task(q);
            JsonArray given = answers(q.user()).get(q.param("taskid"));
            if (given == null) throw fail(305004, "任务还没有提交");
            JsonArray list = new JsonArray();
            for (JsonObject question : questions(t)) {
                JsonObject a = answerTo(given, question);
                String key = question.remove("key").getAsString();
                String text = a.get("answertext").getAsString();
                question.add("answertext", a.get("answertext"));
                question.add("answerimg", a.get("answerimg"));
                question.add("modifyimg", a.get("answerimg"));
                question.addProperty("answer2", "<p>" + key + "</p>");
                boolean photo = "解答题".equals(question.get("qtpye").getAsString());
                question.addProperty("modityresult", photo ? "2" : text.equals(key) ? "1" : "3");
                list.add(question);
            }
            JsonObject info = new JsonObject();
            info.add("id", t.get("id"));
            info.add("name", t.get("name"));
            info.add("deadline", t.get("deadline"));
            return ok(result(info, list));
        });
        r.put("fzstudent/courseanalytics.php", q -> {
            String key = "fz.watched." + q.param("taskid") + "." + q.param("courseId");
            Map<String, Object> extra = q.user().extra;
            int seconds = (Integer) extra.getOrDefault(key, 0) + Integer.parseInt("0" + q.param("seconds").trim());
            extra.put(key, seconds);
            return ok(Collections.singletonMap("progess", Math.min(100, seconds * 100 / 600)));
        });
    }

    private static JsonObject fz() {
        return data().getAsJsonObject("fz");
    }

    private static JsonObject task(ApiStandIn.Req q) {
        for (JsonElement e : fz().getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(q.param("taskid"))) return e.getAsJsonObject();
        }
        throw fail(305001, "任务不存在");
    }

    private static List<JsonObject> questions(JsonObject task) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : task.getAsJsonArray("questions")) {
            JsonObject question = fz().getAsJsonObject("questions").getAsJsonObject(id.getAsString()).deepCopy();
            question.add("id", id);
            list.add(question);
        }
        return list;
    }

    /** The answer given to this question ({"answertext","answerimg"}, both "" when none). */
    private static JsonObject answerTo(JsonArray given, JsonObject question) {
        JsonObject a = new JsonObject();
        a.addProperty("answertext", "");
        a.addProperty("answerimg", "");
        for (JsonElement e : given == null ? new JsonArray() : given) {
            JsonObject g = e.getAsJsonObject();
            if (!g.get("id").equals(question.get("id"))) continue;
            if (g.has("answertext")) a.add("answertext", g.get("answertext"));
            if (g.has("answerimg")) a.add("answerimg", g.get("answerimg"));
        }
        return a;
    }

    /** taskid -> the answers this user submitted. */
    @SuppressWarnings("unchecked")
    private static Map<String, JsonArray> answers(Account a) {
        return (Map<String, JsonArray>) a.extra.computeIfAbsent("fz.answers", k -> {
            Map<String, JsonArray> m = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : fz().getAsJsonObject("submitted").entrySet()) {
                m.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
            }
            return m;
        });
    }

    private static JsonObject result(JsonObject taskinfo, JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("taskinfo", taskinfo);
        o.add("list", list);
        return o;
    }
}
