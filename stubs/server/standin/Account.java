package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One account of the API stand-in. Its non-transient fields are exactly the "userinfo" JSON the
 * app reads (com.edu.qgclient.publics.base.UserInfo); campusinfo stays null until a campus is
 * joined.
 */
public class Account {
    public String uid;
    public String phone;
    public String nickname = "";
    public String avatar = "";
    public String grade = "";
    public String school = "";
    public String area = "";
    public String areacode = "";
    public String campusname = "";
    public JsonObject campusinfo;
    /** Coins. */
    public int qgcoin;
    /** Points. */
    public int qgnum;
    public transient String password;
    /** Per-user state of endpoint groups; not sent to the app. */
    public final transient Map<String, Object> extra = new HashMap<>();
}
