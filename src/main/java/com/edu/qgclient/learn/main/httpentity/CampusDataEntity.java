/*
 * One campus as parsed, with distance and tel kept as strings; checked is client-side state that
 * starts false.
 */
package com.edu.qgclient.learn.main.httpentity;

public class CampusDataEntity {
    private String id;
    private String name;
    private String distance;
    private String tel;
    private String address;
    /**
     * The only field with a setter, so it is the one piece of state the client changes.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDistance() {
        return distance;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
