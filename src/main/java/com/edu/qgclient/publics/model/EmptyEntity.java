package com.edu.qgclient.publics.model;

/**
 * Entity without content, posted on the event bus when the server
 * asks for the user to be logged out.
 */
public class EmptyEntity implements EntityMarker{
}
