/*
 * Keeps each student's classroom state in static maps, which all instances share and reset()
 * clears. Content comes from the "classroom" part of data.json, read through cr() on every use.
 * Test code writes the teacher's and classmates' side through the synchronized static methods. The
 * handlers read and write the same maps, and record() returns what they stored.
 */
package standin;

import static standin.ApiStandIn.data;
import static standin.ApiStandIn.fail;
import static standin.ApiStandIn.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Live dual-teacher classroom (dualteacher/*) and its games (lanvolia/game24, gamechengyu,
 * gamefocus). Content is data.json "classroom"; joins, points, check-ins, grabs, red packets,
 * guard blood, exam answers and game results are kept here per user. The teacher is another
 * program: tests play its part (and the classmates') through the public static methods.
 * Rules: a closed classroom answers 191009, a password room without one 10001 (empty desc), a
 * wrong one 191010, a student with no class there 10002; the first grab of a question wins; each
 * red packet event holds classroom.redpacket.count packets (later grabs get -2); guard blood
 * falls by the taps sent; an exam gives its lesson's questions (exam.list by kejianid), the
 * in-class exam (type 2) as web questions, the others as image questions, and its time used runs
 * from startexam to endexam; a 24-point set counts when its last step gives 24; game results are
 * kept per gameid (classmates' from gameothers of that gameid).
 */
public class ClassroomEndpoints implements ApiStandIn.Group {
    private static final Map<String, Integer> points = new HashMap<>();
    private static final Set<String> present = new HashSet<>();
    private static final Map<String, Map<String, Object>> grabs = new HashMap<>(); // question -> winner
    private static final Map<String, String> records = new HashMap<>(); // check-ins, answers, exits
    private static final Map<String, Integer> packets = new HashMap<>();
    private static final Map<String, Integer> blood = new HashMap<>();
    private static final Map<String, String> exams = new HashMap<>(); // uid|room|type -> answers
    private static final Map<String, Map<String, Object>> sittings = new HashMap<>(); // uid|room|type -> kejianid, start, usetime
    private static final Map<String, Integer> examStatus = new HashMap<>();
    private static final Map<String, Map<String, Object>> players = new LinkedHashMap<>(); // gameid|uid

    @Override
    public void reset() {
        for (Map<?, ?> m : Arrays.asList(points, grabs, records, packets, blood, exams, sittings, examStatus, players)) m.clear();
        present.clear();
    }

    // ------------------------------------------------------------- the teacher's and classmates' side

    /** The teacher awards points (then publishes T_ADD_STU_SCORE). */
    public static synchronized void addPoints(String uid, int n) {
        points.merge(uid, n, Integer::sum);
    }

    /** A classmate's own app joins (true) or leaves (false) its class. */
    public static synchronized void presence(String uid, boolean in) {
        if (in) present.add(uid);
        else present.remove(uid);
    }

    /** A classmate wins a quick-answer question. */
    public static synchronized void grab(String questionId, String uid) {
        JsonObject s = find(cr().getAsJsonArray("classmates"), "uid", uid);
        grabs.putIfAbsent(questionId, map("uid", uid, "nickname", str(s, "nickname"), "avatar", "", "classid", str(s, "classid")));
    }

    /** The teacher sets the class status of exam type 1-3 (0 not sent, 1 running, 2 ended). */
    public static synchronized void examStatus(int type, int status) {
        examStatus.put("t" + type, status);
    }

    /** What the student did, e.g. record("dm|501|701") -> "done", record("sttw|501|801") -> "B". */
    public static synchronized String record(String key) {
        return records.get(key);
    }

    // ------------------------------------------------------------- endpoints

    @Override
    public void register(Map<String, ApiStandIn.Handler> r) {
        r.put("dualteacher/getclassroomlist.php", q -> {
            q.user();
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonElement e : cr().getAsJsonArray("classrooms")) {
                JsonObject o = e.getAsJsonObject();
                // With dircetion "down", only rooms whose addtime sorts before the given one as a
                // string are kept. Any other value lists from the start, cut to pagesize.
                if ("down".equals(q.param("dircetion")) && o.get("addtime").getAsString().compareTo(q.param("addtime")) >= 0) continue;
                JsonObject c = o.deepCopy();
                c.remove("password");
                c.remove("closed");
                rooms.add(c);
            }
            int n = Math.min(cr().get("pagesize").getAsInt(), rooms.size());
            return ok(map("classroomlist", rooms.subList(0, n)));
        });
        r.put("dualteacher/joinclassroom.php", q -> {
            q.user();
            JsonObject room = find(cr().getAsJsonArray("classrooms"), "classroomid", q.param("classroomid"));
            if (room == null || room.has("closed")) throw fail(191009, "教室已关闭");
            String pw = room.get("password").getAsString();
            // An empty password on a protected room gives 10001 before any comparison. A non-empty
            // wrong one falls through to 191010.
            if (!pw.isEmpty() && q.param("password").isEmpty()) throw fail(10001, "");
            if (!pw.equals(q.param("password"))) throw fail(191010, "教室密码错误");
            JsonElement mine = cr().getAsJsonObject("myclass").get(q.param("classroomid"));
            if (mine == null) throw fail(10002, "您不在该教室的班级中");
            return ok(map("lastclassid", mine.getAsInt()));
        });
        r.put("dualteacher/joinclass.php", q -> {
            present.add(q.user().uid);
            return ok(map("classinfo", find(cr().getAsJsonArray("classes"), "classid", q.param("classid"))));
        });
        r.put("dualteacher/outclass.php", q -> {
            present.remove(q.user().uid);
            return ok("");
        });
        r.put("dualteacher/getclassmemberlist.php", q -> {
            Account me = q.user();
            List<Object> list = new ArrayList<>();
            list.add(map("flag", "1", "scores", 0, "userinfo", cr().get("teacher")));
            list.add(map("flag", "0", "scores", points.getOrDefault(me.uid, 0), "userinfo", map("uid", me.uid, "nickname", me.nickname, "avatar", me.avatar)));
            for (JsonObject s : classmates()) {
                if (present.contains(str(s, "uid")) && str(s, "classid").equals(q.param("classid"))) {
                    list.add(map("flag", "0", "scores", s.get("scores").getAsInt(), "userinfo", map("uid", str(s, "uid"), "nickname", str(s, "nickname"))));
                }
            }
            return ok(list);
        });
        r.put("dualteacher/getexamstatus.php", q -> {
            Account me = q.user();
            JsonObject o = cr().getAsJsonObject("examstatus").deepCopy();
            String[] names = {"primary", "middle", "high"};
            for (int t = 1; t <= 3; t++) {
                String k = names[t - 1] + "exam";
                if (examStatus.containsKey("t" + t)) o.addProperty(k, examStatus.get("t" + t));
                String done = exams.get(me.uid + "|" + q.param("classroomid") + "|" + t);
                // The student field is 2 once this student has submitted that exam type in this
                // room, else 0. The score is recomputed from the stored answers on each call.
                o.addProperty("student" + k, done == null ? 0 : 2);
                o.addProperty(k + "scores", done == null ? 0 : score(done));
            }
            return ok(o);
        });
        r.put("dualteacher/startexam.php", q -> {
            sittings.put(q.user().uid + "|" + q.param("classroomid") + "|" + q.param("examtype"),
                    map("kejianid", q.param("kejianid"), "start", System.currentTimeMillis()));
            JsonObject exam = cr().getAsJsonObject("exam").deepCopy();
            exam.add("list", answered(q.param("kejianid"), null));
            if ("2".equals(q.param("examtype"))) exam.addProperty("type", 2); // the in-class exam comes as web questions
            return ok(exam);
        });
        r.put("dualteacher/endexam.php", q -> {
            String key = q.user().uid + "|" + q.param("classroomid") + "|" + q.param("examtype");
            exams.put(key, q.param("examresult"));
            Map<String, Object> sitting = sittings.computeIfAbsent(key, k -> map("kejianid", "", "start", System.currentTimeMillis()));
            // Without a startexam sitting, the start is now, so usetime is "0秒". Example: 125 s
            // gives "2分5秒".
            long s = (System.currentTimeMillis() - (Long) sitting.get("start")) / 1000;
            sitting.put("usetime", (s >= 60 ? s / 60 + "分" : "") + s % 60 + "秒");
            int mine = Integer.parseInt(q.param("scores")), beaten = 0;
            List<JsonObject> others = classmates();
            for (JsonObject o : others) if (o.get("examscores").getAsInt() < mine) beaten++;
            // Counts the classmates whose seeded examscores is below the submitted scores param.
            // Example: 1 of 4 gives "25%", with integer division truncating.
            return ok(map("usetime", sitting.get("usetime"), "beatrate", (100 * beaten / others.size()) + "%"));
        });
        r.put("dualteacher/getexamresultlist.php", q -> {
            Account me = q.user();
            List<Map<String, Object>> all = new ArrayList<>();
            for (JsonObject s : classmates()) all.add(student(str(s, "uid"), str(s, "nickname"), "", str(s, "classid"), s.get("examscores").getAsInt(), str(s, "usetime")));
            String key = me.uid + "|" + q.param("classroomid") + "|" + q.param("examtype"), done = exams.get(key);
            Map<String, Object> own = student(me.uid, me.nickname, me.avatar, myClass(q.param("classroomid")), done == null ? 0 : score(done),
                    done == null ? "" : (String) sittings.get(key).get("usetime"));
            if (done != null) all.add(own);
            else own.put("examstatus", 0);
            // The student's own entry joins the ranking only after submitting. Otherwise it is
            // returned only as owninfo, with examstatus 0.
            all.sort(Comparator.comparingInt(m -> -(Integer) m.get("examscores")));
            List<Object> groups = new ArrayList<>();
            for (JsonElement c : cr().getAsJsonArray("classes")) {
                List<Object> in = new ArrayList<>();
                for (Map<String, Object> m : all) if (m.get("classid").equals(str(c.getAsJsonObject(), "classid"))) in.add(m);
                if (!in.isEmpty()) groups.add(map("classinfo", c, "studentlist", in));
            }
            List<Object> full = new ArrayList<>();
            for (Map<String, Object> m : all) if ((Integer) m.get("examscores") == 100) full.add(m);
            return ok(map("owninfo", own, "toplist", all.subList(0, Math.min(3, all.size())), "list", groups, "fulllist", full));
        });
        r.put("dualteacher/getmyexamresultlist.php", q -> {
            String done = exams.get(q.user().uid + "|" + q.param("classroomid") + "|" + q.param("examtype"));
            JsonArray list = answered(q.param("kejianid"), done);
            int right = 0;
            for (JsonElement e : list) if (same(str(e.getAsJsonObject(), "stuanswer"), str(e.getAsJsonObject(), "tianswer"))) right++;
            return ok(map("totaltiinfo", map("rightcount", right, "errorcount", list.size() - right), "list", list));
        });
        r.put("dualteacher/grabquestion.php", q -> {
            Account me = q.user();
            // computeIfAbsent makes the first caller the winner. Later callers, including after
            // grab() by a classmate, get 191011.
            Map<String, Object> won = grabs.computeIfAbsent(q.param("questionid"),
                    k -> map("uid", me.uid, "nickname", me.nickname, "avatar", me.avatar, "classid", q.param("classid")));
            if (!me.uid.equals(won.get("uid"))) throw fail(191011, "手慢了，别人已经抢答！");
            return ok("");
        });
        r.put("dualteacher/getgrabquestioninfo.php", q -> {
            q.user();
            Map<String, Object> won = grabs.get(q.param("questionid"));
            if (won == null) throw fail(191012, "还没有人抢答");
            return ok(map("classinfo", find(cr().getAsJsonArray("classes"), "classid", (String) won.get("classid")), "studentinfo", won));
        });
        r.put("dualteacher/studentexecdm.php", q -> put(q, "dm", "done"));
        r.put("dualteacher/studentgetsttwinfo.php", q -> ok(cr().get("sttw")));
        r.put("dualteacher/studentexecsttw.php", q -> put(q, "sttw", q.param("sjresult")));
        r.put("dualteacher/studentexechb.php", q -> {
            String key = "hb|" + q.user().uid + "|" + q.param("kejianid") + "|" + q.param("shijianid");
            if (!records.containsKey(key)) {
                String event = q.param("kejianid") + "|" + q.param("shijianid");
                // Example: with count 2, the first two students get hb and the third sees left 0
                // and gets -2. A repeat call by the same student returns its stored result without
                // taking a packet.
                int left = packets.computeIfAbsent(event, k -> cr().getAsJsonObject("redpacket").get("count").getAsInt());
                packets.put(event, left - 1);
                records.put(key, left > 0 ? cr().getAsJsonObject("redpacket").get("hb").getAsString() : "-2");
            }
            return ok(map("hb", Integer.parseInt(records.get(key))));
        });
        r.put("dualteacher/studentexecbwls.php", q -> {
            q.user();
            JsonObject g = cr().getAsJsonObject("guard");
            int total = g.get("totalblood").getAsInt();
            // Blood starts at totalblood per kejianid|shijianid and stops at 0, where isfinish
            // becomes 1.
            int left = Math.max(0, blood.getOrDefault(q.param("kejianid") + "|" + q.param("shijianid"), total) - Integer.parseInt(q.param("num")));
            blood.put(q.param("kejianid") + "|" + q.param("shijianid"), left);
            return ok(map("isfinish", left == 0 ? 1 : 0, "remainblood", left, "totalblood", total, "qgnum", g.get("qgnum").getAsInt()));
        });
        r.put("dualteacher/getmyscoresubjectlist.php", q -> ok(cr().get("subjects")));
        r.put("dualteacher/getmyscorelist.php", q -> {
            q.user();
            List<JsonElement> page = new ArrayList<>();
            for (JsonElement e : cr().getAsJsonArray("scores")) {
                // An empty or 0 id takes entries from the start. Otherwise only ids below it are
                // taken, up to scorepage entries in list order.
                int id = e.getAsJsonObject().get("id").getAsInt(), after = Integer.parseInt(q.param("id").isEmpty() ? "0" : q.param("id"));
                if ((after == 0 || id < after) && page.size() < cr().get("scorepage").getAsInt()) page.add(e);
            }
            return ok(page);
        });
        r.put("dualteacher/examresultone.php", q -> {
            // per exam type: what this student submitted for the lesson in that class's room, else the seeded score (no answers)
            Account me = q.user();
            String lesson = q.param("kejianid");
            JsonObject s = find(cr().getAsJsonArray("scores"), "kejianid", lesson), c = find(cr().getAsJsonArray("classes"), "classid", q.param("classid"));
            String[] seeded = {"primaryexam_score", "middleexam_score", "highexam_score"}, totals = {"examtype1_total", "examtype1_tota2", "examtype1_tota3"};
            Map<String, Object> scores = new LinkedHashMap<>(), questions = new LinkedHashMap<>();
            for (int t = 1; t <= 3; t++) {
                String key = me.uid + "|" + (c == null ? "" : str(c, "classroomid")) + "|" + t;
                String done = sittings.containsKey(key) && lesson.equals(sittings.get(key).get("kejianid")) ? exams.get(key) : null;
                String score = done != null ? String.valueOf(score(done)) : s == null ? "0" : str(s, seeded[t - 1]);
                JsonArray list = done != null || !"0".equals(score) ? answered(lesson, done) : new JsonArray();
                scores.put("examtype" + t, score);
                questions.put("examtype" + t, list);
                questions.put(totals[t - 1], list.size());
            }
            return ok(map("classinfo", c, "examlist", scores, "kejianinfo", find(cr().getAsJsonArray("kejians"), "kejianid", lesson), "kejiantilist", questions));
        });
        for (String game : new String[]{"game24", "gamechengyu", "gamefocus"}) {
            r.put("lanvolia/" + game + "/s_joingame.php", q -> {
                player(q, q.user());
                return ok("game24".equals(game) ? cr().get("game24") : "");
            });
            r.put("lanvolia/" + game + "/s_recordgame.php", q -> {
                Map<String, Object> p = player(q, q.user());
                // For game24 a record counts only at stepnum 3 with source 24. The other games
                // count every record call.
                boolean done = !"game24".equals(game) || "3".equals(q.param("stepnum")) && "24".equals(q.param("source"));
                if (done) p.merge("donenum", 1, (a, b) -> (Integer) a + 1);
                p.put("source", q.param("source"));
                records.put("game|" + game + "|" + p.get("uid"), q.param("source"));
                return ok("");
            });
            r.put("lanvolia/" + game + "/s_exitgame.php", q -> {
                records.put("exit|" + game + "|" + q.user().uid, q.param("gameid"));
                return ok("");
            });
            r.put("lanvolia/" + game + "/a_getgameclasslist.php", q -> {
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonElement c : cr().getAsJsonArray("classes")) {
                    if (!str(c.getAsJsonObject(), "classroomid").equals(q.param("classroomid"))) continue;
                    int sum = 0;
                    for (Map<String, Object> p : ranking(game, q.param("gameid"), str(c.getAsJsonObject(), "classid"))) sum += (Integer) p.get("donenum");
                    list.add(map("classid", str(c.getAsJsonObject(), "classid"), "classname", str(c.getAsJsonObject(), "classname"), "donenum", sum));
                }
                list.sort(Comparator.comparingInt(m -> -(Integer) m.get("donenum")));
                return ok(list);
            });
            r.put("lanvolia/" + game + "/a_getgamesinglelist.php", q -> ok(ranking(game, q.param("gameid"), q.param("classid"))));
        }
    }

    // ------------------------------------------------------------- helpers

    private static JsonObject cr() {
        return data().getAsJsonObject("classroom");
    }

    private static List<JsonObject> classmates() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : cr().getAsJsonArray("classmates")) list.add(e.getAsJsonObject());
        return list;
    }

    private static String myClass(String classroomId) {
        JsonElement c = cr().getAsJsonObject("myclass").get(classroomId);
        return c == null ? "" : c.getAsString();
    }

    private static ApiStandIn.Reply put(ApiStandIn.Req q, String kind, String value) {
        q.user();
        records.put(kind + "|" + q.param("kejianid") + "|" + q.param("shijianid"), value);
        return ok("");
    }

    /** The student's entry in the asked game (gameid), made on his first call to it (join or record). */
    private static Map<String, Object> player(ApiStandIn.Req q, Account a) {
        return players.computeIfAbsent(q.param("gameid") + "|" + a.uid, k -> map("uid", a.uid, "nickname", a.nickname, "avatar", a.avatar,
                "classid", q.param("classid"), "donenum", 0, "source", "未完成"));
    }

    /** Players of one game (seeded classmates' results of that gameid and the students who joined it), best first, of one class or all. */
    private static List<Map<String, Object>> ranking(String game, String gameid, String classid) {
        boolean focus = "gamefocus".equals(game);
        JsonObject seeded = cr().getAsJsonObject("gameothers").getAsJsonObject(gameid);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject o : classmates()) {
            JsonElement g = seeded == null ? null : seeded.get(str(o, "uid"));
            if (g != null) list.add(map("uid", str(o, "uid"), "nickname", str(o, "nickname"), "avatar", "", "classid", str(o, "classid"),
                    "donenum", focus ? 0 : g.getAsInt(), "source", focus ? g.getAsString() : ""));
        }
        for (Map.Entry<String, Map<String, Object>> e : players.entrySet()) if (e.getKey().startsWith(gameid + "|")) list.add(new LinkedHashMap<>(e.getValue()));
        list.removeIf(m -> !classid.isEmpty() && !classid.equals(m.get("classid")));
        for (Map<String, Object> m : list) {
            JsonObject c = find(cr().getAsJsonArray("classes"), "classid", (String) m.get("classid"));
            m.put("classname", c == null ? "" : str(c, "classname"));
        }
        // gamefocus ranks by source as a number, lowest first, with "未完成" last. The other games
        // rank by donenum, highest first.
        list.sort(focus
                ? Comparator.comparingInt(m -> "未完成".equals(m.get("source")) ? Integer.MAX_VALUE : Integer.parseInt((String) m.get("source")))
                : Comparator.comparingInt(m -> -(Integer) m.get("donenum")));
        return list;
    }

    private static Map<String, Object> student(String uid, String nickname, String avatar, String classid, int examscores, String usetime) {
        JsonObject c = find(cr().getAsJsonArray("classes"), "classid", classid);
        return map("uid", uid, "nickname", nickname, "avatar", avatar, "classid", classid,
                "classname", c == null ? "" : str(c, "classname"), "examscores", examscores, "usetime", usetime, "examstatus", 2);
    }

    /** The lesson's questions (exam.list by kejianid), each with the student's answer from answers as stuanswer, if given. */
    private static JsonArray answered(String kejianid, String answers) {
        JsonArray list = new JsonArray();
        for (JsonElement e : cr().getAsJsonObject("exam").getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (!kejianid.equals(str(o, "kejianid"))) continue;
            if (answers != null) o.addProperty("stuanswer", answer(answers, str(o, "id")));
            list.add(o);
        }
        return list;
    }

    /** The score of submitted answers ("q1:A;q2:A,C"): each question's tiscores when its answer equals the key. */
    private static int score(String answers) {
        int sum = 0;
        for (JsonElement e : cr().getAsJsonObject("exam").getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject();
            if (same(answer(answers, str(o, "id")), str(o, "tianswer"))) sum += o.get("tiscores").getAsInt();
        }
        return sum;
    }

    private static String answer(String answers, String id) {
        if (answers != null) for (String part : answers.split(";")) if (part.startsWith(id + ":")) return part.substring(id.length() + 1);
        return "";
    }

    private static boolean same(String a, String b) {
        // Answers compare as sets of comma-separated options, so "A,C" equals "C,A".
        return new HashSet<>(Arrays.asList(a.split(","))).equals(new HashSet<>(Arrays.asList(b.split(","))));
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
