/*
 * Marker-typed wrapper carrying one public string, null until assigned.
 */
package com.edu.qgclient.publics.model;

/**
 * Entity carrying a single string.
 */
public class TextEntity implements EntityMarker{
	public String text;
}
