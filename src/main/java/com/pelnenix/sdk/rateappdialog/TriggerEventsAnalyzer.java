package com.pelnenix.sdk.rateappdialog;

import java.util.EnumMap;

/**
 * Decides from the fire counts of the app's trigger events whether the rate app dialog is due.
 *
 * @param <E> The app's enum of trigger events.
 */
public interface TriggerEventsAnalyzer<E extends Enum<E>> {

    /**
     * @param fireCountByTriggerEvent Fire count per event since the last activated trigger; null
     *                                when no event has fired yet.
     * @return The name of the activated trigger, or null when none is activated.
     */
    String getTriggerNameIfTriggerActivated(EnumMap<E, Integer> fireCountByTriggerEvent);
}
