/*
 * Keeps a login alive across app restarts by saving the user, the uid and the auth cookie strings
 * in the private SharedPreferences file user_auth_sp_name, and mirrors that session into
 * MyApplication. saveUser writes all three keys after login. restoreSession reads them back and,
 * through validateToken and parseCookies, accepts the session only if the stored cookie named
 * vpsal has not expired; applySession then marks the app as logged in. refreshUserInfo rewrites
 * the user keys without touching the cookies, and logout removes all three keys, clears the
 * in-memory state and returns to LoginActivity.
 */
package com.edu.qgclient.publics.cookie;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.edu.qgclient.learn.main.activity.LoginActivity;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvolia.utils.ActivityStackManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户认证 user Authentication
 */
public class UserSession {
    private static UserSession instance = null;
    Gson gson = new Gson();

    private UserSession() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from building two instances.
     */
    public static UserSession getInstance(){
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    /**
     * 恢复登录
     * @param context
     */
    public boolean restoreSession(Context context){
        SharedPreferences sp = context.getSharedPreferences("user_auth_sp_name", Context.MODE_PRIVATE);
        String uid = sp.getString("user_auth_uid", null);

        // An empty or missing uid means there is no saved login, so the user info and cookies are
        // not read at all.
        if (TextUtils.isEmpty(uid)){
            return false;
        }

        String userinfo = sp.getString("user_auth_userinfo", null);
        UserInfo userInfo = gson.fromJson(userinfo, UserInfo.class);
        String tokenJson = sp.getString("user_auth_token", null);

        // The verdict rests only on the cookie expiry; the parsed user info is passed on
        // unchecked.
        return validateToken(context, userInfo, tokenJson);
    }

    public void saveUser(Context context, UserInfo userInfo) {
        if (userInfo == null){
            return;
        }

        // Serializes the list held by AuthCookies, so that list must be set before saveUser is
        // called; a null list is stored as JSON null, and a later restore then finds no session.
        String tokenJson = gson.toJson(AuthCookies.getCookies());

        SharedPreferences.Editor editor = context.getSharedPreferences("user_auth_sp_name", Context.MODE_PRIVATE).edit();
        editor.putString("user_auth_userinfo", gson.toJson(userInfo));
        editor.putString("user_auth_uid", userInfo.getUid());
        editor.putString("user_auth_token", tokenJson);
        // 持久化保存
        // uid，用于第一步验证登录
        // cookie，用于第二步验证cookie是否过期
        // 用户信息
        editor.commit();

        // Null cookies leave the cookies already held by MyApplication as they are.
        applySession(userInfo, null);
    }

    /**
     * 退出登录
     * @param context
     */
    public void logout(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("user_auth_sp_name", Context.MODE_PRIVATE).edit();
        editor.remove("user_auth_uid");
        editor.remove("user_auth_token");
        editor.remove("user_auth_userinfo");
        editor.apply();

        // Clears the in-memory copy as well as the stored one, so the logged-in flag and the user
        // info match the emptied preferences.
        MyApplication.getInstance().clearAuthCookies();
        MyApplication.getInstance().setLoggedIn(false);
        MyApplication.getInstance().setUserInfo(null);

        // 跳转到登录界面
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets the login screen start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // 清除页面栈
        ActivityStackManager.getInstance().finishAllActivities();
    }


    /**
     * 校验token是否正确
     * @param userInfo
     * @param tokenJson
     * @return 如果token正确则返回true否则返回false
     */
    private boolean validateToken(Context context, UserInfo userInfo, String tokenJson) {
        // The TypeToken keeps the generic element type, so Gson builds an ArrayList of String; a
        // null or "null" tokenJson yields null and the method returns false.
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        Gson gson = new Gson();
        ArrayList<String> cookies = gson.fromJson(tokenJson, type);
        if (cookies != null){
            List<Cookie> splitedCookies = parseCookies(cookies);
            if (splitedCookies != null && splitedCookies.size() > 0){
                for (Cookie cookie : splitedCookies) {
                    // Only the first cookie named vpsal decides. Other cookies are ignored, and if
                    // no cookie carries that name the session is rejected.
                    if ("vpsal".equals(cookie.getName())){
                        // Example: an expiry one hour in the past is before now and rejects the
                        // session, while any later expiry restores it with the stored cookie
                        // strings.
                        if (cookie.getExpires().before(new Date())){
                            // token已过期
                            return false;
                        } else {
                            // token未过期
                            applySession(userInfo, cookies);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private List<Cookie> parseCookies(ArrayList<String> cookies) {
        List<Cookie> res = new ArrayList<>();
        for (String s : cookies) {
            Cookie cookie = new Cookie();
            // Each entry is split on semicolons. The first segment is taken as name=value, and any
            // segment whose key is exactly expires gives the expiry. Example: "vpsal=abc; path=/"
            // yields the name vpsal, the value abc and no expiry.
            String[] s1 = s.split(";");
            for (int i = 0; i < s1.length; i++) {
                // Only the pieces before and after the first = are used; any further = signs
                // produce extra pieces that are ignored.
                String[] s2 = s1[i].trim().split("=");
                if (i == 0) {
                    // name value
                    if (s2.length > 1) {
                        cookie.setName(s2[0].trim());
                        cookie.setValue(s2[1].trim());
                    }
                }
                if (s2.length > 1 && s2[0].trim().equals("expires")){
                    cookie.setExpires(new Date(s2[1].trim()));
                }
            }
            // Every entry adds a Cookie, even one with no name=value pair, whose name then stays
            // null.
            res.add(cookie);
        }
        return res;
    }

    private void applySession(UserInfo userInfo, ArrayList<String> cookies) {
        // A null list leaves MyApplication's cookies untouched, which is how saveUser keeps the
        // cookies set during login.
        if (cookies != null) {
            MyApplication.getInstance().setAuthCookies(cookies);
        }
        MyApplication.getInstance().setLoggedIn(true);
        MyApplication.getInstance().setUserInfo(userInfo);
    }

    /**
     * 刷新用户信息
     * @param context
     */
    public void refreshUserInfo(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("user_auth_sp_name", Context.MODE_PRIVATE).edit();
        editor.putString("user_auth_userinfo", gson.toJson(MyApplication.getInstance().getUserInfo()));
        // Requires a user in MyApplication. The stored cookies are not rewritten, so the next
        // restoreSession still checks against the vpsal expiry saved at login.
        editor.putString("user_auth_uid", MyApplication.getInstance().getUserInfo().getUid());
        editor.apply();
    }
}
