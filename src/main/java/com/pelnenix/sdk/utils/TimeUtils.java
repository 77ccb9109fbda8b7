package com.pelnenix.sdk.utils;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * The clock, injected so its users can be given another one.
 */
public class TimeUtils {

    @Inject
    public TimeUtils() {
    }

    public long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    /**
     * @return whether both times fall on the same calendar day in the device's time zone
     */
    public boolean areSameDay(long firstMillis, long secondMillis) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstMillis);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(secondMillis);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
