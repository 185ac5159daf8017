/*
 * Wraps the login answer's userinfo object; getUserinfo returns null if it is absent.
 */
package com.edu.qgclient.learn.main.httpentity;

import com.edu.qgclient.publics.base.UserInfo;

public class UserLoginEntity {
    private UserInfo userinfo;

    public UserInfo getUserinfo() {
        return userinfo;
    }
}
