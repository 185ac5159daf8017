/*
 * Adds no fields or methods to LessonEntity; instances differ only by their runtime type.
 */
package com.edu.qgclient.learn.kanke.httpentity;

public class Separator extends LessonEntity {
}
