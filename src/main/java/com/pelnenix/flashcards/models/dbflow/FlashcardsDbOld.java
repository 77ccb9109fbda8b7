/*
 * Holds the name and schema version of a second database, Application.
 */
package com.pelnenix.flashcards.models.dbflow;

public class FlashcardsDbOld {

    public static final String NAME = "Application";

    public static final int VERSION = 2;

}
