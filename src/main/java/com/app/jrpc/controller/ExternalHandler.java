package com.app.jrpc.controller;

/** A handler attached to an activity from outside, released when the activity is destroyed or replaced. */
public interface ExternalHandler {

    /**
     * Frees what the handler holds on the activity's behalf.
     */
    void release();
}
