package standin;

import static standin.ApiStandIn.ACCOUNTS;
import static standin.ApiStandIn.BLOBS;
import static standin.ApiStandIn.data;
import static standin.ApiStandIn.fail;
import static standin.ApiStandIn.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mistake notebook: ctb/addctimg.php (a new photo mistake), ctb/savect.php (its details),
 * ctb/getctbctlist.php (photo mistakes of one grade and subject, newest first, pagesize after
 * startid, with the grade-subject bar when isgetgradelist=1; no grade picks the first bar entry),
 * ctb/getjyfctlist.php (the same by subject over data.json ctb.jyf; none: 175115), ctb/deletect.php
 * (sourcetype 1 photo, 2 fz, 3 jyf) and the H5 pages of the fz and dt tabs with their details.
 * Per user in Account.extra; the seed account gets ctb.photo's generated mistakes.
 */
class CtbEndpoints implements ApiStandIn.Group {
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int nextId;

    @Override
    public void reset() {
        nextId = 1;
        BLOBS.put("seed/ct.png", ApiStandIn.png(ApiStandIn.solid(120, 80, 0xE07A3F)));
        JsonObject seed = ctb().getAsJsonObject("photo");
        long at = System.currentTimeMillis() - 86400000L;
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            JsonArray g = e.getAsJsonArray();
            for (int i = 0; i < g.get(2).getAsInt(); i++, at -= 7200000L) {
                JsonObject m = create(ACCOUNTS.get(seed.get("phone").getAsString()), "http://pic.example/seed/ct.png", at);
                m.addProperty("grade", g.get(0).getAsString());
                m.addProperty("subject", g.get(1).getAsString());
            }
        }
    }

    @Override
    public void register(Map<String, ApiStandIn.Handler> r) {
        r.put("ctb/addctimg.php", q -> {
            JsonObject m = create(q.user(), q.param("topic_img"), System.currentTimeMillis());
            JsonArray list = new JsonArray();
            list.add(m);
            return ok(one("ctlist", list));
        });
        r.put("ctb/savect.php", q -> {
            JsonObject m = find(q.user(), q.param("id"));
            for (String k : new String[]{"grade", "subject", "user_reason", "error_count"}) m.addProperty(k, q.param(k));
            for (String k : new String[]{"right_anwser_img", "source_desc"}) m.addProperty(k, "empty".equals(q.param(k)) ? "" : q.param(k));
            for (String k : new String[]{"important_status", "know_status"}) m.addProperty(k, String.valueOf((int) Float.parseFloat(q.param(k))));
            return ok(one("ctlist", m));
        });
        r.put("ctb/getctbctlist.php", q -> {
            List<JsonObject> saved = new ArrayList<>();
            for (JsonObject m : photos(q.user())) if (!m.get("grade").getAsString().isEmpty()) saved.add(m);
            Map<String, JsonObject> bar = new LinkedHashMap<>();
            for (JsonObject m : saved) {
                String grade = m.get("grade").getAsString(), subject = m.get("subject").getAsString();
                bar.computeIfAbsent(grade + "/" + subject, k -> bar(Integer.parseInt(grade), subject, name("grade", grade) + name("subject", subject)));
            }
            String grade = q.param("grade"), subject = q.param("subject");
            if ((grade.isEmpty() || "0".equals(grade) || subject.isEmpty()) && !bar.isEmpty()) {
                JsonObject first = bar.values().iterator().next();
                grade = first.get("grade").getAsString();
                subject = first.get("subject").getAsString();
            }
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject m : saved) {
                if (m.get("grade").getAsString().equals(grade) && m.get("subject").getAsString().equals(subject)) shown.add(m);
            }
            return ok(page(q, shown, "id", bar.values(), "isgetgradelist"));
        });
        r.put("ctb/getjyfctlist.php", q -> {
            Set<String> gone = deleted(q.user(), "3");
            Map<String, JsonObject> bar = new LinkedHashMap<>();
            List<JsonObject> shown = new ArrayList<>();
            for (JsonElement e : ctb().getAsJsonArray("jyf")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject part = item.has("videos") ? item.getAsJsonObject("videos") : item.getAsJsonObject("questions");
                if (gone.contains(part.get("jyfid").getAsString())) continue;
                String subject = part.get("subjectid").getAsString();
                bar.computeIfAbsent(subject, k -> bar(0, subject, part.get("subjectname").getAsString()));
                if (subject.equals(q.param("subject")) || q.param("subject").isEmpty() && subject.equals(bar.keySet().iterator().next())) {
                    item.addProperty("id", part.get("jyfid").getAsString());
                    shown.add(item);
                }
            }
            if (bar.isEmpty()) throw fail(175115, "暂无错题");
            return ok(page(q, shown, "id", bar.values(), "isgetsubjectlist"));
        });
        r.put("ctb/deletect.php", q -> {
            Account a = q.user();
            String type = q.param("sourcetype"), kind = "2".equals(type) ? "fz" : "3".equals(type) ? "jyf" : null;
            if ("1".equals(type)) {
                photos(a).remove(find(a, q.param("id")));
                return ok("");
            }
            boolean known = false;
            for (JsonElement e : kind == null ? new JsonArray() : ctb().getAsJsonArray(kind)) known |= idOf(e.getAsJsonObject()).equals(q.param("id"));
            if (!known) throw fail(175101, "错题不存在");
            deleted(a, type).add(q.param("id"));
            return ok("");
        });
        r.put("ctb/h5getfzctlist.php", q -> html(list(q, "fz", "2")));
        r.put("ctb/h5getdtctlist.php", q -> html(list(q, "dt", "4")));
        r.put("ctb/h5getfzctdetail.php", q -> html(detail(q, "fz")));
        r.put("ctb/h5getdtctdetail.php", q -> html(detail(q, "dt")));
    }

    private static JsonObject ctb() {
        return data().getAsJsonObject("ctb");
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> photos(Account a) {
        return (List<JsonObject>) a.extra.computeIfAbsent("ctb", k -> new ArrayList<JsonObject>());
    }

    @SuppressWarnings("unchecked")
    private static Set<String> deleted(Account a, String type) {
        return (Set<String>) a.extra.computeIfAbsent("ctb-deleted-" + type, k -> new HashSet<String>());
    }

    /** A new photo mistake at the head of the user's list (newest first). */
    private JsonObject create(Account a, String image, long at) {
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(nextId++));
        m.addProperty("uid", a.uid);
        m.addProperty("topic_img", image);
        m.addProperty("add_time", time.format(at));
        for (String k : new String[]{"grade", "subject", "right_anwser_img", "source_desc", "user_reason"}) m.addProperty(k, "");
        m.addProperty("important_status", "0");
        m.addProperty("know_status", "0");
        List<JsonObject> list = photos(a);
        int i = 0;
        while (i < list.size() && list.get(i).get("add_time").getAsString().compareTo(m.get("add_time").getAsString()) > 0) i++;
        list.add(i, m);
        return m;
    }

    /** A jyf item's video (else question) jyfid; an fz or dt page's id. */
    private static String idOf(JsonObject item) {
        JsonObject o = item.has("videos") ? item.getAsJsonObject("videos") : item.has("questions") ? item.getAsJsonObject("questions") : item;
        return o.has("jyfid") ? o.get("jyfid").getAsString() : o.get("id").getAsString();
    }

    private static JsonObject find(Account a, String id) {
        for (JsonObject m : photos(a)) if (m.get("id").getAsString().equals(id)) return m;
        throw fail(175101, "错题不存在");
    }

    /** pagesize items after the one whose key equals startid; the bar when flag=1. */
    private static JsonObject page(ApiStandIn.Req q, List<JsonObject> items, String key, Iterable<JsonObject> bar, String flag) {
        int from = 0;
        for (int i = 0; i < items.size(); i++) if (items.get(i).get(key).getAsString().equals(q.param("startid"))) from = i + 1;
        int to = Math.min(items.size(), from + Integer.parseInt(q.param("pagesize")));
        JsonArray list = new JsonArray();
        for (JsonObject m : items.subList(Math.min(from, to), to)) list.add(m);
        JsonObject o = one("ctlist", list);
        JsonArray b = new JsonArray();
        if ("1".equals(q.param(flag))) for (JsonObject s : bar) b.add(s);
        o.add("gradesubjectlist", b);
        return o;
    }

    private static JsonObject bar(int grade, String subject, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("grade", grade);
        o.addProperty("subject", subject);
        o.addProperty("name", name);
        return o;
    }

    private static String name(String kind, String id) {
        for (JsonElement e : data().getAsJsonObject("ctbparams").getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("name").getAsString();
        }
        return id;
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String list(ApiStandIn.Req q, String kind, String type) {
        Set<String> gone = deleted(q.user(), type);
        StringBuilder b = new StringBuilder();
        for (JsonElement e : ctb().getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (gone.contains(o.get("id").getAsString())) continue;
            b.append("<p><a href=\"http://apivps.learnapp.example/ctb/h5get").append(kind).append("ctdetail.php?ctid=")
                    .append(o.get("id").getAsString()).append("\">").append(o.get("title").getAsString()).append("</a></p>");
        }
        return b.length() == 0 ? "<p>暂无错题</p>" : b.toString();
    }

    private static String detail(ApiStandIn.Req q, String kind) {
        q.user();
        for (JsonElement e : ctb().getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(q.param("ctid"))) return "<h3>" + o.get("title").getAsString() + "</h3>" + o.get("html").getAsString();
        }
        throw fail(175101, "错题不存在");
    }

    private static ApiStandIn.Reply html(String body) {
        return ApiStandIn.bytes("text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
