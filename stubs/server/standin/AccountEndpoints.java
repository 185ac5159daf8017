/*
 * Serves the account endpoints from the shared ACCOUNTS, SESSIONS, SMS and IMG maps. SMS and image
 * codes are printed to standard output instead of being delivered. reset() clears the send counts
 * and restarts uids at 200001.
 */
package standin;

import static standin.ApiStandIn.ACCOUNTS;
import static standin.ApiStandIn.IMG;
import static standin.ApiStandIn.SESSIONS;
import static standin.ApiStandIn.SMS;
import static standin.ApiStandIn.fail;
import static standin.ApiStandIn.ok;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Accounts: stusso/* (password and SMS login, SMS codes, image captcha, register, reset password)
 * and student/getuserinfo.php. Login replies carry the session in a Set-Cookie header whose value
 * is a JSON array of cookie strings, as the app's HttpRequestManager reads it.
 */
class AccountEndpoints implements ApiStandIn.Group {
    static final String SESSION_COOKIE = "vpsus";
    /** SMS sends per phone (since reset) that stusso/getstusmscode.php allows without an image code. */
    static final int FREE_SENDS = 3;

    private final Map<String, Integer> sends = new HashMap<>();
    private final Random random = new Random();
    private int nextUid;

    @Override
    public void reset() {
        sends.clear();
        nextUid = 200001;
    }

    @Override
    public void register(Map<String, ApiStandIn.Handler> r) {
        r.put("stusso/login.php", q -> {
            Account a = known(q, 100001);
            if (!a.password.equals(q.param("password"))) throw fail(301003, "密码错误");
            return session(a);
        });
        r.put("stusso/smslogin.php", q -> {
            Account a = known(q, 301002);
            checkCode(q, a.phone, true);
            return session(a);
        });
        r.put("stusso/getstusmscode.php", q -> {
            String phone = phone(q);
            String action = q.param("fromaction");
            boolean exists = ACCOUNTS.containsKey(phone);
            if ("newreg".equals(action) && exists) throw fail(301020, "该手机号已注册，请直接登录");
            if (!"newreg".equals(action) && !exists) throw fail(301002, "该手机号未注册");
            int count = sends.getOrDefault(phone, 0);
            // From the fourth send to a phone on, an image code is needed. IMG.remove drops the
            // stored code during the check, so each image code covers one send and a wrong guess
            // needs a new image.
            if (count >= FREE_SENDS) {
                String img = q.param("imgvode");
                if (img.isEmpty()) throw fail(301023, "请输入图形验证码");
                if (!img.equalsIgnoreCase(IMG.remove(phone))) throw fail(301024, "图形验证码错误");
            }
            sends.put(phone, count + 1);
            return send(phone, action);
        });
        r.put("stusso/getregvcode.php", q -> {
            if (ACCOUNTS.containsKey(phone(q))) throw fail(301020, "该手机号已注册，请直接登录");
            return send(phone(q), "newreg");
        });
        r.put("stusso/getfindpwdvcode.php", q -> send(known(q, 301002).phone, "resetpwd"));
        r.put("stusso/checkctbsmscode.php", q -> {
            boolean exists = ACCOUNTS.containsKey(phone(q));
            if ("newreg".equals(q.param("fromaction")) && exists) throw fail(301002, "该手机号已注册，请直接登录");
            if (!"newreg".equals(q.param("fromaction")) && !exists) throw fail(301002, "该手机号未注册");
            checkCode(q, phone(q), false);
            return ok("");
        });
        r.put("stusso/register.php", q -> {
            String phone = phone(q);
            if (ACCOUNTS.containsKey(phone)) throw fail(301020, "该手机号已注册，请直接登录");
            if (q.param("password").isEmpty()) throw fail(301006, "请输入密码");
            checkCode(q, phone, true);
            Account a = new Account();
            a.uid = String.valueOf(nextUid++);
            a.phone = phone;
            a.password = q.param("password");
            ACCOUNTS.put(phone, a);
            return session(a);
        });
        r.put("stusso/resetpwd.php", q -> {
            Account a = known(q, 301002);
            if (q.param("password").isEmpty()) throw fail(301006, "请输入密码");
            checkCode(q, a.phone, true);
            a.password = q.param("password");
            return ok("");
        });
        r.put("stusso/getimgvcode.php", q -> {
            String code = String.format("%04d", random.nextInt(10000));
            IMG.put(q.param("phonenumber"), code);
            System.out.println("[stand-in] image code for " + q.param("phonenumber") + ": " + code);
            BufferedImage img = ApiStandIn.solid(100, 40, 0xF0E68C);
            try {
                Graphics2D g = img.createGraphics();
                g.setColor(Color.BLACK);
                g.drawString(code, 30, 26);
                g.dispose();
            } catch (Throwable noFonts) {
                // the code is still printed above
            }
            return ApiStandIn.bytes("image/png", ApiStandIn.png(img));
        });
        r.put("student/getuserinfo.php", q -> ok(userinfo(q.user())));
    }

    static Object userinfo(Account a) {
        return Collections.singletonMap("userinfo", a);
    }

    private ApiStandIn.Reply session(Account a) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        SESSIONS.put(token, a.phone);
        return ok(userinfo(a)).header("Set-Cookie", ApiStandIn.jsonStrings(SESSION_COOKIE + "=" + token, "vpsui=" + a.uid));
    }

    private ApiStandIn.Reply send(String phone, String action) {
        String code = String.format("%04d", random.nextInt(10000)); // four digits: the code screens have four boxes
        SMS.put(phone, code);
        System.out.println("[stand-in] SMS code for " + phone + " (" + action + "): " + code);
        return ok("");
    }

    private static String phone(ApiStandIn.Req q) {
        String phone = q.param("phonenumber");
        if (!phone.matches("\\d{11}")) throw fail(301001, "手机号格式不正确");
        return phone;
    }

    private static Account known(ApiStandIn.Req q, int code) {
        Account a = ACCOUNTS.get(q.param("phonenumber"));
        if (a == null) throw fail(code, "该手机号未注册");
        return a;
    }

    /**
     * With use false, as in checkctbsmscode.php, the code stays stored so a later register or
     * resetpwd call can check it again.
     */
    private static void checkCode(ApiStandIn.Req q, String phone, boolean use) {
        if (!q.param("vcode").equals(SMS.get(phone))) throw fail(301005, "验证码错误");
        if (use) SMS.remove(phone);
    }
}
