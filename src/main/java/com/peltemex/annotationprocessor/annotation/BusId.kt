package com.peltemex.annotationprocessor.annotation

/**
 * The event ids an activity class listens for on the event hub (analytics.Analytics); the base activity reads
 * them at run time in onCreate and hands each event to handleEvent.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BusId(vararg val eventId: String)
