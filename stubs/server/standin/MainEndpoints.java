package standin;

import static standin.ApiStandIn.GSON;
import static standin.ApiStandIn.SESSIONS;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rules of the account screens (learn/main), wrapped around the other groups' routes (so it is
 * registered last): a login reply also sets "vpsal" with an expiry 30 days ahead, the cookie
 * UserSession.restoreSession checks on the next start; a request on a session ended by
 * standin/kickout?phone=P ("logged in elsewhere") gets {"code":"10000","needkicklogout":1}, on which
 * the app shows ReloginDialog (ApiStandIn.kick(phone) instead ends sessions with 100007).
 * standin/version?now=2.0&force=1 sets the version lanvolia/initsysinfo.php reports (until the next
 * reset).
 */
class MainEndpoints implements ApiStandIn.Group {
    private final Map<String, String> kicked = new HashMap<>(); // ended token -> phone

    @Override
    public void reset() {
        kicked.clear();
    }

    @Override
    public void register(Map<String, ApiStandIn.Handler> r) {
        byte[] kick = "{\"code\":\"10000\",\"needkicklogout\":1}".getBytes(StandardCharsets.UTF_8);
        r.replaceAll((path, h) -> path.startsWith("stusso/") ? h : q -> kicked.containsKey(q.cookies.get(AccountEndpoints.SESSION_COOKIE))
                ? ApiStandIn.bytes("application/json; charset=utf-8", kick) : h.handle(q));
        for (String path : new String[]{"stusso/login.php", "stusso/smslogin.php", "stusso/register.php"}) {
            ApiStandIn.Handler login = r.get(path);
            r.put(path, q -> session(login.handle(q)));
        }
        r.put("standin/kickout", q -> {
            SESSIONS.forEach((token, phone) -> {
                if (phone.equals(q.param("phone"))) kicked.put(token, phone);
            });
            SESSIONS.keySet().removeAll(kicked.keySet());
            return ApiStandIn.text("ok");
        });
        r.put("standin/version", q -> {
            JsonObject v = ApiStandIn.data().getAsJsonObject("initsysinfo").getAsJsonObject("adrversioninfo");
            v.addProperty("nowversion", q.param("now"));
            v.addProperty("forceupdateversion", q.param("force"));
            return ApiStandIn.text("ok");
        });
    }

    private ApiStandIn.Reply session(ApiStandIn.Reply reply) {
        List<String> cookies = GSON.fromJson(reply.headers.get("Set-Cookie"), new TypeToken<List<String>>() {}.getType());
        String token = cookies.get(0).replaceFirst("^[^=]*=", "");
        String expires = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusDays(30));
        cookies.add("vpsal=" + token + "; expires=" + expires + "; path=/");
        return reply.header("Set-Cookie", GSON.toJson(cookies));
    }
}
