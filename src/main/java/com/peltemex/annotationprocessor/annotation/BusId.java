package com.peltemex.annotationprocessor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The event ids an activity class listens for on the event hub (analytics.EventBus); the base activity reads
 * them at run time in onCreate and hands each event to handleEvent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BusId {
    /**
     * Every id listed is subscribed, and events of all of them reach the same handleEvent.
     */
    String[] eventId();
}
