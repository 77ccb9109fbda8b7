/*
 * Checks TTSLocale's conversions: parsing a language tag into language and country and printing it
 * back, treating null, empty and NONE alike as an empty locale, and surviving a Parcel round trip.
 */
package com.pelnenix.flashcards.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Configured with the plain Application, so the app's own application class does not run for these
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTSLocaleTest {

    @Test
    public void stringFormRoundTrips() {
        TTSLocale full = new TTSLocale("en-US");
        assertEquals("en", full.getLanguage());
        assertEquals("US", full.getCountry());
        assertEquals("en-US", full.toString());
        assertEquals("en", new TTSLocale("en").toString());
    }

    @Test
    public void nullEmptyAndNoneGiveTheSentinel() {
        // Each of the three inputs must give an empty locale with no language that still prints as
        // NONE.
        for (String s : new String[]{null, "", TTSLocale.NONE}) {
            TTSLocale locale = new TTSLocale(s);
            assertTrue(locale.isEmpty());
            assertNull(locale.getLanguage());
            assertEquals(TTSLocale.NONE, locale.toString());
        }
    }

    @Test
    public void parcelRoundTrips() {
        Parcel parcel = Parcel.obtain();
        new TTSLocale("fr-CA").writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0);
        TTSLocale back = TTSLocale.CREATOR.createFromParcel(parcel);
        assertEquals("fr-CA", back.toString());
        // The display name is compared with that of a freshly built locale, so the check does not
        // depend on the default locale's language.
        assertEquals(new TTSLocale("fr-CA").getDisplayName(), back.getDisplayName());
    }
}
