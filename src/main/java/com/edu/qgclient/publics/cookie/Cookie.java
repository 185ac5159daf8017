/*
 * One parsed cookie: UserSession.parseCookies fills the name, value and expiry from a cookie
 * string, and validateToken reads the name and expiry; expires stays null when the string has no
 * expires attribute.
 */
package com.edu.qgclient.publics.cookie;

import java.util.Date;

public class Cookie {
    private String name;
    private String value;
    private Date expires;

    public void setValue(String value) {
        this.value = value;
    }

    public Date getExpires() {
        return expires;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
