/*
 * Adds profile routes to the shared route map, and each handler reads or changes the Account
 * returned by q.user() or reads the data() tree. The only state kept between requests is
 * usedCards, so a card password can recharge once until reset() clears it. A second use fails with
 * 302002. Area and school replies come from walking the nested "areas" tree, where "children" are
 * entered and "schools" are matched by code. Campus lists are sorted by great-circle distance.
 * When a coordinate is missing or not numeric it becomes NaN, so that campus gets a blank distance
 * and sorts as 0 km.
 */
package standin;

import static standin.ApiStandIn.BLOBS;
import static standin.ApiStandIn.data;
import static standin.ApiStandIn.fail;
import static standin.ApiStandIn.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Profile: student/setuserinfo.php, grade/area/school lists, campuses (nearby, search, join),
 * card-password recharge, points to coins (100:1), the personal QR code and the two web pages the
 * personal screens open. Lists, campuses and cards come from data.json.
 */
class ProfileEndpoints implements ApiStandIn.Group {
    private final Set<String> usedCards = new HashSet<>();

    @Override
    public void reset() {
        usedCards.clear();
    }

    @Override
    public void register(Map<String, ApiStandIn.Handler> r) {
        r.put("student/setuserinfo.php", q -> {
            Account a = q.user();
            if (!q.param("avatar").isEmpty()) a.avatar = q.param("avatar");
            if (!q.param("nickname").isEmpty()) a.nickname = q.param("nickname");
            if (!q.param("grade").isEmpty()) a.grade = q.param("grade");
            if (!q.param("area").isEmpty()) {
                a.area = q.param("area");
                a.areacode = areaCode(a.area);
            }
            if (!q.param("school").isEmpty()) a.school = schoolName(q.param("school"));
            return ok("");
        });
        r.put("student/getgradelist.php", q -> ok(data().get("grades")));
        r.put("student/getschoollist.php", q -> {
            String code = q.param("areacode");
            JsonArray top = data().getAsJsonArray("areas");
            if (code.isEmpty() || "null".equals(code)) return ok(list("p", top));
            JsonObject found = lookup(top, code, 0);
            return ok(found != null ? found : list("s", new JsonArray()));
        });
        r.put("ctb/getctbcampus.php", q -> ok(campuses(q, "")));
        r.put("ctb/getcampuslist.php", q -> ok(campuses(q, q.param("telnumber"))));
        r.put("student/joincampus.php", q -> {
            Account a = q.user();
            for (JsonElement e : data().getAsJsonArray("campuses")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("id").getAsString().equals(q.param("campus_id"))) continue;
                a.campusinfo = c.deepCopy();
                a.campusname = c.get("name").getAsString();
                return ok("");
            }
            throw fail(303001, "校区不存在");
        });
        r.put("student/recharge.php", q -> {
            Account a = q.user();
            String card = q.param("cardpassword").trim();
            JsonElement coins = data().getAsJsonObject("cards").get(card);
            if (coins == null) throw fail(302001, "充值卡密码无效");
            if (!usedCards.add(card)) throw fail(302002, "该充值卡已使用");
            a.qgcoin += coins.getAsInt();
            return ok(balance(a));
        });
        r.put("student/exchangeqgcoin.php", q -> {
            Account a = q.user();
            int n;
            try {
                n = Integer.parseInt(q.param("exchangenum").trim());
            } catch (NumberFormatException e) {
                n = 0;
            }
            if (n < 1) throw fail(302004, "兑换数量无效");
            if (a.qgnum < n * 100) throw fail(302003, "积分不足");
            a.qgnum -= n * 100;
            a.qgcoin += n;
            return ok(balance(a));
        });
        r.put("student/getstudenterweima.php", q -> {
            Account a = q.user();
            String key = "qr/" + a.uid + ".png";
            BLOBS.put(key, ApiStandIn.png(qr(a.uid)));
            return ok(Collections.singletonMap("url", "http://pic.example/" + key));
        });
        ApiStandIn.Handler page = q -> ApiStandIn.bytes("text/html; charset=utf-8",
                data().getAsJsonObject("pages").get(q.path).getAsString().getBytes(StandardCharsets.UTF_8));
        r.put("h5/qgnumshop.php", page);
        r.put("lanvolia/abouts.php", page);
    }

    private static Map<String, Integer> balance(Account a) {
        Map<String, Integer> m = new LinkedHashMap<>();
        m.put("qgcoin", a.qgcoin);
        m.put("qgnum", a.qgnum);
        return m;
    }

    /** {"type":type,"list":[{"code","name"}...]} as AreaOrSchoolEntity reads it. */
    private static JsonObject list(String type, JsonElement nodes) {
        JsonArray list = new JsonArray();
        for (JsonElement e : nodes.getAsJsonArray()) {
            JsonObject item = new JsonObject();
            item.add("code", e.getAsJsonObject().get("code"));
            item.add("name", e.getAsJsonObject().get("name"));
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("list", list);
        return o;
    }

    /** Province (depth 0) -> cities "c", city -> districts "a", district -> schools "s". */
    private static JsonObject lookup(JsonArray nodes, String code, int depth) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (code.equals(n.get("code").getAsString())) {
                return n.has("schools") ? list("s", n.get("schools")) : list(depth == 0 ? "c" : "a", n.get("children"));
            }
            JsonObject found = n.has("children") ? lookup(n.getAsJsonArray("children"), code, depth + 1) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The code of the deepest node matching the blank-separated names "province city district". */
    private static String areaCode(String area) {
        String code = "";
        JsonArray nodes = data().getAsJsonArray("areas");
        for (String name : area.trim().split(" +")) {
            JsonObject next = null;
            for (JsonElement e : nodes == null ? new JsonArray() : nodes) {
                if (e.getAsJsonObject().get("name").getAsString().equals(name)) next = e.getAsJsonObject();
            }
            if (next == null) break;
            code = next.get("code").getAsString();
            nodes = next.getAsJsonArray("children");
        }
        return code;
    }

    /** A school code becomes its name; anything else (a name already) is kept. */
    private static String schoolName(String value) {
        List<JsonArray> todo = new ArrayList<>();
        todo.add(data().getAsJsonArray("areas"));
        while (!todo.isEmpty()) {
            for (JsonElement e : todo.remove(0)) {
                JsonObject n = e.getAsJsonObject();
                if (n.has("children")) todo.add(n.getAsJsonArray("children"));
                if (n.has("schools")) for (JsonElement s : n.getAsJsonArray("schools")) {
                    if (s.getAsJsonObject().get("code").getAsString().equals(value)) return s.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return value;
    }

    /** {"campusList":[...]} with distance when locationx/locationy (latitude/longitude) are given. */
    private static JsonObject campuses(ApiStandIn.Req q, String keyword) {
        double lat = number(q.param("locationx")), lng = number(q.param("locationy"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("campuses")) {
            JsonObject c = e.getAsJsonObject();
            if (!keyword.isEmpty() && !c.get("tel").getAsString().contains(keyword)
                    && !c.get("name").getAsString().contains(keyword)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "tel", "address"}) o.add(k, c.get(k));
            double km = km(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
            o.addProperty("distance", Double.isNaN(km) ? "" : String.format("%.1fkm", km));
            o.addProperty("km", Double.isNaN(km) ? 0 : km);
            out.add(o);
        }
        out.sort(Comparator.comparingDouble(o -> o.get("km").getAsDouble()));
        JsonArray list = new JsonArray();
        for (JsonObject o : out) {
            o.remove("km");
            list.add(o);
        }
        JsonObject w = new JsonObject();
        w.add("campusList", list);
        return w;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * p / 2), 2)
                + Math.cos(lat1 * p) * Math.cos(lat2 * p) * Math.pow(Math.sin((lng2 - lng1) * p / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    /** A QR-looking 21x21 pattern (finder squares plus bits from the uid), 8 px a module. */
    private static BufferedImage qr(String uid) {
        BufferedImage img = ApiStandIn.solid(200, 200, 0xFFFFFF);
        Random bits = new Random(uid.hashCode());
        for (int y = 0; y < 21; y++) {
            for (int x = 0; x < 21; x++) {
                boolean finder = (x < 7 || x > 13) && y < 7 || x < 7 && y > 13;
                int ring = Math.max(Math.abs((x < 7 ? x : x - 14) - 3), Math.abs((y < 7 ? y : y - 14) - 3));
                boolean dark = bits.nextBoolean();
                if (finder ? ring != 2 : dark) {
                    for (int i = 0; i < 64; i++) img.setRGB((x + 2) * 8 + i % 8, (y + 2) * 8 + i / 8, 0);
                }
            }
        }
        return img;
    }
}
