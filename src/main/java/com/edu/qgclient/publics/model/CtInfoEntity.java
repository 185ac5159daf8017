/*
 * Marker-typed wrapper holding one ct record, null until a caller assigns it.
 */
package com.edu.qgclient.publics.model;

import com.edu.qgclient.learn.ctb.httpentity.CtbCtListEntity;

/**
 * Entity carrying a single ct.
 */
public class CtInfoEntity implements EntityMarker{
	public CtbCtListEntity.CtInfo ctInfo=null;
}
