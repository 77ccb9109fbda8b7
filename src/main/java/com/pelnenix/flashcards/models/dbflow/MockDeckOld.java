/*
 * Minimal model holding only a row id, mapped to the Decks table by MockDeckOld_Adapter.
 */
package com.pelnenix.flashcards.models.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class MockDeckOld extends BaseModel {

    long id;

}
