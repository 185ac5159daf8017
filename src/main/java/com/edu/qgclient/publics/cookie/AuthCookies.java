/*
 * Process-wide holder of the auth cookie strings, which stays null until set and is read by
 * UserSession.saveUser.
 */
package com.edu.qgclient.publics.cookie;

import java.util.List;

public class AuthCookies {

    private static List<String> cookies;

    public static List<String> getCookies() {
        return cookies;
    }

    public static void setCookies(List<String> cookies) {
        AuthCookies.cookies = cookies;
    }

}
