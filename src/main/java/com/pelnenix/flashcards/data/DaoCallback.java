/*
 * Notifies a caller that a DAO task finished, passing its action id.
 */
package com.pelnenix.flashcards.data;

public interface DaoCallback {

    void onTaskCompleted(int actionId);
}
