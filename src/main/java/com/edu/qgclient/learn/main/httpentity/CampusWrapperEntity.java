/*
 * Plain data holder that wraps a list of CampusDataEntity items behind a getter and setter; the
 * list stays null until it is set.
 */
package com.edu.qgclient.learn.main.httpentity;

import java.util.List;

public class CampusWrapperEntity {
    private List<CampusDataEntity> campusList;

    public List<CampusDataEntity> getCampusList() {
        return campusList;
    }

    public void setCampusList(List<CampusDataEntity> campusList) {
        this.campusList = campusList;
    }
}
