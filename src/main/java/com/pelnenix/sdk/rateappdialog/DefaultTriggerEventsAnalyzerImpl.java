package com.pelnenix.sdk.rateappdialog;

import java.util.EnumMap;
import java.util.Map;

import javax.inject.Singleton;

/**
 * Default implementation of TriggerEventsAnalyzer
 * The default is to trigger as soon as the first trigger event occurred
 */
@Singleton
public class DefaultTriggerEventsAnalyzerImpl<E extends Enum<E>> implements TriggerEventsAnalyzer<E> {
    @Override
    public String getTriggerNameIfTriggerActivated(EnumMap<E, Integer> fireCountByTriggerEvent) {
        String triggerName = null;
        if (fireCountByTriggerEvent != null) {
            // EnumMap iterates in enum declaration order, so the earliest declared event with a
            // positive count wins. A null map, or one with no positive count, gives null.
            for (Map.Entry<E, Integer> entry : fireCountByTriggerEvent.entrySet()) {
                if (entry.getValue() > 0) {
                    triggerName = entry.getKey().toString();
                    break;
                }
            }
        }
        return triggerName;
    }
}
