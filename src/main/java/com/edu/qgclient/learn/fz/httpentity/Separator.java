/*
 * Adds nothing to FZEntity, so it differs from its parent only by runtime type.
 */
package com.edu.qgclient.learn.fz.httpentity;

public class Separator extends FZEntity{
}
