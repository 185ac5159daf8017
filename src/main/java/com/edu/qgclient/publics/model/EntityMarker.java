package com.edu.qgclient.publics.model;

/**
 * Marker interface shared by the simple entity classes.
 */
public interface EntityMarker {

}
